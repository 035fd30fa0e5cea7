/*
 * Shows dealers near the device, filtered by a search keyword and a distance radius. Every refresh
 * path (first view creation, the search button, spinner selection, pull-to-refresh and a delayed
 * message after a NearbyRefreshEvent) goes through requestList. requestList first gets a fresh
 * location fix, and only the location callback stores latitude and longitude and sends the list
 * request. Paging through loadMore reuses the coordinates already in the view model. The
 * locationHelper field holds only the newest pending location request. EventBus registration,
 * queued handler messages and that helper are all released in onDestroyView.
 */
package com.zenvarix.ui.client;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.biz.base.BaseFragment;
import com.biz.map.LocationHelper;
import com.biz.util.RxUtil;
import com.biz.widget.recyclerview.XRecyclerView;
import com.quavivia.app.R;
import com.zenvarix.ui.client.adapter.DealerNearByAdapter;
import com.zenvarix.ui.client.viewmodel.DealerNearbyViewModel;
import com.zenvarix.ui.event.NearbyRefreshEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DealerNearbyFragment extends BaseFragment {

    private Spinner mSpinner;
    private EditText mEditText;
    private XRecyclerView mXRecyclerView;
    private AppCompatImageView iconSearch;

    private DealerNearbyViewModel mViewModel;
    private DealerNearByAdapter mAdapter;

    private LocationHelper locationHelper;

    /**
     * Message code that the handler treats as a delayed refresh request.
     */
    public static final int WAIT = 1;
    /**
     * Delay before an event-triggered refresh, in milliseconds (3 × 1000 = 3000).
     */
    public static final long WAIT_TIME = 3 * 1000;

    /**
     * Handler bound to the looper of the thread that creates the fragment. A WAIT message runs the
     * same location-first refresh as the other triggers.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case WAIT:
                    requestList();
                    break;
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Created in onAttach so the view model exists before any view callback uses it.
        mViewModel = new DealerNearbyViewModel(getActivity());
        initViewModel(mViewModel);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_branch_nearby_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBus.getDefault().register(this);
        mSpinner = (Spinner) findViewById(R.id.spinner);
        mEditText = (EditText) findViewById(R.id.edit_search);
        mXRecyclerView = (XRecyclerView) getView(view, R.id.list);
        iconSearch = (AppCompatImageView) findViewById(R.id.search_button);

        // 查询按钮
        bindUi(RxUtil.click(iconSearch), any -> {
            // Keyword is trimmed, and the refresh also fetches a new location fix.
            mViewModel.setKeyWord(mEditText.getText().toString().trim());
            requestList();
        });

        // 选择框
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0 to 3 map to the four radius constants. Any other position keeps the
                // previous distance but still refreshes.
                switch (position) {
                    case 0:
                        mViewModel.setDistance(DealerNearbyViewModel.DISTANCE_500);
                        break;
                    case 1:
                        mViewModel.setDistance(DealerNearbyViewModel.DISTANCE_1O00);
                        break;
                    case 2:
                        mViewModel.setDistance(DealerNearbyViewModel.DISTANCE_2000);
                        break;
                    case 3:
                        mViewModel.setDistance(DealerNearbyViewModel.DISTANCE_10000);
                        break;
                }

                // A Spinner usually reports its initial selection after layout, which can start a
                // second request right after the one in onViewCreated. setLocationInfo keeps only
                // the newest request.
                requestList();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        mXRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new DealerNearByAdapter(getActivity());
        mXRecyclerView.setAdapter(mAdapter);
        // Next pages are appended through loadMore without taking a new location fix.
        mAdapter.setOnLoadMoreListener(this::loadMore, mXRecyclerView.getRecyclerView());

        mXRecyclerView.setRefreshListener(this::requestList);

        requestList();
    }

    /**
     * Only starts locating; the list request is sent later from the location callback.
     */
    private void requestList() {
        setLocationInfo();
    }

    private void sendListRequest() {
        mViewModel.requestNearbyList(list -> {
            setProgressVisible(false);
            mAdapter.setNewData(list);
            // Empty view shows when the returned list has no items.
            mAdapter.setEmptyView(R.layout.item_empty_list_layout, (ViewGroup) getActivity().getWindow().getDecorView());
        });
    }

    private void loadMore() {
        // hasMore decides whether the adapter keeps paging (loadMoreComplete) or shows its end
        // state (loadMoreEnd). Each page is appended with addData.
        mViewModel.requestLoadMore(hasMore -> {
            if (hasMore) {
                mAdapter.loadMoreComplete();
            } else {
                mAdapter.loadMoreEnd();
            }
        }, mAdapter::addData);
    }

    private void setLocationInfo() {
        if (locationHelper != null) {
            locationHelper.stop();
        }
        // Single-element array lets the anonymous listener refer to the helper that is still being
        // built.
        final LocationHelper[] helper = new LocationHelper[1];
        helper[0] = new LocationHelper(getContext(), new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                // The helper is stopped first, so each helper delivers at most one handled fix.
                helper[0].stop();
                // Stale results are dropped. Example: after two quick taps, the first helper is
                // replaced, so its late fix fails this check. A fix that arrives after
                // onDestroyView also fails it, because the field is null then.
                if (helper[0] != locationHelper) {
                    return;
                }
                // Cleared so that a later setLocationInfo or onDestroyView does not stop a helper
                // that has already finished.
                locationHelper = null;
                mViewModel.setLat(bdLocation.getLatitude());
                mViewModel.setLon(bdLocation.getLongitude());
                sendListRequest();
            }
        });
        locationHelper = helper[0];
        locationHelper.start();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(NearbyRefreshEvent nearbyRefreshEvent) {
        // Resets the view model's lastFlag before the delayed refresh.
        mViewModel.lastFlag = null;
        // Messages are not deduplicated, so three events within 3 s queue three refreshes.
        mHandler.sendEmptyMessageDelayed(WAIT, WAIT_TIME);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        // Drops queued refreshes so none runs after the view is gone.
        mHandler.removeMessages(WAIT);
        if (locationHelper != null) {
            locationHelper.stop();
            locationHelper = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
