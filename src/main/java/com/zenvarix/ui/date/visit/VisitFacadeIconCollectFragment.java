/*
 * Lets the user take storefront photos, review them in a four-column grid and submit them. The
 * view model holds the photo list, the maximum count and the network calls, and the adapter is
 * bound to that same selectPhotoList. Camera results come back through onActivityResult, go
 * through handlePhoto and are appended. The toolbar submit item requires at least one photo before
 * requestSave runs.
 */
package com.zenvarix.ui.date.visit;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.biz.base.BaseFragment;
import com.biz.sfa.widget.image.ImageEntity;
import com.biz.util.Lists;
import com.biz.util.LoadImageUtil;
import com.biz.util.ToastUtils;
import com.quavivia.app.R;
import com.stfalcon.frescoimageviewer.ImageViewer;
import com.zenvarix.ui.date.visit.viewmodel.VisitFacadeIconCollectViewModel;
import com.zenvarix.ui.exhibit.ImageAdapter;
import com.zenvarix.ui.util.HorizontalViewHolder;
import com.yuyh.library.imgsel.ISNav;
import com.yuyh.library.imgsel.config.ISCameraConfig;

import java.util.List;

/**
 * 门头图标采集
 */
public class VisitFacadeIconCollectFragment extends BaseFragment {

    private LinearLayout mLayout;
    private GridView mImageGridView;
    private TextView mPhotoTitleTv;

    private VisitFacadeIconCollectViewModel mViewModel;

    private ImageAdapter mImageAdapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_visit_facede_icon_caollect_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The view model must exist and be registered before initView, because addImageView reads
        // maxPhotoNum and selectPhotoList from it.
        mViewModel = new VisitFacadeIconCollectViewModel(this);
        initViewModel(mViewModel);
        initView();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initView() {
        setTitle(getString(R.string.text_visit_item_facade_icon_collect));

        mLayout = (LinearLayout) findViewById(R.id.sldv_ll);

        HorizontalViewHolder.addBigDividerView(getActivity(), mLayout);

        addImageView();//门头照片

        HorizontalViewHolder.addBigDividerView(getActivity(), mLayout);

        setListener();
    }

