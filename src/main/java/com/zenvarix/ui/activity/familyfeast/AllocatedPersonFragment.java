/*
 * Screen listing the persons already allocated. A search keyword is held in the view model, and a
 * no-data label appears when the result is empty. The list loads once on creation and again each
 * time the search icon is tapped, replacing all rows each time with no paging. Each row has a
 * check box that acts as a single choice through a position-keyed SparseBooleanArray.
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
import android.widget.CheckBox;
import android.widget.EditText;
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
import com.zenvarix.ui.activity.familyfeast.entity.AllocatedInfo;
import com.zenvarix.ui.activity.familyfeast.viewmodel.AllocatedPersonViewModel;

import java.util.List;

//已分配人员 fragment
public class AllocatedPersonFragment extends BaseFragment implements FragmentBackHelper {

    private TextView tvOk;

    private EditText edSearch;
    private AppCompatImageView iconSearch;
    private TextView dataTv;

    private XRecyclerView mXRecyclerView;
    private AllocatedPersonViewModel mViewModel;

    private AllocatedInfoAdapter adapter;
    private SparseBooleanArray sparseBooleanArray; //记录checkbox的状态


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mViewModel = new AllocatedPersonViewModel(this);
        initViewModel(mViewModel);
        sparseBooleanArray = new SparseBooleanArray();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_family_feast_allocated, container, false);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("已分配人员");

        mXRecyclerView = (XRecyclerView) findViewById(R.id.list);
        tvOk = (TextView) findViewById(R.id.tv_ok);

        edSearch = (EditText) findViewById(R.id.edit_search);
        edSearch.setHint("请输入人员名称或编码");
        iconSearch = (AppCompatImageView) findViewById(R.id.search_button);

        dataTv = (TextView) findViewById(R.id.tv_no_data);

        mXRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        adapter = new AllocatedInfoAdapter();
        mXRecyclerView.setAdapter(adapter);

        refresh();

        // Typing only stores the keyword; the list reloads when the search icon is tapped.
        bindUi(RxUtil.textChanges(edSearch), mViewModel.setKeyWord());
        bindUi(RxUtil.click(iconSearch), o -> {
            dismissKeyboard();
            refresh();
        });
    }


    private void refresh() {
        mViewModel.request(this::notifyAdapter);
    }

    private void notifyAdapter(List<AllocatedInfo> datas) {
        // Hides the list's own progress view once a result arrives, whether or not it holds any
        // rows.
        mXRecyclerView.getProgressView().setVisibility(View.GONE);
        // A null result becomes an empty list, so the empty-state branch below handles it like a
        // reply with no rows.
        if (datas == null) datas = Lists.newArrayList();
        adapter.setList(datas);

        // Checks the adapter's data after it has been set, so a null reply and an empty reply both
        // show the toast and the no-data label. Any row hides the label.
        if (adapter.getData().size() == 0) {
            ToastUtils.showShort(getActivity(), "暂无已分配人员");
            dataTv.setVisibility(View.VISIBLE);
        } else {
            dataTv.setVisibility(View.GONE);

        }
    }

    @Override
    public boolean onBackPressed() {
        // Back closes this fragment directly.
        finish();
        return false;
    }

    private class AllocatedInfoAdapter extends BaseQuickAdapter<AllocatedInfo, BaseViewHolder> {
        AllocatedInfoAdapter() {
            super(R.layout.item_family_feast_allocated_layout);
        }

        @Override
        protected void convert(BaseViewHolder helper, AllocatedInfo item) {
            CheckBox view = helper.getView(R.id.choose);
            helper.setText(R.id.tv_1, "名称:" + item.fullName);
            helper.setText(R.id.tv_2, "角色:" + item.roleTypeName);
            helper.setText(R.id.tv_3, "岗位编码:" + item.positionCode);
            helper.setText(R.id.tv_4, "人员编码:" + item.userName);
            // The check state comes from the position map rather than from the CheckBox itself,
            // because recycled views would otherwise keep another row's state.
            if (sparseBooleanArray.get(helper.getLayoutPosition())) {
                view.setChecked(true);
            } else {
                view.setChecked(false);
            }

            // A tap stores false for every position up to the item count and true for this one, so
            // at most one box is checked. The rebind then unchecks the previous box. For example,
            // with 4 rows, tapping row 1 writes false for 0 to 3, then true for 1. Tapping a
            // checked box leaves it checked.
            view.setOnClickListener(view1 -> {
                for (int i = 0; i < getItemCount(); i++) {
                    sparseBooleanArray.put(i, false);
                }
                sparseBooleanArray.put(helper.getLayoutPosition(), true);
                notifyDataSetChanged();
            });
        }

        /**
         * Replaces all rows and redraws them; the marks already in the position map are left as
         * they are.
         */
        public void setList(List<AllocatedInfo> data) {
            this.setNewData(data);
            notifyDataSetChanged();
        }

        public void addMoreData(List<AllocatedInfo> data) {
            this.addData(data);
        }

    }
}
