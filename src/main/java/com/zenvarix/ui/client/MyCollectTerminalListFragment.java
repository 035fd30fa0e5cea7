/*
 * Lists the collected terminals, with keyword search, enabled, stopped and total counts,
 * pull-to-refresh and paging. requestList sends two requests: one for the counts and one for the
 * first page of the list. loadMore appends later pages. The fragment registers on EventBus in
 * onViewCreated and unregisters in onDestroyView, so a TerminalRefreshEvent posted by the client
 * or terminal screens reloads the list while the view exists.
 */
package com.zenvarix.ui.client;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.zenvarix.ui.client.adapter.CollectTerminalAdapter;
import com.zenvarix.ui.client.viewmodel.MyCollectTerminalListViewModel;
import com.zenvarix.ui.event.TerminalRefreshEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyCollectTerminalListFragment extends BaseFragment {

    private MyCollectTerminalListViewModel mViewModel;
    private EditText mEditText;
    private TextView mStartNumTv, mStopNumTv, mTotalNumTv;
    private AppCompatImageView btnSearch;
    private XRecyclerView mXRecyclerView;
    private CollectTerminalAdapter mAdapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mViewModel = new MyCollectTerminalListViewModel(getActivity());
        initViewModel(mViewModel);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_collect_terminal_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mEditText = (EditText) findViewById(R.id.edit_search);
        mStartNumTv = (TextView) findViewById(R.id.start_num_tv);
        mStopNumTv = (TextView) findViewById(R.id.stop_num_tv);
        mTotalNumTv = (TextView) findViewById(R.id.total_num_tv);
        btnSearch = (AppCompatImageView) findViewById(R.id.search_button);
        mXRecyclerView = (XRecyclerView) findViewById(R.id.list);
        mAdapter = new CollectTerminalAdapter(getActivity(),this);
        mXRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mXRecyclerView.setAdapter(mAdapter);
        // Pull-to-refresh goes through refresh, the same path used by the event and by returning
        // results.
        mXRecyclerView.setRefreshListener(this::refresh);
        mAdapter.setOnLoadMoreListener(this::loadMore, mXRecyclerView.getRecyclerView());
        // Each text change is pushed into the view model's keyword, so the list request uses
        // whatever is typed, even before search is pressed.
        bindUi(RxUtil.textChanges(mEditText), mViewModel.setKeyWord());
        // The search button hides the keyboard and then reloads both the counts and the list.
        bindUi(RxUtil.click(btnSearch), o -> {
            dismissKeyboard();
            requestList();
        });
        // Registration is paired with unregister in onDestroyView, so it matches the view's
        // lifecycle and not the fragment's.
        EventBus.getDefault().register(this);
        requestList();
    }

    private void refresh() {
        requestList();
    }

    private void requestList() {
        // The counts use the raw EditText text, while the list uses the keyword held in the view
        // model.
        requestTerminalStateData(mEditText.getText().toString());
        mViewModel.requestTerminalList(list->{
            // A null list leaves the current rows in place. The empty view is set every time and
            // appears when there are no rows.
            if (list != null) {
                mAdapter.setNewData(list);
            }
            mAdapter.setEmptyView(R.layout.item_empty_list_layout,(ViewGroup) getActivity().getWindow().getDecorView());
        });
    }

    private void loadMore() {
        // have true means more pages may follow, so loading stays enabled; false marks the end.
        // Each page that arrives is appended through addData.
        mViewModel.requestLoadMore(have -> {
            if (have) {
                mAdapter.loadMoreComplete();
            } else {
                mAdapter.loadMoreEnd();
            }
        },mAdapter::addData);
    }

    private void requestTerminalStateData(String keyword) {
        mViewModel.requestTerminalStateData(keyword, data -> {
            // Missing fields show 0. For example, {"enabledNum":3} shows 3 started, 0 stopped and
            // 0 total.
            Ason json = new Ason(data);
            mStartNumTv.setText(json.getInt("enabledNum", 0) + "");
            mStopNumTv.setText(json.getInt("disabledNum", 0) + "");
            mTotalNumTv.setText(json.getInt("count", 0) + "");
        });
    }

    /**
     * Runs on the main thread because it updates views through refresh.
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
        // Reacts to REQUEST_ADD_NEW, the request code from LocalEmployClientFragment.
        if (resultCode == Activity.RESULT_OK && requestCode == LocalEmployClientFragment.REQUEST_ADD_NEW) {
            refresh();
        }
    }
}
