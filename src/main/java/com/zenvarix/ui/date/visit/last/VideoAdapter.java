/*
 * Shows each VideoEntity as a square thumbnail view. New cells are created only when no view is
 * recycled, and each cell is sized once then reused through the holder stored in its tag. Every
 * call loads the item's thumbnailUrl with base_color as the image option.
 */
package com.zenvarix.ui.date.visit.last;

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
  public VideoAdapter(Context mContext) {
    super(mContext);
  }

  /**
   * Number of cells per row; each cell's side is derived from it.
   */
  private int column = 3;

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    VideoHolder holder = null;
    if (convertView == null) {
      convertView = new CustomDraweeView(parent.getContext());
      holder = new VideoHolder(convertView);
      // Screen width less 20dp, split evenly across columns. For example, with a 1080px screen and
      // dip2px(20) giving 60, the side is (1080 - 60) / 3 = 340px.
      int widthSpec = (convertView.getResources().getDisplayMetrics().widthPixels - Utils.dip2px(20.0F)) / column;
      // Equal width and height make each cell square. AbsListView.LayoutParams are used because
      // the parent is an AbsListView.
      convertView.setLayoutParams(new AbsListView.LayoutParams(widthSpec, widthSpec));
      convertView.setTag(holder);
    } else {
      holder = (VideoHolder) convertView.getTag();
    }
    VideoEntity video = getItem(position);
    LoadImageUtil.Builder().load(video.thumbnailUrl)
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
