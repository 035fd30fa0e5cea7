/*
 * Lets the user collect exhibit photos and videos, or only view them once signoutTime is set.
 * onAttach creates ExhibitCollectViewModel, and onViewCreated reads signoutTime to choose the
 * mode. An empty signoutTime gives editable adapters with add cells, delete buttons and a submit
 * menu item; a set one gives read-only adapters. Both modes then request the saved media and the
 * maximum photo and video counts. Captured media returns through onActivityResult and is appended
 * to the view model's lists, which the adapters display. save submits only when at least one photo
 * exists.
 */
package com.zenvarix.ui.exhibit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import com.biz.sfa.widget.image.ImageEntity;
import com.biz.sfa.widget.video.Mp4Util;
import com.biz.sfa.widget.video.VideoEntity;
import com.biz.util.Lists;
import com.biz.util.LoadImageUtil;
import com.biz.util.ToastUtils;
import com.quavivia.app.R;
import com.stfalcon.frescoimageviewer.ImageViewer;
import com.zenvarix.ui.adapter.VideoAdapter;
import com.zenvarix.ui.video.VideoActivity;
import com.yuyh.library.imgsel.ISNav;
import com.yuyh.library.imgsel.config.ISCameraConfig;

import java.util.List;

public class ExhibitCollectFragment extends BaseFragment {

