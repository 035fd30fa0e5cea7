/*
 * Shows a searchable, filterable and paginated list of terminal orders. TerminalOrderViewModel
 * fetches the data and TerminalOrderAdapter renders it. The view model and location tracking are
 * both started in onAttach, before any view exists, and each location fix goes into the shared
 * LocationCache. Search text goes into the view model as the user types. The spinner and the
 * search button call requestTerminalOrderInfo, which replaces the list, while reaching the end of
 * the list calls loadMore to append a page. Coming back from the add-order screen with RESULT_OK
 * reloads the list.
 */
package com.zenvarix.ui.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.biz.base.BaseFragment;
import com.biz.http.LocationCache;
import com.biz.map.LocationHelper;
import com.biz.util.IntentBuilder;
import com.biz.util.RxUtil;
import com.biz.widget.recyclerview.XRecyclerView;
import com.quavivia.app.R;
import com.zenvarix.ui.order.ChooseTerminalFragment;
import com.zenvarix.ui.order.adapter.TerminalOrderAdapter;
import com.zenvarix.ui.order.viewmodel.TerminalOrderViewModel;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

public class TerminalOrderFragment extends BaseFragment {
    /**
     * 添加订单
     */
    public static final int ADD_TERINAL_ORDER = 2001;

    private AppCompatImageView btnSearch;
    private TerminalOrderViewModel mViewModel;
    private XRecyclerView mXRecyclerView;
    private EditText mEditText;
    private TerminalOrderAdapter mAdapter;
    private Spinner mSpinner;
    private LocationHelper mLocationHelper;
    /**
     * Filter values passed to the view model through setField; the spinner maps position 0,
     * position 1 and any later position to these three in order.
     */
    private final String NOTCOMPELETED = "notCompleted";
    private final String COMPELETED = "completed";
    private final String TERMINALNAME = "terminalName";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Created at attach time so the view model already exists when onViewCreated binds the
        // search text to it and makes the first request.
        mViewModel = new TerminalOrderViewModel(context, this);
        initViewModel(mViewModel);
        // Location updates begin as soon as the fragment attaches and run until onStop stops the
        // helper.
        getCurrentLocation();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_terminal_order_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.text_terminal_order);
        // Adds an always-visible item with id 0; the listener below does not check which item was
        // clicked, so any toolbar menu click opens the terminal chooser.
        mToolbar.getMenu().add(0, 0, 0, R.string.text_add_new).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        mToolbar.setOnMenuItemClickListener(item -> {
            IntentBuilder.Builder()
                    .startParentActivity(this, ChooseTerminalFragment.class, ADD_TERINAL_ORDER);
            return false;
        });
        // Looks up the recycler view and the other views, so it has to run before the next lines
        // configure mXRecyclerView.
        initView();
        mAdapter = new TerminalOrderAdapter(getActivity());
        mXRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mXRecyclerView.setAdapter(mAdapter);
        // First load; the adapter is still empty here, so no progress indicator is shown for it.
        requestTerminalOrderInfo();

        // Registers paging on the inner RecyclerView; each time the end is reached, loadMore asks
        // the view model for the next page.
        mAdapter.setOnLoadMoreListener(() -> loadMore(), mXRecyclerView.getRecyclerView());


    }

    private void initView() {
        mXRecyclerView = (XRecyclerView) findViewById(R.id.list);
        mEditText = (EditText) findViewById(R.id.edit_search);
        btnSearch = (AppCompatImageView) findViewById(R.id.search_button);
        mSpinner = (Spinner) findViewById(R.id.spinner);
        addDefaultItemDecoration();
        initSpinner();
        setListener();
    }

    public void setListener() {
        // Each text change is pushed into the view model's search value, but no request is made
        // until the search button is clicked or the spinner selection changes.
        bindData(RxUtil.textChangePrice(mEditText), mViewModel.setSearchValue());
        bindUi(RxUtil.click(btnSearch), aVoid -> {
            requestTerminalOrderInfo();
        });
    }

    protected void initSpinner() {
        String[] mItems = getResources().getStringArray(R.array.terminal_order_spinner_text_array);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, mItems);
        // 设置下拉列表的风格
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // 将adapter 添加到spinner中
        mSpinner.setAdapter(adapter);
        // 添加事件Spinner事件监听
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Maps the selected position to a filter field: 0 gives "notCompleted", 1 gives
                // "completed" and any higher position gives "terminalName". For example, selecting
                // index 2 sets terminalName and reloads the list.
                String field = null;
                if (position == 0) {
                   field = NOTCOMPELETED;
                } else if (position == 1) {
                    field = COMPELETED;
                } else {
                    field = TERMINALNAME;
                }
                mViewModel.setField(field);
                requestTerminalOrderInfo();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    protected void addDefaultItemDecoration() {
        if (mXRecyclerView != null) {
            // Draws a 1-pixel light grey divider between rows and after the last row; it is
            // skipped if the list view was not found.
            mXRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity()).size(1).color(0xFFCCCCCC).showLastDivider().build());
        }
    }

    public void requestTerminalOrderInfo() {
        // Shows the progress indicator only when data is already on screen. The callback hides it,
        // replaces the whole list with the returned orders and sets the empty-list layout shown
        // when the result is empty.
        if (mAdapter.getData().size() != 0) {
            setProgressVisible(true);
        }
        mViewModel.requestOrderList(terminalOrderInfos -> {
            setProgressVisible(false);
            mAdapter.setNewData(terminalOrderInfos);
            mAdapter.setEmptyView(R.layout.item_empty_list_layout, (ViewGroup) getActivity().getWindow().getDecorView());
        });
    }

    private void loadMore() {
        // In the first callback, true marks the current load-more as complete so another page can
        // be requested, and false ends paging and shows the end state. The second callback appends
        // the received orders to the adapter.
        mViewModel.requestLoadMore(success -> {
            if (success) {
                mAdapter.loadMoreComplete();
            } else {
                mAdapter.loadMoreEnd();
            }
        }, mAdapter::addData);
    }

    public void getCurrentLocation() {
        // Each fix is written into the shared LocationCache as latitude, longitude and address
        // string.
        mLocationHelper = new LocationHelper(getActivity(), location ->
                LocationCache.getInstance().setLocation(location.getLatitude(), location.getLongitude(), location.getAddrStr()));
        mLocationHelper.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops location updates when the fragment stops; start is only called from onAttach, so
        // they do not resume on a later onStart.
        if (mLocationHelper != null) {
            mLocationHelper.stop();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for ADD_TERINAL_ORDER triggers a reload; other request codes
        // and cancelled results are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case ADD_TERINAL_ORDER:
                    requestTerminalOrderInfo();
                    break;
            }
        }
    }
}
