/*
 * Binds files to list rows: folders show their entry count, and images show a thumbnail, timestamp
 * and size. Folders that match a fixed pattern get a checkbox. A SparseBooleanArray keyed by row
 * position records the checks, and clicking a box clears all others, so at most one row is
 * checked. getChooseData reads that array against the current data to return the checked files,
 * and tapping a thumbnail opens it full screen.
 */
package com.quavivia.app.ui.work;

import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.CheckBox;

import com.biz.base.BaseViewHolder;
import com.biz.util.Lists;
import com.biz.util.LoadImageUtil;
import com.biz.util.TimeUtil;
import com.biz.widget.CustomDraweeView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavivia.app.R;
import com.stfalcon.frescoimageviewer.ImageViewer;

import java.io.File;
import java.util.List;

public class FileAdapter extends BaseQuickAdapter<File, BaseViewHolder> {
    /**
     * Maps row position to checked state; a position never put reads as false.
     */
    private SparseBooleanArray sparseBooleanArray;

    public FileAdapter() {
        super(R.layout.item_file_layout);
        sparseBooleanArray = new SparseBooleanArray();
        for (int i = 0; i < getData().size(); i++) {
            sparseBooleanArray.put(i, false);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, File item) {
        helper.setText(R.id.tv_file_name, item.getName());
        // A row gets a checkbox only when its absolute path contains the fixed folder segment and
        // its name is exactly ten characters long; other folders show icon1 instead.
        if (item.isDirectory() && item.getAbsolutePath().contains("活动登记/") && item.getName().length() == 10) {
            helper.setIconView(R.id.icon, R.drawable.ic_file);
            // item.list() counts the folder's direct entries, files and subfolders alike.
            helper.setText(R.id.tv_content, "文件夹：" + item.list().length);
            helper.setViewVisible(R.id.icon1, View.GONE);
            helper.setViewVisible(R.id.checkBox, View.VISIBLE);
            CheckBox checkBox = helper.getView(R.id.checkBox);
            // Rebinding restores the check from the array, since a recycled view would otherwise
            // keep an earlier row's state.
            checkBox.setChecked(sparseBooleanArray.get(helper.getLayoutPosition()));
            checkBox.setOnClickListener(v -> {
                // Clearing every position before toggling makes the boxes a single choice;
                // clicking the checked box unchecks it and leaves none checked.
                for (int i = 0; i < getData().size(); i++) {
                    sparseBooleanArray.put(i, false);
                }
                sparseBooleanArray.put(helper.getLayoutPosition(), !sparseBooleanArray.get(helper.getLayoutPosition()));
                // A full refresh, so other visible rows drop their checks.
                notifyDataSetChanged();
            });
        } else if (item.isDirectory()) {
            helper.setIconView(R.id.icon, R.drawable.ic_file);
            helper.setText(R.id.tv_content, "文件夹：" + item.list().length);
            helper.setViewVisible(R.id.icon1, View.VISIBLE);
            helper.setViewVisible(R.id.checkBox, View.GONE);
        } else {
            CustomDraweeView draweeView = (CustomDraweeView) helper.getView(R.id.icon);
            LoadImageUtil.Builder().loadFile(item.getAbsolutePath())
                    .build()
                    .imageOptions(R.color.color_eeeeee)
                    .displayImage(draweeView);
            // Size is shown in whole kilobytes rounded down, e.g. 2047 bytes shows 1KB.
            helper.setText(R.id.tv_content, TimeUtil.format(item.lastModified(), "yyyy-MM-dd HH:mm:ss") + " " + item.length() / 1024 + "KB");
            helper.setViewVisible(R.id.icon1, View.GONE);
            helper.getView(R.id.icon).setOnClickListener(v -> showImageDialog(helper, Lists.newArrayList(item.getAbsolutePath())));
            helper.setViewVisible(R.id.checkBox, View.GONE);
        }

    }

    private void showImageDialog(BaseViewHolder holder, List<String> urls) {
        List<String> uri = Lists.newArrayList();
        // A null or empty list and empty entries are skipped, leaving uri empty in that case.
        if (urls != null && urls.size() > 0) {
            for (String url : urls) {
                if (!TextUtils.isEmpty(url)) {
                    uri.add(LoadImageUtil.Builder().loadFile(url).getImageLoadUrl());
                }
            }

        }


        new ImageViewer.Builder<String>(holder.itemView.getContext(), uri)
                .setStartPosition(0)
                .hideStatusBar(false)
                .allowZooming(true)
                .allowSwipeToDismiss(true)
                .setWatermark(true)
                .show();
    }

    public List<File> getChooseData() {
        List<File> chooseData = Lists.newArrayList();
        // Only positions inside the current data are read; the result is empty when nothing is
        // checked.
        for (int i = 0; i < getData().size(); i++) {
            if (sparseBooleanArray.get(i)) {
                chooseData.add(getData().get(i));
            }
        }

        return chooseData;
    }
}
