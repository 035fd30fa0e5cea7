/*
 * Shows a Baidu map for signing in to or out of a visit, or for viewing a past sign-in or
 * sign-out, with the view model's actionName choosing which. On view creation it sets up the views
 * and the map, starts a one-shot location fix, binds the click handlers, fills the time and
 * address labels, and then plots markers and may fetch stored visit details. Each location fix
 * updates LocationCache, recentres the map, redraws the too-far line and distance label, and
 * refreshes the labels. The commit button maps actionName to a sign-in or sign-out request, whose
 * success callback sets RESULT_OK, posts an EventBus event, shows a toast and finishes.
 */
package com.zenvarix.ui.map;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.biz.base.BaseFragment;
import com.biz.http.LocationCache;
import com.biz.map.LocationHelper;
import com.biz.util.RxUtil;
import com.biz.util.SysTimeUtil;
import com.biz.util.TimeUtil;
import com.biz.util.ToastUtils;
import com.quavivia.app.R;
import com.zenvarix.ui.event.SignoutEvent;
import com.zenvarix.ui.event.VisitTimeEvent;
import com.zenvarix.ui.util.ViewToBitmapUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class VisitMapFragment extends BaseFragment {
    /**
     * Marker types passed to showLastSignLoc to choose which stored coordinates are read from the
     * params.
     */
    private static final int VIEW_SIGNIN = 1001;
    private static final int VIEW_SIGNOUT = 1002;

    private TextView tvAddress, tvDate;
    private RelativeLayout rvRefresh;
    private MapView mMap;
    private TextView tvCommit;
    private BaiduMap mBaiduMap;
    private NearbyOverlay mOverlay;
    private VisitMapViewModel mViewModel;
    private LocationHelper locationHelper;
    /**
     * Handles to the current line and distance-label overlays, kept so each location fix can
     * remove the previous ones before adding new ones.
     */
    private Overlay mLineOverlay;
    private Overlay mDistanceOverlay;

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // The view model is built in onAttach so it exists before onViewCreated reads actionName
        // and params.
        mViewModel = new VisitMapViewModel(getActivity());
        initViewModel(mViewModel);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_visit_map_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run first because it creates mBaiduMap and mOverlay, which the location
        // callback and the marker methods use.
        initView();
        initLocation();
        setListener();
        loadLocationInfo();

        // An empty or null actionName skips all title, marker and detail setup.
        if (!TextUtils.isEmpty(mViewModel.actionName)) {
            switch (mViewModel.actionName) {
                case "franchiseVisitQianDaoShow":
                case "visitSignView":
                    // View cases hide the commit button, plot the stored sign-in spot and fetch
                    // its detail; with no break they go on into visitSignAdd, so they also get the
                    // sign-in title and the terminal marker.
                    hideButton();
                    showLastSignLoc(VIEW_SIGNIN);
                    requestVisitDetail("SIGNIN");
                case "visitSignAdd":
                    setTitle(getString(R.string.text_visit_item_signin));
                    // Parsing the terminal coordinates can throw, for example when latitude is
                    // missing; the exception is only logged so the rest of the screen still loads.
                    try {
                        showTerminalLocation();
                    } catch (Exception e) {
                        Log.i("eawei", e.getMessage());
                    }
                    break;
                case "visitSignoutView":
                case "franchiseVisitQianTuiShow":
                    // Sign-out view cases likewise continue into visitSignoutAdd and then into the
                    // franchiser case, so they plot the terminal and set the sign-out title.
                    hideButton();
                    showLastSignLoc(VIEW_SIGNOUT);
                    requestVisitDetail("SIGNOUT");
                case "visitSignoutAdd":
                    try {
                        showTerminalLocation();
                    } catch (Exception e) {
                        Log.i("eawei", e.getMessage());
                    }
                case "franchiserVisitAddQianTui":
                    setTitle(getString(R.string.text_visit_item_signout));
                    break;

                case "franchiserVisitQianDaoAdd":
                    setTitle(getString(R.string.text_visit_item_signin));
                    break;
            }
        }
    }

    private void requestVisitDetail(String signType) {
        // When the detail request completes, loadLocationInfo runs again so the labels show the
        // returned time and address instead of the current ones.
        mViewModel.requestVisitDetail(signType, () -> loadLocationInfo());
    }

    private void setListener() {
        // Refresh starts a new location fix; initLocation stops any running helper first.
        bindUi(RxUtil.click(rvRefresh), aVoid -> initLocation());
        bindUi(RxUtil.click(tvCommit), aVoid -> {
            // actionName is mapped to a command: 0 and 1 sign in, 2 and 3 sign out; any other name
            // leaves -1 and the click does nothing.
            int command = -1;
            switch (mViewModel.actionName) {
                case "franchiserVisitQianDaoAdd":
                    command = 1;
                    break;
                case "visitSignAdd":
                    command = 0;
                    break;
                case "franchiserVisitAddQianTui":
                    command = 3;
                    break;
                case "visitSignoutAdd":
                    command = 2;
                    break;
            }
            switch (command){
                case 0:
                case 1:
                    requestSignIn();
                    break;
                case 2:
                case 3:
                    requestSignOut();
                    break;
            }
        });
    }

    private void hideButton() {
        tvCommit.setVisibility(View.GONE);
    }

    private void requestSignIn() {
        setProgressVisible(true);
        // The callback runs after the sign-in and its follow-up detail check; it hides progress,
        // reports RESULT_OK to the calling activity and posts VisitTimeEvent before closing.
        mViewModel.signIn(() -> {
            setProgressVisible(false);
            getActivity().setResult(Activity.RESULT_OK);
            EventBus.getDefault().post(new VisitTimeEvent());
            ToastUtils.showLong(getActivity(), R.string.text_sign_in_success);
            finish();
        });
    }

    private void requestSignOut() {
        setProgressVisible(true);
        mViewModel.signOut(() -> {
            setProgressVisible(false);
            getActivity().setResult(Activity.RESULT_OK);
            // Sign-out posts SignoutEvent where sign-in posts VisitTimeEvent.
            EventBus.getDefault().post(new SignoutEvent());
            ToastUtils.showLong(getActivity(), R.string.text_sign_out_success);
            finish();
        });
    }

    private void loadLocationInfo() {
        // Each label prefers the view model value, filled only by requestVisitDetail, and
        // otherwise shows the current system time as yyyy-MM-dd HH:mm:ss or the cached address.
        tvDate.setText(TextUtils.isEmpty(mViewModel.getTime()) ? TimeUtil.format(SysTimeUtil.getSysTime(getActivity()), "yyyy-MM-dd HH:mm:ss") : mViewModel.getTime());
        tvAddress.setText(TextUtils.isEmpty(mViewModel.getAddress()) ? LocationCache.getInstance().getLocationInfo().address : mViewModel.getAddress());
    }

    private void initLocation() {
        // Stopping the old helper before replacing it keeps two location requests from running at
        // once.
        if (locationHelper != null) {
            locationHelper.stop();
        }
        // The fix is stored in LocationCache before the draw calls, because DrawLine,
        // createDistanceOptions and the view model's distance getters read the current position
        // from that cache.
        locationHelper = new LocationHelper(getActivity(), location -> {
            LocationCache.getInstance().setLocation(location.getLatitude(), location.getLongitude(), location.getAddrStr());
            showMyLocation(location);
            DrawLine();
            createDistanceOptions();
            loadLocationInfo();
            // Stopping after the first fix makes each start a single reading; refresh starts
            // another.
            locationHelper.stop();
        });
        locationHelper.start();
    }

    private void showLastSignLoc(int type) {
        if (isSignLocEmpty()) return;
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.mipmap.ic_green_location);
        LatLng latLng = null;
        if (type == VIEW_SIGNIN) {
            latLng = new LatLng(Double.valueOf(mViewModel.getParams().getString("signinLatitude")), Double.valueOf(mViewModel.getParams().getString("signinLongitude")));
        }
        if (type == VIEW_SIGNOUT) {
            latLng = new LatLng(Double.valueOf(mViewModel.getParams().getString("signoutLatitude")), Double.valueOf(mViewModel.getParams().getString("signoutLongitude")));
        }
        OverlayOptions markerOptions = new MarkerOptions().position(latLng).icon(bitmapDescriptor);
        mBaiduMap.addOverlay(markerOptions);
    }

    private void showTerminalLocation() {
        // The terminal marker is drawn by inflating a layout with an icon and the terminal name
        // and turning that view into a bitmap.
        View view = getActivity().getLayoutInflater().inflate(R.layout.marker_layout, null);
        AppCompatImageView appCompatImageView = view.findViewById(R.id.icon);
        TextView textView = view.findViewById(R.id.tv_name);
        appCompatImageView.setImageResource(R.mipmap.ic_blue_location);
        textView.setText(mViewModel.getParams().getString("terminalName", ""));
        textView.setTextColor(getResources().getColor(R.color.base_color));
        Bitmap bitmap = ViewToBitmapUtil.getViewBitmap(view);
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
        // An empty latitude or longitude makes parseDouble throw, which the caller in
        // onViewCreated catches.
        OverlayOptions markerOptions = new MarkerOptions().position(new LatLng(Double.parseDouble(mViewModel.getParams().getString("latitude", "")), Double.parseDouble(mViewModel.getParams().getString("longitude", "")))).icon(bitmapDescriptor);
        mBaiduMap.addOverlay(markerOptions);
    }

    private void showMyLocation(BDLocation bdLocation) {
        LatLng latLng = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
        mOverlay.moveToCenter(latLng);
        // Accuracy is fixed at 500 for the my-location layer, while direction and position come
        // from the fix.
        MyLocationData locData = new MyLocationData.Builder().accuracy(500)
                .direction(bdLocation.getDirection()).latitude(bdLocation.getLatitude())
                .longitude(bdLocation.getLongitude()).build();
        mBaiduMap.setMyLocationData(locData);
    }

    /**
     * Draws only when a distance limit is set (askDistance > 0; 0 means none) and the current fix
     * is farther than that limit. The previous line is always removed first so repeated refreshes
     * don't stack lines.
     */
    private void DrawLine() {
        if (mLineOverlay != null) {
            mLineOverlay.remove();
            mLineOverlay = null;
        }
        if (mViewModel.getAskDistance() > 0 && mViewModel.getDistance() > mViewModel.getAskDistance()) {
            // Only the two add actions get the line, so view and franchiser screens never show it.
            if ("visitSignAdd".equals(mViewModel.actionName) || "visitSignoutAdd".equals(mViewModel.actionName)) {
                List<LatLng> points = new ArrayList<>();
                points.add(new LatLng(LocationCache.getInstance().lat(), LocationCache.getInstance().lon()));
                points.add(mViewModel.getTerminalLatlng());
                // The line runs from the cached current fix to the terminal, width 10, colour
                // 0xAAFF0000 in ARGB, a partly transparent red.
                OverlayOptions overlayOptions = new PolylineOptions().width(10).color(0xAAFF0000).points(points);
                mLineOverlay = mBaiduMap.addOverlay(overlayOptions);
            }
        }
    }

    private void createDistanceOptions() {
        // As in DrawLine, the old label is always removed first and a new one is added only under
        // the same distance and action conditions.
        if (mDistanceOverlay != null) {
            mDistanceOverlay.remove();
            mDistanceOverlay = null;
        }
        if (mViewModel.getAskDistance() > 0 && mViewModel.getDistance() > mViewModel.getAskDistance()) {
            if ("visitSignAdd".equals(mViewModel.actionName) || "visitSignoutAdd".equals(mViewModel.actionName)) {
                LinearLayout view = (LinearLayout) View.inflate(getActivity(), R.layout.map_option_layout, null);
                TextView text1 = view.findViewById(R.id.text1);
                TextView text2 = view.findViewById(R.id.text2);
                // With askDistance 200 and a distance of 350.456 metres, the labels read
                // 直线距离：350.46米 and 您需在200米内签到（签退）.
                text1.setText("直线距离：" + mViewModel.getFormatDistance() + "米");
                text2.setText("您需在" + mViewModel.getAskDistance() + "米内签到（签退）");
                // anchor(1, 1) pins the bitmap's bottom-right corner at the current position, so
                // the label sits up and to the left of it.
                OverlayOptions markerOptions = new MarkerOptions().anchor(1, 1).position(new LatLng(LocationCache.getInstance().lat(), LocationCache.getInstance().lon())).icon(BitmapDescriptorFactory.fromBitmap(ViewToBitmapUtil.getViewBitmap(view)));
                mDistanceOverlay = mBaiduMap.addOverlay(markerOptions);
            }
        }
    }

    private void initMap() {
        mBaiduMap = mMap.getMap();
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(17));
        // Compass, rotation and overlook gestures are turned off, so the map stays flat and
        // unrotated.
        mBaiduMap.getUiSettings().setCompassEnabled(false);
        mBaiduMap.getUiSettings().setRotateGesturesEnabled(false);
        mBaiduMap.getUiSettings().setOverlookingGesturesEnabled(false);
        // The my-location layer must be enabled for setMyLocationData in showMyLocation to be
        // drawn.
        mBaiduMap.setMyLocationEnabled(true);
        mOverlay = new NearbyOverlay(getActivity(), mMap);
    }

    private void initView() {
        mMap = findViewById(R.id.map_view);
        tvAddress = findViewById(R.id.tv_address);
        tvDate = findViewById(R.id.tv_date);
        tvCommit = findViewById(R.id.tv_ok);
        rvRefresh = findViewById(R.id.rv_refresh);
        initMap();
    }

    /**
     * True if either stored latitude is empty, so showLastSignLoc draws only when both sign-in and
     * sign-out latitudes are present.
     */
    private boolean isSignLocEmpty() {
        return TextUtils.isEmpty(mViewModel.getParams().getString("signinLatitude"))
                || TextUtils.isEmpty(mViewModel.getParams().getString("signoutLatitude"));
    }

    @Override
    public void onResume() {
        super.onResume();
        // MapView is kept in step with the fragment lifecycle through these forwarded calls.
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
        // Stops any pending location request once the screen is no longer visible.
        if (locationHelper != null) {
            locationHelper.stop();
        }
    }

    @Override
    public void onDestroyView() {
        // The map fields are cleared before super, and mMap.onDestroy is posted to the decor view
        // so it runs after the current teardown step.
        mBaiduMap = null;
        mOverlay = null;
        if (mMap != null) getActivity().getWindow().getDecorView().post(() -> mMap.onDestroy());
        super.onDestroyView();
    }
}
