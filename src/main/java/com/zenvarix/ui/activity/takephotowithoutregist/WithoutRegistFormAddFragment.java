/*
 * A form that records photos taken without registration. In add mode the user types a title, picks
 * an activity type and a cost type from bottom sheets, enters a remark and takes photos, and the
 * Save menu item validates the input and calls requestSave. In detail mode the fields are filled
 * from the stored form, made read-only, and the photos are shown without an add cell. All input is
 * written into mViewModel.getWithoutRegistForm().baseInfo and the view model's image list, which
 * its requests then read. onViewCreated builds the rows, starts a one-shot location fix that
 * writes latitude and longitude into the form, and requests activity types. A photo comes back
 * through onActivityResult, goes through handlePhoto, and is appended to the grid.
 */
package com.zenvarix.ui.activity.takephotowithoutregist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.biz.base.BaseFragment;
import com.biz.http.LocationCache;
import com.biz.map.LocationHelper;
import com.biz.sfa.widget.image.ImageEntity;
import com.biz.sfa.widget.input.InputView;
import com.biz.util.Lists;
import com.biz.util.LoadImageUtil;
import com.biz.util.RxUtil;
import com.biz.util.TimeUtil;
import com.biz.util.ToastUtils;
import com.biz.widget.MaterialEditText;
import com.biz.widget.recyclerview.XRecyclerView;
import com.quavivia.app.R;
import com.stfalcon.frescoimageviewer.ImageViewer;
import com.zenvarix.ui.activity.takephotowithoutregist.adapter.ActivityTypeAdapter;
import com.zenvarix.ui.activity.takephotowithoutregist.adapter.CostTypeAdapter;
import com.zenvarix.ui.activity.takephotowithoutregist.viewmodel.WithoutRegistFormAddViewModel;
import com.zenvarix.ui.event.RefreshEvent;
import com.zenvarix.ui.exhibit.ImageAdapter;
import com.zenvarix.ui.exhibit.ImageNoAddAdapter;
import com.zenvarix.ui.pricecheck.view.BottomStyleDialog;
import com.zenvarix.ui.util.HorizontalViewHolder;
import com.yuyh.library.imgsel.ISNav;
import com.yuyh.library.imgsel.config.ISCameraConfig;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * function:免登记拍照
 */
public class WithoutRegistFormAddFragment extends BaseFragment {

    private WithoutRegistFormAddViewModel mViewModel;
    private LocationHelper locationHelper;

    private LinearLayout mLayout;
    private InputView mRemakInput;
    private EditText mRemarkEt;

    private GridView mImageGridView;
    private ImageAdapter mImageAdapter;
    private ImageNoAddAdapter mImageNoAddAdapter;

