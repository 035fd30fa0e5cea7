/*
 * Read-only view of the storefront photos: it loads them through the same view model as the
 * collect screen, shows them in a four-column grid without add or delete, and opens a full-screen
 * viewer on tap. The view model is built and registered before initView so the adapter can bind to
 * its selectPhotoList, and initData rebinds that list when the collect info call answers.
 */
package com.zenvarix.ui.date.visit;

import android.content.Context;
import android.net.Uri;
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
import com.zenvarix.ui.date.visit.viewmodel.VisitFacadeIconCollectViewModel;
import com.zenvarix.ui.exhibit.ImageNoAddAdapter;
import com.zenvarix.ui.util.HorizontalViewHolder;

import java.util.List;

/**
 * 门头图标采集
 */
public class VisitFacadeIconCollectShowFragment extends BaseFragment {

    private LinearLayout mLayout;
    private GridView mImageGridView;
    private TextView mPhotoTitleTv;
    private VisitFacadeIconCollectViewModel mViewModel;
    private ImageNoAddAdapter mImageNoAddAdapter;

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

        mViewModel = new VisitFacadeIconCollectViewModel(this);
        initViewModel(mViewModel);
        initView();
        initData();

    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Unlike the collect screen, no toolbar submit item is added here.
     */
    private void initView() {
        setTitle(getString(R.string.text_visit_item_facade_icon_collect));

        mLayout = (LinearLayout) findViewById(R.id.sldv_ll);

        HorizontalViewHolder.addBigDividerView(getActivity(), mLayout);

        addImageView();//门头照片

        HorizontalViewHolder.addBigDividerView(getActivity(), mLayout);

    }

    private void addImageView() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.grid_image_layout, mLayout, false);

        mImageGridView = (GridView) view.findViewById(R.id.gridview);

        mPhotoTitleTv = (TextView) view.findViewById(R.id.sfa_title);
        // The title shows the item name only, with no photo count.
        mPhotoTitleTv.setText(getString(R.string.text_visit_item_facade_icon_collect));

        mImageNoAddAdapter = new ImageNoAddAdapter(getActivity());
        mImageNoAddAdapter.setList(mViewModel.selectPhotoList);
        mImageGridView.setNumColumns(4);
        mImageGridView.setAdapter(mImageNoAddAdapter);

        // Every tapped position goes straight to the viewer, with none of the add-cell or limit
        // checks of the collect screen.
        mImageNoAddAdapter.setOnItemClickListener((adapter, position) -> {
            showImageDialog(mViewModel.selectPhotoList, position);
        });

        mLayout.addView(view);
    }

    private void initData() {
        // Until this call answers, the grid shows whatever selectPhotoList held when the adapter
        // was bound.
        mViewModel.getFacdeCollectInfo(s -> mImageNoAddAdapter.setList(mViewModel.selectPhotoList));
    }

    /**
     * Builds addresses the same way as the collect screen: entries with an empty url are dropped,
     * http urls load as remote URIs and the rest as local files. This viewer sets no watermark.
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
                .show();
    }
}