    /**
     * Request code for VideoActivity, matched in onActivityResult to pick up the recorded file.
     */
    public static final int REQUEST_RECORD_VIDEO = 10893;
    // request code for the camera picker
    private static final int REQUEST_CAMERA_CODE = 2082;
    private GridView mVideoGridView;
    private GridView mImageGridView;
    private VideoAdapter mVideoAdapter;
    private ImageAdapter mImageAdapter;
    private TextView mImageTitleTv;
    private TextView mVideoTitleTv;
    /**
     * Owns the photo and video lists, signoutTime and the max counts that every handler here
     * reads.
     */
    private ExhibitCollectViewModel mViewModel;
    /**
     * The NoAdd adapters are built only in read-only mode and the editable ones only in editable
     * mode. The other pair stays null.
     */
    private VideoNoAddAdapter mVideoNoAddAdapter;
    private ImageNoAddAdapter mImageNoAddAdapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Created in onAttach so it exists before onViewCreated reads signoutTime and the lists.
        mViewModel = new ExhibitCollectViewModel(getActivity());
        initViewModel(mViewModel);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video_collect_layout,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(getString(R.string.text_video_collect));
        mImageTitleTv = (TextView) findViewById(R.id.image_title);
        mVideoTitleTv = (TextView) findViewById(R.id.video_title);
        mVideoGridView = (GridView) findViewById(R.id.video_gridview);
        mImageGridView = (GridView) findViewById(R.id.image_gridview);
        // An empty or null signoutTime selects editable mode.
        if(TextUtils.isEmpty(mViewModel.signoutTime)){
            mToolbar.getMenu().add(Menu.NONE, Menu.NONE, Menu.NONE, getString(R.string.text_submit)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            mToolbar.setOnMenuItemClickListener(item -> {
                save();
                return false;
            });
            mVideoAdapter = new VideoAdapter(getActivity());
            mImageAdapter = new ImageAdapter(getActivity());
            mVideoAdapter.setItemClickListener((adapter, position) -> {
                // Position equal to the list size is handled as the cell past the last video. With
                // maxVideoNum 3 and two videos, tapping position 2 opens the recorder. With three
                // videos, position 3 shows the limit toast. Any other position plays that video.
                if(position == adapter.getList().size() && position < mViewModel.maxVideoNum){
                    goVideo();
                }else if(position == adapter.getList().size() && position == mViewModel.maxVideoNum){
                    ToastUtils.showShort(getActivity(),"最大允许数量为" + mViewModel.maxVideoNum);
                }else{
                    String url = adapter.getItem(position).videoUrl;
                    playVideo(url);
                }
            });
            mVideoAdapter.setOnDeleteClickListener(view1 -> {
                if(view1.getTag() instanceof Integer){
                    // The tag holds the item index, and tags that are not Integer are ignored. The
                    // entry leaves the view-model list and the adapter.
                    int position = (int)view1.getTag();
                    mViewModel.getVideoEntityList().remove(position);
                    mVideoAdapter.removeItem(position);
                }
            });
            mImageAdapter.setOnItemClickListener((adapter, position) -> {
                // Mirrors the video rule using maxPhotoNum, opening the camera instead of the
                // recorder.
                if(position ==  adapter.getList().size() && position < mViewModel.maxPhotoNum){
                    goCamera();
                }else if(position ==  adapter.getList().size() && position == mViewModel.maxPhotoNum){
                    ToastUtils.showShort(getActivity(),"最大允许数量为" + mViewModel.maxPhotoNum);
                }else{
                    // Collects the non-empty photo URLs to show in the viewer, starting at the
                    // tapped position.
                    List<String> urlArray = Lists.newArrayList();
                    List<ImageEntity> listArray = mViewModel.getImageEntityList();
                    for(ImageEntity entity : listArray){
                        if(!TextUtils.isEmpty(entity.url)){
                            urlArray.add(entity.url);
                        }
                    }
                    showImageDialog(urlArray,position);
                }
            });
            mImageAdapter.setOnDeleteClickListener(view1 -> {
                if(view1.getTag() instanceof Integer){
                    int position = (int)view1.getTag();
                    mViewModel.getImageEntityList().remove(position);
                    mImageAdapter.removeItem(position);
                }
            });
            // Shows whatever the view model holds now; getExhibitInfo replaces it once loaded.
            mVideoAdapter.setList(mViewModel.getVideoEntityList());
            mImageAdapter.setList(mViewModel.getImageEntityList());
            mVideoGridView.setNumColumns(4);
            mImageGridView.setNumColumns(4);
            mVideoGridView.setAdapter(mVideoAdapter);
            mImageGridView.setAdapter(mImageAdapter);
        }else{
            mVideoNoAddAdapter = new VideoNoAddAdapter(getActivity());
            mImageNoAddAdapter = new ImageNoAddAdapter(getActivity());
            mVideoNoAddAdapter.setItemClickListener((adapter, position) -> {
                String url = adapter.getItem(position).videoUrl;
                playVideo(url);
            });
            mImageNoAddAdapter.setOnItemClickListener((adapter, position) -> {
                List<String> urlArray = Lists.newArrayList();
                List<ImageEntity> listArray = mViewModel.getImageEntityList();
                for(ImageEntity entity : listArray){
                    if(!TextUtils.isEmpty(entity.url)){
                        urlArray.add(entity.url);
                    }
                }
                showImageDialog(urlArray,position);
            });
            mVideoNoAddAdapter.setList(mViewModel.getVideoEntityList());
            mImageNoAddAdapter.setList(mViewModel.getImageEntityList());
            mVideoGridView.setNumColumns(4);
            mImageGridView.setNumColumns(4);
            mVideoGridView.setAdapter(mVideoNoAddAdapter);
            mImageGridView.setAdapter(mImageNoAddAdapter);
        }
        // Runs after the adapters exist, because both callbacks use them.
        getExhibitInfo();
        getMaxPhotoNum();
    }

    private void getMaxPhotoNum() {
        // The titles show the limits once known. The click handlers read maxPhotoNum and
        // maxVideoNum directly, so until this returns they use the view model's starting values.
        mViewModel.requestPhotoNum(o -> {
            mImageTitleTv.setText(getString(R.string.text_exhibit_photo_collect_title,mViewModel.maxPhotoNum));
            mVideoTitleTv.setText(getString(R.string.text_exhibit_video_collect_title,mViewModel.maxVideoNum));
        });
    }

    private void getExhibitInfo() {
        mViewModel.getExhibitInfo(value -> {
            // Re-checks signoutTime to update the adapter pair that onViewCreated actually
            // created.
            if(TextUtils.isEmpty(mViewModel.signoutTime)){
                mVideoAdapter.setList(mViewModel.getVideoEntityList());
                mImageAdapter.setList(mViewModel.getImageEntityList());
            }else{
                mVideoNoAddAdapter.setList(mViewModel.getVideoEntityList());
                mImageNoAddAdapter.setList(mViewModel.getImageEntityList());
            }
        });
    }

