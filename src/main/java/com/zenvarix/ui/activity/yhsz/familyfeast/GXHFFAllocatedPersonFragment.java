/*
 * Shows a searchable list of allocated people loaded through GXHAllocatedPersonViewModel. Each
 * edit of the search box passes the text to the action returned by setKeyWord, but the list
 * reloads only on the first load and on a search-icon tap. Every response goes to notifyAdapter,
 * which fills the adapter and shows a toast and a no-data label when the result is empty.
 */
package com.zenvarix.ui.activity.yhsz.familyfeast;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.zenvarix.ui.activity.yhsz.familyfeast.viewmodel.GXHAllocatedPersonViewModel;

import java.util.List;

public class GXHFFAllocatedPersonFragment extends BaseFragment implements FragmentBackHelper {

    private XRecyclerView mXRecyclerView;
    private EditText edSearch;
    private AppCompatImageView iconSearch;
    private AllocatedInfoAdapter adapter;
    private GXHAllocatedPersonViewModel mViewModel;
    private TextView dataTv;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The view model is built in onAttach so it exists before onViewCreated binds views and
        // starts the first request.
        mViewModel = new GXHAllocatedPersonViewModel(this);
        initViewModel(mViewModel);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gxh_family_feast_allocated, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setTitle("已分配人员");
        mXRecyclerView = (XRecyclerView) findViewById(R.id.list);
        edSearch = (EditText) findViewById(R.id.edit_search);
        edSearch.setHint("请输入人员名称或编码");
        iconSearch = (AppCompatImageView) findViewById(R.id.search_button);
        dataTv = (TextView) findViewById(R.id.tv_no_data);

        mXRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new AllocatedInfoAdapter();
        mXRecyclerView.setAdapter(adapter);

        // The first load runs before the text binding, so it uses whatever keyword the view model
        // already holds.
        refresh();

        // Text changes only update the keyword; nothing is fetched until the search icon is
        // clicked.
        bindUi(RxUtil.textChanges(edSearch), mViewModel.setKeyWord());
        bindUi(RxUtil.click(iconSearch), v -> {
            dismissKeyboard();
            refresh();
        });
    }

    private void refresh() {
        mViewModel.request(data -> {
            notifyAdapter(data);
        });
    }

    private void notifyAdapter(List<AllocatedInfo> data) {
        // The progress view is hidden on every response, whether it is empty or not.
        mXRecyclerView.getProgressView().setVisibility(View.GONE);
        // A null result becomes an empty list, so the adapter never receives null and the empty
        // branch below still runs.
        if (data == null) data = Lists.newArrayList();
        adapter.setList(data);

        // This checks the adapter after setList. For example, 0 rows shows the toast and the
        // no-data text, while 3 rows hides the text.
        if (adapter.getData().size() == 0) {
            ToastUtils.showShort(getActivity(), "暂无已分配人员");
            dataTv.setVisibility(View.VISIBLE);
        } else {
            dataTv.setVisibility(View.GONE);
        }
    }


    @Override
    public boolean onBackPressed() {
        // Back closes the screen through finish() and reports false to the caller.
        finish();
        return false;
    }

    /**
     * Each row shows the item's fullName and positionCode behind fixed labels.
     */
    private class AllocatedInfoAdapter extends BaseQuickAdapter<AllocatedInfo, BaseViewHolder> {

        AllocatedInfoAdapter() {
            super(R.layout.item_gxh_family_feast_allocated_layout);
        }

        @Override
        protected void convert(BaseViewHolder helper, AllocatedInfo item) {
            helper.setText(R.id.tv_1, "名称:" + item.fullName);
            helper.setText(R.id.tv_3, "岗位编码:" + item.positionCode);
        }

        /**
         * The whole data set is replaced, so a new search result never mixes with older rows.
         */
        public void setList(List<AllocatedInfo> data) {
            setNewData(data);
            notifyDataSetChanged();
        }

        /**
         * Appends another batch after the rows already shown.
         */
        public void addMoreData(List<AllocatedInfo> data) {
            addData(data);
        }
    }
}
