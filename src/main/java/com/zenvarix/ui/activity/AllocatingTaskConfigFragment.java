/*
 * Lets the user check people in a searchable, paged list and save them as assignees of a task.
 * onAttach creates the view model and passes it the same adapter instance that the list later
 * displays. onViewCreated sets the title from the view model's mode and title, builds the list and
 * search box, then loads the first page. A search stores the keyword, clears the last flag and
 * reloads; in allocation mode the bottom button saves, then returns RESULT_OK to the calling
 * activity and closes the screen.
 */
package com.zenvarix.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.ason.Ason;
import com.biz.base.BaseFragment;
import com.biz.sfa.widget.search.SearchView;
import com.biz.util.ToastUtils;
import com.biz.widget.recyclerview.XRecyclerView;
import com.quavivia.app.R;
import com.zenvarix.ui.activity.viewmodel.AllocatingTaskConfigViewModel;

/**
 * 任务分配
 */
public class AllocatingTaskConfigFragment extends BaseFragment {
    private AllocatingTaskConfigViewModel viewModel;
    private XRecyclerView mXRecyclerView;
    private SearchView searchView;
    private AllocatingTaskConfigListAdapter adapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        viewModel = new AllocatingTaskConfigViewModel(getActivity());
        initViewModel(viewModel);
        adapter = new AllocatingTaskConfigListAdapter(getContext());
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
        // In allocation mode the view model's title is used and falls back to the default
        // allocation title when empty; any other mode uses the cancel-task title.
        if (viewModel.isAllocatingTask()){
            if (TextUtils.isEmpty(viewModel.getTitle())){
                setTitle(R.string.text_distribution_task);
            }else {
                setTitle(viewModel.getTitle());
            }
        }else{
            setTitle(R.string.text_cancel_task);
        }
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
            // The search box value is cast to an Ason, and only its "keyWord" field is used.
            Ason ason = (Ason) searchView.getValue();
            viewModel.setKeyWord(ason.getString("keyWord"));
            // Keyword and last flag are both set before initData, because initData takes no
            // arguments and builds its query from the view model's state.
            viewModel.setLastFlag("");
            initData();
        });

        // Paging is only enabled in allocation mode; in the other mode no load-more listener is
        // attached, so only the rows from the first request are shown.
        if (viewModel.isAllocatingTask()) {
            adapter.setOnLoadMoreListener(this::loadMoreSharePersons, mXRecyclerView.getRecyclerView());
        }
        findViewById(view, R.id.btn).setOnClickListener(v -> {
            setProgressVisible(true);
            if (viewModel.isAllocatingTask()) {
                setProgressVisible(true);
                // Only the success callback is handled here: it shows a toast, hides the progress
                // indicator, sets RESULT_OK on the host activity and closes the screen, so the
                // caller can tell a save happened.
                viewModel.requestSave(() -> {
                    ToastUtils.showShort(getActivity(), getString(R.string.text_allocating_suc));
                    setProgressVisible(false);
                    getActivity().setResult(Activity.RESULT_OK);
                    finish();
                });
            } else {
                setProgressVisible(false);
            }
        });
    }

    private void initData() {
        // An empty result shows the "nothing to allocate" error, and the previous rows are
        // cleared.
        viewModel.getShareRangePersons(datas -> {
            // setList replaces the rows and resets every checkbox to unchecked, so selections made
            // before a search are dropped.
            adapter.setList(datas);
            if (datas.isEmpty()) {
                error(getString(R.string.text_no_can_allocating));
            }
        });
    }

    private void setCheckedData(){
        if (viewModel.getAssignSelectedList().isEmpty()){
        }else{
            for (int i =0;i<viewModel.getAssignSelectedList().size();i++){
            }
        }
    }

    private void loadMoreSharePersons() {
        // Same paging pattern as the other lists: true from the first callback re-arms loading,
        // false ends it, and addMoreData appends rows together with unchecked flags so positions
        // stay aligned.
        viewModel.getShareRangePersonsMore(hasMore -> {
            if (hasMore) {
                adapter.loadMoreComplete();
            } else {
                adapter.loadMoreEnd();
            }
        }, datas -> {
            adapter.addMoreData(datas);
        });
    }
}
