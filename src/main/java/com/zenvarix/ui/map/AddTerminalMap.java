/*
 * Lets the user pick an address on a Baidu map and returns it to the calling activity as a result.
 * Once location permission is granted the map is set up, and each resume or refresh tap checks GPS
 * and then requests one location fix through LocationHelper. That fix is cached in LocationCache,
 * shown on the map and reverse-geocoded, and the nearby places fill a list headed by the current
 * address. The address field holds the current pick, and the confirm menu item returns it.
 */
package com.zenvarix.ui.map;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.biz.base.BaseFragment;
import com.biz.http.LocationCache;
import com.biz.map.LocationHelper;
import com.biz.util.DialogUtil;
import com.biz.util.Lists;
import com.biz.util.LogUtil;
import com.biz.util.RxUtil;
import com.biz.util.ToastUtils;
import com.biz.widget.recyclerview.XRecyclerView;
import com.quavivia.app.R;

import java.util.List;

public class AddTerminalMap extends BaseFragment{

    private BaiduMap mBaiduMap;
    private MapView mMap;
    private LocationHelper locationHelper;

    private XRecyclerView mXRecyclerView;

    /**
     * Empty until the first reverse-geocode result builds the list. After that it holds the cached
     * current address, and each list tap overwrites it with that row's address. Confirm refuses to
     * finish while it is empty.
     */
    private String address;
    /**
     * Only one geocoder is kept: each search destroys the previous one before creating its own,
     * and onDestroyView destroys the last one.
     */
    private GeoCoder mGeo;

    private OverlayOptions options;
    private BitmapDescriptor bitmap;
    private LatLng point;

    private RelativeLayout btnRefresh;


    /**
     * Both permissions are requested together, but the check made before requesting looks only at
     * fine location.
     */
    private static String[] PERMISSIONS = {
            android.Manifest.permission.ACCESS_COARSE_LOCATION,
            android.Manifest.permission.ACCESS_FINE_LOCATION};

    private NearbyOverlay mOverlay;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // These change the host activity's window, so their effect lasts beyond this fragment.
        getActivity().getWindow().setFormat(PixelFormat.TRANSLUCENT);
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_new_map_layout,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(getString(R.string.text_choose_address));
        initView();
        // The click listener below never checks the item id, so any toolbar menu item acts as
        // confirm.
        mToolbar.getMenu().add(Menu.NONE,0,Menu.NONE,getString(R.string.btn_confirm)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        mToolbar.setOnMenuItemClickListener(item -> {
            Intent intent = new Intent();
            if (TextUtils.isEmpty(address)){
                ToastUtils.showLong(getActivity(),"请等待或刷新获取定位！");
            }else {
                // The caller reads the chosen address from the KEY_ADDRESS extra; RESULT_OK is set
                // only on this branch.
                intent.putExtra("KEY_ADDRESS",address);
                getActivity().setResult(Activity.RESULT_OK,intent);
                finish();
            }
            return false;
        });

    }


    private void initLocation(){
        // The helper and its callback are built once and then reused, so each later call only
        // restarts it and asks for a fresh fix.
        if (locationHelper == null){
            locationHelper = new LocationHelper(getActivity(),location -> {
                try{

                    // This must come first: initLocationList reads the first row's address back
                    // from LocationCache, not from this location object.
                    LocationCache.getInstance().setLocation(location.getProvince(),location.getCity(),location.getDistrict(),
                            location.getLatitude(), location.getLongitude(),location.getAddrStr());

                    showMyLocation(location);
                    searchNeayBy(location);

                }catch (Exception e){}
                // Stopping outside the try limits each start to one fix, even when display or
                // search throws; those exceptions are dropped silently.
                locationHelper.stop();

            });
        }
        locationHelper.start();
    }

