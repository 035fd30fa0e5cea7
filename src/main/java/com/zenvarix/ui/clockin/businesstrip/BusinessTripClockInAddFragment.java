/*
 * Screen for filing a business-trip clock-in with a hotel name, an area, a detailed address and
 * selfie photos, submitted through BusinessTripClockInAddViewModel. On view creation it builds the
 * form rows and photo grids, requests one location fix and opens the camera at once. Camera and
 * map results return through onActivityResult, told apart by request code 2082 or TYPE_TO_MAP. A
 * location fix fills the area and address only while they are still empty, so user picks are kept.
 * The view model owns the image lists and form values that the adapters, callbacks and save share.
 */
package com.zenvarix.ui.clockin.businesstrip;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.biz.base.BaseFragment;
import com.biz.http.LocationCache;
import com.biz.map.LocationHelper;
import com.biz.sfa.widget.image.ImageEntity;
import com.biz.util.IntentBuilder;
import com.biz.util.Lists;
import com.biz.util.LoadImageUtil;
import com.biz.util.RxUtil;
import com.biz.util.ToastUtils;
import com.biz.widget.picker.AddressPicker;
import com.biz.widget.picker.Province;
import com.quavivia.app.R;
import com.stfalcon.frescoimageviewer.ImageViewer;
import com.zenvarix.ui.event.RefreshEvent;
import com.zenvarix.ui.exhibit.ImageAdapter;
import com.zenvarix.ui.exhibit.ImageNoAddAdapter;
import com.zenvarix.ui.map.AddTerminalMap;
import com.zenvarix.ui.util.HorizontalViewHolder;
import com.yuyh.library.imgsel.ISNav;
import com.yuyh.library.imgsel.config.ISCameraConfig;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BusinessTripClockInAddFragment extends BaseFragment {

    /**
     * Request code for the map picker. It must differ from the camera code 2082 so
     * onActivityResult can route the two results.
     */
    private static final int TYPE_TO_MAP = 50;

    private BusinessTripClockInAddViewModel mViewModel;
    private LocationHelper locationHelper;

    private LinearLayout mLayout;
    private EditText edHotName;
    private EditText edArea;
    private EditText edAddress;
    private GridView mImageGridView;
    private ImageAdapter mImageAdapter;

    private GridView mImageShowGridView;
    private ImageNoAddAdapter mImageNoAddAdapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_business_trip_clock_in_add_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created before initView because the adapters built there read this view model's image
        // lists.
        mViewModel = new BusinessTripClockInAddViewModel(getActivity());

        initView();
        // Opens the camera on every view creation, so the user starts by taking a selfie.
        goCamera();
    }

    private void initView() {
        setTitle(getString(R.string.text_business_trip_clock_in));
        mToolbar.getMenu().add(0, 0, 0, getString(R.string.text_submit)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        mToolbar.setOnMenuItemClickListener(item -> {
            // Submit proceeds only when isAllFillIn passes; otherwise a toast names the first
            // missing input.
            if (isAllFillIn()) {
                save();
            }
            return false;
        });

        mLayout = (LinearLayout) findViewById(R.id.layout);
        mLayout.setLayoutTransition(new LayoutTransition());
        HorizontalViewHolder.addBigDividerView(getActivity(), mLayout);

        View item_hotel_name = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), getString(R.string.text_hotel_name), getString(R.string.text_hotel_name_hint), mLayout, true, false);
        edHotName = (EditText) item_hotel_name.findViewById(R.id.widget);

        View item_area = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), getString(R.string.text_address), getString(R.string.text_choose_area_hint), mLayout, true, false);
        edArea = (EditText) item_area.findViewById(R.id.widget);
        // Not editable by touch; its text arrives through setAreaText from a location fix or the
        // address picker.
        edArea.setFocusableInTouchMode(false);

        View item_address = addAddressItem(getString(R.string.text_detailed_address), getString(R.string.text_get_location_hint), true);
        edAddress = (EditText) item_address.findViewById(R.id.widget);

        HorizontalViewHolder.addBigDividerView(getActivity(), mLayout);

        initPhotoView();
        initLastPhotoView();
        // Runs after edAddress is assigned, because the location callback writes into it.
        getCurrentLocation();
    }

    private void initPhotoView() {
        mImageGridView = (GridView) findViewById(R.id.image_gridview);
        mImageAdapter = new ImageAdapter(getActivity());
        mImageAdapter.setOnItemClickListener((adapter, pos) -> {
            // A tap at pos == list size is the trailing add cell. If maxPhotoNum were 3: with 2
            // photos, pos 2 opens the camera; with 3 photos, pos 3 shows a toast stating the
            // maximum; pos 0 to 2 opens the viewer.
            if (pos == adapter.getList().size() && pos < mViewModel.maxPhotoNum) {
                goCamera();
            } else if (pos == adapter.getList().size() && pos == mViewModel.maxPhotoNum) {
                ToastUtils.showShort(getActivity(), "最大允许数量为" + mViewModel.maxPhotoNum);
            } else {
                List<String> urlList = Lists.newArrayList();
                // The viewer receives only entities that have a url.
                for (ImageEntity entity : mViewModel.getImageEntityList()) {
                    if (!TextUtils.isEmpty(entity.url)) {
                        urlList.add(entity.url);
                    }
                }
                showImageDialog(urlList, pos);
            }
        });

        mImageAdapter.setOnDeleteClickListener(v -> {
            // The tag carries the item index. Removing at that index from both the view model list
            // and the adapter keeps them aligned.
            if (v.getTag() instanceof Integer) {
                int position = (int) v.getTag();
                mViewModel.getImageEntityList().remove(position);
                mImageAdapter.removeItem(position);
            }
        });

        mImageAdapter.setList(mViewModel.getImageEntityList());
        mImageGridView.setNumColumns(4);
        mImageGridView.setAdapter(mImageAdapter);
    }

    private void initLastPhotoView() {
        // Read-only grid of the last clock-in photos from the view model, with no add cell; a tap
        // opens the viewer at that index.
        mImageShowGridView = (GridView) findViewById(R.id.image_last_gridview);
        mImageNoAddAdapter = new ImageNoAddAdapter(getActivity());
        mImageNoAddAdapter.setOnItemClickListener((adapter, pos) -> {
            List<String> urlList = Lists.newArrayList();
            for (ImageEntity entity : mViewModel.getLastImageEntityList()) {
                if (!TextUtils.isEmpty(entity.url)) {
                    urlList.add(entity.url);
                }
            }
            showImageDialog(urlList, pos);
        });

        mImageNoAddAdapter.setList(mViewModel.getLastImageEntityList());
        mImageShowGridView.setNumColumns(4);
        mImageShowGridView.setAdapter(mImageNoAddAdapter);
    }

    private void notifyImageAdapter(String imageSelected) {
        ImageEntity image = new ImageEntity();
        image.url = imageSelected;
        // Appends to the view model list, then passes the whole list back to the adapter so the
        // grid redraws.
        mViewModel.getImageEntityList().add(image);
        mImageAdapter.setList(mViewModel.getImageEntityList());
    }

    private void goCamera() {
        ISCameraConfig config = new ISCameraConfig.Builder()
                .needCrop(false)
                .build();
        // 2082 must match the camera check in onActivityResult.
        ISNav.getInstance().toCameraActivity(this, config, 2082);
    }

    private void showImageDialog(List<String> url, int position) {
        List<String> images = Lists.newArrayList();
        if (url != null && url.size() > 0) {
            for (String obj : url) {
                if (!TextUtils.isEmpty(obj)) {
                    // Strings starting with "http" (https included) load as remote URIs; anything
                    // else is treated as a local file path.
                    if (obj.startsWith("http")) {
                        images.add(LoadImageUtil.Builder().load(obj).getImageLoadUri().toString());
                    } else {
                        images.add(LoadImageUtil.Builder().loadFile(obj).getImageLoadUrl());
                    }
                }
            }
        }
        new ImageViewer.Builder<>(getActivity(), images)
                .setStartPosition(position)
                .setWatermark(true)
                .hideStatusBar(false)
                .allowZooming(true)
                .allowSwipeToDismiss(true)
                .show();
    }

    private void setPhoto(String photoPath) {
        notifyImageAdapter(photoPath);
    }

    private void createAddressPicker(List<Province> addressItems) {
        AddressPicker picker = new AddressPicker(getActivity(), addressItems);
        picker.setSelectedItem(mViewModel.getProvince(), mViewModel.getCity(), mViewModel.getCountry());
        picker.setOnAddressPickListener(new AddressPicker.OnAddressPickListener() {
            @Override
            public void onAddressPicked(String province, String city, String county) {
                setAreaText(province, city, county);
            }

            @Override
            public void onPicked(int pos1, int pos2, int pos3) {
                mViewModel.setSelectedProvince(pos1, pos2, pos3);
            }
        });
        picker.show();
    }

    private void setAreaText(String province, String city, String county) {
        if (edArea != null) {
            // When all three parts are empty, only the area text is cleared. Province, city and
            // country in the view model keep their earlier values.
            if (TextUtils.isEmpty(province) && TextUtils.isEmpty(city) && TextUtils.isEmpty(county)) {
                edArea.setText("");
                mViewModel.setArea("");
            } else {
                // Joins the parts with single spaces, e.g. "P C D"; the same string becomes the
                // view model's area.
                edArea.setText(province + " " + city + " " + county);
                mViewModel.setArea(province + " " + city + " " + county);
                mViewModel.setProvince(province);
                mViewModel.setCity(city);
                mViewModel.setCountry(county);
            }
        }
    }

    /**
     * 获取定位信息
     */
    public void getCurrentLocation() {
        // Stops any earlier helper. initView and then onResume both call this on first display, so
        // without the stop two helpers would run.
        if (locationHelper != null) {
            locationHelper.stop();
        }
        locationHelper = new LocationHelper(getActivity(), (bdLocation) -> {
            // Caches the fix globally; the map branch of onActivityResult later reads latitude and
            // longitude from this cache.
            LocationCache.getInstance().setLocation(bdLocation.getLatitude(), bdLocation.getLongitude(), bdLocation.getAddrStr());
            // The area is replaced only while any of province, city or country in the view model
            // is still empty.
            if (TextUtils.isEmpty(mViewModel.getProvince()) ||
                    TextUtils.isEmpty(mViewModel.getCity()) ||
                    TextUtils.isEmpty(mViewModel.getCountry())) {
                setAreaText(bdLocation.getProvince(), bdLocation.getCity(), bdLocation.getDistrict());
            }
            // Leaves a typed or map-picked address untouched; only a blank field takes the fix's
            // address.
            if (TextUtils.isEmpty(edAddress.getText().toString().trim())) {
                edAddress.setText(bdLocation.getAddrStr());
                mViewModel.setLocationInfo(bdLocation.getAddrStr());
            }
            // Takes one fix per start and then stops.
            locationHelper.stop();
        });
        locationHelper.start();
    }

    private View addAddressItem(String key, String value, boolean bOpen) {
        View itemAddress = LayoutInflater.from(getActivity()).inflate(R.layout.item_address_layout, mLayout, false);
        TextView title = (TextView) itemAddress.findViewById(R.id.title);
        EditText widget = (EditText) itemAddress.findViewById(R.id.widget);
        TextView icon = (TextView) itemAddress.findViewById(R.id.icon);
        title.setText(key);
        widget.setHint(value);
        // With bOpen the icon opens the map picker, whose result returns under TYPE_TO_MAP.
        if (bOpen) {
            icon.setVisibility(View.VISIBLE);
            bindUi(RxUtil.click(icon), (v) -> {
                goToMap();
            });
        } else {
            icon.setVisibility(View.GONE);
        }
        mLayout.addView(itemAddress);
        return itemAddress;
    }

    private void goToMap() {
        IntentBuilder.Builder().startParentActivity(getActivity(), AddTerminalMap.class, TYPE_TO_MAP);
    }

    private boolean isAllFillIn() {
        // Checks hotel, area, address and then photos, returning false with a toast at the first
        // failure.
        if (edHotName.getText().toString().trim().isEmpty()) {
            ToastUtils.showLong(getActivity(), R.string.please_input_hotal_name);
            return false;
        }
        if (edArea.getText().toString().trim().isEmpty()) {
            ToastUtils.showLong(getActivity(), R.string.please_input_area);
            return false;
        }
        if (edAddress.getText().toString().trim().isEmpty()) {
            ToastUtils.showLong(getActivity(), R.string.please_input_address);
            return false;
        }
        if ((mViewModel.getImageEntityList().isEmpty())) {
            ToastUtils.showLong(getActivity(), R.string.self_photo_not_empty);
            return false;
        }
        return true;
    }

    private void save() {
        // The hotel name is copied into the view model only here; area and location info are set
        // as they change.
        mViewModel.setHotelName(edHotName.getText().toString().trim());
        mViewModel.saveImage();
        setProgressVisible(true);
        // Progress stays visible until the callback runs. On failure only the progress is hidden
        // and the screen stays open. On success a RefreshEvent is posted before the screen closes.
        mViewModel.saveAdd(isSaved -> {
            setProgressVisible(false);
            if (isSaved) {
                EventBus.getDefault().post(new RefreshEvent());
                finish();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requests a fresh fix on every resume, including returns from the camera or map screens.
        getCurrentLocation();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The camera returns the file path in the "result" extra. handlePhoto processes it with
        // progress shown, and the path it yields is appended as a new photo.
        if (resultCode == Activity.RESULT_OK && requestCode == 2082) {
            if (data != null) {
                String filePath = data.getStringExtra("result");
                setProgressVisible(true);
                mViewModel.handlePhoto(true, true, filePath, path -> {
                    setProgressVisible(false);
                    setPhoto(path);
                });
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == TYPE_TO_MAP) {
            String addressName = data.getStringExtra("KEY_ADDRESS");
            // Latitude and longitude come from LocationCache, not the intent, so they reflect
            // whatever was cached last; only the address name comes from the result.
            mViewModel.setLatitude(LocationCache.getInstance().getLocationInfo().lat + "");
            mViewModel.setLongtitude(LocationCache.getInstance().getLocationInfo().lon + "");
            mViewModel.setLocationInfo(addressName);
            edAddress.setText(addressName);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops location updates while the screen is not visible; onResume starts a new request.
        locationHelper.stop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