    /**
     * The five rows are built in initView, in the order of the take_photos_without_regist string
     * array, indices 0 to 4.
     */
    private EditText edTitle, edActivityType, edCostType, edBaseInfoCode, edTime;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mViewModel = new WithoutRegistFormAddViewModel(this);
        initViewModel(mViewModel);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_photo_gallery_add_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        getCurrentLocation();
        mViewModel.requestActivityType();
    }

    private void initView() {
        mLayout = (LinearLayout) findViewById(R.id.sldv_ll);

        String[] items = getResources().getStringArray(R.array.take_photos_without_regist);

        View view = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), items[0], "", mLayout, true, false);
        edTitle = (EditText) view.findViewById(R.id.widget);
        // Only the title row can be focused by touch. Activity type and cost type are not
        // focusable, so in add mode a tap reaches the click handlers from setListener, which open
        // bottom sheets.
        edTitle.setFocusableInTouchMode(true);

        view = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), items[1], "", mLayout, true, true);
        edActivityType = (EditText) view.findViewById(R.id.widget);
        edActivityType.setFocusableInTouchMode(false);

        view = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), items[2], "", mLayout, true, true);
        edCostType = (EditText) view.findViewById(R.id.widget);
        edCostType.setFocusableInTouchMode(false);

        view = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), items[3], "", mLayout, true, false);
        edBaseInfoCode = (EditText) view.findViewById(R.id.widget);
        edBaseInfoCode.setFocusableInTouchMode(false);

        view = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), items[4], "", mLayout, true, false);
        edTime = (EditText) view.findViewById(R.id.widget);
        edTime.setFocusableInTouchMode(false);

        viewOrEdit();
    }

    private void viewOrEdit() {
        // The title is set before the branch and then set again in each branch, with the detail
        // branch giving its own title.
        setTitle(getString(R.string.take_photos_without_regist_add));
        if (mViewModel.isAdd()) {
            setTitle(getString(R.string.take_photos_without_regist_add));
            // The menu is cleared first, so Save is its only item. The item uses id 0, which the
            // click listener checks for.
            mToolbar.getMenu().clear();
            MenuItem item = mToolbar.getMenu().add(0, 0, 0, getString(R.string.text_save));
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            mToolbar.setOnMenuItemClickListener(item1 -> {
                if (item1.getItemId() == 0) {
                    // A save starts only after the title, the remark and at least one photo pass
                    // validation. This fragment also subscribes to RefreshEvent, so posting it
                    // below reaches onMoonEvent, which calls finish as well.
                    if (valiBeforeSubmit()) {
                        mViewModel.requestSave(() -> {
                            ToastUtils.showShort(getActivity(), getString(R.string.text_submit_success));
                            setProgressVisible(false);
                            EventBus.getDefault().post(new RefreshEvent());
                            finish();
                        });
                    }
                }
                // Returning true consumes every menu click, including ids other than 0.
                return true;
            });
            setListener();
            addInput(true);
            initPhotoView();
            // In add mode the time row shows the current device time. In detail mode fetchData
            // shows the form's createTimestamp.
            edTime.setText(TimeUtil.format(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
            edBaseInfoCode.setText(mViewModel.getWithoutRegistForm().baseInfo.baseInfoCode);
        } else {
            setTitle(getString(R.string.take_photos_without_regist_detail));
            // fetchData sends no request. It copies the form already held by the view model into
            // the read-only rows.
            fetchData();
            addInput(false);
            //初始化图片资源
            initShowPhotoView();
        }
    }

    private void setListener() {
        // These handlers are registered only in add mode, so in detail mode the type rows do
        // nothing when tapped.
        bindUi(RxUtil.click(edActivityType), v -> {
            showActivityTypeBottomSheet();
        });
        bindUi(RxUtil.click(edCostType), v -> {
            showCostTypeBottomSheet();
        });
    }

    private void fetchData() {
        edTitle.setFocusableInTouchMode(false);
        edActivityType.setFocusableInTouchMode(false);
        edCostType.setFocusableInTouchMode(false);
        edBaseInfoCode.setFocusableInTouchMode(false);
        edTime.setFocusableInTouchMode(false);

        edTitle.setText(mViewModel.getWithoutRegistForm().baseInfo.title);
        edActivityType.setText(mViewModel.getWithoutRegistForm().baseInfo.activityName);
        edCostType.setText(mViewModel.getWithoutRegistForm().baseInfo.expenseName);
        edBaseInfoCode.setText(mViewModel.getWithoutRegistForm().baseInfo.baseInfoCode);
        edTime.setText(TimeUtil.format(mViewModel.getWithoutRegistForm().baseInfo.createTimestamp, "yyyy-MM-dd HH:mm:ss"));
    }

    /**
     * 非空校验
     */
    private boolean valiBeforeSubmit() {
        // The checks run in order: title, remark, then photos. The first one to fail shows its
        // toast and returns false.
        if (TextUtils.isEmpty(edTitle.getText().toString().trim())) {
            ToastUtils.showShort(getActivity(), R.string.please_input_title);
            return false;
        }
        if (TextUtils.isEmpty(mRemarkEt.getText().toString().trim())) {
            ToastUtils.showShort(getActivity(), R.string.text_input_remark);
            return false;
        }
        if (mViewModel.getImageEntityList() == null || mViewModel.getImageEntityList().isEmpty()) {
            ToastUtils.showShort(getActivity(), R.string.text_please_take_photoes);
            return false;
        }
        // The title is copied into the form only after every check passes. The remark needs no
        // copy here, because the TextWatcher in addInput already keeps it in sync.
        mViewModel.getWithoutRegistForm().baseInfo.title = edTitle.getText().toString().trim();
        return true;
    }

    private void addInput(boolean isEdit) {
        final String remark = getString(R.string.text_innote);

        // The remark row is appended to mLayout after the five rows added by initView, so it
        // appears last.
        mRemakInput = HorizontalViewHolder.addInputViewMore(getActivity(), remark, mLayout);
        mRemarkEt = (MaterialEditText) mRemakInput.findViewById(R.id.sfa_widget);
        TextView titleTv = (TextView) mRemakInput.findViewById(R.id.sfa_title);
        titleTv.setText(remark);
        mRemarkEt.setText(mViewModel.getWithoutRegistForm().baseInfo.remark);
        if (!isEdit) {
            // In detail mode the remark is prefilled but cannot receive focus.
            mRemarkEt.setFocusable(false);
        }
        mRemarkEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit writes the trimmed text into the form, so the form's remark always
                // matches the field.
                mViewModel.getWithoutRegistForm().baseInfo.remark = s.toString().trim();
            }
        });
    }

    private void initPhotoView() {
        mImageGridView = (GridView) findViewById(R.id.image_gridview);
        mImageAdapter = new ImageAdapter(getActivity());
        mImageAdapter.setOnItemClickListener((adapter, position) -> {
            // A position equal to the list size is the cell after the last image. For example,
            // with maxPhotoNum of 3 and two images, tapping position 2 opens the camera. With
            // three images, tapping position 3 shows the limit toast. Any smaller position opens
            // the image viewer.
            if (position == adapter.getList().size() && position < mViewModel.maxPhotoNum) {
                goCamera();
            } else if (position == adapter.getList().size() && position == mViewModel.maxPhotoNum) {
                ToastUtils.showShort(getActivity(), "最大允许数量为" + mViewModel.maxPhotoNum);
            } else {
                List<String> list = Lists.newArrayList();
                for (ImageEntity imageEntity : mViewModel.getImageEntityList()) {
                    if (!TextUtils.isEmpty(imageEntity.url)) {
                        list.add(imageEntity.url);
                    }
                }
                // The viewer list leaves out entries with empty URLs, so indexOf may return -1.
                // Math.max clamps that case to start at 0.
                showImageDialog(list, Math.max(0, list.indexOf(mViewModel.getImageEntityList().get(position).url)));
            }
        });

        mImageAdapter.setOnDeleteClickListener(v -> {
            // The delete view's tag holds the item index. The entry is removed from the view model
            // list and from the adapter.
            if (v.getTag() instanceof Integer) {
                int index = (Integer) v.getTag();
                mViewModel.getImageEntityList().remove(index);
                mImageAdapter.removeItem(index);
            }
        });
        mImageAdapter.setList(mViewModel.getImageEntityList());
        // Both grids show four images per row.
        mImageGridView.setNumColumns(4);
        mImageGridView.setAdapter(mImageAdapter);
    }

    //显示图片
    private void initShowPhotoView() {
        mImageGridView = (GridView) findViewById(R.id.image_gridview);
        mImageNoAddAdapter = new ImageNoAddAdapter(getActivity());
        mImageNoAddAdapter.setOnItemClickListener((adapter, position) -> {
            List<String> list = Lists.newArrayList();
            // The detail grid reads getLastImageEntityList, not the editable image list used in
            // add mode.
            for (ImageEntity imageEntity : mViewModel.getLastImageEntityList()) {
                if (!TextUtils.isEmpty(imageEntity.url)) {
                    list.add(imageEntity.url);
                }
            }
            showImageDialog(list, Math.max(0, list.indexOf(mViewModel.getLastImageEntityList().get(position).url)));
        });
        mImageNoAddAdapter.setList(mViewModel.getLastImageEntityList());
        mImageGridView.setNumColumns(4);
        mImageGridView.setAdapter(mImageNoAddAdapter);
    }

    /**
     * 更新图片适配器
     *
     * @param url
     */
    private void notifyImageAdapter(String url) {
        ImageEntity imageEntity = new ImageEntity();
        imageEntity.url = url;
        // The new image is appended to the view model's list, which is then set on the adapter
        // again to refresh the grid.
        mViewModel.getImageEntityList().add(imageEntity);
        mImageAdapter.setList(mViewModel.getImageEntityList());
    }

    private void showActivityTypeBottomSheet() {
        BottomStyleDialog bottomSheetDialog = new BottomStyleDialog(getActivity(), getActivity());
        XRecyclerView mRecyclerView =  bottomSheetDialog.getxRecyclerView();
        ActivityTypeAdapter activityTypeAdapter = new ActivityTypeAdapter(mViewModel.getActivityTypeList());
        mRecyclerView.setAdapter(activityTypeAdapter);
        activityTypeAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Only items with a non-empty code are applied, but the sheet closes either way. A new
            // activity type clears the chosen cost type and requests cost types again, after the
            // new activityType has been stored.
            if (!TextUtils.isEmpty(activityTypeAdapter.getItem(position).getCode())) {
                mViewModel.getWithoutRegistForm().baseInfo.activityType = activityTypeAdapter.getItem(position).getCode();
                mViewModel.getWithoutRegistForm().baseInfo.activityName = activityTypeAdapter.getItem(position).getName();
                edActivityType.setText(activityTypeAdapter.getItem(position).getName());
                mViewModel.getWithoutRegistForm().baseInfo.expenseType = "";
                mViewModel.getWithoutRegistForm().baseInfo.expenseName = "";
                edCostType.setText("");
                mViewModel.requesCostType();
            }
            bottomSheetDialog.dismiss();
        });
        bottomSheetDialog.show();
    }

    private void showCostTypeBottomSheet() {
        // The cost sheet opens only when an activity type is set and the cost type list is
        // non-null and non-empty. Otherwise a toast explains the reason.
        if (TextUtils.isEmpty(mViewModel.getWithoutRegistForm().baseInfo.activityType)) {
            ToastUtils.showShort(getActivity(), "请先选择活动类型");
            return;
        }
        if(mViewModel.getCostTypeList() == null || mViewModel.getCostTypeList().isEmpty()) {
            ToastUtils.showShort(getActivity(), "未获取到费用类型");
            return;
        }
        BottomStyleDialog bottomSheetDialog = new BottomStyleDialog(getActivity(), getActivity());
        XRecyclerView mRecyclerView =  bottomSheetDialog.getxRecyclerView();
        CostTypeAdapter costTypeAdapter = new CostTypeAdapter(mViewModel.getCostTypeList());
        mRecyclerView.setAdapter(costTypeAdapter);
        costTypeAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (!TextUtils.isEmpty(costTypeAdapter.getItem(position).getCostTypeCode())) {
                mViewModel.getWithoutRegistForm().baseInfo.expenseType = costTypeAdapter.getItem(position).getCostTypeCode();
                mViewModel.getWithoutRegistForm().baseInfo.expenseName = costTypeAdapter.getItem(position).getCostTypeName();
                edCostType.setText(costTypeAdapter.getItem(position).getCostTypeName());
            }
            bottomSheetDialog.dismiss();
        });
        bottomSheetDialog.show();
    }

    private void goCamera() {
        ISCameraConfig config = new ISCameraConfig.Builder()
                .needCrop(false)
                .build();
        // ImageRequestCode matches the check in onActivityResult, which receives the photo path.
        ISNav.getInstance().toCameraActivity(this, config, ImageRequestCode);
    }


    private void showImageDialog(List<String> images, int index) {
        List<String> imageList = Lists.newArrayList();
        if (images != null && images.size() > 0) {
            for (String url : images) {
                if (!TextUtils.isEmpty(url)) {
                    // URLs that start with "http" load as remote addresses. Any other non-empty
                    // value is treated as a local file path.
                    if (url.startsWith("http")) {
                        imageList.add(LoadImageUtil.Builder().load(url).getImageLoadUri().toString());
                    } else {
                        imageList.add(LoadImageUtil.Builder().loadFile(url).getImageLoadUrl());
                    }
                }
            }
        }
        new ImageViewer.Builder<>(getActivity(), imageList)
                .setStartPosition(index)
                .hideStatusBar(false)
                .allowZooming(true)
                .allowSwipeToDismiss(true)
                .setWatermark(true)
                .show();
    }

    @Override
    public void error(int status, String msg) {
        // Hiding the progress indicator here clears the indicator shown by onActivityResult after
        // a failed call.
        super.error(status, msg);
        setProgressVisible(false);
    }

    /**
     * Any RefreshEvent posted on the bus, including the one from this fragment's own save,
     * finishes this screen. The handler runs on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(RefreshEvent event) {
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering balances the register call made in onAttach. The location helper is
        // stopped in case no fix ever arrived.
        EventBus.getDefault().unregister(this);
        if (locationHelper != null) {
            locationHelper.stop();
        }
    }

    private void setPhoto(String fileUrl) {
        notifyImageAdapter(fileUrl);
    }

    private final int ImageRequestCode = 0x822;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with this request code and non-null data is handled. The photo path
        // comes from the "result" extra. The progress indicator stays visible until handlePhoto
        // returns a URL, and that URL is then added to the grid.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == ImageRequestCode) {
                if (data != null) {
                    String photo = data.getStringExtra("result");
                    setProgressVisible(true);
                    mViewModel.handlePhoto(true, true, photo, url -> {
                        setProgressVisible(false);
                        setPhoto(url);
                    });
                }
            }

        }
    }

    private void getCurrentLocation() {
        if (locationHelper == null) {
            // The helper is created once and reused. On its first fix it stores the position in
            // LocationCache and as strings in the form, then stops itself, so only one location is
            // recorded.
            locationHelper = new LocationHelper(getActivity(), new LocationHelper.Listener() {
                @Override
                public void onLocation(BDLocation bdLocation) {
                    LocationCache.getInstance().setLocation(bdLocation.getLatitude(), bdLocation.getLongitude(), bdLocation.getAddrStr());
                    mViewModel.getWithoutRegistForm().baseInfo.latitude = String.valueOf(bdLocation.getLatitude());
                    mViewModel.getWithoutRegistForm().baseInfo.longitude = String.valueOf(bdLocation.getLongitude());
                    locationHelper.stop();
                }
            });
        }
        // Calling start restarts the helper even when it already exists.
        locationHelper.start();
    }

}
