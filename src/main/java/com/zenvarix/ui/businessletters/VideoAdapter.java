/*
 * GridView adapter that shows each VideoEntity's thumbnailUrl in a square CustomDraweeView cell
 * sized to a third of the screen width.
 */
package com.zenvarix.ui.businessletters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.biz.base.BaseArrayListAdapter;
import com.biz.base.BaseViewHolder;
import com.biz.sfa.widget.video.VideoEntity;
import com.biz.util.LoadImageUtil;
import com.biz.util.Utils;
import com.biz.widget.CustomDraweeView;
import com.quavivia.app.R;

public class VideoAdapter extends BaseArrayListAdapter<VideoEntity> {
    /**
     * Used only to size the cells; it matches VideoViewHolder.NUM_COLUMNS.
     */
    private int column = 3;

    public VideoAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VideoHolder holder = null;
        if (convertView == null) {
            CustomDraweeView draweeView = new CustomDraweeView(parent.getContext());
            holder = new VideoHolder(draweeView);
            convertView = draweeView;
            // Cell width is the screen width minus 20dp, divided by column. For example, on a
            // 1080px screen where 20dp is 60px, each cell is (1080 - 60) / 3 = 340px square.
            int width = (convertView.getResources().getDisplayMetrics().widthPixels - Utils.dip2px(20)) / column;
            convertView.setLayoutParams(new AbsListView.LayoutParams(width, width));
            convertView.setTag(holder);
        } else {
            // A recycled cell reuses the holder stored in its tag.
            holder = (VideoHolder) convertView.getTag();
        }
        // The image is reloaded on every getView, so a thumbnailUrl set after the first draw
        // appears once the grid is invalidated.
        LoadImageUtil.Builder()
                .load(getItem(position).thumbnailUrl)
                .build()
                .imageOptions(R.color.base_color)
                .displayImage(holder.icon);
        return convertView;
    }

    private class VideoHolder extends BaseViewHolder {

        CustomDraweeView icon;

        private VideoHolder(View itemView) {
            super(itemView);
            icon = (CustomDraweeView) itemView;
        }
    }
}
