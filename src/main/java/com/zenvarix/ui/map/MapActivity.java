/*
 * Shows a Baidu map that waits for one location fix, then draws colored terminal pins whose source
 * depends on the integer "KEY_VALUE" extra: nearby terminals or supervise or activity task
 * summaries from the server, or a visit list passed in as JSON under "KEY_LIST". onCreate sets up
 * the map, view model and overlay, then showMap starts a one-shot LocationHelper whose callback
 * caches the fix, dispatches on type, centers on the user and stops itself. Tapping a supervise or
 * activity pin opens a list screen, and an OK result from it clears the map and repeats the
 * locate-and-draw cycle.
 */
package com.zenvarix.ui.map;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.ason.Ason;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.biz.base.BaseActivity;
import com.biz.http.LocationCache;
import com.biz.map.LocationHelper;
import com.biz.util.IntentBuilder;
import com.biz.util.Utils;
import com.quavivia.app.R;
import com.zenvarix.ui.activity.ActivityListFragment;
import com.zenvarix.ui.model.entity.TerminalInfo;
import com.zenvarix.ui.supervise.SuperviseListFragment;
import com.zenvarix.ui.util.ViewToBitmapUtil;

import java.util.List;

public class MapActivity extends BaseActivity {

    private MapView mMap;
    private TextView mExecuted;
    private TextView mUnexecuted;

    private BaiduMap mBaiduMap;
    /**
     * Mode from the "KEY_VALUE" extra, one of the TYPE_ constants; it is 0 when the extra is
     * absent, and then no case in setTitleText or the location callback matches, so only the
     * user's position is shown.
     */
    private int type;
    /**
     * iconView, icon and tvTitle are reassigned by every marker-drawing call and hold only the
     * latest marker view, which is rendered to a bitmap before the next call replaces it.
     */
    private View iconView;
    private AppCompatImageView icon;
    private TextView tvTitle;

    /**
     * Bundle key under which a marker carries its row's JSON text, used both to match a tapped
     * marker and as the payload sent to the list screen.
     */
    private static final String EXTRA_INFO = "extra_info";
    private LocationHelper locationHelper;
    /**
     * Request code for the list screens; onActivityResult redraws only for this code together with
     * RESULT_OK.
     */
    private static final int LIST_BACK = 1111;
    private MapViewModel mViewModel;
    private NearbyOverlay mOverlay;

