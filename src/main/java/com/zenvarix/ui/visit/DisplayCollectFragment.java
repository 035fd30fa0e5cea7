/*
 * Lets a user collect photos and videos of a display at a terminal and submit them. It also shows
 * brand display info, the joint dealers and media collected earlier. DisplayCollectViewModel holds
 * all the data: the fragment creates it in onAttach, builds the views from its lists, then starts
 * requests whose callbacks refresh the titles and grids. New media from the camera or the video
 * recorder come back through onActivityResult and are appended to the view model's lists before
 * the adapters are reset. Adding media and submitting both require the view model's isInDistance
 * flag, and submitting also requires at least one photo.
 */
package com.zenvarix.ui.visit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.biz.base.BaseFragment;
import com.biz.http.LocationCache;
import com.biz.map.LocationHelper;
import com.biz.sfa.widget.image.ImageEntity;
import com.biz.sfa.widget.video.Mp4Util;
import com.biz.sfa.widget.video.VideoEntity;
import com.biz.util.Lists;
import com.biz.util.LoadImageUtil;
import com.biz.util.ToastUtils;
import com.quavivia.app.R;
import com.stfalcon.frescoimageviewer.ImageViewer;
import com.zenvarix.ui.adapter.VideoAdapter;
import com.zenvarix.ui.event.TerminalRefreshEvent;
import com.zenvarix.ui.exhibit.ImageAdapter;
import com.zenvarix.ui.exhibit.ImageNoAddAdapter;
import com.zenvarix.ui.exhibit.VideoNoAddAdapter;
import com.zenvarix.ui.video.VideoActivity;
import com.zenvarix.ui.visit.adapter.DisplayInfoAdapter;
import com.zenvarix.ui.visit.viewmodel.DisplayCollectViewModel;
import com.yuyh.library.imgsel.ISNav;
import com.yuyh.library.imgsel.config.ISCameraConfig;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DisplayCollectFragment extends BaseFragment {
    /**
     * Created in onAttach, before any view callback, and holds every list, limit and flag the
     * fragment reads; the editable grids add or remove entries directly in its lists.
     */
    private DisplayCollectViewModel mViewModel;

    /**
     * 经销商列表
     */
    private LinearLayout mDealerLl;
    private TextView mDealerTv;

    /**
     * 当前时间陈列品信息
     */

    private LinearLayout mDisplayInfoLl;
    private RecyclerView mDisplayRcv;
    private DisplayInfoAdapter mDisplayInfoAdapter;

    /**
     * 当前新增的视频和图片
     **/
    private TextView mImageTitleTv, mVideoTitleTv;
    private GridView mVideoGridView, mImageGridView;
    private VideoAdapter mVideoAdapter;
    private ImageAdapter mImageAdapter;

    /**
     * 收集的视频和图片
     **/
    private GridView mVideoShowGridView, mImageShowGridView;
    private VideoNoAddAdapter mVideoNoAddAdapter;
    private ImageNoAddAdapter mImageNoAddAdapter;

    /**
     * Created in each onViewCreated call and stopped in both onStop and onDestroyView; it stays
     * null until the view has been created, hence the null checks there.
     */
    private LocationHelper mLocationHelper;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Built here rather than in onViewCreated so that the init methods there can already read
        // displayBrandList, getDisplayPhotoCollect() and the media lists.
        this.mViewModel = new DisplayCollectViewModel(getActivity());
        initViewModel(mViewModel);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_display_collect_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(getString(R.string.text_video_collect));
        // Adds one always-visible submit action with item id 0; since it is the only item added
        // here, the listener below does not check which item was clicked.
        mToolbar.getMenu().add(0, 0, 0, getString(R.string.text_submit)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        mToolbar.setOnMenuItemClickListener(item -> {
            // Submitting is allowed only while the view model's isInDistance flag is true;
            // otherwise a toast says the current position is outside the terminal's range.
            if (mViewModel.isInDistance) {
                save();
            } else {
                ToastUtils.showShort(getActivity(), "当前位置不在此终端位置范围内，无法提交！");
            }
            return false;
        });


        // Views and adapters are set up before the requests below because each request callback
        // writes into title views and adapters that these init methods create.
        initDisplayInfoRcv();

        //经销商
        initDealerView();
        initCollectView();
        initCollectedView();
        //requestData
        getMaxPhotoNum();
        getUnSubmitImageAndVideo();
        getLastImageAndVideo();
        getCurrentLocation();

    }

    private void initDisplayInfoRcv() {
        mDisplayInfoLl = findViewById(R.id.ll_display_info);
        mDisplayRcv = findViewById(R.id.rcv_display_info);
        mDisplayInfoAdapter = new DisplayInfoAdapter(getActivity());
        mDisplayRcv.setLayoutManager(new LinearLayoutManager(getActivity()));
        mDisplayRcv.setAdapter(mDisplayInfoAdapter);
        // A null or empty brand list hides the whole section instead of showing an empty list.
        if (mViewModel.displayBrandList == null || mViewModel.displayBrandList.isEmpty()) {
            mDisplayInfoLl.setVisibility(View.GONE);
        } else {
            mDisplayInfoLl.setVisibility(View.VISIBLE);
            mDisplayInfoAdapter.setList(mViewModel.displayBrandList);
        }
    }

    private void initDealerView() {
        mDealerLl = findViewById(R.id.layout_dealer);
        mDealerTv = findViewById(R.id.dealer_names);
        StringBuilder nameBuilder;
        //没有经销商信息
        if (mViewModel.getDisplayPhotoCollect().jointDealer == null || mViewModel.getDisplayPhotoCollect().jointDealer.isEmpty()) {
            mDealerLl.setVisibility(View.GONE);
        } else {
            nameBuilder = new StringBuilder();
            // Joins dealer names with commas and no trailing separator: names A, B and C become
            // A,B,C, and a single dealer shows just its name.
            for (int i = 0; i < mViewModel.getDisplayPhotoCollect().jointDealer.size(); i++) {
                if (i != mViewModel.getDisplayPhotoCollect().jointDealer.size() - 1) {
                    nameBuilder.append(mViewModel.getDisplayPhotoCollect().jointDealer.get(i).dealerName + ",");
                } else {
                    nameBuilder.append(mViewModel.getDisplayPhotoCollect().jointDealer.get(i).dealerName);
                }
            }
            mDealerTv.setText(nameBuilder.toString());
        }
    }

    private void initCollectView() {
        mImageTitleTv = findViewById(R.id.image_title);
        mVideoTitleTv = findViewById(R.id.video_title);
        mVideoGridView = findViewById(R.id.video_gridview);
        mImageGridView = findViewById(R.id.image_gridview);
        mVideoAdapter = new VideoAdapter(getActivity());
        mImageAdapter = new ImageAdapter(getActivity());
        // 设置监听
        mVideoAdapter.setItemClickListener((adapter, position) -> {
            if (!mViewModel.isInDistance) {
                ToastUtils.showShort(getActivity(), "当前位置不在此终端位置范围内，无法新增！");
            } else {
                // A position equal to the list size is the add cell after the last entity. With
                // maxVideoNum 3 and one video, position 1 opens the recorder; with three videos,
                // position 3 equals the limit and only the toast shows; lower positions play an
                // existing video.
                if (position == adapter.getList().size() && position < mViewModel.maxVideoNum) {
                    // 加号
                    goVideo();
                } else if (position == adapter.getList().size() && position == mViewModel.maxVideoNum) {
                    ToastUtils.showShort(getActivity(), "最大允许数量为" + mViewModel.maxVideoNum);
                } else {
                    playVideo(adapter.getItem(position).videoUrl);
                }
            }
        });
        mVideoAdapter.setOnDeleteClickListener(v -> {
            // The delete view carries its item position as an Integer tag, and any other tag is
            // ignored; the entry is removed both from the view model list and from the adapter.
            if (v.getTag() instanceof Integer) {
                int position = (int) v.getTag();
                mViewModel.getVideoEntityList().remove(position);
                mVideoAdapter.removeItem(position);
            }

        });
        mImageAdapter.setOnItemClickListener((adapter, position) -> {
            if (!mViewModel.isInDistance) {
                ToastUtils.showShort(getActivity(), "当前位置不在此终端位置范围内，无法新增！");
            } else {
                // Same add-cell rule as for videos, using maxPhotoNum and the camera instead of
                // the recorder.
                if (position == adapter.getList().size() && position < mViewModel.maxPhotoNum) {
                    // 加号
                    goCamera();
                } else if (position == adapter.getList().size() && position == mViewModel.maxPhotoNum) {
                    ToastUtils.showShort(getActivity(), "最大允许数量为" + mViewModel.maxPhotoNum);
                } else {
                    // 点击显示图片
                    List<String> items = Lists.newArrayList();
                    for (ImageEntity entity : mViewModel.getImageEntityList()) {
                        if (!TextUtils.isEmpty(entity.url)) {
                            items.add(entity.url);
                        }
                    }
                    showImageDialog(items, position);
                }
            }

        });
        mImageAdapter.setOnDeleteClickListener(v -> {
            if (v.getTag() instanceof Integer) {
                int position = (int) v.getTag();
                mViewModel.getImageEntityList().remove(position);
                mImageAdapter.removeItem(position);
            }

        });

        mVideoAdapter.setList(mViewModel.getVideoEntityList());
        mImageAdapter.setList(mViewModel.getImageEntityList());
        // All four grids in this fragment use four columns.
        mVideoGridView.setNumColumns(4);
        mImageGridView.setNumColumns(4);
        mVideoGridView.setAdapter(mVideoAdapter);
        mImageGridView.setAdapter(mImageAdapter);

    }

    private void initCollectedView() {
        mVideoShowGridView = findViewById(R.id.video_last_gridview);
        mImageShowGridView = findViewById(R.id.image_last_gridview);
        mVideoNoAddAdapter = new VideoNoAddAdapter(getActivity());
        mImageNoAddAdapter = new ImageNoAddAdapter(getActivity());
        // Previously collected items can only be viewed or played: there is no distance check, add
        // cell or delete in these grids.
        mVideoNoAddAdapter.setItemClickListener((adapter, position) -> playVideo(adapter.getItem(position).videoUrl));
        mImageNoAddAdapter.setOnItemClickListener((adapter, position) -> {
            List<String> items = Lists.newArrayList();
            for (ImageEntity entity : mViewModel.getLastImageEntityList()) {
                if (!TextUtils.isEmpty(entity.url)) {
                    items.add(entity.url);
                }
            }
            showImageDialog(items, position);
        });
        mVideoNoAddAdapter.setList(mViewModel.getLastVideoEntityList());
        mImageNoAddAdapter.setList(mViewModel.getLastImageEntityList());
        mVideoShowGridView.setNumColumns(4);
        mImageShowGridView.setNumColumns(4);
        mVideoShowGridView.setAdapter(mVideoNoAddAdapter);
        mImageShowGridView.setAdapter(mImageNoAddAdapter);
    }

    /**
     * 获取最大视频和图片数量
     */
    private void getMaxPhotoNum() {
        mViewModel.requestPhotoNum((b) -> {
            // Titles are filled only after the request returns, since their format arguments are
            // the limits it loads into the view model.
            mImageTitleTv.setText(getString(R.string.text_exhibit_photo_collect_title, mViewModel.maxPhotoNum));
            mVideoTitleTv.setText(getString(R.string.text_exhibit_video_collect_title, mViewModel.maxVideoNum));
        });

    }

    private void getLastImageAndVideo() {
        setProgressVisible(true);
        // The callback hides the progress indicator and sets both read-only grids again from the
        // lists the view model has filled.
        mViewModel.getLastImageAndVideo((b) -> {
            setProgressVisible(false);
            mVideoNoAddAdapter.setList(mViewModel.getLastVideoEntityList());
            mImageNoAddAdapter.setList(mViewModel.getLastImageEntityList());
        });
    }

    private void getUnSubmitImageAndVideo() {
        setProgressVisible(true);
        // Once the request returns, the editable grids are set again from the view model's video
        // and image lists.
        mViewModel.getUnSubmitImageAndVideo((b) -> {
            setProgressVisible(false);
            mVideoAdapter.setList(mViewModel.getVideoEntityList());
            mImageAdapter.setList(mViewModel.getImageEntityList());
        });
    }

    public void getCurrentLocation() {// 获取当前的位置
        // Each location fix is stored in the LocationCache singleton as latitude, longitude and
        // address string; this fragment does not read the fix itself.
        mLocationHelper = new LocationHelper(getActivity(), location -> LocationCache.getInstance().setLocation(location.getLatitude(), location.getLongitude(), location.getAddrStr()));
        mLocationHelper.start();
    }

    /**
     * 保存后进行提交操作
     */
    private void save() {

        // At least one photo is required, while videos are optional; the view model's save() runs
        // before submit() starts the submit request.
        if (mViewModel.getImageEntityList() == null || mViewModel.getImageEntityList().size() <= 0) {
            Toast.makeText(getActivity(), "没有照片!", Toast.LENGTH_LONG).show();
        } else {
            mViewModel.save();
            //提交
            submit();
        }
    }


    private void submit() {
        setProgressVisible(true);
        // On success a TerminalRefreshEvent is posted on the default EventBus, the host activity
        // gets RESULT_OK with an empty intent, a toast confirms, and the fragment finishes.
        mViewModel.submit((b) -> {
            setProgressVisible(false);
            EventBus.getDefault().post(new TerminalRefreshEvent());
            Intent it = new Intent();
            getActivity().setResult(Activity.RESULT_OK, it);
            ToastUtils.showShort(getActivity(), "提交成功！");
            finish();
        });
    }

    private void playVideo(String url) {
        Mp4Util.playMp4(getActivity(), url);
    }

    /**
     * 录制视频
     */
    private void goVideo() {
        Intent intent = new Intent(getActivity(), VideoActivity.class);
        // The recorder's result comes back to onActivityResult under REQUEST_RECORD_VIDEO.
        intent.putExtra("KEY_BOOLEAN", true);
        startActivityForResult(intent, REQUEST_RECORD_VIDEO);
    }

    /**
     * 拍照
     **/
    private void goCamera() {
        ISCameraConfig config = new ISCameraConfig.Builder().needCrop(false).build();
        // 2082 must match the request code that onActivityResult checks for the camera result;
        // cropping is turned off.
        ISNav.getInstance().toCameraActivity(this, config, 2082);
    }

    @Override
    public void onStop() {
        super.onStop();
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
        // Only RESULT_OK results are handled; any other result code leaves the lists unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == 2082) {//拍照
            if (data != null) {
                // The camera returns a single path under the result extra; handlePhoto processes
                // it and hands back the url that setPhoto appends to the image grid.
                String photoPath = data.getStringExtra("result");
                setProgressVisible(true);
                mViewModel.handlePhoto(true, true, photoPath, s -> {
                    setProgressVisible(false);
                    setPhoto(s);
                });
            }

        } else if (resultCode == Activity.RESULT_OK && requestCode == 2083) {//选择相册
            if (data != null) {
                // This branch receives a list of paths under the same result extra and calls
                // handlePhoto once per path, with false as the first flag instead of true; each
                // callback appends one image.
                List<String> pathList = data.getStringArrayListExtra("result");
                if (pathList != null && pathList.size() > 0) {
                    for (int i = 0; i < pathList.size(); i++) {
                        setProgressVisible(true);
                        mViewModel.handlePhoto(false, true, pathList.get(i), s -> {
                            setProgressVisible(false);
                            setPhoto(s);
                        });
                    }
                }
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_RECORD_VIDEO) {
            notifyVideoAdapter(data);
        }
    }

    private void setPhoto(String imageUrl) {
        notifyImageAdapter(imageUrl);
    }

    private void notifyImageAdapter(String imageUrl) {
        ImageEntity imageEntity = new ImageEntity();
        imageEntity.url = imageUrl;
        // The new entity is appended to the view model list, and the whole list is then set on the
        // adapter again.
        mViewModel.getImageEntityList().add(imageEntity);
        mImageAdapter.setList(mViewModel.getImageEntityList());
    }

    private void notifyVideoAdapter(Intent data) {
        VideoEntity entity = new VideoEntity();
        // Thumbnail and video paths come from the recorder's result extras; the entity is appended
        // and the adapter list is set again, in the same way as for images.
        entity.thumbnailUrl = data.getStringExtra("VIDEO_KEY_THUMBNAIL_PATH");
        entity.videoUrl = data.getStringExtra("VIDEO_KEY_PATH");
        mViewModel.getVideoEntityList().add(entity);
        mVideoAdapter.setList(mViewModel.getVideoEntityList());
    }

    private void showImageDialog(List<String> items, int position) {

        List<String> urls = Lists.newArrayList();
        if (items != null && items.size() > 0) {
            for (String entity : items) {
                if (!TextUtils.isEmpty(entity)) {
                    // Strings starting with http, which includes https, go through load() as
                    // remote addresses; anything else is treated as a local file path and goes
                    // through loadFile().
                    if (entity.startsWith("http")) {
                        urls.add(LoadImageUtil.Builder().load(entity).getImageLoadUri().toString());
                    } else {
                        urls.add(LoadImageUtil.Builder().loadFile(entity).getImageLoadUrl());
                    }
                }
            }
        }
        // The viewer opens at the given position with zooming, swipe-to-dismiss and the watermark
        // enabled, and keeps the status bar visible.
        new ImageViewer.Builder<>(getActivity(), urls)
                .setStartPosition(position)
                .hideStatusBar(false)
                .allowZooming(true)
                .allowSwipeToDismiss(true)
                .setWatermark(true)
                .show();
    }

    /**
     * Request code used by goVideo and matched against requestCode in onActivityResult.
     */
    public static final int REQUEST_RECORD_VIDEO = 10893;
}
