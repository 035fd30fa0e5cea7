/*
 * Builds a screen that, when the view model reports add mode, lets the user collect photos from
 * the camera or gallery, compress them and save them. Otherwise it shows a read-only grid of the
 * view model's last images. An input row shows text from the view model's date check. In add mode,
 * a failed check shows the returned message and closes the screen. Picked files flow from
 * onActivityResult through handlePhoto and Luban compression into notifyImageAdapter, which
 * appends to the view model's image list that the grid shows. A successful save posts a
 * RefreshEvent, and this fragment finishes on any RefreshEvent it receives while registered
 * between onAttach and onDestroy.
 */
package com.zenvarix.ui.activity.wechatshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.biz.base.BaseFragment;
import com.biz.sfa.widget.image.ImageEntity;
import com.biz.util.Lists;
import com.biz.util.LoadImageUtil;
import com.biz.util.PhotoUtil;
import com.biz.util.RxUtil;
import com.biz.util.ToastUtils;
import com.quavivia.app.R;
import com.stfalcon.frescoimageviewer.ImageViewer;
import com.zenvarix.ui.activity.wechatshare.viewmodel.WechatShareActivtyAddViewModel;
import com.zenvarix.ui.event.RefreshEvent;
import com.zenvarix.ui.exhibit.ImageAdapter;
import com.zenvarix.ui.exhibit.ImageNoAddAdapter;
import com.zenvarix.ui.util.HorizontalViewHolder;
import com.yuyh.library.imgsel.ISNav;
import com.yuyh.library.imgsel.config.ISCameraConfig;
import com.yuyh.library.imgsel.config.ISListConfig;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 微信活动分享新增编辑
 */

public class WechatShareActivtyAddFragment extends BaseFragment {
    private LinearLayout mLayout;
    private EditText mTitleTv;

    private WechatShareActivtyAddViewModel mViewModel;

    private GridView mImageGridView;
    private ImageAdapter mImageAdapter;
    private ImageNoAddAdapter mImageNoAddAdapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The view model is created and handed to initViewModel before onViewCreated, so
        // viewOrEdit can query isAdd and the image lists once the view exists.
        mViewModel = new WechatShareActivtyAddViewModel(this);
        initViewModel(mViewModel);
        // Registered here and unregistered in onDestroy, so RefreshEvents posted while the
        // fragment lives reach onMoonEvent, including the one this fragment posts after saving.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wechat_share_activty_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }


