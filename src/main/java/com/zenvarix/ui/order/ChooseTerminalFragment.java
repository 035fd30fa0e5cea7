/*
 * Shows a searchable, paged list of terminals to pick for an order, while updating the shared
 * location cache in the background. onAttach creates the view model and starts location updates.
 * onViewCreated binds the views, sets up the adapter and load-more paging, and requests the first
 * page. The search button clears the paging flag before reloading. When a child screen started
 * with CHOOSE_ORDER_TERMINAL returns RESULT_OK, this screen passes RESULT_OK to its host activity
 * and closes.
 */
package com.zenvarix.ui.order;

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

import com.biz.base.BaseFragment;
import com.biz.http.LocationCache;
import com.biz.map.LocationHelper;
import com.biz.util.RxUtil;
import com.biz.widget.recyclerview.XRecyclerView;
import com.quavivia.app.R;
import com.zenvarix.ui.order.adapter.ChooseTerminalAdapter;
import com.zenvarix.ui.order.viewmodel.ChooseTermianlViewModel;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

public class ChooseTerminalFragment extends BaseFragment {

    /**
     * Request code checked in onActivityResult. Results with any other code are ignored.
     */
    public static final int CHOOSE_ORDER_TERMINAL = 2002;

    private AppCompatImageView mBtnSearch;
    private EditText mEditText;
    private XRecyclerView mXRecyclerView;

    private ChooseTerminalAdapter mAdapter;
    private ChooseTermianlViewModel mViewModel;
    private LocationHelper mLocationHelper;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Created in onAttach, before the view exists, because initView binds the search box to
        // this view model during onViewCreated.
        mViewModel = new ChooseTermianlViewModel(getActivity(), this);
        initViewModel(mViewModel);

        // Each location fix overwrites LocationCache with latitude, longitude and address string.
        getCurrentLocation();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_choose_terminal_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.text_choose_terminal);

        initView();

        mAdapter = new ChooseTerminalAdapter(this);

        mXRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mXRecyclerView.setAdapter(mAdapter);

        // The listener goes on the inner RecyclerView of XRecyclerView, where the adapter detects
        // scrolling to the end.
        mAdapter.setOnLoadMoreListener(this::loadMore, mXRecyclerView.getRecyclerView());

        requestChooseTerminals();
    }

    private void initView() {
        mEditText = (EditText) findViewById(R.id.edit_search);
        mBtnSearch = (AppCompatImageView) findViewById(R.id.search_button);
        mXRecyclerView = (XRecyclerView) findViewById(R.id.list);

        // Two-way binding: typing pushes text into the view model, and the view model's search
        // value is written back into the box.
        bindUi(RxUtil.textChanges(mEditText), mViewModel.setSearchVale());
        bindData(mViewModel.getSearchValue(), RxUtil.text(mEditText));

        bindUi(RxUtil.click(mBtnSearch), view -> {
            // Clearing the last flag makes the next request start again from the first page, so a
            // new search replaces the list instead of extending it.
            mViewModel.setLastFlag("");
            requestChooseTerminals();
        });

        addDefaultItemDecoration();
    }

    protected void addDefaultItemDecoration() {
        if (mXRecyclerView != null) {
            mXRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                    .size(1)
                    .color(0xffCCCCCC)
                    .showLastDivider()
                    .build());
        }
    }

    public void getCurrentLocation() {
        mLocationHelper = new LocationHelper(getActivity(), bdLocation ->
                LocationCache.getInstance().setLocation(bdLocation.getLatitude(), bdLocation.getLongitude(), bdLocation.getAddrStr()));
        mLocationHelper.start();
    }

    protected void requestChooseTerminals() {

        // setNewData replaces all rows, and the empty view is attached on every load. It is
        // parented to the activity's decor view.
        mViewModel.requestChooseOrderList(agencies -> {
            setProgressVisible(false);
            mAdapter.setNewData(agencies);
            mAdapter.setEmptyView(R.layout.item_empty_list_layout, (ViewGroup) getActivity().getWindow().getDecorView());
        });
    }

    private void loadMore() {
        // The first callback reports whether more pages exist. If true, the adapter is told to
        // allow the next load; if false, loadMoreEnd stops further requests. The second callback
        // appends the page's rows.
        mViewModel.requestLoadMore(hasMore -> {
            if (hasMore) {
                mAdapter.loadMoreComplete();
            } else {
                mAdapter.loadMoreEnd();
            }
        }, datas -> mAdapter.addData(datas));
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mLocationHelper != null) {
            mLocationHelper.stop();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both the result code and the request code must match. On a match, success is forwarded
        // to the host activity before this screen finishes.
        if (Activity.RESULT_OK == resultCode) {
            if (CHOOSE_ORDER_TERMINAL == requestCode) {
                getActivity().setResult(Activity.RESULT_OK);
                finish();
            }
        }
    }
}
