package com.zenvarix.ui.activity.ad;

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
import com.zenvarix.ui.activity.ad.adapter.AllocatingAdListAdapter;
import com.zenvarix.ui.activity.ad.viewmodel.AllocatingAdViewModel;
import com.zenvarix.ui.event.RefreshEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Lets the user pick one subordinate user for allocation. A successful save posts RefreshEvent so
 * the evidence list reloads, then closes this screen.
 */
public class AllocatingAdFragment extends BaseFragment {

    private XRecyclerView mXRecyclerView;
    private SearchView searchView;
    private AllocatingAdListAdapter adapter;
    private AllocatingAdViewModel viewModel;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        viewModel = new AllocatingAdViewModel(getActivity());
        initViewModel(viewModel);
        adapter = new AllocatingAdListAdapter(getContext());
        // The adapter is created in onAttach and handed to the view model before any views exist,
        // so the view model holds the same instance the list shows.
        viewModel.setAdapter(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ad_allocating_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.text_distribution_task);
        initView(view);
        initData();
    }

    private void initView(View view) {
        mXRecyclerView = (XRecyclerView) findViewById(view, R.id.list);
        mXRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mXRecyclerView.setAdapter(adapter);
        searchView = (SearchView) findViewById(view, R.id.search);
        searchView.switchType(0);
        searchView.setSearchOnClickListener(v -> {
            // The search value is read as an Ason under "keyWord". lastFlag is cleared so initData
            // reloads with the new keyword.
            Ason ason = (Ason) searchView.getValue();
            viewModel.setKeyWord(ason.getString("keyWord"));
            viewModel.setLastFlag("");
            initData();
        });
        adapter.setOnItemClickLister(new AllocatingAdListAdapter.OnItemClickLister() {
            @Override
            public void onSubViewClick(int subViewId) {
                // The refresh is posted instead of run inside the click, so all rows redraw after
                // the click handling returns and show the single new selection.
                mXRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });
        findViewById(view, R.id.btn).setOnClickListener(v -> {
            setProgressVisible(true);
            setProgressVisible(true);
            viewModel.requestSave(() -> {
                ToastUtils.showShort(getActivity(), getString(R.string.text_allocating_suc));
                setProgressVisible(false);
                // The event is posted before finish() so the list screen reloads while this one
                // closes.
                EventBus.getDefault().post(new RefreshEvent());
                finish();
            });
        });
    }

    private void initData() {
        viewModel.requestAdSubordinateUsers(list -> {
            // An empty result shows an error message, and the adapter's previous rows are cleared.
            adapter.setList(list);
            if (list.isEmpty()) error(getString(R.string.text_no_can_allocating));
        });

    }

    private void loadMoreSharePersons(){
        viewModel.requestAdSubordinateUsersMore(hasMore -> {
            if (hasMore) {
                adapter.loadMoreComplete();
            } else {
                adapter.loadMoreEnd();
            }
        }, users -> adapter.addMoreData(users));
    }

}