    private void searchNeayBy(BDLocation location){
        if (mGeo != null) mGeo.destroy();
        mGeo = GeoCoder.newInstance();
        mGeo.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {

            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                // A null result still builds the list, with only the current-address row. This
                // makes confirm usable even when no nearby places come back.
                List<PoiInfo> poiInfos = result == null?
                        Lists.<PoiInfo>newArrayList():
                        result.getPoiList();
                try{
                    initLocationList(poiInfos);
                }catch (Exception e){}
            }
        });

        ReverseGeoCodeOption option = new ReverseGeoCodeOption()
                .location(new LatLng(location.getLatitude(), location.getLongitude()));

        mGeo.reverseGeoCode(option);
    }

    private void initLocationList(List<PoiInfo> list){
        PoiInfo info = new PoiInfo(); //将当前点添加在第一位
        info.name = LocationCache.getInstance().getLocationInfo().address;
        info.address = LocationCache.getInstance().getLocationInfo().address;

        // This makes the first row the default pick, which matches LocationAdapter marking
        // position 0 as checked.
        address = info.address;
        List<PoiInfo> infoList = Lists.newArrayList();
        infoList.add(info);
        if (list != null){
            infoList.addAll(list);
        }

        LocationAdapter adapter = new LocationAdapter(infoList);
        mXRecyclerView.setAdapter(adapter);
        adapter.setEmptyView(R.layout.item_empty_location_layout, (ViewGroup) getActivity().getWindow().getDecorView());
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            // Radio-style selection: keys 0 to size-1 cover every row because the adapter filled
            // them at construction. For example, with rows 0 to 3 and a tap on row 2, keys 0, 1
            // and 3 become false, key 2 becomes true, and the whole list redraws.
            for (int i = 0; i < adapter.getCheckArray().size(); i++){
                adapter.getCheckArray().put(i,false);
            }
            adapter.getCheckArray().put(position,true);
            adapter.notifyDataSetChanged();
            // For a geocoded place this is its address field, not its name, and it becomes the
            // value confirm returns.
            address = adapter.getItem(position).address;
        });

    }

    private void showMyLocation(BDLocation location){
        LatLng ll = new LatLng(location.getLatitude(),
                location.getLongitude());

        // This needs initMap to have run, since mOverlay and mBaiduMap are created there.
        mOverlay.moveToCenter(ll);

        // 定位数据构建器
        MyLocationData locData = new MyLocationData.Builder()
                .accuracy(500)
                // 此处设置开发者获取到的方向信息，顺时针0-360
                .direction(location.getDirection())
                .latitude(location.getLatitude())
                .longitude(location.getLongitude()).build();

        // This feeds the location layer enabled in initMap. The accuracy above is a fixed 500, not
        // the accuracy the fix reports.
        mBaiduMap.setMyLocationData(locData);
    }

    private void initMap(){
        //普通地图
        mBaiduMap = mMap.getMap();
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);

        //普通图级别
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(17.0f);
        mBaiduMap.animateMapStatus(msu);

        mBaiduMap.getUiSettings().setCompassEnabled(false);
        mBaiduMap.getUiSettings().setRotateGesturesEnabled(false);
        mBaiduMap.getUiSettings().setOverlookingGesturesEnabled(false);
        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        mOverlay = new NearbyOverlay(getActivity(),mMap);

        // The refresh tap clears all map overlays and then reruns the GPS check. When GPS is on,
        // that starts a new fix, and so a new search and list.
        bindUi(RxUtil.click(btnRefresh),VoidData -> {
            mBaiduMap.clear();

            checkGPS();
        });
    }

    private void initView() {
        mMap = (MapView) findViewById(R.id.map_view);
        mXRecyclerView = (XRecyclerView) findViewById(R.id.list);
        btnRefresh = (RelativeLayout) findViewById(R.id.btn_refresh);
        mXRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mXRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Leaves a 2-pixel gap under every row, which acts as a divider.
                outRect.set(0, 0, 0, 2);
            }
        });

        try{
            // initMap runs if fine location was already granted when the view was created, or once
            // the permission request is granted. On denial the callback shows a toast.
            if (getBaseActivity().getRxPermission().isGranted(android.Manifest.permission.ACCESS_FINE_LOCATION)){
                initMap();

            }else {
                this.subscription.add(getBaseActivity().getRxPermission()
                        .request(PERMISSIONS)
                        .subscribe(isGrant ->{
                            if (!isGrant){
                                ToastUtils.showLong(getActivity(),getString(R.string.text_error_permission));
                            }else {
                                initMap();
                            }
                        }));
            }
        }catch (Exception e){
            LogUtil.print(e.getMessage());
        }

    }

    /**
     * Runs on every resume and every refresh tap.
     */
    private void checkGPS(){
        if (!isGpsOpen()) {
            // With GPS off, no fix is requested. The listener passed with the cancel label closes
            // the dialog and finishes the screen. The one passed with the confirm label opens
            // system location settings, and coming back from there runs onResume, which checks
            // again.
            DialogUtil.createDialogView(getActivity(), getString(R.string.text_open_gps_),
                    (dialog, i) -> {
                        dialog.dismiss();
                        finish();
                    }, R.string.text_cancel, (dialog, i) -> {
                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }, R.string.text_confirm);
        } else {
            initLocation();
        }
    }

    private boolean isGpsOpen() {
        LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider counts, so a device using network location alone is treated as
        // off.
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return true;
        }
        return false;
    }

    @Override
    public void onResume() {
        // The map view is resumed before the base class, and onPause likewise pauses it before the
        // base class.
        if (mMap != null) mMap.onResume();
        super.onResume();
        checkGPS();
    }

    @Override
    public void onPause() {
        if (mMap != null) mMap.onPause();
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The helper is stopped while the fragment is off screen; onResume restarts it through
        // checkGPS.
        if (locationHelper != null){
            locationHelper.stop();
        }
    }

    @Override
    public void onDestroyView() {
        if (mGeo != null) mGeo.destroy();

        // Posting defers the map's onDestroy to a later turn of the main thread's queue, after
        // this method and super.onDestroyView have returned.
        if (mMap != null) getActivity().getWindow().getDecorView().post(() -> mMap.onDestroy());
        bitmap = null;
        mOverlay = null;
        point = null;
        options = null;
        super.onDestroyView();
    }
}
