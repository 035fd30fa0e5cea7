/*
 * Lists H5 terminals with keyword search, pull-to-refresh and paged load-more, all loaded through
 * H5TerminalListViewModel. Typed text is fed into the view model, and the search button,
 * pull-to-refresh and first display all reload the first page, while load-more appends pages.
 * While the view exists, the fragment is registered on the default EventBus, so a
 * TerminalRefreshEvent reloads the list. An activity result with request code 1011 and RESULT_OK
 * reloads it as well.
 */
package com.zenvarix.ui.client;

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

import com.afollestad.ason.Ason;
import com.biz.base.BaseFragment;
import com.biz.util.RxUtil;
import com.biz.widget.recyclerview.XRecyclerView;
import com.quavivia.app.R;
import com.zenvarix.ui.client.adapter.H5TerminalAdapter;
import com.zenvarix.ui.client.viewmodel.H5TerminalListViewModel;
import com.zenvarix.ui.event.TerminalRefreshEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class H5TerminalListFragment extends BaseFragment {
    private AppCompatImageView btnSearch;
    private EditText mEditText;//搜索关键字
    private TextView mStartNumTv;
    private TextView mStopNumTv;
    private TextView mTotalNumTv;

    private XRecyclerView mXRecyclerView;
    private H5TerminalAdapter mAdapter;
    private H5TerminalListViewModel mViewModel;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mViewModel = new H5TerminalListViewModel(getActivity());
        initViewModel(mViewModel);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_h5_terminal_list_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered here and unregistered in onDestroyView, so events arrive only while the view
        // exists.
        EventBus.getDefault().register(this);
        setTitle("H5终端新增列表");

        mEditText = (EditText) findViewById(R.id.edit_search);

        mStartNumTv = (TextView) findViewById(R.id.start_num_tv);

        mStopNumTv = (TextView) findViewById(R.id.stop_num_tv);

        mTotalNumTv = (TextView) findViewById(R.id.total_num_tv);

        btnSearch = (AppCompatImageView) findViewById(R.id.search_button);

        mXRecyclerView = (XRecyclerView) findViewById(R.id.list);

        mAdapter = new H5TerminalAdapter(getActivity(), this);

        mXRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        mXRecyclerView.setAdapter(mAdapter);
        // Pull-to-refresh reuses the same first-page request as search.
        mXRecyclerView.setRefreshListener(() -> refresh());

        mAdapter.setOnLoadMoreListener(() -> loadMore(), mXRecyclerView.getRecyclerView());

        // Each text change is pushed into the view model's keyword; typing alone does not reload,
        // only the search button does.
        bindUi(RxUtil.textChanges(mEditText), mViewModel.setKeyWord());

        bindUi(RxUtil.click(btnSearch), v -> {
            dismissKeyboard();
            requestList();
        });

        requestList();
    }

    private void refresh() {
        requestList();
    }

    private void requestList() {
        mViewModel.requestTerminalList(items -> {
            // A null result keeps the current rows; the empty view is set after every response.
            if (items != null) {
                mAdapter.setNewData(items);
            }
            mAdapter.setEmptyView(R.layout.item_empty_list_layout,
                    (ViewGroup) getActivity().getWindow().getDecorView());
        });

    }

    private void loadMore() {
        // hasMore true lets the adapter ask for another page; false marks the end, and each page's
        // items are appended through addData.
        mViewModel.requestLoadMore(hasMore -> {
            if (hasMore) {
                mAdapter.loadMoreComplete();
            } else {
                mAdapter.loadMoreEnd();
            }
        }, mAdapter::addData);
    }

    /**
     *              根据Url 获取终端的统计数据
     * @param url
     *
     */
    private void requestTerminalStateData(String url) {
        // Parses the result as JSON and shows enabledNum, disabledNum and count, each defaulting
        // to 0 when missing.
        mViewModel.requestTerminalStateData(url, (resultDa) -> {
            Ason ason = new Ason(resultDa);
            mStartNumTv.setText("" + ason.getInt("enabledNum", 0));
            mStopNumTv.setText("" + ason.getInt("disabledNum", 0));
            mTotalNumTv.setText("" + ason.getInt("count", 0));
        });
    }


    /**
     * Runs on the main thread, so refresh can touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(TerminalRefreshEvent event) {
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
        // Reloads only when request 1011 returns RESULT_OK.
        if (resultCode == Activity.RESULT_OK && requestCode == 1011) {
            refresh();
        }
    }
}
