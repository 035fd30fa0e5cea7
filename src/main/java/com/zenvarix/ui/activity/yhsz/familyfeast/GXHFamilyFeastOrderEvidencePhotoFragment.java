/*
 * Collects photo and video evidence for a family-feast order session and submits or shares it. The
 * view model is created in onAttach and owns the session data, the editable photo and video lists,
 * the lists of evidence collected earlier, and the maximum counts. The adapters are handed those
 * lists and reset after each change. onViewCreated starts location tracking, requests earlier
 * evidence, fills the info fields, then builds the editable grids and the read-only grids. Camera
 * and recorder results return through onActivityResult, where photos pass through the view model's
 * handlePhoto before being added, and location updates pause in onStop and resume in onStart.
 */
package com.zenvarix.ui.activity.yhsz.familyfeast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.biz.base.BaseFragment;
import com.biz.http.LocationCache;
import com.biz.map.LocationHelper;
import com.biz.sfa.widget.image.ImageEntity;
import com.biz.sfa.widget.video.Mp4Util;
import com.biz.sfa.widget.video.VideoEntity;
import com.biz.share.ShareHelper;
import com.biz.util.Lists;
import com.biz.util.LoadImageUtil;
import com.biz.util.SysTimeUtil;
import com.biz.util.TimeUtil;
import com.biz.util.ToastUtils;
import com.quavivia.app.R;
import com.quavivia.app.model.UserModel;
import com.stfalcon.frescoimageviewer.ImageViewer;
import com.zenvarix.ui.activity.yhsz.familyfeast.event.GXHFFEvidenceRefreshEvent;
import com.zenvarix.ui.activity.yhsz.familyfeast.viewmodel.GXHFamilyFeastOrderEvidencePhotoViewModel;
import com.zenvarix.ui.adapter.VideoAdapter;
import com.zenvarix.ui.exhibit.ImageAdapter;
import com.zenvarix.ui.exhibit.ImageNoAddAdapter;
import com.zenvarix.ui.exhibit.VideoNoAddAdapter;
import com.zenvarix.ui.video.VideoActivity;
import com.yuyh.library.imgsel.ISNav;
import com.yuyh.library.imgsel.config.ISCameraConfig;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 家宴订单取证
 */
public class GXHFamilyFeastOrderEvidencePhotoFragment extends BaseFragment {

    private TextView mDateTv;
    private TextView mTimeTv;
    private TextView mTableNumTv;
    private TextView mTypeTv;
    private TextView mPhoneTv;
    private TextView mAddressTv;
    private TextView mHotelTv;

    /**
     * Holds ffOrderSessions, orderNo, the editable and last-collected image and video lists, and
     * maxPhotoNum and maxVideoNum; every grid and every submit reads from it.
     */
    private GXHFamilyFeastOrderEvidencePhotoViewModel mViewModel;
    private GridView mVideoGridView;
    private GridView mImageGridView;
    private TextView mImageTitleTv;
    private TextView mVideoTitleTv;
    private VideoAdapter mVideoAdapter;
    private ImageAdapter mImageAdapter;
    /**
     * Request code for the video recorder; onActivityResult matches it to add the recorded clip.
     */
    public static final int REQUEST_RECORD_VIDEO = 10893;

    private GridView mVideoShowGridView;
    private VideoNoAddAdapter mVideoNoAddAdapter;

    private GridView mImageShowGridView;
    private ImageNoAddAdapter mImageNoAddAdapter;

