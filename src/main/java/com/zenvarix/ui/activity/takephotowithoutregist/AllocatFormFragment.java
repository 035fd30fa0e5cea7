/*
 * Lists subordinate users in a paged RecyclerView, lets the user filter them by keyword, and
 * submits the allocation together with a remark. onAttach builds the view model and adapter and
 * links them before any view exists. onViewCreated wires up the list, the search box and the
 * submit button, then starts the first load. A search reloads the list, and scrolling to the end
 * fetches more rows. The button asks for a remark and saves it; on success it notifies other
 * screens and finishes.
 */
package com.zenvarix.ui.activity.takephotowithoutregist;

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
import com.zenvarix.ui.activity.takephotowithoutregist.viewmodel.AllocatFormViewModel;
import com.zenvarix.ui.event.CloseEvent;
import com.zenvarix.ui.event.RefreshEvent;
import com.zenvarix.ui.giftwine.winecard.adapter.AllocatingCommonAdapter;
import com.zenvarix.ui.util.DialogUtils;

import org.greenrobot.eventbus.EventBus;

public class AllocatFormFragment extends BaseFragment {
    private XRecyclerView mXRecyclerView;
    private AllocatingCommonAdapter mAdapter;
    private AllocatFormViewModel viewModel;
    private SearchView searchView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The view model and adapter are created here, before onCreateView, so that initView can
        // attach an adapter the view model already holds through setAdapter.
        viewModel = new AllocatFormViewModel(getActivity());
        initViewModel(viewModel);
        mAdapter = new AllocatingCommonAdapter(getContext());
        // Stable ids let RecyclerView match rows by item id across the full notifyDataSetChanged
        // calls made below.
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
        setTitle(R.string.authorize);
        initView(view);
        initData();
    }

    private void initView(View view) {
        mXRecyclerView = (XRecyclerView) findViewById(view, R.id.list);
        mXRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mXRecyclerView.setAdapter(mAdapter);
        searchView = (SearchView) findViewById(view, R.id.search);
        searchView.switchType(0);
        searchView.setSearchOnClickListener(v -> {
            Ason value = (Ason) searchView.getValue();
            // The search view's value is an Ason object, and the keyword is read from its
            // "keyWord" key.
            viewModel.keyWord = value.getString("keyWord");
            // lastFlag is reset to an empty string before the reload, so initData runs with the
            // new keyword and a cleared flag, and setList replaces the rows.
            viewModel.lastFlag = "";
            initData();
        });
        mAdapter.setOnItemClickLister(new AllocatingCommonAdapter.OnItemClickLister() {
            @Override
            public void onSubViewClick(int position) {
                // Posting defers the full refresh until the current click has been handled.
                // Calling notifyDataSetChanged while RecyclerView is computing a layout or
                // scrolling throws IllegalStateException.
                mXRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
        // When the list nears its end, the adapter calls loadMoreSharePersons, which appends the
        // next rows.
        mAdapter.setOnLoadMoreListener(this::loadMoreSharePersons, mXRecyclerView.getRecyclerView());
        findViewById(view, R.id.btn).setOnClickListener((view1) -> showInputDialog());
    }

    private void showInputDialog() {
        // The first callback is left empty. Only the second one, which receives the entered text,
        // stores the remark and submits.
        DialogUtils.showMultiLineInputDialog(getBaseActivity(), getString(R.string.text_note), getString(R.string.please_input_remark), str_new -> {

        }, (str) -> {
            viewModel.remark = str;
            submit();

        });
    }

    private void submit() {
        setProgressVisible(true);
        setProgressVisible(true);
        // The callback runs only when the save succeeds, and the progress indicator is hidden
        // there.
        viewModel.requestSave(() -> {
            ToastUtils.showShort(getActivity(), getString(R.string.text_allocating_suc));
            setProgressVisible(false);
            // RefreshEvent and CloseEvent go to any registered EventBus subscribers before this
            // screen finishes.
            EventBus.getDefault().post(new RefreshEvent());
            EventBus.getDefault().post(new CloseEvent());
            finish();
        });
    }

    private void initData() {
        viewModel.requestSubordinateUsers(list -> {
            // An empty result shows an error and clears the rows from the previous load.
            if (list.isEmpty()) {
                error(getString(R.string.text_no_can_allocating));
                mAdapter.setList(list);
            } else {
                mAdapter.setList(list);
            }
        });
    }

    private void loadMoreSharePersons() {
        // true means more data may follow, so load-more is re-armed; false ends paging. New rows
        // reach the adapter through addMoreData.
        viewModel.requestSubordinateUsersMore(b -> {
            if (b) {
                mAdapter.loadMoreComplete();
            } else {
                mAdapter.loadMoreEnd();
            }
        }, mAdapter::addMoreData);

    }
}
