/*
 * Shows saved photos read-only in a four-column grid, with no add cell, no delete and no submit
 * item; tapping a photo opens a full-screen viewer. onViewCreated creates the view model before
 * initView, because the adapter is bound to the view model's improvedSelectPhotoList. initData
 * then loads the saved record, and its callback rebinds the adapter to that list. The same list is
 * the single source for both the grid and the viewer.
 */
package com.zenvarix.ui.date.visit;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.biz.base.BaseFragment;
import com.biz.sfa.widget.image.ImageEntity;
import com.biz.util.Lists;
import com.biz.util.LoadImageUtil;
import com.quavivia.app.R;
import com.stfalcon.frescoimageviewer.ImageViewer;
import com.zenvarix.ui.date.visit.viewmodel.VisitTerminalAtmosphereCollectViewModel;
import com.zenvarix.ui.exhibit.ImageNoAddAdapter;
import com.zenvarix.ui.util.HorizontalViewHolder;

import java.util.List;

public class VisitTerminalAtmosphereCollectShowFragment extends BaseFragment {

    private TextView mImprovePhotoTitleTv;

    private GridView mImprovedImageGridView;

    private VisitTerminalAtmosphereCollectViewModel mViewModel;

    private LinearLayout mLayout;

    private ImageNoAddAdapter mImageNoAddAdapter;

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
        // The field is assigned inside the call so that addImageView and initData can read
        // mViewModel right after.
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
        // Dividers and the grid are appended in call order: divider, grid, divider.
        mLayout = (LinearLayout) findViewById(R.id.sldv_ll);
        HorizontalViewHolder.addBigDividerView(getActivity(), mLayout);
        addImageView();
        HorizontalViewHolder.addBigDividerView(getActivity(), mLayout);
    }

    private void addImageView() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View bottomView = inflater.inflate(R.layout.grid_image_layout, mLayout, false);
        mImprovedImageGridView = bottomView.findViewById(R.id.gridview);
        mImprovePhotoTitleTv = bottomView.findViewById(R.id.sfa_title);
        // The grid title reuses the page title string, not the photo-limit text of the editing
        // screen.
        mImprovePhotoTitleTv.setText(getString(R.string.text_visit_item_terminal_atmosphere));
        // This adapter has no trailing add cell, so every position maps straight into the photo
        // list.
        mImageNoAddAdapter = new ImageNoAddAdapter(getActivity());
        mImageNoAddAdapter.setList(mViewModel.improvedSelectPhotoList);
        mImprovedImageGridView.setNumColumns(4);
        mImprovedImageGridView.setAdapter(mImageNoAddAdapter);

        mImageNoAddAdapter.setOnItemClickListener(new ImageNoAddAdapter.OnImageItemClickListener() {
            @Override
            public void onClick(ImageNoAddAdapter adapter, int position) {
                // The position is used directly as the viewer's start index.
                showImageDialog(mViewModel.improvedSelectPhotoList, position);
            }
        });
        mLayout.addView(bottomView);
    }

    private void initData() {
        //获取照片
        mViewModel.getFacdeCollectInfo(value -> {
            // The callback value is ignored; the grid is redrawn from the list the view model
            // filled.
            mImageNoAddAdapter.setList(mViewModel.improvedSelectPhotoList);
        });
    }

    /**
     * Same conversion as the editing screen: URLs containing "http" load as remote, other
     * non-empty values as local files, and empty ones are skipped.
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

        // Unlike the editing screen, no watermark is requested here.
        new ImageViewer.Builder<>(getActivity(), imageUrls)
                .setStartPosition(currentPosition)
                .hideStatusBar(false)
                .allowZooming(true)
                .allowSwipeToDismiss(true)
                .show();
    }

}