    private void save(){
        // Photos are required, but videos are not. A null or empty photo list shows a toast and
        // stops the submit.
        if(mViewModel.getImageEntityList()==null || mViewModel.getImageEntityList().size()<1){
            //没有照片
            Toast.makeText(getActivity(), "没有照片!", Toast.LENGTH_LONG).show();
            return;
        }
        // Once the view model reports success, the host activity gets RESULT_OK and the page
        // closes.
        mViewModel.save(() -> {
            getActivity().setResult(Activity.RESULT_OK);
            finish();
        });
    }

    private void playVideo(String url){
        Mp4Util.playMp4(getActivity(), url);
    }

    private void goVideo(){
        Intent intent = new Intent(getActivity(), VideoActivity.class);
        // Passes KEY_BOOLEAN true to VideoActivity; its result arrives under REQUEST_RECORD_VIDEO.
        intent.putExtra("KEY_BOOLEAN",true);
        startActivityForResult(intent,REQUEST_RECORD_VIDEO);
    }

    private void goCamera(){
        ISCameraConfig config = new ISCameraConfig.Builder()
                .needCrop(false)
                .build();
        ISNav.getInstance().toCameraActivity(this, config, REQUEST_CAMERA_CODE);
    }

    private Uri imageUri;

    private void setPhoto(String photoUrl) {
        notifyImageAdapter(photoUrl);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The camera result carries the photo path in the "result" extra. A null intent is
        // skipped. The progress indicator stays visible until handlePhoto calls back with the
        // address to add.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CAMERA_CODE) {
            if (data != null) {
                String photoUrl = data.getStringExtra("result");
                setProgressVisible(true);
                mViewModel.handlePhoto(true, true, photoUrl, address -> {
                    setProgressVisible(false);
                    setPhoto(address);
                });
            }
        }else if(requestCode == REQUEST_RECORD_VIDEO && resultCode == Activity.RESULT_OK){
            notifyVideoAdapter(data);
        }
    }

    private void notifyImageAdapter(String url){
        ImageEntity entity = new ImageEntity();
        entity.url = url;
        // Appends to the shared view-model list, then hands the list back to the adapter to
        // redraw.
        mViewModel.getImageEntityList().add(entity);
        mImageAdapter.setList(mViewModel.getImageEntityList());
    }

    private void notifyVideoAdapter(Intent data){
        VideoEntity entity = new VideoEntity();
        // Both paths are read from the keys VideoActivity returns; either is null if absent.
        entity.thumbnailUrl = data.getStringExtra("VIDEO_KEY_THUMBNAIL_PATH");
        entity.videoUrl = data.getStringExtra("VIDEO_KEY_PATH");
        mViewModel.getVideoEntityList().add(entity);
        mVideoAdapter.setList(mViewModel.getVideoEntityList());
    }

    /**
     * Turns each stored path into a viewer URL and drops empty ones. Paths starting with "http"
     * load as network URIs, and all others as local files. The viewer opens at position with
     * zooming, swipe-to-dismiss and a watermark enabled.
     */
    private void showImageDialog(List<String> listUrl,int position){
        List<String> list = Lists.newArrayList();
        if(listUrl!=null && listUrl.size()>0){
            for(String url : listUrl){
                if(!TextUtils.isEmpty(url)){
                    if(url.startsWith("http")){
                        Uri uri = LoadImageUtil.Builder().load(url).getImageLoadUri();
                        list.add(uri.toString());
                    }else{
                        list.add(LoadImageUtil.Builder().loadFile(url).getImageLoadUrl());
                    }
                }
            }
        }
        new ImageViewer.Builder<>(getActivity(), list).setStartPosition(position)
                .hideStatusBar(false).allowZooming(true).allowSwipeToDismiss(true).setWatermark(true).show();
    }

}
