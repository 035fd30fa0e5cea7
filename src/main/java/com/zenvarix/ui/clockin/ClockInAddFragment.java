/*
 * Runs the clock-in screen: a map centred on the device's fix, the current address and time, a
 * refresh button, and a confirm button that submits a clock-in. onViewCreated sets up in a fixed
 * order: initMap needs mMap from initView, and the location listener needs mOverlay from initMap.
 * Each fix is written to LocationCache and then drives the marker and the button bindings. Confirm
 * takes its coordinates and address from LocationCache, not from the fix itself. Location updates
 * stop in onStop and restart in onStart.
 */
package com.zenvarix.ui.clockin;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.biz.base.BaseFragment;
import com.biz.http.LocationCache;
import com.biz.map.LocationHelper;
import com.biz.util.RxUtil;
import com.biz.util.TimeUtil;
import com.quavivia.app.R;

public class ClockInAddFragment extends BaseFragment {
    private BaiduMap mBaiduMap;
    private MapView mMap;
    private TextView tvAddress;
    private TextView tvDate;
    private TextView tvOk;
    private AppCompatImageView ivRefresh;
    private ClockInAddViewModel mViewModel;
    private NearbyOverlay mOverlay;
    private LocationHelper locationHelper;
    private Overlay mMyMarker;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_clock_in_add_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        // Any setup exception is only logged, so a failure part-way leaves later steps undone; for
        // example, a failure in initMap means location updates never start.
        try {
            mViewModel = new ClockInAddViewModel(getActivity());
            initView();
            initMap();
            initLocation();
            loadLocationInfo();
        } catch (Exception e) {
            Log.i("eawei", e.getMessage());
        }
    }

    /**
     * Runs on every fix, so the click handlers are registered with bindUi again each time; the
     * refresh handler recentres on the location captured at that binding.
     */
    private void showAddress(BDLocation location) {
        bindUi(RxUtil.click(ivRefresh), aVoid -> {
            mOverlay.moveToCenter(new LatLng(location.getLatitude(),
                    location.getLongitude()));
            loadLocationInfo();
        });
        bindUi(RxUtil.click(tvOk), aVoid -> {
            // The punch time is the moment of the tap, not the time of the fix.
            mViewModel.getClockInVo().setPunchDate(System.currentTimeMillis());
            mViewModel.getClockInVo().setLongitude(String.valueOf(LocationCache.getInstance().getLocationInfo().lon));
            mViewModel.getClockInVo().setLatitude(String.valueOf(LocationCache.getInstance().getLocationInfo().lat));
            mViewModel.getClockInVo().setAddress(LocationCache.getInstance().getLocationInfo().address);
            setProgressVisible(true);
            // saveAdd also runs this callback when the server rejects the request, before raising
            // the error, so the progress hides and the screen sets RESULT_OK and finishes in both
            // cases.
            mViewModel.saveAdd(s -> {
                setProgressVisible(false);
                getActivity().setResult(Activity.RESULT_OK);
                finish();
            });
        });
    }

    private void loadLocationInfo() {
        // Refresh resets the time to now and rereads the address from LocationCache, which the
        // latest fix has updated.
        tvDate.setText(TimeUtil.format(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
        tvAddress.setText(LocationCache.getInstance().getLocationInfo().address);
    }

    private void initLocation() {
        // The helper is created only once, so later calls and onStart restart the same listener
        // instead of adding another.
        if (locationHelper == null)
            locationHelper = new LocationHelper(getActivity(), new BDLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation location) {
                    // Province, city, district and address are stored only when the fix carries an
                    // address, and are "" otherwise; latitude and longitude are always stored.
                    LocationCache.getInstance().setLocation(
                            location.getAddress() != null ? location.getProvince() : "",
                            location.getAddress() != null ? location.getCity() : "",
                            location.getAddress() != null ? location.getDistrict() : "",
                            location.getLatitude(),
                            location.getLongitude(),
                            location.getAddress() != null ? location.getAddrStr() : "");
                    showMyLocation(location);
                    showAddress(location);
                }
            });

        locationHelper.start();
    }

    /**
     * Centers the overlay and adds a marker at the fix, replacing the previous marker.
     */
    private void showMyLocation(BDLocation location) {

        BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory.
                fromResource(R.mipmap.ic_my_location);
        LatLng myLatLng = new LatLng(location.getLatitude(), location.getLongitude());
        mOverlay.moveToCenter(myLatLng);
        mOverlay.addToMap();
        OverlayOptions myMarkerOptions = new MarkerOptions().anchor(0.5f, 0.5f)
                .position(myLatLng)
                .icon(mCurrentMarker);
        if (mMyMarker != null) mMyMarker.remove();
        mMyMarker = mBaiduMap.addOverlay(myMarkerOptions);

    }

    /**
     * Zoom 17 is set here once. NearbyOverlay.moveToCenter keeps the current zoom, so recentering
     * stays at 17 unless the user zooms.
     */
    private void initMap() {
        mBaiduMap = mMap.getMap();
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(17f));
        //初始化周边图层
        mOverlay = new NearbyOverlay(getActivity(), mMap);

    }

    /**
     * Must run before initMap, which reads mMap assigned here.
     */
    private void initView() {

        setTitle(getString(R.string.text_clock_in_add));
        mMap = findViewById(R.id.map_view);
        tvAddress = findViewById(R.id.tv_address);
        tvDate = findViewById(R.id.tv_date);
        tvOk = findViewById(R.id.tv_ok);
        ivRefresh = findViewById(R.id.iv_refresh);
        tvOk.setText(getString(R.string.btn_confirm));
    }

    @Override
    public void onStart() {
        super.onStart();
        // A running helper ignores start(), so this only restarts the one stopped in onStop.
        if (locationHelper != null) {
            locationHelper.start();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The Baidu MapView is given the fragment's resume and pause so its rendering follows the
        // fragment's lifecycle.
        mMap.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMap.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        locationHelper.stop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mMap != null) {
            // Posting to the decor view defers the map's teardown to a later pass of the main
            // thread's message queue instead of running it inside onDestroy.
            getActivity().getWindow().getDecorView().post(() -> {
                mMap.onDestroy();
            });
        }
    }
}
