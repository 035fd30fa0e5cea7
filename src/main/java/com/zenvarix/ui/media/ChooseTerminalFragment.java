/*
 * Shows a searchable, paged list of terminals and records the device location while the screen is
 * open. onAttach creates the view model and starts a LocationHelper, whose callback writes each
 * location fix into LocationCache. onViewCreated binds the search box to the view model in both
 * directions, attaches the adapter and requests the first page. Each search first clears the view
 * model's last flag and then requests again. Scrolling to the end calls loadMore, which appends
 * results and reports the outcome back to the adapter. onStop stops the location helper.
 */
package com.zenvarix.ui.media;

import android.content.Context;
import android.graphics.Color;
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
import com.zenvarix.ui.media.adapter.ChooseTerminalAdapter;
import com.zenvarix.ui.media.viewmodel.ChooseTermianlViewModel;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

public class ChooseTerminalFragment extends BaseFragment {
    public static final String TERMINAL_CODE = "terminal_code";
    public static final String TERMINAL_NAME = "terminal_name";
    private AppCompatImageView mBtnSearch;
    private EditText mEditText;
    private XRecyclerView mXRecyclerView;
    private ChooseTerminalAdapter mAdapter;
    private ChooseTermianlViewModel mViewModel;
    private LocationHelper mLocationHelper;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Created in onAttach, which runs before onViewCreated, so mViewModel already exists when
        // initView binds the search box to it. The view model is given both the activity and this
        // fragment.
        mViewModel = new ChooseTermianlViewModel(getActivity(),this);
        initViewModel(mViewModel);
        // Location tracking begins at attach time, before any view exists, and is stopped in
        // onStop.
        getCurrentLocation();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_choose_terminal_layout, container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.text_choose_terminal_network);
        initView();
        mAdapter = new ChooseTerminalAdapter(this);
        mXRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mXRecyclerView.setAdapter(mAdapter);

        // The listener is attached to the RecyclerView inside XRecyclerView, so reaching the end
        // of the list calls loadMore.
        mAdapter.setOnLoadMoreListener(this::loadMore,mXRecyclerView.getRecyclerView());
        requestChooseTerminals();
    }

    private void initView() {
        mEditText = (EditText) findViewById(R.id.edit_search);
        mBtnSearch = (AppCompatImageView) findViewById(R.id.search_button);
        mXRecyclerView = (XRecyclerView) findViewById(R.id.list);
        // Two-way binding: typing pushes the text into the view model, and the view model's search
        // value is written back into the edit text.
        bindUi(RxUtil.textChanges(mEditText), mViewModel.setSearchVale());
        bindData(mViewModel.getSearchValue(), RxUtil.text(mEditText));
        bindUi(RxUtil.click(mBtnSearch), o -> {
            // requestChooseTerminals does not reset the last flag itself, so the search button
            // clears it to "" before every fresh request.
            mViewModel.setLastFlag("");
            requestChooseTerminals();
        });
        addDefaultItemDecoration();
    }
    protected void addDefaultItemDecoration() {
        // Only initView calls this, after findViewById; the check skips the divider when the
        // layout has no list view.
        if (mXRecyclerView != null) {
            // Adds one-pixel light-gray dividers between rows, and also one after the last row.
            mXRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity()).size(1)
                    .color(Color.LTGRAY).showLastDivider().build());
        }
    }

    public void getCurrentLocation(){
        mLocationHelper = new LocationHelper(getActivity(), location -> {
            // Runs for every fix the helper delivers and overwrites the shared cache with the
            // latest latitude, longitude and address string.
            LocationCache.getInstance().setLocation(location.getLatitude(), location.getLongitude(), location.getAddrStr());
        });
        mLocationHelper.start();
    }

    protected void requestChooseTerminals() {
        mViewModel.requestChooseTerminalList(list -> {
            setProgressVisible(false);
            // The first page replaces any rows already shown, so a new search never mixes with old
            // results.
            mAdapter.setNewData(list);
            // The empty-state layout is inflated with the activity's decor view as its parent and
            // appears when the list has no rows.
            mAdapter.setEmptyView(R.layout.item_empty_list_layout, (ViewGroup) getActivity().getWindow().getDecorView());
        });
    }

    private void loadMore() {
        // Takes two callbacks: a boolean for the paging outcome and a list of rows to append. A
        // true result calls loadMoreComplete and a false result calls loadMoreEnd.
        mViewModel.requestLoadMore(b -> {
            if (b) {
                mAdapter.loadMoreComplete();
            } else {
                mAdapter.loadMoreEnd();
            }
        }, terminalInfoList -> {
            mAdapter.addData(terminalInfoList);
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops updates when the screen leaves view; the helper was created in onAttach.
        if (mLocationHelper!=null){
            mLocationHelper.stop();
        }
    }
}
