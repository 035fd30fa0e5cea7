/*
 * Lists terminals to be photographed, with shot counts, keyword search, pull-to-refresh and
 * paging. Text typed into the search box flows into the view model through bindUi, but the list
 * reloads only when the search button is clicked. refresh() reloads the list and the counts
 * together; it runs on pull-to-refresh, on a TerminalRefreshEvent from the main thread and when a
 * REQUEST_CODE screen returns RESULT_OK.
 */
package com.zenvarix.ui.visit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.biz.base.BaseFragment;
import com.biz.util.RxUtil;
import com.biz.widget.recyclerview.XRecyclerView;
import com.quavivia.app.R;
import com.zenvarix.ui.event.TerminalRefreshEvent;
import com.zenvarix.ui.visit.adapter.DisplayVisitTerminalAdapter;
import com.zenvarix.ui.visit.viewmodel.DisplayVisitListViewModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DisplayVisitListFragment extends BaseFragment {
    private DisplayVisitListViewModel mViewModel;
    private XRecyclerView mXRecyclerView;
    private DisplayVisitTerminalAdapter mAdapter;
    private EditText mEditText;
    private AppCompatImageView btnSearch;

    private TextView mCheckedTv;
    private TextView mUnCheckTv;
    private TextView mTotalTv;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(mViewModel = new DisplayVisitListViewModel(getActivity()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_display_visit_list_layout, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered with the view and unregistered in onDestroyView.
        EventBus.getDefault().register(this);
        // Removes the back arrow and its click handler from the toolbar when one exists.
        if (mToolbar != null) {
            mToolbar.setNavigationIcon(null);
            mToolbar.setNavigationOnClickListener(null);
        }
        setTitle(R.string.text_display_visit);
        mEditText = (EditText) findViewById(R.id.edit_search);
        btnSearch = (AppCompatImageView) findViewById(R.id.search_button);

        mTotalTv = (TextView) findViewById(R.id.tv_total);
        mCheckedTv = (TextView) findViewById(R.id.tv_visit);
        mUnCheckTv = (TextView) findViewById(R.id.tv_un_visit);

        mXRecyclerView = (XRecyclerView) findViewById(R.id.list);
        mAdapter = new DisplayVisitTerminalAdapter(getActivity());
        mXRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mXRecyclerView.setAdapter(mAdapter);
        mXRecyclerView.setRefreshListener(this::refresh);
        // Paging is attached to the RecyclerView inside the XRecyclerView.
        mAdapter.setOnLoadMoreListener(this::loadMore, mXRecyclerView.getRecyclerView());

        // Each text change updates the keyword in the view model without issuing a request.
        bindUi(RxUtil.textChanges(mEditText), mViewModel.setKeyWord());
        bindUi(RxUtil.click(btnSearch), o -> {
            dismissKeyboard();
            requestList();//显示列表
        });

        //显示列表
        requestList();
        //获取拍摄统计
        requestCollectShotCount();
    }

    /**
     * 刷新
     */
    private void refresh() {
        requestList();//显示列表
        requestCollectShotCount();//拍摄统计
    }

    /**
     * 查询列表
     */
    private void requestList() {
        mViewModel.requestTerminalList(list -> {
            mAdapter.setNewData(list);
            // The empty view is set again after every load, inflated against the window's decor
            // view.
            mAdapter.setEmptyView(R.layout.item_empty_list_layout,(ViewGroup) getActivity().getWindow().getDecorView());
        });
    }

    /**
     * 查询拍摄统计
     */
    private void requestCollectShotCount() {
        mViewModel.requestCollectShotCount(next -> {
            // The three counts are read from view model fields that requestCollectShotCount fills
            // before this callback runs.
            mTotalTv.setText(getString(R.string.text_plan_count, mViewModel.getTotalNum()));
            mCheckedTv.setText(getString(R.string.text_finish_count, mViewModel.getCheckedNum()));
            mUnCheckTv.setText(getString(R.string.text_unfinish_count, mViewModel.getUncheckedNum()));
        });
    }

    /**
     * 上拉加载更多
     */
    private void loadMore() {
        // true re-arms paging with loadMoreComplete, false ends it with loadMoreEnd; the second
        // callback appends the page rows.
        mViewModel.requestLoadMore(isNextPage ->{
            if (isNextPage) {
                mAdapter.loadMoreComplete();
            } else {
                mAdapter.loadMoreEnd();
            }
        }, dataList ->{
            mAdapter.addData(dataList);
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(TerminalRefreshEvent event) {
        // Reloads both the list and the counts, for example after DisplayVisitFragment submits.
        refresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case DisplayVisitListViewModel.REQUEST_CODE:
                    // The flag is read from the host activity's intent, not from the returned
                    // data, and refresh() runs whatever its value.
                    boolean complete = getIntent().getBooleanExtra("complete", false);//是否完成全部拍摄
                    refresh();
                    break;
            }
        }
    }
}
