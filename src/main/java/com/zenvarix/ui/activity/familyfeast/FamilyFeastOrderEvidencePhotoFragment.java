/*
 * Shows one family-feast order's session details, lets the user take photos and record videos as
 * evidence, and submits or shares them. The view model, created in onAttach, owns everything the
 * grids display: the session fields, the editable image and video lists, and the lists of earlier
 * captures. Capture results come back through onActivityResult, are appended to those lists, and
 * each adapter is given its list again. The two editable grids show one extra cell past their
 * items that starts a capture until the configured maximum is reached. A LocationHelper runs while
 * the fragment is started and writes every fix into the shared LocationCache.
 */
package com.zenvarix.ui.activity.familyfeast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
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
import com.zenvarix.ui.activity.familyfeast.viewmodel.FamilyFeastOrderEvidencePhotoViewModel;
import com.zenvarix.ui.adapter.VideoAdapter;
import com.zenvarix.ui.event.FamilyFeastEvidenceRefreshEvent;
import com.zenvarix.ui.exhibit.ImageAdapter;
import com.zenvarix.ui.exhibit.ImageNoAddAdapter;
import com.zenvarix.ui.exhibit.VideoNoAddAdapter;
import com.zenvarix.ui.video.VideoActivity;
import com.yuyh.library.imgsel.ISNav;
import com.yuyh.library.imgsel.config.ISCameraConfig;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FamilyFeastOrderEvidencePhotoFragment extends BaseFragment {


    private TextView mImageTitleTv;

    private TextView mVideoTitleTv;

    private GridView mVideoGridView;

    private GridView mImageGridView;

    private ImageAdapter mImageAdapter;

    private GridView mImageShowGridView;

    private VideoAdapter mVideoAdapter;

    private FamilyFeastOrderEvidencePhotoViewModel mViewModel;

    private TextView mDateTv;

    private TextView mTimeTv;

    private TextView mTableNumTv;

    private TextView mTypeTv;

    private TextView mPhoneTv;

    private TextView mAddressTv;

    private TextView mHotelTv;

    private LocationHelper mLocationHelper;

    private ImageNoAddAdapter mImageNoAddAdapter;

    private VideoNoAddAdapter mVideoNoAddAdapter;

    private GridView mVideoShowGridView;

    /**
     * Passed to startActivityForResult in goVideo and matched in onActivityResult to pick out
     * recorded-video results.
     */
    public static final int REQUEST_RECORD_VIDEO = 10893;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The view model has to exist before onViewCreated, because setFeastInfo and both grid
        // setups read its session and lists directly.
        initViewModel(mViewModel = new FamilyFeastOrderEvidencePhotoViewModel(getActivity()));
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_family_feast_order_evidence_photo, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("家宴订单取证");
        // The submit item uses id Menu.NONE and the share item uses id 1; the click listener
        // switches on these ids, so they must stay distinct.
        mToolbar.getMenu()
                .add(Menu.NONE, Menu.NONE, Menu.NONE, getString(R.string.text_submit))
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        mToolbar.getMenu()
                .add(Menu.NONE, 1, Menu.NONE, "分享")
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        mToolbar.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case Menu.NONE:
                    save();
                    break;
                case 1:
                    share();
                    break;
            }
            // Returns true for every item, so any tap on a toolbar item counts as handled.
            return true;
        });
        //获取地址位置
        getCurrentLocation();
        //初始化订单信息
        setFeastInfo();
        //初始化图片视频拍摄界面
        initCollectView();
        //初始化已经录入的界面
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
        mDateTv.setText(mViewModel.familyFeastOrdeSessions.feastDate);
        mTimeTv.setText(mViewModel.familyFeastOrdeSessions.feastTime);
        // The table count is shown as the number with a text suffix; the other session fields are
        // copied into the views as they are.
        mTableNumTv.setText(mViewModel.familyFeastOrdeSessions.tableNum + "桌");
        mTypeTv.setText(mViewModel.familyFeastOrdeSessions.feastType);
        mPhoneTv.setText(mViewModel.familyFeastOrdeSessions.feastHotelPhone);
        mAddressTv.setText(mViewModel.familyFeastOrdeSessions.feastHotelAddress);
        mHotelTv.setText(mViewModel.familyFeastOrdeSessions.feastHotel);

    }

    //初始化拍摄采集界面
    private void initCollectView() {
        mImageTitleTv = findViewById(R.id.image_title);
        mVideoTitleTv = findViewById(R.id.video_title);
        mVideoGridView = findViewById(R.id.video_gridview);
        mImageGridView = findViewById(R.id.image_gridview);
        mVideoAdapter = new VideoAdapter( getActivity());
        mImageAdapter = new ImageAdapter( getActivity());
        mVideoAdapter.setItemClickListener((adapter, position) -> {
            // The adapter draws one cell after the last video, at position == list size, which
            // acts as the add button. With maxVideoNum 3 and two videos, tapping position 2 opens
            // the recorder. With three videos, tapping position 3 shows the limit toast. Any
            // smaller position plays that item.
            if (position == adapter.getList().size() && position < mViewModel.maxVideoNum) {
                goVideo();
            }else if(position == adapter.getList().size() && position == mViewModel.maxVideoNum){
                ToastUtils.showShort(getActivity(),"最大允许数量为"+mViewModel.maxVideoNum);
            } else {
                VideoEntity videoEntity = adapter.getItem(position);
                playVideo(videoEntity.videoUrl);
            }
        });
        mVideoAdapter.setOnDeleteClickListener(view -> {
            // Each delete button carries its item position as an Integer tag. The entry is removed
            // from the view model list, which save uses, and from the adapter at the same index,
            // so the two stay aligned.
            if (view.getTag() instanceof Integer) {
                int position = (int) view.getTag();
                mViewModel.getVideoEntityList().remove(position);
                mVideoAdapter.removeItem(position);
            }
        });
        mImageAdapter.setOnItemClickListener((adapter, position) -> {
            // Photos may be taken or viewed only when today's date, formatted as yyyy-MM-dd,
            // equals the session's feastDate string character for character. Any other format or
            // day shows a toast instead.
            String currentDate = TimeUtil.format(System.currentTimeMillis(), "yyyy-MM-dd");
            Log.e("xxx", "currentDate:" + currentDate + "-----" + mViewModel.familyFeastOrdeSessions.feastDate);
            if (TextUtils.equals(currentDate, mViewModel.familyFeastOrdeSessions.feastDate)) {
                if (position == adapter.getList().size() && position < mViewModel.maxPhotoNum) {
                    goCamera();
                }else if(position == adapter.getList().size() && position == mViewModel.maxPhotoNum){
                    ToastUtils.showShort(getActivity(),"最大允许数量为"+mViewModel.maxPhotoNum);
                } else {
                    // Only entries with a non-empty url go to the viewer, and the tapped position
                    // is used as the start index into that filtered list.
                    List<String> urls = Lists.newArrayList();
                    for (ImageEntity entity : mViewModel.getImageEntityList()) {
                        if (!TextUtils.isEmpty(entity.url)) {
                            urls.add(entity.url);
                        }
                    }
                    showImageDialog(urls, position);
                }
            } else {
                ToastUtils.showShort(getActivity(),"不在时间范围内,不能取证");
            }
        });
        mImageAdapter.setOnDeleteClickListener(view -> {
            if (view.getTag() instanceof Integer) {
                int position = (int) view.getTag();
                // Uses the same tag-as-position scheme as the video delete.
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


    /**
     * Sets up the read-only grids that show media already recorded for this order, taken from the
     * view model's last lists; they have no add cell and no delete.
     */
    private void initCollectedView() {
        mVideoShowGridView = findViewById(R.id.video_last_gridview);
        mImageShowGridView = findViewById(R.id.image_last_gridview);
        mVideoNoAddAdapter = new VideoNoAddAdapter( getActivity());
        mImageNoAddAdapter = new ImageNoAddAdapter( getActivity());
        mVideoNoAddAdapter.setItemClickListener((adapter, position) -> {
            VideoEntity videoEntity = adapter.getItem(position);
            playVideo(videoEntity.videoUrl);
        });
        mImageNoAddAdapter.setOnItemClickListener((adapter, position) -> {
            List<String> urls = Lists.newArrayList();
            for (ImageEntity entity : mViewModel.getLastImageEntityList()) {
                if (!TextUtils.isEmpty(entity.url)) {
                    urls.add(entity.url);
                }
            }
            // Maps the tapped entry to its index in the filtered url list. indexOf returns -1 when
            // the url is empty or absent, and Math.max turns that into 0, so the viewer then opens
            // on the first image.
            showImageDialog(urls, Math.max(0, urls.indexOf(mViewModel.getLastImageEntityList().get(position).url)));
        });
        mVideoNoAddAdapter.setList(mViewModel.getLastVideoEntityList());
        mImageNoAddAdapter.setList(mViewModel.getLastImageEntityList());
        mVideoShowGridView.setNumColumns(4);
        mImageShowGridView.setNumColumns(4);
        mVideoShowGridView.setAdapter(mVideoNoAddAdapter);
        mImageShowGridView.setAdapter(mImageNoAddAdapter);
    }


    /**
     * At least one newly taken photo is required; videos are optional. On success the callback
     * posts FamilyFeastEvidenceRefreshEvent for subscribers and closes the screen.
     */
    private void save() {
        if (mViewModel.getImageEntityList() == null || mViewModel.getImageEntityList().size() <= 0) {
            Toast.makeText(getActivity(), "没有照片!", Toast.LENGTH_LONG).show();
            return;
        }
        mViewModel.save(s -> {
                    EventBus.getDefault().post(new FamilyFeastEvidenceRefreshEvent());
                    finish();
                }
        );
    }

    private void share() {
        ShareHelper shareHelper = new ShareHelper(getBaseActivity());
        // The message carries the order number and session id; the link built next repeats them
        // with the user's position code and the system time from SysTimeUtil as the ts parameter.
        String text = "表单号：" + mViewModel.orderNo + "\n" + "家宴ID:" + mViewModel.familyFeastOrdeSessions.id;
        String ts = SysTimeUtil.getSysTime(getActivity()) + "";
        String url = "http://portal.example/jyh5/newjyIndex.html?orderNo="
                + mViewModel.orderNo + "&id=" + mViewModel.familyFeastOrdeSessions.id + "&positionCode="
                + UserModel.getInstance().getPositionCode() + "&ts=" + ts;
        shareHelper.url(url)
                .shareTitle("家宴活动取证任务")
                .message(text)
                .shareWeiXin();
    }

    //视频播放
    private void playVideo(String videoUrl) {
        Mp4Util.playMp4(getActivity(), videoUrl);
    }

    //拍摄视频
    private void goVideo() {
        Intent intent = new Intent(getActivity(), VideoActivity.class);
        intent.putExtra("KEY_BOOLEAN", true);
        startActivityForResult(intent, REQUEST_RECORD_VIDEO);
    }

    //拍照
    private void goCamera() {
        ISCameraConfig config = new ISCameraConfig.Builder()
                .needCrop(false)
                .build();
        // Request code 2082 is what onActivityResult matches to read the single photo path.
        ISNav.getInstance().toCameraActivity(this, config, 2082);
    }


    @Override
    public void onStart() {
        super.onStart();
        // The helper is created lazily in getCurrentLocation, so it may still be null here.
        if (mLocationHelper != null) {
            mLocationHelper.start();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Location updates stop when the fragment stops. start is called from
        // getCurrentLocation, which runs from onViewCreated, and again from onStart.
        if (mLocationHelper != null) {
            mLocationHelper.stop();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        // Stops updates again when the view goes, in case onStop did not already stop them.
        if (mLocationHelper != null) mLocationHelper.stop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; cancelled or failed results fall through and change nothing.
        // Code 2082 returns one path in the "result" string extra, which handlePhoto processes
        // with both flags true while the progress indicator is shown until its callback.
        if (resultCode == Activity.RESULT_OK && requestCode == 2082) {
            if (data != null) {
                String strs = data.getStringExtra("result");
                setProgressVisible(true);
                mViewModel.handlePhoto(true, true, strs, path -> {
                    setProgressVisible(false);
                    setPhoto(path);
                });
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == 2083) {
            if (data != null) {
                List<String> pathList = data.getStringArrayListExtra("result");
                if (pathList != null && pathList.size() > 0) {
                    // Code 2083 returns a list of paths; each is passed to handlePhoto on its own,
                    // with the first flag false, and each callback adds its photo to the grid.
                    for (int i = 0; i < pathList.size(); i++) {
                        setProgressVisible(true);
                        mViewModel.handlePhoto(false, true, pathList.get(i), path -> {
                            setProgressVisible(false);
                            setPhoto(path);
                        });
                    }
                }
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_RECORD_VIDEO) {
            notifyVideoAdapter(data);
        }
    }

    private void setPhoto(String path) {
        // An empty path is what handlePhoto gives when the image could not be loaded or compressed.
        if (TextUtils.isEmpty(path)) return;
        notifyImageAdapter(path);
    }

    /**
     * 通知采集适配器图片更新
     *
     * @param path 图片路径
     */
    private void notifyImageAdapter(String path) {
        // Appends to the view model list and hands that list to the adapter again, which moves the
        // add cell one position to the right.
        ImageEntity entity = new ImageEntity();
        entity.url = path;
        mViewModel.getImageEntityList().add(entity);
        mImageAdapter.setList(mViewModel.getImageEntityList());
    }

    private void notifyVideoAdapter(Intent data) {
        VideoEntity videoEntity = new VideoEntity();
        // The extra keys must match those VideoActivity puts into its result intent.
        videoEntity.thumbnailUrl = data.getStringExtra("VIDEO_KEY_THUMBNAIL_PATH");
        videoEntity.videoUrl = data.getStringExtra("VIDEO_KEY_PATH");
        mViewModel.getVideoEntityList().add(videoEntity);
        mVideoAdapter.setList(mViewModel.getVideoEntityList());
    }


    /**
     * Converts each non-empty entry to a loadable address: strings starting with "http" go through
     * LoadImageUtil's remote loader, and anything else is treated as a local file path. starIndex
     * refers to the position in this converted list, and the viewer opens with zooming,
     * swipe-to-dismiss and a watermark.
     */
    private void showImageDialog(List<String> webUrls, int starIndex) {

        List<String> urls = Lists.newArrayList();

        if(webUrls != null && webUrls.size() > 0){

            for(String str : webUrls){
                if(!TextUtils.isEmpty(str)){
                    if(str.startsWith("http")){
                        urls.add(LoadImageUtil.Builder().load(str).getImageLoadUri().toString());
                    }else{
                        urls.add(LoadImageUtil.Builder().loadFile(str).getImageLoadUrl());
                    }
                }
            }

        }
        new ImageViewer.Builder<>(getActivity(), urls)
                .setStartPosition(starIndex)
                .hideStatusBar(false)
                .allowZooming(true)
                .allowSwipeToDismiss(true)
                .setWatermark(true)
                .show();
    }

    private void getCurrentLocation() {
        // Creates the helper only once, so repeated calls reuse the same listener. Each fix stores
        // latitude, longitude and address string in the LocationCache singleton.
        if (mLocationHelper == null) {
            mLocationHelper = new LocationHelper(getActivity(), location -> {
                LocationCache.getInstance().setLocation(
                        location.getLatitude(),
                        location.getLongitude(),
                        location.getAddrStr()
                );
            });
        }
        mLocationHelper.start();
    }

}
