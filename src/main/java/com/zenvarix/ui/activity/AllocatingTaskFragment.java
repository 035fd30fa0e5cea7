/*
 * Lists positions that can be assigned, or already assigned positions that can be cancelled, and
 * sends the checked ones through the view model. The view model's allocation mode selects the
 * title, the first query, whether paging is on and which request the bottom button sends. onAttach
 * passes the adapter to the view model. Searches send the search box value, whose filter choices
 * come from the view model's labels. After a button request succeeds, the list for the current
 * mode is fetched again and replaces the rows, which unchecks every box.
 */
package com.zenvarix.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.ason.Ason;
import com.afollestad.ason.AsonArray;
import com.biz.base.BaseFragment;
import com.biz.sfa.widget.search.SearchView;
import com.biz.widget.recyclerview.XRecyclerView;
import com.quavivia.app.R;
import com.zenvarix.ui.activity.viewmodel.AllocatingTaskViewModel;

import java.util.ArrayList;

/**
 * 任务分配
 */
public class AllocatingTaskFragment extends BaseFragment {
    private AllocatingTaskViewModel viewModel;
    private XRecyclerView mXRecyclerView;
    private SearchView searchView;
    private AllocatingTaskListAdapter adapter;
    private ArrayList data;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        viewModel = new AllocatingTaskViewModel(getActivity());
        initViewModel(viewModel);
        adapter = new AllocatingTaskListAdapter(getContext());
        viewModel.setAdapter(adapter);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_allocating_task_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (viewModel.isAllocatingTask()) {
            setTitle(R.string.text_distribute_task);
        } else {
            setTitle(R.string.text_cancel_task);
        }
        initView(view);
        initData();
    }

    private void initData() {
        // An empty first result shows the mode's error message and leaves the adapter untouched;
        // only a non-empty result replaces the rows.
        if (viewModel.isAllocatingTask()) {
            viewModel.getCanDistributionUsers(datas -> {
                if (datas.isEmpty()) {
                    error(getString(R.string.text_no_can_allocating));
                } else {
                    adapter.setList(datas);
                }
            });
        } else {
            viewModel.getAlreadyDistributionUsers(datas -> {
                if (datas.isEmpty()) {
                    error(getString(R.string.text_no_can_cancel));
                } else {
                    adapter.setList(datas);
                }
            });
        }
    }

    private void initView(View view) {
        mXRecyclerView = (XRecyclerView) findViewById(view, R.id.list);
        mXRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mXRecyclerView.setAdapter(adapter);

        searchView = (SearchView) findViewById(view, R.id.search);
        searchView.switchType(1);
        searchView.setSearchOnClickListener(v -> {
                    Ason ason = (Ason) searchView.getValue();
                    // Search results replace the list through setList, so every checkbox is reset.
                    // No result empties the list.
                    viewModel.searchPosition(ason, items -> {
                        setProgressVisible(true);
                        if (items == null || items.isEmpty()) {
                            error(getString(R.string.text_msg_no_result));
                            adapter.setList(new ArrayList<>());
                        } else {
                            setProgressVisible(false);
                            adapter.setList(items);
                        }
                    });

                }
        );

        // Paging applies only to the assignable list; the cancel list shows just what the first
        // request returns.
        if (viewModel.isAllocatingTask()) {
            adapter.setOnLoadMoreListener(this::loadMoreCanDistribute, mXRecyclerView.getRecyclerView());
        }
        initSpinner();
        findViewById(view, R.id.btn).setOnClickListener(v -> {
            setProgressVisible(true);
            if (viewModel.isAllocatingTask()) {
                // The list is refetched only inside the success callback. The progress indicator
                // is hidden right after the refetch starts, not when it returns.
                viewModel.questCanDistributionPosition(aVoid -> {
                    viewModel.getCanDistributionUsers(datas ->
                            adapter.setList(datas));
                    setProgressVisible(false);
                });
            } else {
                viewModel.questCancelDistributionPosition(aVoid -> {
                    viewModel.getAlreadyDistributionUsers(datas ->{
                        adapter.setList(datas);
                    });
                    setProgressVisible(false);
                });
            }
        });
    }

    private void loadMoreCanDistribute() {
        // A true result re-arms loading, false marks the end, and addMoreData appends rows with
        // unchecked flags so positions stay aligned.
        viewModel.getCanDistributionUsersMore(hasMore -> {
            if (hasMore) {
                adapter.loadMoreComplete();
            } else {
                adapter.loadMoreEnd();
            }
        }, datas -> {
            adapter.addMoreData(datas);
        });
    }

    /**
     * Wraps each filter label in an Ason under "titleId" and uses the first label as the default
     * choice. For example, labels ["A", "B"] become [{titleId: A}, {titleId: B}] with A selected,
     * so the array must hold at least one label.
     */
    private void initSpinner(){
        Ason ason;
        AsonArray filter = new AsonArray<>();
        String[] filterType = viewModel.getFilter();
        for (int i= 0;i<filterType.length;i++){
            ason = new Ason();
            ason.put("titleId", filterType[i]);
            filter.add(ason);
        }
        searchView.setFilter(filter, "titleId", "titleId", filterType[0], filterType[0],false);
    }

}
