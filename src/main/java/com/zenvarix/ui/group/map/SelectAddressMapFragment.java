/*
 * Lets the user pick an address by moving a map, with a list of nearby points below it. When the
 * map finishes loading, the view model's location client starts, and a located fix posts its city
 * into the city LiveData. That city feeds both this fragment's own PoiSearchLiveData and the view
 * model's. Every camera change runs a reverse geocode through loadData and geo, and the fragment's
 * PoiSearchLiveData then refills the adapter and scrolls to the top. The map view's resume, pause
 * and destroy calls are forwarded from the matching fragment callbacks.
 */
package com.zenvarix.ui.group.map;

import android.app.Activity;
import android.content.Context;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.biz.util.RxUtil;
import com.biz.util.ToastUtils;
import com.biz.util.Utils;
import com.quavivia.app.R;
import com.zenvarix.ui.base.BaseLiveDataFragment;
import com.zenvarix.ui.protocol.base.SuperRefreshManager;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class SelectAddressMapFragment extends BaseLiveDataFragment<SelectMapAddressViewModel> {

    /**
     * Zoom level used both when animating to a selected point and in moveToPoint.
     */
    public static final float DEFAULT_ZOOM = 15.5f; // 默认地图zoom值

    private TextureMapView mMapView;
    private BaiduMap mBaiduMap;
    private double mLatitude, mLongitude;
    private float mRadius;
    private float mXDirection;

    private Activity mActivity;

    private ImageView mIconLocation;
    private SuperRefreshManager mSuperRefreshManager;
    private PoiSearchLiveData mPoiSearchLiveData;
    private SelectAddressMapChildPoiAdapter mPoiAdapter;

    public boolean mIsClickLocation; //点击定位

    private List<Fragment> mFragments = new ArrayList<>();
    private List<String> mTitles = new ArrayList<>();
    private String city, province, county;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Runs in onAttach so that mViewModel already exists when onViewCreated registers its
        // observers.
        initViewModel(SelectMapAddressViewModel.class, false, true);
    }

    public static SelectAddressMapFragment newInstance() {
        Bundle bundle = new Bundle();
        SelectAddressMapFragment fragment = new SelectAddressMapFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_select_address_map_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("选择地址");

        //列表
        mSuperRefreshManager = new SuperRefreshManager();
        mSuperRefreshManager.init(view);
        // Pull-to-refresh is turned off; the list only changes when the search LiveData emits.
        mSuperRefreshManager.setEnableRefresh(false);

        mPoiSearchLiveData = new PoiSearchLiveData();
        // This PoiSearchLiveData belongs to the fragment, separate from the one held by the view
        // model; the city observer keeps its search city current.
        mViewModel.getCityLiveData().observe(this, mPoiSearchLiveData::setCity);

        mPoiAdapter = new SelectAddressMapChildPoiAdapter();
        mPoiAdapter.setFragment(this);
        mSuperRefreshManager.setAdapter(mPoiAdapter);

        /*虚线*/
        Paint paint = new Paint();
        paint.setColor(getResources().getColor(R.color.color_bcbcbc));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setAntiAlias(true);
        // Draws a 3-pixel dash followed by a 2-pixel gap, starting at phase 0, for the dashed
        // dividers between rows.
        float[] intervals = new float[]{3, 2};
        DashPathEffect effects = new DashPathEffect(intervals, 0);
        paint.setPathEffect(effects);

        mSuperRefreshManager.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                .paint(paint)
                .build());
        mSuperRefreshManager.getRecyclerView().setVerticalScrollBarEnabled(false);
        mPoiSearchLiveData.observe(this, poiInfos -> {
            mPoiAdapter.setList(poiInfos);
            // Jumps back to the first row so each new result set starts from the top, where the
            // blue first row sits.
            mSuperRefreshManager.getRecyclerView().scrollToPosition(0);
        });

        mMapView = view.findViewById(R.id.mapview);
        mIconLocation = view.findViewById(R.id.icon_location);
        RxUtil.click(mIconLocation).subscribe(v -> {
            ToastUtils.showShort(getContext(), R.string.text_locationing);
            // Restarts the shared location client. Its fix comes back through the observer
            // registered in initMap, which updates the city.
            mViewModel.getBdLocationLiveData().locationClientStart();
        });

        mToolbar.setNavigationOnClickListener(v -> getBaseActivity().onBackPressed());

        // Must run after mMapView is found, because initMap reads the map from it.
        initMap();

        mViewModel.getSelectedPoiLiveData().observe(this, poiInfo -> {
            if (poiInfo != null) {
                // Moves the camera to the selected point at the default zoom; a null value is
                // ignored.
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(poiInfo.location, DEFAULT_ZOOM);
                mBaiduMap.animateMapStatus(u);
            }
        });
    }


    public void searchKey(String key) {


    }


    public void searchKeyNoLimit(String key) {


    }

    /**
     * Reverse-geocodes the coordinates through the fragment's PoiSearchLiveData; the results reach
     * the list through the observer set in onViewCreated.
     */
    public void geo(double lat, double lng) {
        mPoiSearchLiveData.reverse(new LatLng(lat, lng));
    }

    private void initMap() {
        // All map listeners below depend on this BaiduMap instance, so it is read first.
        mBaiduMap = mMapView.getMap();

        UiSettings uiSettings = mBaiduMap.getUiSettings();
        uiSettings.setCompassEnabled(false); // 关闭指南针
        uiSettings.setRotateGesturesEnabled(false);//关闭手势旋转
        uiSettings.setOverlookingGesturesEnabled(false);//关闭俯视功能

        mMapView.showScaleControl(true); // 显示比例尺
        mMapView.showZoomControls(false); // 隐藏默认缩放按钮
        //移动缩放按钮位置
        mBaiduMap.setOnMapLoadedCallback(() -> mMapView.setZoomControlsPosition(new Point(500, 500)));
        // The zoom-control position is applied now and again in the map-loaded callback above.
        mMapView.setZoomControlsPosition(new Point(500, 500));

        ((ImageView) mMapView.getChildAt(1)).setPadding(Utils.dip2px(16), 0, 0, Utils.dip2px(254));

        //位置改变 loadData方法
        new MapStatusChangeLiveData(mBaiduMap).observe(this, status -> loadData(status.target.latitude, status.target.longitude));
        //地图加载完成
        new MapLoadCallbackLiveData(mBaiduMap).observe(this,
                integer -> mViewModel.getBdLocationLiveData(getContext(), mBaiduMap).locationClientStart());

        //城市变化，更新搜索城市
        mViewModel.getCityLiveData().observe(this, city -> mViewModel.getPoiSearchLiveData().setCity(city));

        //定位成功，记录城市
        mViewModel.getBdLocationLiveData(getContext(), mBaiduMap).observe(this, location -> {
            // A null fix is ignored, so the last known city stays in place.
            if (location != null) {
                // postValue is used because it may be called from any thread, unlike setValue.
                mViewModel.getCityLiveData().postValue(location.getCity());
            }
        });
    }

    /**
     * Called for every camera change; it passes the new camera target straight to geo.
     */
    private void loadData(double latitude, double longitude) {
        geo(latitude, longitude);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mActivity = null;
        // The null check covers a view that was never created; the map view is destroyed together
        // with the fragment's view.
        if (mMapView != null)
            mMapView.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The map view needs the fragment's resume and pause calls forwarded to it.
        if (mMapView != null)
            mMapView.onResume();
    }


    @Override
    public void onPause() {
        super.onPause();
        if (mMapView != null)
            mMapView.onPause();
    }

    /**
     * Animates the camera to the given coordinates at DEFAULT_ZOOM, but only while mActivity is
     * non-null.
     */
    private void moveToPoint(double latitude, double longitude) {
        if (mActivity != null) {
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), DEFAULT_ZOOM);
            mBaiduMap.animateMapStatus(u);
        }
    }

}
