/*
 * Shows the image entities as tiles, each with a delete badge, followed by one extra "add" tile.
 * Tile clicks go to an OnImageItemClickListener with the tapped position. The add tile's position
 * equals the list size. Delete clicks go to a plain click listener, which reads the position from
 * the view's tag.
 */
package com.zenvarix.ui.exhibit;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.biz.base.BaseArrayListAdapter;
import com.biz.base.BaseViewHolder;
import com.biz.sfa.widget.image.ImageEntity;
import com.biz.util.DrawableHelper;
import com.biz.util.LoadImageUtil;
import com.biz.util.Utils;
import com.biz.widget.CustomDraweeView;
import com.bumptech.glide.Glide;
import com.quavivia.app.R;
import com.zenvarix.ui.util.FileManager;

public class ImageAdapter extends BaseArrayListAdapter<ImageEntity> {
    /**
     * Any value unused by the base adapter's item types works here. It only marks the trailing add
     * tile.
     */
    private static final int TYPE_ADD = 1009;

    private OnImageItemClickListener mOnItemClickListener;
    private View.OnClickListener mOnDeleteClickListener;

    public ImageAdapter(Activity context) {
        super(context);
    }

    public void setOnItemClickListener(OnImageItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void setOnDeleteClickListener(View.OnClickListener onDeleteClickListener) {
        mOnDeleteClickListener = onDeleteClickListener;
    }

    @Override
    public int getCount() {
        // One extra slot is always reserved for the add tile. An empty or null list still shows
        // that single tile.
        return mList != null ? mList.size() + 1 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the final position is the add tile. The rest use the base type and map to list
        // indices.
        if (position == getCount() - 1)
            return TYPE_ADD;
        return super.getItemViewType(position);
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        if (getItemViewType(position) == TYPE_ADD) {
            // Views are built fresh on every call, and the passed-in view is never reused. Holders
            // and tags therefore always match the current position.
            view = new AppCompatImageView(getContext());
            // AddViewHolder's click handler reads this tag, so the listener receives the list size
            // as the position of the add tile.
            view.setTag(position);
            new AddViewHolder(view);
        } else {
            view = inflater(R.layout.item_icon_del_layout, parent);
            ImageViewHolder holder = new ImageViewHolder(view);
            holder.bindData(position);
            holder.del.setTag(position);
            // The icon carries its ImageEntity as its tag, while the delete badge carries the
            // position.
            holder.icon.setTag(getItem(position));
            holder.icon.setOnClickListener(v -> {
                if (mOnItemClickListener != null)
                    mOnItemClickListener.onClick(ImageAdapter.this, position);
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
                if (mOnDeleteClickListener != null) {
                    // The tag is set again just before the callback, so the listener always reads
                    // this tile's position from v.getTag().
                    del.setTag(position);
                    mOnDeleteClickListener.onClick(v);
                }
            });
            // The URL decides how the image loads: "http" URLs load remotely, paths containing
            // "AES_ENCRYPT" are decrypted to bytes and shown through Glide, and anything else
            // loads as a local file. A null url would throw here.
            if (getItem(position).url.startsWith("http"))
                LoadImageUtil.Builder().load(getItem(position).url).build().imageOptions(R.color.color_eeeeee).displayImage(icon);
            else if(getItem(position).url.contains("AES_ENCRYPT")){
                Glide.with(getContext()).load(FileManager.getInstance().aesDecryptImageByte(getItem(position).url)).into(icon);
            } else
                LoadImageUtil.Builder().loadFile(getItem(position).url).build().imageOptions(R.color.color_eeeeee).displayImage(icon);

        }
    }

    class AddViewHolder extends BaseViewHolder {
        AppCompatImageView addBtn;

        public AddViewHolder(View itemView) {
            super(itemView);
            addBtn = (AppCompatImageView) itemView;
            addBtn.setScaleType(ImageView.ScaleType.CENTER);

            // The pressed and normal states use different gray fill and stroke colors, combined
            // into one selector background.
            GradientDrawable gradientDrawablePressed = DrawableHelper.createShapeStrokeDrawable(R.color.color_cccccc, R.color.color_cccccc, 0);
            GradientDrawable gradientDrawableNormal = DrawableHelper.createShapeStrokeDrawable(R.color.color_d5d5d5, R.color.color_e5e5e5, 0);

            StateListDrawable selector = DrawableHelper.newSelector(getContext(),  gradientDrawablePressed, gradientDrawableNormal);

            addBtn.setBackgroundDrawable(selector);
            addBtn.setImageResource(R.drawable.ic_add_black_24dp);
            // The tile is a fixed 70 dp square, set with AbsListView.LayoutParams because it lives
            // directly inside the adapter view.
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(Utils.dip2px(70), Utils.dip2px(70));
            addBtn.setLayoutParams(layoutParams);
            bindData();
        }

        public void bindData() {
            addBtn.setOnClickListener(v -> {
                if (mOnItemClickListener != null)
                    mOnItemClickListener.onClick(ImageAdapter.this, (int) v.getTag());
            });
        }
    }

    public interface OnImageItemClickListener {
        void onClick(ImageAdapter adapter, int position);
    }
}
