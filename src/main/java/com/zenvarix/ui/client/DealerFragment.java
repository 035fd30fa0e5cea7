/*
 * Lists dealers in a pull-to-refresh recycler with keyword search and load-more paging through a
 * DealerViewModel. request() replaces the adapter data with the returned list, and loadMore()
 * appends a further list and tells the adapter whether more can follow. Typing only updates the
 * view model's keyword; a query runs on refresh, on a search button click, or once when the view
 * is created.
 */
package com.zenvarix.ui.client;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.biz.base.BaseFragment;
import com.biz.util.RxUtil;
import com.biz.widget.recyclerview.XRecyclerView;
import com.quavivia.app.R;
import com.zenvarix.ui.client.adapter.DealerAdapter;
import com.zenvarix.ui.client.viewmodel.DealerViewModel;

public class DealerFragment extends BaseFragment {
    private AppCompatImageView btnSearch;
    private EditText mEditText;
    private DealerViewModel mViewModel;
	private XRecyclerView mXRecyclerView;
	private DealerAdapter mAdapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mViewModel = new DealerViewModel(getActivity());
        initViewModel(mViewModel);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dealer_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mEditText = (EditText) findViewById(R.id.edit_search);
        btnSearch = (AppCompatImageView) findViewById(R.id.search_button);
		mXRecyclerView = (XRecyclerView) findViewById(R.id.list);

		mAdapter = new DealerAdapter(getActivity());
		mXRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		mXRecyclerView.setAdapter(mAdapter);
		mXRecyclerView.setRefreshListener(this::request);
		mAdapter.setOnLoadMoreListener(this::loadMore,mXRecyclerView.getRecyclerView());
        // The first load runs with the search field still empty.
        request();

        // Text changes only feed the keyword, so no request is made until a refresh or a search
        // click.
        bindUi(RxUtil.textChanges(mEditText),mViewModel.setKeyWord());
        bindUi(RxUtil.click(btnSearch),v -> request());
    }

	private void request(){
		mViewModel.requestDealerList(list->{
			mAdapter.setNewData(list);
			// The empty view is attached to the activity's decor view after each full load, so it
			// shows whenever the replaced list is empty.
			mAdapter.setEmptyView(R.layout.item_empty_list_layout,(ViewGroup) getActivity().getWindow().getDecorView());
		});
	}

	private void loadMore(){
		mViewModel.requestLoadMore(notEnd-> {
			// true lets the adapter ask for another page on the next scroll; false calls
			// loadMoreEnd so no further pages are requested.
			if (notEnd) {
				mAdapter.loadMoreComplete();
			} else {
				mAdapter.loadMoreEnd();
			}
		},list->{
			mAdapter.addData(list);
		});
	}
}
