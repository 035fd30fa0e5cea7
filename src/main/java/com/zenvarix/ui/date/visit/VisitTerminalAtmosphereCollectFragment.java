/*
 * Lets the user take, preview and delete photos in a four-column grid, then submit them through
 * the view model. onViewCreated creates the view model first, because building the grid reads its
 * photo list and maxPhotoNum. initData then asks the view model for the photo limit and any saved
 * photos, and refreshes the title and grid in the callbacks. The view model's
 * improvedSelectPhotoList is the shared state: the adapter shows it, camera results are appended
 * to it, deletes remove from it, and save refuses to submit while it is empty. Camera results come
 * back through onActivityResult and handlePhoto before they are added.
 */
package com.zenvarix.ui.date.visit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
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
import com.zenvarix.ui.date.visit.viewmodel.VisitTerminalAtmosphereCollectViewModel;
import com.zenvarix.ui.exhibit.ImageAdapter;
import com.zenvarix.ui.util.HorizontalViewHolder;
import com.yuyh.library.imgsel.ISNav;
import com.yuyh.library.imgsel.config.ISCameraConfig;

import java.util.List;

public class VisitTerminalAtmosphereCollectFragment extends BaseFragment {

    private TextView mImprovePhotoTitleTv;

    private GridView mImprovedImageGridView;

    private ImageAdapter mImprovedImageAdapter;

    private VisitTerminalAtmosphereCollectViewModel mViewModel;

    private LinearLayout mLayout;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_visit_terminal_atmosphere_caollect_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The field is assigned inside the call so that initView and initData, which run next, can
        // already read mViewModel.
        initViewModel(mViewModel = new VisitTerminalAtmosphereCollectViewModel(this));
        initView();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initView() {
        setTitle(getString(R.string.text_visit_item_terminal_atmosphere));
        // Views are appended to this container in call order, giving divider, photo grid, divider.
        mLayout = (LinearLayout) findViewById(R.id.sldv_ll);
        HorizontalViewHolder.addBigDividerView(getActivity(), mLayout);
        addImageView();
        HorizontalViewHolder.addBigDividerView(getActivity(), mLayout);
        setListener();
    }

    private void addImageView() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View bottomView = inflater.inflate(R.layout.grid_image_layout, mLayout, false);
        mImprovedImageGridView = bottomView.findViewById(R.id.gridview);
        mImprovePhotoTitleTv = bottomView.findViewById(R.id.sfa_title);
        // This uses whatever maxPhotoNum holds now; initData sets the same text again once
        // requestPhotoNum has answered.
        mImprovePhotoTitleTv.setText(getString(R.string.text_facade_icon_collect_improved_photo, mViewModel.maxPhotoNum));
        mImprovedImageAdapter = new ImageAdapter(getActivity());
        // The adapter is bound to the view model's own list, so later setList calls pass the same
        // list object.
        mImprovedImageAdapter.setList(mViewModel.improvedSelectPhotoList);
        mImprovedImageGridView.setNumColumns(4);
        mImprovedImageGridView.setAdapter(mImprovedImageAdapter);