    private void initView() {
        mLayout = (LinearLayout) findViewById(R.id.sldv_ll);
        // Adds a labelled input row to the container; the EditText inside it, with id widget, is
        // the field that checkDate fills with the activity text.
        View introView = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), "活动介绍", "", mLayout, true, false);
        mTitleTv = (EditText) introView.findViewById(R.id.widget);
        mTitleTv.setFocusableInTouchMode(true);

        viewOrEdit();
    }

    private void viewOrEdit() {
        // A default title is set first and is replaced only in add mode.
        setTitle(getString(R.string.share_in_moments));
        if (mViewModel.isAdd()) {
            setTitle(getString(R.string.share_in_moments_add));
            // The menu is cleared so that Save, with item id 0, is the only toolbar action; the
            // listener below matches on that id.
            mToolbar.getMenu().clear();
            mToolbar.getMenu().add(0, 0, 0, getString(R.string.text_save)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            mToolbar.setOnMenuItemClickListener(item -> {
                if (item.getItemId() == 0) {
                    // Saving starts only when valiBeforeSubmit passes. The callback given to
                    // requestSave shows the success toast, hides progress, posts RefreshEvent and
                    // closes the screen.
                    if (valiBeforeSubmit()) {
                        mViewModel.requestSave(() -> {
                            ToastUtils.showShort(getActivity(), getString(R.string.text_submit_success));
                            setProgressVisible(false);
                            EventBus.getDefault().post(new RefreshEvent());
                            finish();
                        });
                    }
                }
                return true;
            });

            // Add mode builds the editable grid before checkDate. fetchData then turns off touch
            // focus on the intro field.
            initPhotoView();
            checkDate();
            fetchData();
        } else {
            // View mode uses the read-only grid fed from getLastImageEntityList instead of the
            // editable one.
            fetchData();
            checkDate();
            initShowPhotoView();
        }
    }

    private void fetchData() {
        // Only makes the intro field non-focusable by touch, undoing initView's
        // setFocusableInTouchMode(true); it loads nothing itself.
        mTitleTv.setFocusableInTouchMode(false);
    }


    private boolean valiBeforeSubmit() {
        // A null list and an empty list both fail, with a toast asking for photos.
        if ((mViewModel.getImageEntityList() == null) || mViewModel.getImageEntityList().isEmpty()) {
            ToastUtils.showShort(getActivity(), R.string.text_please_take_photoes);
            return false;
        }
        return true;
    }

    private void checkDate() {
        // Progress stays visible until the check's callback runs.
        setProgressVisible(true);
        mViewModel.requestCheckDate(ason -> {
            setProgressVisible(false);
            if (ason.getBool("status")) {
                mTitleTv.setText(ason.getString("activityInfo") + "");
            } else {
                // On a false status only add mode reacts, by showing the message and closing. In
                // view mode the screen stays open and the field is left unchanged.
                if (mViewModel.isAdd()) {
                    ToastUtils.showLong(getActivity(), ason.getString("message") + "");
                    finish();
                }
            }
        });
    }

    //拍照
    private void initPhotoView() {
        // In this editable grid, the cell just past the last image acts as the add cell.
        mImageGridView = (GridView) findViewById(R.id.image_gridview);
        mImageAdapter = new ImageAdapter(getActivity());
        mImageAdapter.setOnItemClickListener((adapter, position) -> {
            // A tap on the add cell, whose position equals the list size, opens the picker while
            // fewer than maxPhotoNum images exist. For example, if maxPhotoNum were 9 and 9 images
            // were present, the add cell is position 9 and the tap only shows the limit toast.
            if (position == adapter.getList().size() && position < mViewModel.maxPhotoNum) {
                showPhotoAndCameraBottomSheet();
            } else if (position == adapter.getList().size() && position == mViewModel.maxPhotoNum) {
                ToastUtils.showShort(getActivity(), "最大允许数量为" + mViewModel.maxPhotoNum);
            } else {
                // Any other position is an existing image: the viewer gets every non-empty url and
                // opens at the tapped position.
                List<String> list = Lists.newArrayList();
                for (ImageEntity entity : mViewModel.getImageEntityList()) {
                    if (!TextUtils.isEmpty(entity.url)) {
                        list.add(entity.url);
                    }
                }
                showImageDialog(list, position);
            }
        });
        mImageAdapter.setOnDeleteClickListener(view -> {
            // The delete view carries its position as an Integer tag, and that index is removed
            // from both the view model list and the adapter.
            if (view.getTag() instanceof Integer) {
                int position = (int) view.getTag();
                mViewModel.getImageEntityList().remove(position);
                mImageAdapter.removeItem(position);
            }
        });

        // The adapter shows the view model's list; notifyImageAdapter adds through that list and
        // then calls setList again.
        mImageAdapter.setList(mViewModel.getImageEntityList());
        mImageGridView.setNumColumns(4);
        mImageGridView.setAdapter(mImageAdapter);
    }

    private void initShowPhotoView() {
        // View mode uses the same grid id, with ImageNoAddAdapter and no delete listener.
        mImageGridView = (GridView) findViewById(R.id.image_gridview);
        mImageNoAddAdapter = new ImageNoAddAdapter(getActivity());
        mImageNoAddAdapter.setOnItemClickListener((adapter, position) -> {
            List<String> list = Lists.newArrayList();
            // Entries with an empty url are left out, so the start counts only the kept ones
            // before the tapped cell.
            int index = 0;
            // Trace for entries [a, empty, c] and a tap on position 2: a gives startPosition 1,
            // the empty entry is skipped, and c has index 2, which is not below 2. The list is [a,
            // c] and the viewer starts at 1, on c.
            int startPosition = 0;
            for (ImageEntity entity : mViewModel.getLastImageEntityList()) {
                if (!TextUtils.isEmpty(entity.url)) {
                    if (index < position) {
                        startPosition++;
                    }
                    list.add(entity.url);
                }
                index++;
            }
            showImageDialog(list, startPosition);
        });

        mImageNoAddAdapter.setList(mViewModel.getLastImageEntityList());
        mImageGridView.setNumColumns(4);
        mImageGridView.setAdapter(mImageNoAddAdapter);
    }


    private void notifyImageAdapter(String filePath) {
        // Wraps the local file path in an ImageEntity and appends it, then re-sets the adapter
        // list so the new cell appears.
        ImageEntity imageEntity = new ImageEntity();
        imageEntity.url = filePath;
        mViewModel.getImageEntityList().add(imageEntity);
        mImageAdapter.setList(mViewModel.getImageEntityList());
    }


    private void showPhotoAndCameraBottomSheet() {
        // The sheet offers camera, gallery and cancel, and each choice dismisses it.
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(getActivity());
        // The decor view is passed only for layout params; attachToRoot is false, so
        // setContentView places the view.
        View bottomSheetView = LayoutInflater.from(getActivity())
                .inflate(R.layout.sheet_photo_camera_layout, (ViewGroup) getActivity().getWindow().getDecorView(), false);
        bottomSheetDialog.setContentView(bottomSheetView);

        TextView tvCamera = (TextView) bottomSheetView.findViewById(R.id.tv_camera);
        TextView tvPhoto = (TextView) bottomSheetView.findViewById(R.id.tv_photo);
        TextView tvCancel = (TextView) bottomSheetView.findViewById(R.id.tv_cancel);

        bottomSheetDialog.show();

        // Taps are observed as RxUtil.click streams bound through bindUi.
        bindUi(RxUtil.click(tvCamera), v -> {
            goCamera();
            bottomSheetDialog.dismiss();
        });

        bindUi(RxUtil.click(tvPhoto), v -> {
            goPhotos();
            bottomSheetDialog.dismiss();
        });

        bindUi(RxUtil.click(tvCancel), v -> {
            bottomSheetDialog.dismiss();
        });
    }

    /**
     * 拍照
     */
    private void goCamera() {
        // A single camera capture without cropping, whose result returns to onActivityResult under
        // request code 2082.
        ISCameraConfig config = new ISCameraConfig.Builder()
                .needCrop(false)
                .build();
        ISNav.getInstance().toCameraActivity(this, config, 2082);
    }

    private void goPhotos() {
        // A multi-select gallery picker returning under request code 2083. maxNum is the remaining
        // room: for example, a limit of 9 with 3 images already present allows 6 more.
        ISListConfig config = new ISListConfig.Builder()
                // 是否多选
                .multiSelect(true)
                // 是否记住上次选中记录
                .rememberSelected(false)
                // “确定”按钮背景色
                .btnBgColor(Color.parseColor("#349EEF"))
                // “确定”按钮文字颜色
                .btnTextColor(Color.WHITE)
                // 状态栏颜色
                .statusBarColor(Color.parseColor("#349EEF"))
                // 返回图标ResId
                .backResId(R.drawable.ic_back)
                // 标题
                .title("选择照片")
                // 标题文字颜色
                .titleColor(Color.WHITE)
                // TitleBar背景色
                .titleBgColor(Color.parseColor("#349EEF"))
                // 第一个是否显示相机
                .needCamera(false)
                // 最大选择图片数量
                .maxNum(mViewModel.maxPhotoNum - mViewModel.getImageEntityList().size())
                .build();
        ISNav.getInstance().toListActivity(this, config, 2083);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both branches need RESULT_OK. The camera branch reads one string extra named result; the
        // gallery branch reads a string list under the same key and returns early on null data.
        if (resultCode == Activity.RESULT_OK && 2082 == requestCode) {
            String filePath = data.getStringExtra("result");
            handlePhoto(filePath);
        } else if (resultCode == Activity.RESULT_OK && 2083 == requestCode) {
            if (data == null)
                return;
            // 获取选择完成图片的path，返回泛型为List<String>
            List<String> pathList = data.getStringArrayListExtra("result");
            // A null or empty list adds nothing; otherwise each path goes separately through
            // handlePhoto.
            if ((pathList != null) && (pathList.size() > 0)) {
                for (int i = 0; i < pathList.size(); i++) {
                    handlePhoto(pathList.get(i));
                }
            }
        }
    }

    private void handlePhoto(String filePath) {
        // Null or empty paths are ignored, with no progress shown.
        if (!TextUtils.isEmpty(filePath)) {
            Log.e("xxx_handle_photo", ":" + filePath);
            PhotoUtil.getTempImagePath(getContext());
            setProgressVisible(true);
            final String path = filePath;
            // Luban compresses the file; with ignoreBy(100), files under 100 KB are left
            // uncompressed.
            Luban.with(getActivity())
                    .load(new File(filePath))
                    .ignoreBy(100)
                    .setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(File file) {
                            setProgressVisible(false);
                            // If the returned file does not exist, the original path is used, so
                            // the image is still added.
                            String resultPath = file.exists() ? file.getPath() : path;
                            notifyImageAdapter(resultPath);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // On compression failure progress is hidden and the photo is not
                            // added; no message is shown.
                            setProgressVisible(false);
                        }
                    }).launch();
        }
    }

    @Override
    public void error(int type, String msg) {
        super.error(type, msg);
        // Any error reported through the base class hides progress, so a failed save or date check
        // does not leave the indicator showing.
        setProgressVisible(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(RefreshEvent event) {
        // Any RefreshEvent closes this screen.
        finish();
    }

    private void showImageDialog(List<String> urlList, int position) {
        List<String> newList = Lists.newArrayList();
        // Empty urls are dropped. Urls starting with http are converted with getImageLoadUri, and
        // any other string is treated as a local file through loadFile.
        if (urlList != null && urlList.size() > 0) {
            for (String url : urlList) {
                if (!TextUtils.isEmpty(url)) {
                    if (url.startsWith("http")) {
                        newList.add(LoadImageUtil.Builder().load(url).getImageLoadUri().toString());
                    } else {
                        newList.add(LoadImageUtil.Builder().loadFile(url).getImageLoadUrl());
                    }
                }
            }
        }
        // Opens a full-screen viewer at the given position, keeping the status bar, with zoom and
        // swipe-to-dismiss enabled.
        new ImageViewer.Builder<>(getActivity(), newList)
                .setStartPosition(position)
                .hideStatusBar(false)
                .allowZooming(true)
                .allowSwipeToDismiss(true)
                .show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onAttach.
        EventBus.getDefault().unregister(this);
    }

}
