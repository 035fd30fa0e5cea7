/*
 * Shows a searchable, paged list loaded by a view model and saves an allocation from one button.
 * onAttach builds the view model and the adapter and gives the adapter to the view model before
 * onViewCreated binds views and starts the first load. The view model's keyWord and lastFlag
 * fields carry the query state that search and paging share. On a successful save the screen posts
 * refresh and close events and finishes at once.
 */
package com.zenvarix.ui.giftwine.winecard;

import android.content.Context;
import android.os.Bundle;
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
import com.zenvarix.ui.giftwine.winecard.viewmodel.AllocatingWinecardViewModel;

import org.greenrobot.eventbus.EventBus;

public class AllocatingWinecardFragment extends BaseFragment {

    private AllocatingWinecardViewModel viewModel;
    private XRecyclerView mXRecyclerView;
    private AllocatingCommonAdapter adapter;
    private SearchView searchView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        viewModel = new AllocatingWinecardViewModel(getActivity());
        initViewModel(viewModel);
        adapter = new AllocatingCommonAdapter(getContext());
        viewModel.setAdapter(adapter);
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
        mXRecyclerView.setAdapter(adapter);

        searchView = (SearchView) findViewById(view, R.id.search);
        searchView.switchType(0);
        // The keyword comes from the search view's Ason value; lastFlag is emptied before initData
        // so the new query starts from the view model's initial state rather than from a value
        // earlier requests left there.
        searchView.setSearchOnClickListener(v -> {
            Ason jsonData = (Ason) searchView.getValue();
            viewModel.keyWord = jsonData.getString("keyWord");
            viewModel.lastFlag = "";
            initData();
        });
        adapter.setOnItemClickLister(new AllocatingCommonAdapter.OnItemClickLister() {
            @Override
            public void onSubViewClick(final int position) {
                // Posting the rebind defers it until the current click or layout pass is over,
                // because RecyclerView throws if notified mid-layout.
                mXRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });
        adapter.setOnLoadMoreListener(this::loadMoreSharePersons,mXRecyclerView.getRecyclerView());
        findViewById(view, R.id.btn).setOnClickListener(v -> {
            setProgressVisible(true);
            setProgressVisible(true);
            // On success the toast, hiding of progress, both events and finish all run in one go,
            // with no delay in between.
            viewModel.requestSave(() -> {
                ToastUtils.showShort(getActivity(), getString(R.string.text_allocating_suc));
                setProgressVisible(false);
                EventBus.getDefault().post(new RefreshEvent());
                EventBus.getDefault().post(new CloseEvent());
                finish();
            });
        });
    }

    private void initData() {
        // Called on view creation and after every search; each call replaces the adapter's full
        // list.
        viewModel.requestSubordinateUsers(list -> {
            // An empty result shows an error, and any earlier list is cleared from the adapter.
            adapter.setList(list);
            if (list.isEmpty()) {
                error(getString(R.string.text_no_can_allocating));
            }
        });
    }

    private void loadMoreSharePersons() {
        // True from the first callback re-arms the load-more footer for another page, false marks
        // the list as complete; the second callback appends the fetched rows to the adapter.
        viewModel.requestSubordinateUsersMore(hasMore -> {
            if (hasMore) {
                adapter.loadMoreComplete();
            } else {
                adapter.loadMoreEnd();
            }
        }, listMore -> adapter.addMoreData(listMore));
    }

}
