/*
 * Screen for picking one person to allocate. It loads a paged person list from the view model into
 * a single-choice list, filters it by a search keyword and saves the chosen person. The view model
 * holds the keyword, which is updated as the search box changes, and the current choice in
 * distributionPerson. The adapter writes that choice on tap, and the OK button reads it. Row marks
 * live in a SparseBooleanArray, and every full reload clears it together with the choice.
 */
package com.zenvarix.ui.activity.familyfeast;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.biz.base.BaseFragment;
import com.biz.base.BaseViewHolder;
import com.biz.base.FragmentBackHelper;
import com.biz.util.Lists;
import com.biz.util.RxUtil;
import com.biz.util.ToastUtils;
import com.biz.widget.recyclerview.XRecyclerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavivia.app.R;
import com.zenvarix.ui.activity.familyfeast.entity.DistributionPerson;
import com.zenvarix.ui.activity.familyfeast.viewmodel.AllocatRolePersonSelectViewModel;

import java.util.List;

//选择分配人员 fragment
public class AllocatRolePersonSelectFragment extends BaseFragment implements FragmentBackHelper {

    public static final int PERSON_SELECT_SUC = 0x19f;

    private TextView tvOk;

    private EditText edSearch;
    private AppCompatImageView iconSearch;

    private XRecyclerView mXRecyclerView;
    private AllocatRolePersonSelectViewModel mViewModel;

    private TerminalAdapter adapter;

    /**
     * Maps row position to selected flag. Positions rather than items are stored, so the map only
     * matches the current rows and is cleared on each reload.
     */
    private SparseBooleanArray sparseBooleanArray;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Created on attach so that the view model and the selection map exist before
        // onViewCreated binds the search box and buttons to them.
        mViewModel = new AllocatRolePersonSelectViewModel(this);
        initViewModel(mViewModel);
        sparseBooleanArray = new SparseBooleanArray();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_select_family_feast_common, container, false);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("选择分配人员");

        mXRecyclerView = (XRecyclerView) findViewById(R.id.list);
        tvOk = (TextView) findViewById(R.id.tv_ok);

        edSearch = (EditText) findViewById(R.id.edit_search);
        edSearch.setHint("请输入人员名称或编码");
        iconSearch = (AppCompatImageView) findViewById(R.id.search_button);

        mXRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        adapter = new TerminalAdapter();
        mXRecyclerView.setAdapter(adapter);
        // Reaching the end of the list calls loadMore, which appends the next page to the rows
        // already shown.
        adapter.setOnLoadMoreListener(this::loadMore, mXRecyclerView.getRecyclerView());
        // The first load uses whatever keyword the view model already holds, because it runs
        // before the search box is bound.
        refresh();

        bindUi(RxUtil.click(tvOk), o -> {
            // Nothing is saved until a row has been tapped, since each reload resets the choice to
            // null.
            if (mViewModel.distributionPerson == null) {
                ToastUtils.showShort(getActivity(), "请选择人员");
                return;
            }
            setProgressVisible(true);
            // Progress is hidden only inside the success callback, after which the fragment
            // closes.
            mViewModel.save(mViewModel.distributionPerson.userName, mViewModel.distributionPerson.fullName, mViewModel.distributionPerson.positionCode, s -> {
                ToastUtils.showShort(getActivity(), "分配成功！");
                setProgressVisible(false);
                finish();
            });
        });

        // A text change only updates the keyword in the view model; a new request runs when the
        // search icon is tapped.
        bindUi(RxUtil.textChanges(edSearch), mViewModel.setKeyWord());
        bindUi(RxUtil.click(iconSearch), o -> {
            dismissKeyboard();
            refresh();
        });
    }


    /**
     * Requests the first page for the current keyword and replaces the whole list through
     * notifyAdapter.
     */
    private void refresh() {
        mViewModel.request(this::notifyAdapter);
    }

    /**
     * A null result is treated as an empty list. Clearing the marks and the chosen person here
     * keeps the icon and the saved person in step with the new rows. Otherwise position 2 could
     * stay marked while holding a different person.
     */
    private void notifyAdapter(List<DistributionPerson> datas) {
        if (datas == null) datas = Lists.newArrayList();
        sparseBooleanArray.clear();
        mViewModel.distributionPerson = null;
        adapter.setList(datas);
    }

    private void loadMore() {
        // The first callback tells whether more pages remain: loadMoreComplete keeps paging on,
        // and loadMoreEnd stops it. The data callback appends rows without touching the selection.
        mViewModel.requestMore(more -> {
            if (more) {
                adapter.loadMoreComplete();
            } else {
                adapter.loadMoreEnd();
            }

        }, data -> {
            adapter.addData(data);
        });
    }

    @Override
    public boolean onBackPressed() {
        finish();
        return false;
    }

    /**
     * Single-choice row adapter that reads and writes both the fragment's position map and the
     * view model's chosen person.
     */
    private class TerminalAdapter extends BaseQuickAdapter<DistributionPerson, BaseViewHolder> {
        TerminalAdapter() {
            super(R.layout.item_family_feast_dist_layout);
        }

        @Override
        protected void convert(BaseViewHolder helper, DistributionPerson item) {
            RelativeLayout layout = helper.getView(R.id.rl_item);
            ImageView image = helper.getView(R.id.iv_choose);
            helper.setText(R.id.tv_name, "名称:" + item.fullName);

            helper.setText(R.id.tv_no, "岗位编码:" + item.positionCode);

            // The mark is looked up by current layout position, so a recycled row shows the mark
            // stored for the position it now holds.
            if (sparseBooleanArray.get(helper.getLayoutPosition())) {
                image.setImageResource(R.mipmap.single_select);
            } else {
                image.setImageResource(R.mipmap.single_unselect);
            }

            // single choice: clear all marks, then mark the tapped row
            layout.setOnClickListener(view -> {
                for (int i = 0; i < getItemCount(); i++) {
                    sparseBooleanArray.put(i, false);
                }
                // The position is read at tap time, not bind time, so it matches the row's current
                // place. For example, tapping row 3 of 5 stores false for rows 0 to 4, then true
                // for row 3.
                sparseBooleanArray.put(helper.getLayoutPosition(), true);
                mViewModel.distributionPerson = item;
                // A full rebind redraws every row's icon, so the previous mark disappears.
                notifyDataSetChanged();
            });
        }


        /**
         * Replaces all rows with the given list and forces every row to redraw.
         */
        public void setList(List<DistributionPerson> data) {
            this.setNewData(data);
            notifyDataSetChanged();
        }

        public void addMoreData(List<DistributionPerson> data) {
            this.addData(data);
        }
    }
}
