/*
 * Shows one thumbnail cell per VideoEntity plus a trailing add-button cell. getCount reports one
 * more than the list size, getItemViewType marks that last position as TYPE_ADD, and getView
 * builds either a styled image button or an inflated icon-with-delete cell. The item listener
 * receives both thumbnail clicks and add clicks with their position; for the add cell that
 * position equals the list size. The delete listener receives the delete view, which is tagged
 * with its position.
 */
package com.zenvarix.ui.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v7.widget.AppCompatImageView;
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

    private OnItemClickListener mItemClickListener;
    private View.OnClickListener mOnDeleteClickListener;
    /**
     * View type value returned only for the trailing add position.
     */
    private static final int TYPE_ADD = 1009;

    public VideoAdapter(Context context) {
        super(context);
    }

    public void setItemClickListener(OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    public void setOnDeleteClickListener(View.OnClickListener mOnDeleteClickListener) {
        this.mOnDeleteClickListener = mOnDeleteClickListener;
    }

    // One extra cell at the end for the add button
    @Override
    public int getCount() {
        // A null list yields 1; e.g. 3 videos give 4 cells, and the add cell sits at position 3.
        return mList != null ? mList.size() + 1 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == mList.size()) {
            return TYPE_ADD;
        }
        return super.getItemViewType(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is never reused: each call creates or inflates a fresh view, so the holders
        // below only configure that view and are not cached.
        View convertView1;
        if (getItemViewType(position) == TYPE_ADD) {
            convertView1 = new AppCompatImageView(getContext());
            // The tag carries the position (the list size) that the add button's click handler
            // reports.
            convertView1.setTag(position);
            new AddViewHolder(convertView1);

        } else {
            convertView1 = inflater(R.layout.item_icon_del_layout, parent);
            ImageViewHolder holder = new ImageViewHolder(convertView1);
            holder.bindData(position);
            // The delete button's tag holds the position, while the icon's tag holds the
            // VideoEntity itself.
            holder.del.setTag(position);
            holder.icon.setTag(getItem(position));
            holder.icon.setOnClickListener(v-> {
                if (mItemClickListener != null) {
                    mItemClickListener.onClick(this, position);
                }
            });
        }
        return convertView1;
    }

    public interface OnItemClickListener{
        void onClick(VideoAdapter adapter, int position);
    }

    class AddViewHolder extends BaseViewHolder {
        AppCompatImageView addBtn;
        public AddViewHolder(View view) {
            super(view);
            addBtn = (AppCompatImageView) view;
            addBtn.setScaleType(ImageView.ScaleType.CENTER);
            // Normal and pressed shapes are combined into a selector so the button shows press
            // feedback; the cell is fixed at 70dp square.
            GradientDrawable drawableNormal = DrawableHelper.createShapeStrokeDrawable(R.color.color_cccccc, R.color.color_cccccc, 0);
            GradientDrawable drawablePress = DrawableHelper.createShapeStrokeDrawable(R.color.color_d5d5d5, R.color.color_e5e5e5, 0);
            StateListDrawable stateListDrawable = DrawableHelper.newSelector(VideoAdapter.this.getContext(), drawableNormal, drawablePress);
            addBtn.setBackgroundDrawable(stateListDrawable);
            addBtn.setImageResource(R.drawable.ic_add_black_24dp);
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(Utils.dip2px(70), Utils.dip2px(70));
            addBtn.setLayoutParams(layoutParams);
            bindData();
        }

        public void bindData() {
            addBtn.setOnClickListener(v-> {
                if (mItemClickListener != null) {
                    // Reads the position from the view tag set in getView.
                    mItemClickListener.onClick(VideoAdapter.this, (Integer) v.getTag());
                }
            });
        }
    }

    protected class ImageViewHolder extends BaseViewHolder {

        public CustomDraweeView icon;
        public ImageView del;

        public ImageViewHolder(View v) {
            super(v);
            // The holder stores itself on the root view as its tag.
            v.setTag(this);
            icon = (CustomDraweeView) v.findViewById(R.id.icon);
            del = (ImageView) v.findViewById(R.id.del);
        }

        void bindData(final int position) {
            del.setVisibility(View.VISIBLE);
            del.setOnClickListener(v-> {
                // Re-sets the tag to this cell's position just before notifying, so the listener
                // can read the position from v.getTag().
                del.setTag(position);
                if (mOnDeleteClickListener != null) {
                    mOnDeleteClickListener.onClick(v);
                }
            });

            if (getItem(position).thumbnailUrl.startsWith("http://") || getItem(position).thumbnailUrl.startsWith("https://")) {
                LoadImageUtil.Builder().load(getItem(position).thumbnailUrl).build()
                        .imageOptions(R.color.white)
                        .displayImage(icon);
            } else {
                LoadImageUtil.Builder().loadFile(getItem(position).thumbnailUrl).build()
                        .imageOptions(R.color.white)
                        .displayImage(icon);
            }

        }
    }
}
