/*
 * Shows one family-feast session's details and lets the user capture evidence photos and videos
 * for it, next to the evidence already stored for that session. The view model is built in
 * onAttach and owns all shared state: the session fields, the current and previous image and video
 * lists, and the upload, load and save calls. onViewCreated starts location tracking, requests
 * stored evidence, fills the info labels and wires two editable grids and two read-only grids to
 * those lists. Camera and recorder results come back through onActivityResult and are appended to
 * the current lists. Submit saves through the view model, posts a refresh event and closes the
 * screen.
 */
package com.zenvarix.ui.activity.sg.familyfeast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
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
import com.zenvarix.ui.activity.sg.familyfeast.event.SGFFEvidenceRefreshEvent;
import com.zenvarix.ui.activity.sg.familyfeast.viewmodel.SGFamilyFeastOrderEvidencePhotoViewModel;
import com.zenvarix.ui.adapter.VideoAdapter;
import com.zenvarix.ui.exhibit.ImageAdapter;
import com.zenvarix.ui.exhibit.ImageNoAddAdapter;
import com.zenvarix.ui.exhibit.VideoNoAddAdapter;
import com.zenvarix.ui.video.VideoActivity;
import com.yuyh.library.imgsel.ISNav;
import com.yuyh.library.imgsel.config.ISCameraConfig;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SGFamilyFeastOrderEvidencePhotoFragment extends BaseFragment {

    /**
     * Created in onAttach, before any view callback, because every later step reads its session
     * fields and lists.
     */
    private SGFamilyFeastOrderEvidencePhotoViewModel mViewModel;

    /**
     * Created lazily by getCurrentLocation; onStart, onStop and onDestroyView only act on it once
     * it exists.
     */
    private LocationHelper mLocationHelper;

    private TextView mDateTv, mTimeTv, mTableNumTv, mTypeTv, mPhoneTv, mAddressTv, mHotelTv;

    private TextView mVideoTitleTv;

    private TextView mImageTitleTv;

    private GridView mImageGridView, mVideoGridView;

    /**
     * The editable grids (ImageAdapter, VideoAdapter) hold new captures, while the NoAdd adapters
     * show read-only evidence loaded for the session.
     */
    private ImageAdapter mImageAdapter;

    private ImageNoAddAdapter mImageNoAddAdapter;

    private VideoAdapter mVideoAdapter;

    private VideoNoAddAdapter mVideoNoAddAdapter;

    private GridView mImageShowGridView, mVideoShowGridView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Built with the host activity and registered with the base fragment through
        // initViewModel.
        mViewModel = new SGFamilyFeastOrderEvidencePhotoViewModel(getActivity());
        initViewModel(mViewModel);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_family_feast_order_evidence_photo, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("家宴订单取证");
        // Menu item id 0 is submit and id 1 is share; the listener below dispatches on these ids.
        mToolbar.getMenu().add(0, 0, 0, getString(R.string.text_submit)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        mToolbar.getMenu().add(0, 1, 0, "分享").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        mToolbar.setOnMenuItemClickListener(menuItem -> {
            switch (menuItem.getItemId()) {
                case 0:
                    save();
                    break;
                case 1:
                    share();
                    break;
            }
            // Returning true marks every item click as handled, including ids other than 0 and 1.
            return true;
        });

        // Order matters only in that each step needs mViewModel from onAttach; the stored-evidence
        // request runs asynchronously and later refreshes the read-only image grid, which
        // initCollectedView creates here before any callback can run.
        getCurrentLocation();
        requestOrderDesk();
        setFeastInfo();
        initCollectView();
        initCollectedView();
    }

    private void setFeastInfo() {
        mDateTv = (TextView) findViewById(R.id.tv_date);
        mTimeTv = (TextView) findViewById(R.id.tv_time);
        mTableNumTv = (TextView) findViewById(R.id.tv_table_num);
        mTypeTv = (TextView) findViewById(R.id.tv_type);
        mPhoneTv = (TextView) findViewById(R.id.tv_phone);
        mAddressTv = (TextView) findViewById(R.id.tv_address);
        mHotelTv = (TextView) findViewById(R.id.tv_hotel);


        mDateTv.setText(mViewModel.ffOrderSessions.feastDate);
        mTimeTv.setText(mViewModel.ffOrderSessions.feastTime);
        // tableNum is appended to a unit suffix, so the label reads, for example, "8桌" for 8
        // tables.
        mTableNumTv.setText(mViewModel.ffOrderSessions.tableNum + "桌");
        mTypeTv.setText(mViewModel.ffOrderSessions.feastType);
        mPhoneTv.setText(mViewModel.ffOrderSessions.feastHotelPhone);
        mAddressTv.setText(mViewModel.ffOrderSessions.feastHotelAddress);
        mHotelTv.setText(mViewModel.ffOrderSessions.feastHotel);
    }

    private void initCollectView() {
        mImageTitleTv = (TextView) findViewById(R.id.image_title);
        mVideoTitleTv = (TextView) findViewById(R.id.video_title);
        mVideoGridView = (GridView) findViewById(R.id.video_gridview);
        mImageGridView = (GridView) findViewById(R.id.image_gridview);

        mVideoAdapter = new VideoAdapter(getActivity());
        mImageAdapter = new ImageAdapter(getActivity());

        mVideoAdapter.setItemClickListener((data, position) -> {
            // Index size is the extra add tile after the captured items. For example, with
            // maxVideoNum 3 and 2 videos, tapping index 2 opens the recorder; with 3 videos, index
            // 3 only shows the limit toast; lower indexes play that video.
            if (position == data.getList().size() && position < mViewModel.maxVideoNum) {
                goVideo();
            } else if (position == data.getList().size() && position == mViewModel.maxVideoNum) {
                ToastUtils.showShort(getActivity(), "最大允许数量为" + mViewModel.maxVideoNum);
            } else {
                VideoEntity img = data.getItem(position);
                playVideo(img.videoUrl);
            }
        });
        mVideoAdapter.setOnDeleteClickListener(v -> {
            // The delete view carries its item index as an Integer tag; the entry is removed from
            // the view model list first, then from the adapter.
            if (v.getTag() instanceof Integer) {
                int position = (int) v.getTag();
                mViewModel.getVideoEntityList().remove(position);
                mVideoAdapter.removeItem(position);
            }
        });

        mImageAdapter.setOnItemClickListener((data, position) -> {
            // Today's date is formatted as yyyy-MM-dd and compared as plain text, so capture and
            // preview only work when feastDate is stored in exactly that format and equals today.
            String currentDate = TimeUtil.format(System.currentTimeMillis(), "yyyy-MM-dd");
            Log.e("xxx", "currentDate:" + currentDate + "-----" + mViewModel.ffOrderSessions.feastDate);
            // Evidence may only be collected on the feast date
            if (TextUtils.equals(currentDate, mViewModel.ffOrderSessions.feastDate)) {
                // Same add-tile rule as the video grid, using maxPhotoNum as the limit.
                if (position == data.getList().size() && position < mViewModel.maxPhotoNum) {
                    goCamera();
                } else if (position == data.getList().size() && position == mViewModel.maxPhotoNum) {
                    ToastUtils.showShort(getActivity(), "最大允许数量为" + mViewModel.maxPhotoNum);
                } else {
                    // Entities with an empty url are left out of the preview list.
                    List<String> list = Lists.newArrayList();
                    for (ImageEntity entity : mViewModel.getImageEntityList()) {
                        if (!TextUtils.isEmpty(entity.url)) {
                            list.add(entity.url);
                        }
                    }
                    showImageDialog(list, position);
                }
            } else {
                ToastUtils.showShort(getActivity(), "不在时间范围内,不能取证");
            }
        });
        mImageAdapter.setOnDeleteClickListener((v) -> {
            if (v.getTag() instanceof Integer) {
                int position = (int) v.getTag();
                mViewModel.getImageEntityList().remove(position);
                mImageAdapter.removeItem(position);
            }
        });


        mVideoAdapter.setList(mViewModel.getVideoEntityList());
        mImageAdapter.setList(mViewModel.getImageEntityList());

        mVideoGridView.setNumColumns(4);
        mImageGridView.setNumColumns(4);
        mVideoGridView.setAdapter(mVideoAdapter);
        mImageGridView.setAdapter(mImageAdapter);


    }

    private void initCollectedView() {
        mVideoShowGridView = (GridView) findViewById(R.id.video_last_gridview);
        mImageShowGridView = (GridView) findViewById(R.id.image_last_gridview);
        mVideoNoAddAdapter = new VideoNoAddAdapter(getActivity());
        mImageNoAddAdapter = new ImageNoAddAdapter(getActivity());


        mVideoNoAddAdapter.setItemClickListener((data, position) -> {
            // Read-only videos play directly; this grid has no add tile and no date check.
            playVideo(data.getItem(position).videoUrl);
        });

        mImageNoAddAdapter.setOnItemClickListener((data, position) -> {
            List<String> list = Lists.newArrayList();
            for (ImageEntity entity : mViewModel.getLastImageEntityList()) {
                if (!TextUtils.isEmpty(entity.url)) {
                    list.add(entity.url);
                }
            }
            // The tapped entity's url is looked up in the filtered list; if it is absent, indexOf
            // gives -1 and Math.max opens the viewer at 0.
            showImageDialog(list, Math.max(0, list.indexOf(mViewModel.getLastImageEntityList().get(position).url)));
        });

        mVideoNoAddAdapter.setList(mViewModel.getLastVideoEntityList());
        mImageNoAddAdapter.setList(mViewModel.getLastImageEntityList());

        mVideoShowGridView.setNumColumns(4);
        mImageShowGridView.setNumColumns(4);
        mVideoShowGridView.setAdapter(mVideoNoAddAdapter);
        mImageShowGridView.setAdapter(mImageNoAddAdapter);
    }

    private void requestOrderDesk() {
        // The callback ignores its list argument and rebinds the read-only image grid from the
        // view model, which is expected to hold the loaded evidence by then.
        mViewModel.requestEvidenceBySession(list -> {
            mImageNoAddAdapter.setList(mViewModel.getLastImageEntityList());
        });
    }

    private void save() {
        // Submission needs at least one new photo; captured videos alone do not allow saving.
        if (mViewModel.getImageEntityList() == null || mViewModel.getImageEntityList().size() <= 0) {
            Toast.makeText(getActivity(), "没有照片!", Toast.LENGTH_LONG).show();
        } else {
            mViewModel.save(result -> {
                // Listeners of SGFFEvidenceRefreshEvent are told to reload before this screen
                // closes.
                EventBus.getDefault().post(new SGFFEvidenceRefreshEvent());
                finish();
            });
        }
    }

    private void share() {
        ShareHelper shareHelper = new ShareHelper(getBaseActivity());
        // The share text carries the order number and session id, and the link adds the user's
        // position code and the current system time as ts.
        String message = "表单号：" + mViewModel.orderNo + "\n家宴ID:" + mViewModel.ffOrderSessions.id;
        String url = "http://portal.example/share/index.html?orderNo=" + mViewModel.orderNo
                + "&id=" + mViewModel.ffOrderSessions.id + "&positionCode=" + UserModel.getInstance().getPositionCode() + "&ts=" + SysTimeUtil.getSysTime(getActivity());

        shareHelper.url(url).shareTitle("双沟家宴活动取证任务").message(message).shareWeiXin();
    }

    /**
     * 播放视频
     */
    private void playVideo(String url) {
        Mp4Util.playMp4(getActivity(), url);
    }

    /**
     * Request code used to match the recorder's result in onActivityResult.
     */
    public static final int REQUEST_RECORD_VIDEO = 10893;

    /**
     * 跳转录像
     */
    private void goVideo() {
        Intent intent = new Intent(getActivity(), VideoActivity.class);
        // Passes a boolean "KEY_BOOLEAN" flag of true to VideoActivity.
        intent.putExtra("KEY_BOOLEAN", true);
        startActivityForResult(intent, REQUEST_RECORD_VIDEO);
    }

    /**
     * 选择相机
     */
    private void goCamera() {
        ISCameraConfig config = new ISCameraConfig.Builder()
                .needCrop(false)
                .build();
        // Request code 2082 ties the camera result to the single-photo branch in onActivityResult.
        ISNav.getInstance().toCameraActivity(this, config, 2082);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Null before getCurrentLocation has run, so nothing starts here until the helper exists.
        if (mLocationHelper != null) {
            mLocationHelper.start();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Location is started from onViewCreated, and again from onStart after each onStop.
        if (mLocationHelper != null) {
            mLocationHelper.stop();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        if (mLocationHelper != null) {
            mLocationHelper.stop();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A single captured file is processed by handlePhoto, and the progress indicator stays
        // visible until its callback returns the resulting url.
        if (resultCode == Activity.RESULT_OK && requestCode == 2082) {
            if (data != null) {
                String outputFile = data.getStringExtra("result");
                setProgressVisible(true);
                mViewModel.handlePhoto(true, true, outputFile, url -> {
                    setProgressVisible(false);
                    setPhoto(url);
                });

            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == 2083) {
            // A list of result files is processed one by one, each through its own handlePhoto
            // call and callback.
            if (data != null) {
                ArrayList<String> outputFile = data.getStringArrayListExtra("result");
                if (outputFile != null && outputFile.size() > 0) {
                    for (int i = 0; i < outputFile.size(); i++) {
                        setProgressVisible(true);
                        mViewModel.handlePhoto(false, true, outputFile.get(i), url -> {
                            setProgressVisible(false);
                            setPhoto(url);
                        });

                    }
                }
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_RECORD_VIDEO) {
            // The recorder result goes to notifyVideoAdapter, which reads the video and thumbnail
            // paths from the returned extras.
            notifyVideoAdapter(data);
        }
    }

    private void setPhoto(String url) {
        // An empty url is what handlePhoto gives when the image could not be loaded or compressed.
        if (TextUtils.isEmpty(url)) return;
        notifyImageAdapter(url);
    }

    /**
     * 拍照
     */
    private void notifyImageAdapter(String photoPath) {
        ImageEntity entity = new ImageEntity();
        entity.url = photoPath;
        // The entity is added to the view model list that save() checks, then the adapter is
        // rebound to that list so the new tile and the add slot are redrawn.
        mViewModel.getImageEntityList().add(entity);
        mImageAdapter.setList(mViewModel.getImageEntityList());
    }

    /**
     * 录像
     */
    private void notifyVideoAdapter(Intent data) {
        VideoEntity imgItem = new VideoEntity();
        // Path keys are those VideoActivity returns; the thumbnail fills the grid tile and the
        // video path is what playVideo opens.
        String thumbnailPath = data.getStringExtra("VIDEO_KEY_THUMBNAIL_PATH");
        String videoPath = data.getStringExtra("VIDEO_KEY_PATH");
        imgItem.thumbnailUrl = thumbnailPath;
        imgItem.videoUrl = videoPath;
        mViewModel.getVideoEntityList().add(imgItem);

        mVideoAdapter.setList(mViewModel.getVideoEntityList());

    }

    /**
     * 大图浏览
     */
    private void showImageDialog(List<String> imgUrls, int position) {
        //图片地址集合
        List<String> list = Lists.newArrayList();

        if (imgUrls != null && imgUrls.size() > 0) {
            for (String s : imgUrls) {
                if (!TextUtils.isEmpty(s)) {
                    // Strings starting with "http" are loaded as remote URIs; anything else is
                    // treated as a local file path. Empty strings are skipped, so the list can be
                    // shorter than imgUrls.
                    if (s.startsWith("http")) {
                        list.add(LoadImageUtil.Builder().load(s).getImageLoadUri().toString());
                    } else {
                        list.add(LoadImageUtil.Builder().loadFile(s).getImageLoadUrl());
                    }
                }
            }
        }
        // The start position is an index into the filtered list, and the viewer shows a watermark
        // over the images.
        new ImageViewer.Builder<>(getActivity(), list)
                .setStartPosition(position)//设置启动位置
                .hideStatusBar(false)//不隐藏状态栏
                .allowZooming(true)//允许缩放
                .allowSwipeToDismiss(true)// 允许滑动Dismiss
                .setWatermark(true)
                .show();
    }

    private void getCurrentLocation() {
        if (mLocationHelper == null) {
            // Each location fix is written to the shared LocationCache as latitude, longitude and
            // address text, where other code can read it.
            mLocationHelper = new LocationHelper(getActivity(), location -> {
                LocationCache.getInstance().setLocation(location.getLatitude(), location.getLongitude(), location.getAddrStr());
            });
        }
        // Runs on every call, including when the helper already existed.
        mLocationHelper.start();
    }
}
