/*
 * Shows video thumbnails in a grid, and draws any entry that lacks a thumbnail or a video URL as a
 * plus-shaped add tile instead. getItemViewType picks the tile kind and getView builds a fresh
 * view for it. Tapping a thumbnail or an add tile reports the position to one
 * OnVideoItemClickListener. The delete badge clears both URLs on the entity and refreshes, so that
 * slot turns into an add tile on the next draw.
 */
package com.zenvarix.ui.exhibit;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.biz.base.BaseArrayListAdapter;
import com.biz.base.BaseViewHolder;
import com.biz.sfa.widget.video.VideoEntity;
import com.biz.util.DrawableHelper;
import com.biz.util.LoadImageUtil;
import com.biz.util.Utils;
import com.biz.widget.CustomDraweeView;
import com.quavivia.app.R;

public class VideoAdapter extends BaseArrayListAdapter<VideoEntity> {
    /**
     * View type for entries with an empty thumbnailUrl or videoUrl; every other entry keeps the
     * base adapter's type.
     */
    private static final int TYPE_ADD = 1009;
    private OnVideoItemClickListener mOnItemClickListener;

    public VideoAdapter(Activity context) {
        super(context);
    }

    public void setOnItemClickListener(OnVideoItemClickListener l) {
        this.mOnItemClickListener = l;
    }

    @Override
    public int getItemViewType(int position) {
        // Both URLs are needed to count as a video, so ImageViewHolder only binds entries whose
        // thumbnailUrl is non-empty.
        if (TextUtils.isEmpty(getItem(position).thumbnailUrl) || TextUtils.isEmpty(getItem(position).videoUrl)) {
            return TYPE_ADD;
        }
        return super.getItemViewType(position);
    }

    @SuppressWarnings("ResourceType")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so each call builds a new row and wires its listeners from
        // scratch.
        View view = null;
        if (getItemViewType(position) == TYPE_ADD) {
            view = new AppCompatImageView(getContext());
            // The add tile's click handler reads this Integer tag back as the index it reports.
            view.setTag(position);
            new AddViewHolder(view);
        } else {
            view = inflater(R.layout.item_icon_del_layout, parent);
            ImageViewHolder holder = new ImageViewHolder(view);
            holder.bindData(position);
            holder.del.setTag(position);
            holder.icon.setTag(getItem(position));
            holder.icon.setOnClickListener(v -> {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onClick(this, position);
                }
            });
        }
        return view;
    }

    protected class ImageViewHolder extends BaseViewHolder {
        public CustomDraweeView icon;
        public ImageView del;

        public ImageViewHolder(View itemView) {
            super(itemView);
            itemView.setTag(this);
            icon = (CustomDraweeView) itemView.findViewById(R.id.icon);
            del = (ImageView) itemView.findViewById(R.id.del);
        }

        void bindData(int position) {
            del.setVisibility(View.VISIBLE);
            del.setOnClickListener(v -> {
                // Clearing both URLs makes getItemViewType return TYPE_ADD for this position, and
                // the entity stays in the list. For example, deleting item 2 redraws slot 2 as an
                // add tile after notifyDataSetChanged.
                getItem(position).thumbnailUrl = null;
                getItem(position).videoUrl = null;
                notifyDataSetChanged();
            });
            if (getItem(position).thumbnailUrl.contains("http://") || getItem(position).thumbnailUrl.contains("https://")) {
                LoadImageUtil.Builder()
                        .load(getItem(position).thumbnailUrl)
                        .build()
                        .imageOptions(R.color.white)
                        .displayImage(icon);
            } else {
                LoadImageUtil.Builder()
                        .loadFile(getItem(position).thumbnailUrl)
                        .build()
                        .imageOptions(R.color.white)
                        .displayImage(icon);
            }
        }
    }

    class AddViewHolder extends BaseViewHolder {

        AppCompatImageView addBtn;

        public AddViewHolder(View itemView) {
            super(itemView);
            addBtn = (AppCompatImageView) itemView;
            addBtn.setScaleType(ImageView.ScaleType.CENTER);

            // Two stroked shapes with different colors are combined into a state selector, so the
            // tile looks different while pressed.
            GradientDrawable pressed = DrawableHelper.createShapeStrokeDrawable(R.color.color_cccccc, R.color.color_cccccc, 0);
            GradientDrawable unPressed = DrawableHelper.createShapeStrokeDrawable(R.color.color_d5d5d5, R.color.color_e5e5e5, 0);
            StateListDrawable drawable = DrawableHelper.newSelector(VideoAdapter.this.getContext(), pressed, unPressed);
            addBtn.setBackgroundDrawable(drawable);

            addBtn.setImageResource(R.drawable.ic_add_black_24dp);
            // Uses AbsListView.LayoutParams because the tile is returned directly as an adapter
            // row, 70dp square.
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(Utils.dip2px(70), Utils.dip2px(70));
            addBtn.setLayoutParams(layoutParams);
            bindData();

        }

        public void bindData() {
            addBtn.setOnClickListener(view -> {
                if (null != mOnItemClickListener) {
                    // The tag is cast to Integer here; an exception from the cast or the listener
                    // is logged and not rethrown.
                    try {
                        Log.i("eawei", "tag:" + view.getTag());
                        mOnItemClickListener.onClick(VideoAdapter.this, (Integer) view.getTag());
                    } catch (Exception e) {
                        Log.i("eawei", e.getMessage());
                    }
                }
            });
        }

    }

    /**
     * Receives both thumbnail taps and add-tile taps; the adapter argument lets the receiver look
     * up the entity at index.
     */
    public interface OnVideoItemClickListener {
        void onClick(VideoAdapter adapter, int index);
    }
}