    private LocationHelper mLocationHelper;
    /**
     * Set when onStop pauses the helper, so onStart restarts it only after a real stop.
     */
    private boolean mLocationStopped;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Created in onAttach so that mViewModel already exists when onViewCreated reads
        // ffOrderSessions and the lists.
        mViewModel = new GXHFamilyFeastOrderEvidencePhotoViewModel(getActivity());
        initViewModel(mViewModel);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gxh_family_feast_order_evidence_photo, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setTitle("家宴订单取证");
        // Item id 0 is submit and id 1 is share; the click listener below switches on these ids,
        // so they must stay in sync.
        mToolbar.getMenu().add(Menu.NONE, 0, Menu.NONE, getString(R.string.text_submit))
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        mToolbar.getMenu().add(Menu.NONE, 1, Menu.NONE, "分享")
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        mToolbar.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case 0:
                    save();
                    break;
                case 1:
                 share();
                    break;
                default:
                    break;
            }
            // Returns true for every item, including unknown ids, so each click counts as handled.
            return true;
        });

        // Starts location tracking; each fix is written into LocationCache.
        getCurrentLocation();
        requestOrderDesk();

        setFeastInfo();

        initCollectView();
        initCollectedView();
    }

    private void setFeastInfo() {
        mDateTv = findViewById(R.id.tv_date);
        mTimeTv = findViewById(R.id.tv_time);
        mTableNumTv = findViewById(R.id.tv_table_num);
        mTypeTv = findViewById(R.id.tv_type);
        mPhoneTv = findViewById(R.id.tv_phone);
        mAddressTv = findViewById(R.id.tv_address);
        mHotelTv = findViewById(R.id.tv_hotel);

        // feastDate is shown as a day only; the image click handler compares today's date with it
        // using the same pattern.
        mDateTv.setText(TimeUtil.format(mViewModel.ffOrderSessions.feastDate,"yyyy-MM-dd"));
        mTimeTv.setText(mViewModel.ffOrderSessions.feastTime);
        // Appends the table suffix to the count, so a tableNum of 12 shows as "12桌".
        mTableNumTv.setText(mViewModel.ffOrderSessions.tableNum+"桌");
        mTypeTv.setText(mViewModel.ffOrderSessions.feastType);
        mPhoneTv.setText(mViewModel.ffOrderSessions.feastHotelPhone);
        mAddressTv.setText(mViewModel.ffOrderSessions.feastHotelAddress);
        mHotelTv.setText(mViewModel.ffOrderSessions.feastHotel);
    }

    private void initCollectView() {
        mImageTitleTv = findViewById(R.id.image_title);
        mVideoTitleTv = findViewById(R.id.video_title);

        mVideoGridView = findViewById(R.id.video_gridview);
        mImageGridView = findViewById(R.id.image_gridview);

        mVideoAdapter = new VideoAdapter(getActivity());
        mImageAdapter = new ImageAdapter(getActivity());

        mVideoAdapter.setItemClickListener((adapter, position) -> {
            // The grid shows one extra add cell after the list, so a click at position equal to
            // the list size is that cell. With maxVideoNum 3 and two clips, position 2 opens the
            // recorder; with three clips, position 3 equals the max and only a toast appears. Any
            // lower position plays that clip.
            if (position == adapter.getList().size() && position < mViewModel.maxVideoNum) {
                /**  录制视频  */
                goVideo();
            } else if (position == adapter.getList().size() && position == mViewModel.maxVideoNum) {
                ToastUtils.showShort(getActivity(), "最大允许数量为" + mViewModel.maxVideoNum);
            } else {
                VideoEntity videoEntity = adapter.getItem(position);
                playVideo(videoEntity.videoUrl);
            }
        });
        mVideoAdapter.setOnDeleteClickListener(view -> {
            // The delete button's tag carries the item index, and a tag that is not an Integer is
            // ignored. The index is removed from the view model's list and then from the adapter.
            if (view.getTag() instanceof Integer) {
                int index = (int) view.getTag();
                mViewModel.getVideoEntityList().remove(index);
                mVideoAdapter.removeItem(index);
            }
        });
        mImageAdapter.setOnItemClickListener((adapter, position) -> {
            // Photos can only be taken or previewed on the feast day. Today and feastDate are
            // compared as yyyy-MM-dd strings, so on any earlier or later day every click only
            // shows the out-of-range toast.
            if(TextUtils.equals(TimeUtil.format(System.currentTimeMillis(),"yyyy-MM-dd"),
                    TimeUtil.format(mViewModel.ffOrderSessions.feastDate,"yyyy-MM-dd"))){
                if (position == adapter.getList().size() && position < mViewModel.maxPhotoNum) {
                    /**  打开相机拍照  */
                    goCamera();
                } else if (position == adapter.getList().size() && position == mViewModel.maxPhotoNum) {
                    ToastUtils.showShort(getActivity(), "最大允许数量为" + mViewModel.maxPhotoNum);
                } else {
                    // Entries with empty URLs are dropped before preview, and the clicked position
                    // is passed unchanged as the start index.
                    List<String> urlList = Lists.newArrayList();
                    for (ImageEntity imageEntity : mViewModel.getImageEntityList()) {
                        if (!TextUtils.isEmpty(imageEntity.url)) {
                            urlList.add(imageEntity.url);
                        }
                    }
                    showImageDialog(urlList, position);
                }
            }else {
                ToastUtils.showShort(getActivity(),"不在时间范围内,不能取证");
            }
        });
        mImageAdapter.setOnDeleteClickListener(view -> {
            if (view.getTag() instanceof Integer) {
                int index = (int) view.getTag();
                mViewModel.getImageEntityList().remove(index);
                mImageAdapter.removeItem(index);
            }
        });
        /**  设置第一次初始列表数据  */
        mVideoAdapter.setList(mViewModel.getVideoEntityList());
        mImageAdapter.setList(mViewModel.getImageEntityList());

        /**  照片及视频布局样式  */
        mVideoGridView.setNumColumns(4);
        // Both editable grids use four columns.
        mImageGridView.setNumColumns(4);

        mVideoGridView.setAdapter(mVideoAdapter);
        mImageGridView.setAdapter(mImageAdapter);
    }

    /**
     * Builds the read-only grids for evidence collected earlier, filled from the view model's last
     * lists; they have no add cell, so every click maps to an existing item.
     */
    private void initCollectedView() {
        mVideoShowGridView = findViewById(R.id.video_last_gridview);
        mImageShowGridView = findViewById(R.id.image_last_gridview);

        mVideoNoAddAdapter = new VideoNoAddAdapter(getActivity());
        mImageNoAddAdapter = new ImageNoAddAdapter(getActivity());

        mVideoNoAddAdapter.setItemClickListener((adapter, position) -> {
            VideoEntity videoEntity = adapter.getItem(position);
            playVideo(videoEntity.videoUrl);
        });

        mImageNoAddAdapter.setOnItemClickListener((adapter, position) -> {
            List<String> urlList = Lists.newArrayList();
            for (ImageEntity imageEntity : mViewModel.getLastImageEntityList()) {
                if (!TextUtils.isEmpty(imageEntity.url)) {
                    urlList.add(imageEntity.url);
                }
            }
            // The start index is found by locating the clicked item's URL in the filtered list. If
            // that URL is empty and was filtered out, indexOf gives -1 and Math.max clamps it to
            // 0. For example, items [a, "", c] give urlList [a, c], and clicking c at position 2
            // starts the viewer at 1.
            showImageDialog(urlList, Math.max(0, urlList.indexOf(mViewModel.getLastImageEntityList().get(position).url)));
        });

        /**  设置第一次初始列表数据  */
        mVideoNoAddAdapter.setList(mViewModel.getLastVideoEntityList());
        mImageNoAddAdapter.setList(mViewModel.getLastImageEntityList());

        /**  照片及视频布局样式  */
        mVideoShowGridView.setNumColumns(4);
        mImageShowGridView.setNumColumns(4);

        mVideoShowGridView.setAdapter(mVideoNoAddAdapter);
        mImageShowGridView.setAdapter(mImageNoAddAdapter);
    }

    private void requestOrderDesk() {
        // Fetches earlier evidence for this session. The reply resets only the read-only image
        // grid from the view model's last image list; the callback's own list argument is not
        // read.
        mViewModel.requestEvidenceBySession(list -> {
            mImageNoAddAdapter.setList(mViewModel.getLastImageEntityList());
        });
    }

    private void save() {
        // Submitting needs at least one photo, and videos alone do not count; a null or empty list
        // shows a toast and stops.
        if(mViewModel.getImageEntityList() == null || mViewModel.getImageEntityList().size() <= 0){
            Toast.makeText(getActivity(),"没有照片!",Toast.LENGTH_LONG).show();
            return;
        }
        // On success, a refresh event is posted so that subscribers reload evidence, and then the
        // screen closes.
        mViewModel.save(s -> {
            EventBus.getDefault().post(new GXHFFEvidenceRefreshEvent());
            finish();
        });
    }

    private void share() {
        ShareHelper shareUtils = new ShareHelper(getBaseActivity());

        String title="个性化家宴活动取证任务";
        // The share text carries the order number and the session id. The page address below adds
        // those plus the user's position code and the system time as query parameters and is sent
        // through WeChat sharing.
        String description="表单号："+mViewModel.orderNo+"\n家宴ID:"+mViewModel.ffOrderSessions.id;
                shareUtils.url("http://portal.example/yh-qingfile/qingStro/uploadfile/jyh5/szjyIndex.html?"
                        +"orderNo="+mViewModel.orderNo
                        +"&id="+mViewModel.ffOrderSessions.id
                        +"&positionCode="+UserModel.getInstance().getPositionCode()
                        +"&ts="+ SysTimeUtil.getSysTime(getActivity()))
                .shareTitle(title)
                .message(description)
                .shareWeiXin();
    }

    private void playVideo(String videoPath) {
        Mp4Util.playMp4(getActivity(), videoPath);
    }

    /**
     * 跳转视频录制界面  //REQUEST_RECORD_VIDEO
     */
    private void goVideo() {
        Intent intent = new Intent(getActivity(), VideoActivity.class);
        intent.putExtra("KEY_BOOLEAN", true);//进入视频录制界面
        // The recorded clip comes back in onActivityResult under REQUEST_RECORD_VIDEO.
        startActivityForResult(intent, REQUEST_RECORD_VIDEO);
    }

    /**
     * 跳转相机拍照
     */
    private void goCamera() {
        // No crop step, so the camera result carries the captured file path.
        ISCameraConfig config = new ISCameraConfig.Builder()
                .needCrop(false)
                .build();
        // 2082 is the request code that onActivityResult checks for a single camera shot.
        ISNav.getInstance().toCameraActivity(this, config, 2082);
    }

    @Override
    public void onStart() {
        super.onStart();
        // On first start getCurrentLocation has already started the helper and cleared the flag,
        // so the helper is not started twice.
        if (mLocationStopped && mLocationHelper != null) {
            mLocationHelper.start();
        }
        mLocationStopped = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Location updates stop whenever the fragment leaves the foreground and resume in onStart.
        if (mLocationHelper != null) {
            mLocationHelper.stop();
            mLocationStopped = true;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        // Stops location updates when the view is torn down, as well as in onStop.
        if (mLocationHelper != null) {
            mLocationHelper.stop();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2082: 相机拍照, 2083: 多张图片选择
        if (resultCode == Activity.RESULT_OK && requestCode == 2082) {
            if (null != data) {
                String path = data.getStringExtra("result");
                setProgressVisible(true);
                // The progress bar stays visible while handlePhoto processes the raw path. The
                // callback hides it and passes on the returned path, which setPhoto skips when
                // empty. Camera and gallery results differ only in handlePhoto's first argument.
                mViewModel.handlePhoto(true, true, path, s -> {
                    setProgressVisible(false);
                    setPhoto(s);
                });
            }
        }else if(resultCode == Activity.RESULT_OK && requestCode == 2083){
            if (null != data) {
                List<String> pathList = data.getStringArrayListExtra("result");
                // Each selected path is processed separately, and every callback hides the
                // progress bar and adds its own photo.
                if(pathList != null && pathList.size() > 0) {
                    for (int i = 0;i<pathList.size();i++) {
                        String path = pathList.get(i);
                        setProgressVisible(true);
                        mViewModel.handlePhoto(false, true, path, s -> {
                            setProgressVisible(false);
                            setPhoto(s);
                        });
                    }
                }
            }
        }else if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_RECORD_VIDEO) {
            // The recorder returns the clip path and the thumbnail path as extras, which
            // notifyVideoAdapter reads.
            notifyVideoAdapter(data);
        }
    }

    /**
     * 更新图片列表
     */
    private void setPhoto(String photoPath) {
        // An empty path is what handlePhoto gives when the image could not be loaded or compressed.
        if (TextUtils.isEmpty(photoPath)) return;
        notifyImageAdapter(photoPath);
    }


    /**
     * 更新图片列表
     */
    private void notifyImageAdapter(String photoPath) {
        ImageEntity imageEntity = new ImageEntity();
        imageEntity.url = photoPath;
        // The entity goes into the view model's list first and the adapter then gets that same
        // list, so the grid matches the list that save checks.
        mViewModel.getImageEntityList().add(imageEntity);
        mImageAdapter.setList(mViewModel.getImageEntityList());
    }

    /**
     * 更新视频列表
     */
    private void notifyVideoAdapter(Intent data) {
        VideoEntity videoEntity = new VideoEntity();
        // If the recorder omits an extra, getStringExtra leaves that field null.
        videoEntity.thumbnailUrl = data.getStringExtra("VIDEO_KEY_THUMBNAIL_PATH");
        videoEntity.videoUrl = data.getStringExtra("VIDEO_KEY_PATH");
        mViewModel.getVideoEntityList().add(videoEntity);
        mVideoAdapter.setList(mViewModel.getVideoEntityList());
    }

    /**
     * 预览图片
     */
    private void showImageDialog(List<String> images, int initPosition) {
        List<String> list = Lists.newArrayList();
        if (images != null && images.size() > 0) {
            for (String image : images) {
                if (!TextUtils.isEmpty(image)) {
                    // Strings starting with "http" are loaded as remote images, and anything else
                    // is treated as a local file path; each becomes the loader's URI form for the
                    // viewer. Empty entries are skipped, which can shift indices relative to
                    // initPosition.
                    if (image.startsWith("http")) {
                        list.add(LoadImageUtil.Builder().load(image).getImageLoadUri().toString());
                    } else {
                        list.add(LoadImageUtil.Builder().loadFile(image).getImageLoadUrl());
                    }
                }
            }
        }

        // Opens the zoomable viewer at initPosition with a watermark, and it can be dismissed by
        // swiping.
        new ImageViewer.Builder<>(getActivity(), list)
                .setStartPosition(initPosition)
                .hideStatusBar(false)
                .allowZooming(true)
                .allowSwipeToDismiss(true)
                .setWatermark(true)
                .show();
    }

    private void getCurrentLocation() {
        if (mLocationHelper == null) {
            // The helper is created once and reused; each fix stores latitude, longitude and
            // address in LocationCache.
            mLocationHelper = new LocationHelper(getActivity(), location -> {
                LocationCache.getInstance().setLocation(location.getLatitude(), location.getLongitude(), location.getAddrStr());
            });
        }
        mLocationHelper.start();
        // Cleared because the helper is now running, so the next onStart does not start it again.
        mLocationStopped = false;
    }

}