    private void addImageView() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.grid_image_layout, mLayout, false);

        mImageGridView = (GridView) view.findViewById(R.id.gridview);

        mPhotoTitleTv = (TextView) view.findViewById(R.id.sfa_title);
        mPhotoTitleTv.setText(getString(R.string.text_facade_icon_collect_photo, mViewModel.maxPhotoNum));

        mImageAdapter = new ImageAdapter(getActivity());
        mImageAdapter.setList(mViewModel.selectPhotoList);
        mImageGridView.setNumColumns(4);
        mImageGridView.setAdapter(mImageAdapter);

        // A position equal to the list size is treated as the add cell. With maxPhotoNum 3 and two
        // photos, position 2 opens the camera; with three photos, position 3 shows the limit
        // toast. Any lower position opens the viewer at that photo.
        mImageAdapter.setOnItemClickListener((adapter, position) -> {
            if (position == adapter.getList().size() && position < mViewModel.maxPhotoNum) {
                goCamera();
            } else if (position == adapter.getList().size() && position >= mViewModel.maxPhotoNum) {
                ToastUtils.showShort(getActivity(), "最大允许数量为" + mViewModel.maxPhotoNum);
            } else {
                showImageDialog(mViewModel.selectPhotoList, position);
            }
        });

        mImageAdapter.setOnDeleteClickListener(view1 -> delPhoto(view1, mImageAdapter, mViewModel.selectPhotoList));

        mLayout.addView(view);
    }

    /**
     * Builds viewer addresses only for entries with a non-empty url; urls containing http are
     * loaded as remote URIs and all others as local files.
     */
    private void showImageDialog(List<ImageEntity> imageEntities, int currentPosition) {
        List<String> imageUrl = Lists.newArrayList();
        if (imageEntities != null && imageEntities.size() > 0) {
            for (ImageEntity image : imageEntities) {
                String url = image.url;
                if (!TextUtils.isEmpty(url)) {
                    if (url.contains("http")) {
                        Uri uri = LoadImageUtil.Builder().load(url).getImageLoadUri();
                        imageUrl.add(uri.toString());
                    } else {
                        imageUrl.add(LoadImageUtil.Builder().loadFile(url).getImageLoadUrl());
                    }
                }
            }
        }

        new ImageViewer.Builder<>(getActivity(), imageUrl)
                .setStartPosition(currentPosition)
                .hideStatusBar(false)
                .allowZooming(true)
                .allowSwipeToDismiss(true)
                .setWatermark(true)
                .show();
    }

    /**
     * Acts only when the delete view's tag is an Integer index; that position is removed from the
     * given list and from the adapter.
     */
    private void delPhoto(View view, ImageAdapter imageAdapter, List<ImageEntity> imageEntities) {
        if (view.getTag() instanceof Integer) {
            int position = (int) view.getTag();
            imageEntities.remove(position);
            imageAdapter.removeItem(position);
        }
    }

    private void notifyImageAdapter(ImageAdapter imageAdapter, List<ImageEntity> imageEntities) {
        imageAdapter.setList(imageEntities);
    }

    /**
     * Two separate requests: one rewrites the title with maxPhotoNum when it answers, the other
     * rebinds the grid to selectPhotoList when the collect info call answers.
     */
    private void initData() {
        mViewModel.requestPhotoNum(s -> mPhotoTitleTv.setText(getString(R.string.text_facade_icon_collect_photo, mViewModel.maxPhotoNum)));
        mViewModel.getFacdeCollectInfo(s -> mImageAdapter.setList(mViewModel.selectPhotoList));
    }

    private void setListener() {
        // Adds one always-visible submit item; the click listener covers every toolbar item,
        // always calls save and returns false.
        Menu menu = mToolbar.getMenu();
        MenuItem editItem = menu.add(Menu.NONE, 0, 0, getString(R.string.text_submit));
        editItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        mToolbar.setOnMenuItemClickListener(item -> {
            save();
            return false;
        });
    }

    private void save() {

        // An empty list gets a toast and no request is made.
        if(mViewModel.selectPhotoList.size() < 1) {
            ToastUtils.showShort(getActivity(), "门头照片至少1张");
            return;
        }

        // The progress indicator is hidden only in the success callback, which also sets RESULT_OK
        // for the host activity and closes the screen.
        setProgressVisible(true);

        mViewModel.requestSave(()-> {
            ToastUtils.showShort(getActivity(),getString(R.string.text_add_suc));
            setProgressVisible(false);
            getActivity().setResult(Activity.RESULT_OK);
            finish();
        });

    }

    private void goCamera(){
        ISCameraConfig config = new ISCameraConfig.Builder()
                .needCrop(false)
                .build();
        // Request code 2082 ties this camera launch to the check in onActivityResult; cropping is
        // turned off.
        ISNav.getInstance().toCameraActivity(this, config, 2082);
    }

    /**
     * Appends the processed path as a new entry and passes the same list back to the adapter so
     * the grid refreshes.
     */
    private void setPhoto(String path){
        ImageEntity entity = new ImageEntity();
        entity.url = path;
        mViewModel.selectPhotoList.add(entity);
        notifyImageAdapter(mImageAdapter,mViewModel.selectPhotoList);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without data are dropped before the request code is
        // checked.
        if (resultCode != Activity.RESULT_OK || data == null) return;
        if (requestCode == 2082) {
            // The camera screen returns the file path in the result extra; handlePhoto runs with
            // both flags true and hands back a path, which hides the progress and adds the photo.
            String path = data.getStringExtra("result");
            setProgressVisible(true);
            mViewModel.handlePhoto(true,
                    true,
                    path,
                    _path -> {
                        setProgressVisible(false);
                        setPhoto(_path);
                    });
        }
    }
}
