/*
 * Lists nearby entries around the device's current location, filtered by a keyword and a distance
 * radius. Each list request first gets a fresh location fix: requestList starts a LocationHelper,
 * and the fix writes latitude and longitude to the view model and calls sendListRequest. The
 * spinner, the search button, pull-to-refresh, the first display and a NearbyRefreshEvent all lead
 * to requestList; the event goes through a handler with a 3000 ms delay. Load-more pages come from
 * the view model, and onDestroyView unregisters from EventBus, drops pending reloads and stops
 * location.
 */
package com.zenvarix.ui.client;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.zenvarix.ui.client.adapter.NearByAdapter;
import com.zenvarix.ui.client.viewmodel.NearbyViewModel;
import com.zenvarix.ui.event.NearbyRefreshEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NearbyFragment extends BaseFragment {

    /**
     * Delay in milliseconds before the reload triggered by a NearbyRefreshEvent.
     */
    public static final long WAIT_TIME = 3000L;
    /**
     * Message "what" value that the handler treats as a reload.
     */
    public static final int WAIT = 1;
    private XRecyclerView mXRecyclerView;
    private LocationHelper locationHelper;
    private NearByAdapter mAdapter;

    private EditText mEditText;
    private AppCompatImageView iconSearch;
    private Spinner mSpinner;
    private NearbyViewModel mViewModel;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mViewModel = new NearbyViewModel(getActivity());
        initViewModel(mViewModel);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_nearby_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered here and unregistered in onDestroyView, so events are received only while the
        // view exists.
        EventBus.getDefault().register(this);
        mSpinner = (Spinner) findViewById(R.id.spinner);
        mEditText = (EditText) findViewById(R.id.edit_search);
        mXRecyclerView = (XRecyclerView) getView(view, R.id.list);
        //按钮搜索
        iconSearch = (AppCompatImageView) findViewById(R.id.search_button);
        bindUi(RxUtil.click(iconSearch), (o) -> {
            // The trimmed keyword is stored on the view model before the request so the request
            // uses it.
            mViewModel.setKeyWord(mEditText.getText().toString().trim());
            requestList();
        });
        //为Spinner设置事件监听器，只需要直接监听事件触发即可
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View itemView,
                                       int position, long id) {
                // Positions 0 to 3 map to the distance constants in spinner order; any other
                // position keeps the current distance but still reloads.
                switch (position) {
                    case 0:
                        mViewModel.setDistance(NearbyViewModel.DISTANCE_500);
                        break;
                    case 1:
                        mViewModel.setDistance(NearbyViewModel.DISTANCE_1O00);
                        break;
                    case 2:
                        mViewModel.setDistance(NearbyViewModel.DISTANCE_2000);
                        break;
                    case 3:
                        mViewModel.setDistance(NearbyViewModel.DISTANCE_10000);
                        break;
                    default:
                        break;
                }
                // The spinner's initial selection usually fires this as well; setLocationInfo
                // stops any earlier helper, so overlapping calls end in one list request.
                requestList();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        mXRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new NearByAdapter(getActivity());
        mXRecyclerView.setAdapter(mAdapter);
        // The callback's boolean picks loadMoreComplete when true and loadMoreEnd when false, and
        // the other callback appends the page.
        mAdapter.setOnLoadMoreListener(() -> {
            loadMore();
        }, mXRecyclerView.getRecyclerView());

        mXRecyclerView.setRefreshListener(() -> {
            requestList();
        });
        requestList();
    }

    private void requestList() {
        // The list is requested once the location fix has arrived.
        setLocationInfo();
    }

    private void sendListRequest() {
        // Replaces the adapter data and sets the empty layout used when the result has no items.
        mViewModel.requestNearbyList((result) -> {
            setProgressVisible(false);
            mAdapter.setNewData(result);
            mAdapter.setEmptyView(R.layout.item_empty_list_layout, (ViewGroup) getActivity().getWindow().getDecorView());
        });
    }

    private void loadMore() {
        mViewModel.requestLoadMore((result) -> {
            if (result) {
                mAdapter.loadMoreComplete();
            } else {
                mAdapter.loadMoreEnd();
            }
        }, (result) -> {
            mAdapter.addData(result);
        });
    }

    /**
     * Stops any running helper before starting a new one. The one-element array lets the listener
     * refer to its own helper. If calls A and B come close together, B replaces the field, so a
     * late fix from A fails the identity check and is dropped.
     */
    private void setLocationInfo() {
        if (locationHelper != null) {
            locationHelper.stop();
        }
        final LocationHelper[] helper = new LocationHelper[1];
        helper[0] = new LocationHelper(getContext(), new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                helper[0].stop();
                if (helper[0] != locationHelper) {
                    return;
                }
                // Clearing the field marks the fix as used, so the stop in onDestroyView is
                // skipped for an already stopped helper.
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
    public void onMoonEvent(NearbyRefreshEvent event) {
        // lastFlag is cleared on the view model before the delayed reload runs.
        mViewModel.lastFlag = null;
        // Each event queues its own delayed message, so several events lead to several reloads.
        mHandler.sendEmptyMessageDelayed(WAIT, WAIT_TIME);
    }

    /**
     * Created without an explicit looper, so it runs on the looper of the thread that constructs
     * the fragment.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == WAIT) {
                requestList();
            }

        }

    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        // Removes any queued reload so it cannot run after the view is gone.
        mHandler.removeMessages(WAIT);
        if (locationHelper != null) {
            // Stopping and clearing the helper means any fix that arrives later fails the identity
            // check and sends no request.
            locationHelper.stop();
            locationHelper = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
