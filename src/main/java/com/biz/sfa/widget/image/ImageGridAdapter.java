/*
 * Extends the upload grid so that tapping an image opens a zoomable full-screen viewer instead of
 * marking it for replacement. Activity results are routed through the view model's SFA handler
 * together with an UploadImageEntity. Only results whose request code matches this adapter's
 * random camera or gallery code are handled.
 */
package com.biz.sfa.widget.image;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.biz.base.BaseFragment;
import com.biz.base.UploadViewModel;
import com.biz.util.Lists;
import com.biz.util.LoadImageUtil;
import com.stfalcon.frescoimageviewer.ImageViewer;

import java.util.List;

import rx.Observable;
import rx.functions.Action1;

public class ImageGridAdapter extends BaseUploadImageGridAdapter {

    public ImageGridAdapter(Context context) {
        super(context);
    }

    /**
     * Passed unchanged to onActivitySFAResult. It stays null unless setUploadImageEntity is
     * called.
     */
    private UploadImageEntity uploadImageEntity;

    public ImageGridAdapter(Context context, UploadViewModel viewModel, BaseFragment fragment) {
        super(context, viewModel, fragment);
    }

    public ImageGridAdapter(Context context, UploadViewModel viewModel) {
        super(context, viewModel);
    }

    public void setUploadImageEntity(UploadImageEntity uploadImageEntity) {
        this.uploadImageEntity = uploadImageEntity;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        View view = super.getView(position, v, parent);
        if (getItemViewType(position) != TYPE_ADD) {
            // A second holder on the same view re-finds the icon and replaces the base class's tag
            // and click listener. Taps here therefore open the viewer and do not set
            // hisSelectedPath.
            ImageViewHolder holder = new ImageViewHolder(view);
            if (holder.icon != null) {
                holder.icon.setTag(position);
                holder.icon.setOnClickListener(v2 -> {
                    int index = (Integer) v2.getTag();
                    showImageDialog(v2.getContext(), getImageStrings(), index);
                });
            }
        }
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, Action1<String> action) {
        // Results for any other request code are ignored.
        if (viewModel != null && (requestCode == PHOTO_SUCCESS_REQUEST || requestCode == CAMERA_SUCCESS_REQUEST)) {
            int requestCode1 = requestCode;
            // The random codes are translated back to the fixed 2083 for the gallery and 2082 for
            // the camera before being handed to the view model.
            if (requestCode1 == PHOTO_SUCCESS_REQUEST) {
                requestCode1 = 2083;
            } else if (requestCode1 == CAMERA_SUCCESS_REQUEST) {
                requestCode1 = 2082;
            }
            viewModel.onActivitySFAResult(requestCode1, resultCode, data, uploadImageEntity, path -> {
                // Because image taps here do not set hisSelectedPath, results are appended unless
                // the field was set elsewhere.
                if (TextUtils.isEmpty(hisSelectedPath)) {
                    addImage(path);
                } else {
                    replace(path);
                }
                Observable.just(path).subscribe(action);
            });
        }
    }


    public static void showImageDialog(Context context, List<String> imageStr, int position) {
        List<String> strings = Lists.newArrayList();
        if (imageStr != null && imageStr.size() > 0) {
            for (String i : imageStr) {
                if (i == null || i.indexOf("://") <= -1) {
                    strings.add(LoadImageUtil.Builder().load(i).getImageLoadUri().toString());
                } else if (i.startsWith("http")) {
                    strings.add(LoadImageUtil.Builder().load(i).getImageLoadUri().toString());
                } else {
                    strings.add(i);
                }
            }
        }
        // The viewer opens at the tapped position, with zoom and swipe-to-dismiss enabled and the
        // status bar left visible.
        new ImageViewer.Builder<>(context, strings)
                .setStartPosition(position)
                .hideStatusBar(false)
                .allowZooming(true)
                .allowSwipeToDismiss(true)
                .setWatermark(true)
                .show();
    }


}
