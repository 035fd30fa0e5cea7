/*
 * Loads a list of allocation targets through a view model, filters it by keyword, pages more rows
 * in as the list scrolls, and submits the allocation from one button. onAttach creates the view
 * model and the adapter and hands the adapter to the view model, so both exist before
 * onViewCreated binds the views and runs the first load. Search and paging both go through the
 * view model, whose keyWord and lastFlag fields hold the query state between requests. A
 * successful save posts refresh and close events, then closes the screen after a short delay.
 */
package com.zenvarix.ui.giftwine.winecard;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.ason.Ason;
import com.biz.base.BaseFragment;
import com.biz.sfa.widget.search.SearchView;
import com.biz.util.ToastUtils;
import com.biz.widget.recyclerview.XRecyclerView;
import com.quavivia.app.R;
import com.zenvarix.ui.event.CloseEvent;
import com.zenvarix.ui.event.RefreshEvent;
import com.zenvarix.ui.giftwine.winecard.adapter.AllocatingCommonAdapter;
import com.zenvarix.ui.giftwine.winecard.viewmodel.AllocatingPickWineBillViewModel;

import org.greenrobot.eventbus.EventBus;

public class AllocatingPickWineBillFragment extends BaseFragment {

    private AllocatingPickWineBillViewModel viewModel;
    private XRecyclerView mXRecyclerView;
    private AllocatingCommonAdapter mAdapter;
    private SearchView searchView;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        viewModel = new AllocatingPickWineBillViewModel(getActivity());
        initViewModel(viewModel);
        mAdapter = new AllocatingCommonAdapter(getContext());
        // Stable ids have to be switched on before the adapter is attached to the list in
        // initView; RecyclerView throws if this flag changes while the adapter has observers.
        mAdapter.setHasStableIds(true);
        viewModel.setAdapter(mAdapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_allocat_common_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.allocation);
        initView(view);
        initData();
    }

    private void initView(View view) {
        mXRecyclerView = (XRecyclerView) findViewById(view, R.id.list);
        mXRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mXRecyclerView.setAdapter(mAdapter);

        searchView = (SearchView) findViewById(view, R.id.search);
        searchView.switchType(0);
        // The search value is cast to Ason and its keyWord copied into the view model; lastFlag is
        // emptied before reloading, so the new query starts from the view model's initial state
        // rather than from a value earlier requests left there.
        searchView.setSearchOnClickListener(v -> {
            Ason jsonData = (Ason) searchView.getValue();
            viewModel.keyWord = jsonData.getString("keyWord");
            viewModel.lastFlag = "";
            initData();
        });
        mAdapter.setOnItemClickLister(new AllocatingCommonAdapter.OnItemClickLister() {
            @Override
            public void onSubViewClick(final int position) {
                // The rebind is posted to the list's message queue instead of run inside the click
                // callback, so it happens after the current event or layout pass ends; notifying
                // RecyclerView in the middle of a layout makes it throw.
                mXRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
        mAdapter.setOnLoadMoreListener(this::loadMoreSharePersons, mXRecyclerView.getRecyclerView());
        findViewById(view, R.id.btn).setOnClickListener(v -> {
            setProgressVisible(true);
            setProgressVisible(true);
            // Progress stays visible while the save runs. On success the refresh and close events
            // and the toast go out first, then a main-looper handler waits 500 ms before hiding
            // progress and finishing this screen.
            viewModel.requestSave(() -> {
                EventBus.getDefault().post(new RefreshEvent());
                EventBus.getDefault().post(new CloseEvent());
                ToastUtils.showShort(getActivity(), getString(R.string.text_allocating_suc));
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setProgressVisible(false);
                        finish();
                    }
                }, 500);
            });
        });
    }

    private void initData() {
        // Runs once when the view is created and again after each search, and each time it
        // replaces the whole adapter list.
        viewModel.requestSubordinateUsers(list -> {
            // With an empty result the adapter is cleared as well, so no earlier list stays on
            // screen behind the error.
            mAdapter.setList(list);
            if (list.isEmpty()) {
                error(getString(R.string.text_no_can_allocating));
            }
        });
    }

    private void loadMoreSharePersons() {
        // The first callback takes a flag for whether more pages exist: true re-arms the load-more
        // footer, false marks the end of the list. The second callback appends the new rows after
        // those already shown.
        viewModel.requestSubordinateUsersMore(hasMore -> {
            if (hasMore) {
                mAdapter.loadMoreComplete();
            } else {
                mAdapter.loadMoreEnd();
            }
        }, listMore -> mAdapter.addMoreData(listMore));
    }

}