    private TextView mCanNotReceived;
    private LinearLayout mLayout;
    /**
     * Set once the location callback has run; onRestart reads it to restart locating only when no
     * fix arrived before the activity stopped.
     */
    private boolean mLocated;
    public final static int TYPE_NEARBY = 1, TYPE_SUPERVISE = 2, TYPE_ACTIVITY = 3, TYPE_VISIT = 4, TYPE_ADD_TERMINAL = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_with_toolbar_layout);
        mToolbar = findViewById(R.id.toolbar);
        // The map layout is inflated straight into the toolbar layout's frame_holder with attach
        // set to true, so view is that container and the lookups below search inside it.
        View view = getLayoutInflater().inflate(R.layout.activity_show_nearby_map_layout, (ViewGroup) getView(R.id.frame_holder), true);
        mMap = view.findViewById(R.id.map);
        mExecuted = view.findViewById(R.id.executed);
        mUnexecuted = view.findViewById(R.id.unexecuted);
        mCanNotReceived = view.findViewById(R.id.can_not_received);
        mLayout = view.findViewById(R.id.layout);

        // Each legend label gets a green, red or blue pin on its left, matching the pin colors
        // used for done, not done and cannot-receive terminals.
        Utils.setTextViewVectorDrawable(this, mExecuted, R.drawable.ic_place_green_24dp, Utils.Direction.left);
        Utils.setTextViewVectorDrawable(this, mUnexecuted, R.drawable.ic_place_red_24dp, Utils.Direction.left);
        Utils.setTextViewVectorDrawable(this, mCanNotReceived, R.drawable.ic_place_blue_24dp, Utils.Direction.left);

        mBaiduMap = mMap.getMap();
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        // Starting zoom of 17; supervise mode zooms out to 13 once a fix arrives.
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(17));
        mBaiduMap.getUiSettings().setCompassEnabled(false);
        mBaiduMap.getUiSettings().setRotateGesturesEnabled(false);
        mBaiduMap.getUiSettings().setOverlookingGesturesEnabled(false);
        // Must be on for setMyLocationData in showMyLocation to show the user's position.
        mBaiduMap.setMyLocationEnabled(true);

        type = getIntent().getIntExtra("KEY_VALUE", 0);
        // The view model and overlay have to exist before showMap, because the location callback
        // uses both.
        mViewModel = new MapViewModel(this);
        initViewModel(mViewModel);
        mOverlay = new NearbyOverlay(this, mMap);
        showMap();
        setTitleText();
    }

    /**
     * Sets the toolbar title and legend per mode: add-terminal hides the legend, only nearby mode
     * shows the third cannot-receive label, and supervise and activity share one title.
     */
    private void setTitleText() {
        switch (type) {
            case TYPE_ADD_TERMINAL:
                mLayout.setVisibility(View.GONE);
                mToolbar.setTitle(R.string.add_new_terminal);
                break;

            case TYPE_NEARBY:
                mExecuted.setText(getString(R.string.text_executed));
                mUnexecuted.setText(getString(R.string.text_un_executed));
                mCanNotReceived.setVisibility(View.VISIBLE);
                mCanNotReceived.setText(getString(R.string.text_can_not_receive));
                mToolbar.setTitle(R.string.text_near_by_terminal);
                break;
            case TYPE_SUPERVISE:
            case TYPE_ACTIVITY:
                mExecuted.setText(getString(R.string.text_visit_item_status_complete));
                mUnexecuted.setText(getString(R.string.text_un_complete));
                mToolbar.setTitle(R.string.text_terminal_distribution);
                break;
            case TYPE_VISIT:
                mExecuted.setText(getString(R.string.text_visit_item_status_complete));
                mUnexecuted.setText(getString(R.string.text_un_complete));
                mToolbar.setTitle(R.string.text_visit_plan_distribution);
                break;
        }
    }

    /**
     * Creates a fresh LocationHelper on every call, including after a list screen returns; the
     * listener handles the first fix and stops the helper, so each call draws markers once.
     */
    private void showMap() {
        //定位
        mLocated = false;
        locationHelper = new LocationHelper(this, new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                // The fix is cached before dispatch so anything reading LocationCache after this
                // point sees this position.
                LocationCache.getInstance().setLocation(bdLocation.getLatitude(), bdLocation.getLongitude(), bdLocation.getAddrStr());
                switch (type) {
                    case TYPE_NEARBY:
                        showNearbyTerminalMap(bdLocation);
                        break;
                    case TYPE_ACTIVITY:
                        showActivityMap();
                        break;
                    case TYPE_SUPERVISE:
                        showSuperviseTaskMap(bdLocation);
                        break;
                    case TYPE_VISIT:
                        showVisitMap();
                        break;
                    // Add-terminal mode draws nothing; it sets the fix's address as the result
                    // under "KEY_ADDRESS", which the caller receives whenever this activity
                    // finishes.
                    case TYPE_ADD_TERMINAL:
                        Intent intent = new Intent();
                        intent.putExtra("KEY_ADDRESS", bdLocation.getAddrStr());
                        setResult(RESULT_OK, intent);
                        break;
                }
                // Every mode, including an unmatched type, then centers on the fix and shows the
                // user's position.
                showMyLocation(bdLocation);
                mLocated = true;
                // Stopping here makes the listener one-shot; mLocated is set first so onRestart
                // will not start it again.
                locationHelper.stop();
            }
        });
        locationHelper.start();
    }

    private void showVisitMap() {
        // The visit rows come from the "KEY_LIST" extra as a JSON array string, not from the
        // server; visitStatus "VISITED" gives a green pin, anything else red, and the null data
        // means these markers get no extra info and no tap handling.
        List<Ason> ason = Ason.deserializeList(getActivity().getIntent().getStringExtra("KEY_LIST"), Ason.class);
        for (Ason data : ason) {
            String terminalName = data.getString("terminalName");

            if ("VISITED".equals(data.getString("visitStatus"))) {
                setLocationAndDrawGreenIcon(data.getString("latitude"),
                        data.getString("longitude"), terminalName, null);
            } else {
                setLocationAndDrawRedIcon(data.getString("latitude"),
                        data.getString("longitude"), terminalName, null);
            }
        }
    }

    /**
     * Draws one pin per activity row, green when noCompleteNum is 0 and red otherwise, e.g.
     * completeNum "3" and noCompleteNum "0" gives green. The label is text_map_up_text filled with
     * name and both counts, parsed as HTML. The counts arrive as strings and go through
     * Integer.valueOf, which throws NumberFormatException for a missing or non-numeric value.
     */
    private void showActivityMap() {
        mViewModel.requestActivityTaskInfo((res) -> {
            for (Ason a : res) {
                String terminalName = a.getString("terminalName");
                int complete = Integer.valueOf(a.getString("completeNum"));
                int unComplete = Integer.valueOf(a.getString("noCompleteNum"));
                if (unComplete == 0) {
                    setLocationAndDrawGreenIcon(a.getString("terminalLat"),
                            a.getString("terminalLon"),
                            Html.fromHtml(getString(R.string.text_map_up_text, terminalName, complete, unComplete))
                            , a);
                } else {
                    setLocationAndDrawRedIcon(a.getString("terminalLat"),
                            a.getString("terminalLon"),
                            Html.fromHtml(getString(R.string.text_map_up_text, terminalName, complete, unComplete))
                            , a);
                }
            }
        });
    }

    /**
     * Centers the camera on the fix at the current zoom and sets the my-location dot, using a
     * fixed accuracy of 500 rather than the fix's reported radius.
     */
    private void showMyLocation(BDLocation location) {
        LatLng center = new LatLng(location.getLatitude(), location.getLongitude());
        mOverlay.moveToCenter(center);
        MyLocationData data = new MyLocationData.Builder()
                .accuracy(500)
                .direction(location.getDirection())// 此处设置开发者获取到的方向信息，顺时针0-360
                .latitude(location.getLatitude())
                .longitude(location.getLongitude())
                .build();
        mBaiduMap.setMyLocationData(data);
    }

    /**
     * Zooms out to 13 for a wider view, then draws pins from the supervise data. Counts use getInt
     * with a default of 0, so a row without notExeNum is drawn green; coordinates arrive as
     * numbers and are turned back into strings with + "" to fit the shared drawing helpers.
     */
    private void showSuperviseTaskMap(BDLocation location) {
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(13));

        mViewModel.requestSuperviseTaskInfo((res) -> {
            for (Ason a : res) {
                String terminalName = a.getString("terminalName");
                int complete = a.getInt("exeNum", 0);
                int unComplete = a.getInt("notExeNum", 0);
                if (unComplete == 0) {
                    setLocationAndDrawGreenIcon(a.getDouble("lat") + "",
                            a.getDouble("lon") + "",
                            Html.fromHtml(getString(R.string.text_map_up_text, terminalName, complete, unComplete))
                            , a);
                } else {
                    setLocationAndDrawRedIcon(a.getDouble("lat") + "",
                            a.getDouble("lon") + "",
                            Html.fromHtml(getString(R.string.text_map_up_text, terminalName, complete, unComplete))
                            , a);
                }
            }
        });
    }

    /**
     * Stores the fix, requests nearby terminals and, once the request completes, colors each by
     * terminalReceiveCode: "receiveed" green, "notCanReceive" blue, and anything else, null
     * included, red. These codes must match the server's values exactly.
     */
    private void showNearbyTerminalMap(BDLocation location) {
        mViewModel.setLat(location.getLatitude());
        mViewModel.setLon(location.getLongitude());
        mViewModel.requestNearbyList(() -> {
            // An empty list comes back when none has been stored, so the loop simply runs zero
            // times.
            List<TerminalInfo> result = mViewModel.getTerminalInfoList();
            for (TerminalInfo info : result) {
                String terminalName = info.terminalName;
                if ("receiveed".equals(info.terminalReceiveCode)) {
                    setLocationAndDrawGreenIcon(
                            info.latitude,
                            info.longitude,
                            terminalName, null);
                } else if ("notCanReceive".equals(info.terminalReceiveCode)) {
                    setLocationAndDrawBlueIcon(
                            info.latitude,
                            info.longitude,
                            terminalName);
                } else {
                    setLocationAndDrawRedIcon(
                            info.latitude,
                            info.longitude,
                            terminalName, null);
                }
            }
        });
    }

    /**
     * Builds a red pin by inflating marker_layout, setting icon, label and color, and rendering
     * the view to a bitmap. Rows whose latitude or longitude is null or empty are skipped without
     * a marker; non-numeric text would throw from Double.parseDouble.
     */
    private void setLocationAndDrawRedIcon(String latitude, String longitude, CharSequence name, Ason ason) {
        if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
            iconView = getLayoutInflater().inflate(R.layout.marker_layout, null);
            icon = iconView.findViewById(R.id.icon);
            tvTitle = (TextView) iconView.findViewById(R.id.tv_name);
            icon.setImageResource(R.mipmap.ic_red_location);
            tvTitle.setTextColor(getResources().getColor(R.color.color_f43b32));
            tvTitle.setText(name);

            BitmapDescriptor bitmap = BitmapDescriptorFactory.fromBitmap(ViewToBitmapUtil.getViewBitmap(iconView));
            MarkerOptions option = new MarkerOptions();

            // Only markers drawn with data get extra info and a click listener. The listener
            // compares the tapped marker's stored JSON with this marker's and, in supervise or
            // activity mode, opens the matching list screen with that JSON as "KEY_VALUE" under
            // request code LIST_BACK.
            if (ason != null) {
                Bundle bundle = new Bundle();
                bundle.putString(EXTRA_INFO, ason.toString());
                option.extraInfo(bundle);
                mBaiduMap.setOnMarkerClickListener(marker -> {
                    if (marker.getExtraInfo().getString(EXTRA_INFO).equals(option.getExtraInfo().getString(EXTRA_INFO))) {
                        if (type == TYPE_SUPERVISE) {
                            IntentBuilder.Builder()
                                    .putExtra("KEY_VALUE", option.getExtraInfo().getString(EXTRA_INFO))
                                    .startParentActivity(this, SuperviseListFragment.class, LIST_BACK);
                        } else if (type == TYPE_ACTIVITY) {
                            IntentBuilder.Builder()
                                    .putExtra("KEY_VALUE", option.getExtraInfo().getString(EXTRA_INFO))
                                    .startParentActivity(this, ActivityListFragment.class, LIST_BACK);
                        }
                    }
                    // Returning true marks the tap as consumed by this listener.
                    return true;
                });
            }

            option.position(new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude)))
                    .icon(bitmap);
            mBaiduMap.addOverlay(option);
        }
    }

    /**
     * Same steps as the red variant, with the green pin and label color.
     */
    private void setLocationAndDrawGreenIcon(String latitude, String longitude, CharSequence name, Ason ason) {
        if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
            iconView = getLayoutInflater().inflate(R.layout.marker_layout, null);
            icon = iconView.findViewById(R.id.icon);
            tvTitle = (TextView) iconView.findViewById(R.id.tv_name);
            icon.setImageResource(R.mipmap.ic_green_location);
            tvTitle.setText(name);
            tvTitle.setTextColor(getResources().getColor(R.color.color_00dd00));
            BitmapDescriptor bitmap = BitmapDescriptorFactory.fromBitmap(ViewToBitmapUtil.getViewBitmap(iconView));
            MarkerOptions option = new MarkerOptions();
            if (ason != null) {
                Bundle bundle = new Bundle();
                bundle.putString(EXTRA_INFO, ason.toString());
                option.extraInfo(bundle);
                mBaiduMap.setOnMarkerClickListener(marker -> {
                    if (marker.getExtraInfo().getString(EXTRA_INFO).equals(option.getExtraInfo().getString(EXTRA_INFO))) {
                        if (type == TYPE_SUPERVISE) {
                            IntentBuilder.Builder()
                                    .putExtra("KEY_VALUE", option.getExtraInfo().getString(EXTRA_INFO))
                                    .startParentActivity(this, SuperviseListFragment.class, LIST_BACK);
                        } else if (type == TYPE_ACTIVITY) {
                            IntentBuilder.Builder()
                                    .putExtra("KEY_VALUE", option.getExtraInfo().getString(EXTRA_INFO))
                                    .startParentActivity(this, ActivityListFragment.class, LIST_BACK);
                        }
                    }
                    return true;
                });
            }

            option.position(new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude)))
                    .icon(bitmap);
            mBaiduMap.addOverlay(option);
        }
    }

    /**
     * Blue variant used by nearby mode alone; it takes no data, so these markers carry no extra
     * info and start nothing when tapped.
     */
    private void setLocationAndDrawBlueIcon(String latitude, String longitude, String name) {
        if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
            iconView = getLayoutInflater().inflate(R.layout.marker_layout, null);
            icon = iconView.findViewById(R.id.icon);
            tvTitle = (TextView) iconView.findViewById(R.id.tv_name);
            icon.setImageResource(R.mipmap.ic_blue_location);
            tvTitle.setText(name);
            tvTitle.setTextColor(getResources().getColor(R.color.base_color));
            BitmapDescriptor bitmap = BitmapDescriptorFactory.fromBitmap(ViewToBitmapUtil.getViewBitmap(iconView));
            MarkerOptions option = new MarkerOptions()
                    .position(new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude)))
                    .icon(bitmap);
            mBaiduMap.addOverlay(option);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Locating restarts only if no fix came before onStop stopped the helper; after a fix the
        // markers are already drawn.
        if (locationHelper != null && !mLocated) {
            locationHelper.start();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MapView needs the activity's resume and pause forwarded to it to manage its rendering.
        mMap.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMap.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops location updates while the activity is not visible; onRestart decides whether to
        // start them again.
        if (locationHelper != null) {
            locationHelper.stop();
        }
    }

    /**
     * 当Activity退出时，销毁地图
     */
    @Override
    protected void onDestroy() {
        // Posting runs the map's destroy after super.onDestroy has returned, on a later pass of
        // the main thread's message queue.
        getWindow().getDecorView().post(() -> mMap.onDestroy());
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case LIST_BACK:
                    // clear removes every overlay, all markers included, before showMap locates
                    // again and redraws, so counts changed on the list screen show up.
                    mBaiduMap.clear();
                    showMap();
                    break;
            }
        }
    }
}