        mImprovedImageAdapter.setOnItemClickListener((adapter, i) -> {
            // A position equal to the list size is past the last photo. With 3 photos and a limit
            // of 5, tapping position 3 opens the camera; with 5 photos and a limit of 5, tapping
            // position 5 shows a toast with the limit; any lower position opens the viewer at that
            // photo.
            if (i == adapter.getList().size() && i < mViewModel.maxPhotoNum) {
                goCamera();
            } else if (i == adapter.getList().size() && i >= mViewModel.maxPhotoNum) {
                ToastUtils.showShort(getActivity(), "最大允许数量为" + mViewModel.maxPhotoNum);
            } else {
                showImageDialog(mViewModel.improvedSelectPhotoList, i);
            }
        });
        // The delete view's tag carries the index of the photo to remove; delPhoto reads it.
        mImprovedImageAdapter.setOnDeleteClickListener(view -> delPhoto(view, mImprovedImageAdapter, mViewModel.improvedSelectPhotoList));
        mLayout.addView(bottomView);
    }

    /**
     * Builds a URL list for the full-screen viewer: URLs containing "http" go through load(),
     * anything else is treated as a local file through loadFile(), and empty URLs are skipped.
     */
    private void showImageDialog(List<ImageEntity> images, int currentPosition) {
        List<String> imageUrls;
        imageUrls = Lists.newArrayList();
        if (images != null && images.size() > 0) {
            for (ImageEntity image : images) {
                String url = image.url;
                if (!TextUtils.isEmpty(url)) {
                    if (url.contains("http")) {
                        imageUrls.add(LoadImageUtil.Builder().load(url).getImageLoadUri().toString());
                    } else {
                        imageUrls.add(LoadImageUtil.Builder().loadFile(url).getImageLoadUrl());
                    }
                }
            }
        }

        // The viewer opens at the tapped index and draws a watermark.
        new ImageViewer.Builder<>(getActivity(), imageUrls)
                .setStartPosition(currentPosition)
                .hideStatusBar(false)
                .allowZooming(true)
                .allowSwipeToDismiss(true)
                .setWatermark(true)
                .show();
    }

    private void delPhoto(View view, ImageAdapter adapter, List<ImageEntity> list) {
        // Nothing is removed unless the tag is an Integer.
        if (view.getTag() instanceof Integer) {
            int location = (int) view.getTag();
            // The entry is removed from the view model's list first and then from the adapter, so
            // the two stay the same length.
            list.remove(location);
            adapter.removeItem(location);
        }
    }

    private void notifyImageAdapter(ImageAdapter adapter, List<ImageEntity> list) {
        adapter.setList(list);
    }

    private void initData() {
        //获取照片数量
        mViewModel.requestPhotoNum(value -> mImprovePhotoTitleTv.setText(getString(R.string.text_facade_icon_collect_improved_photo, mViewModel.maxPhotoNum)));
        // The grid is rebound to the view model's list once the saved photos have loaded.
        mViewModel.getFacdeCollectInfo(value -> mImprovedImageAdapter.setList(mViewModel.improvedSelectPhotoList));
    }

    private void setListener() {
        // Adds an always-visible Submit item; the listener below calls save for any toolbar menu
        // click.
        MenuItem item = mToolbar.getMenu().add(0, 0, 0, getString(R.string.text_submit));
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        mToolbar.setOnMenuItemClickListener(menuItem -> {
            save();
            return false;
        });
    }

    private void save() {
        // At least one photo is required; otherwise a toast is shown and no progress indicator or
        // request starts.
        if (mViewModel.improvedSelectPhotoList.size() < 1) {
            ToastUtils.showShort(getActivity(), "改善后照片至少1张");
            return;
        }
        setProgressVisible(true);
        // On success this hides the progress indicator, sets RESULT_OK on the host activity and
        // closes the page.
        mViewModel.requestSave(() -> {
            ToastUtils.showShort(getActivity(), getString(R.string.text_add_suc));
            setProgressVisible(false);
            getActivity().setResult(Activity.RESULT_OK);
            finish();
        });
    }

    /**
     * Wraps the processed path in an ImageEntity with only url set, appends it and rebinds the
     * adapter.
     */
    private void setPhoto(String path) {
        ImageEntity imageEntity = new ImageEntity();
        imageEntity.url = path;
        mViewModel.improvedSelectPhotoList.add(imageEntity);
        notifyImageAdapter(mImprovedImageAdapter, mViewModel.improvedSelectPhotoList);
        setProgressVisible(false);
    }

    /**
     * go camere
     */
    private void goCamera() {
        // Opens the camera without cropping; request code 2082 must match the check in
        // onActivityResult.
        ISCameraConfig config = new ISCameraConfig.Builder()
                .needCrop(false)
                .build();
        ISNav.getInstance().toCameraActivity(this, config, 2082);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results, other request codes and a null Intent are ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == 2082 && data != null) {
            // The captured file path arrives in the "result" extra.
            String path = data.getStringExtra("result");
            setProgressVisible(true);
            // handlePhoto is called with the raw path, and its callback's value is the path that
            // setPhoto stores.
            mViewModel.handlePhoto(true, true, path, (value) -> {
                setProgressVisible(false);
                setPhoto(value);
            });
        }
    }
}
