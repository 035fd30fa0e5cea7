/*
 * Shows a list of image references as thumbnails, each with a delete button, loading non-empty
 * entries through Glide. Clicks are forwarded rather than handled: the thumbnail reports the
 * adapter and position to an OnImageItemClickListener, and the delete button passes its own view,
 * tagged with the row position, to a plain click listener. AddViewHolder builds a separate square
 * add button whose click reports the position held in that button's tag.
 */
package com.zenvarix.ui.supervise.adapter;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.biz.base.BaseArrayListAdapter;
import com.biz.base.BaseViewHolder;
import com.biz.util.DrawableHelper;
import com.biz.util.Utils;
import com.biz.widget.CustomDraweeView;
import com.bumptech.glide.Glide;
import com.quavivia.app.R;

public class ImageAdapter extends BaseArrayListAdapter<String> {
    private static final int TYPE_ADD = 1009;
    private View.OnClickListener mOnDeleteClickListener;
    private OnImageItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnImageItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public void setOnDeleteClickListener(View.OnClickListener mOnDeleteClickListener) {
        this.mOnDeleteClickListener = mOnDeleteClickListener;
    }


    public ImageAdapter(Activity activity) {
        super(activity);
    }


    @Override
    public int getCount() {
        // A null list counts as empty, giving zero rows.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, so each position gets its own holder and listeners.
        convertView = inflater(R.layout.item_icon_del_layout, parent);
        ImageViewHolder mHolder = new ImageViewHolder(convertView);
        mHolder.bindData(position);
        // The position tag lets one shared delete listener tell which row was tapped by reading
        // v.getTag().
        mHolder.del.setTag(position);
        // The thumbnail's tag carries the image string itself, not its position.
        mHolder.icon.setTag(getItem(position));
        mHolder.icon.setOnClickListener((v -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onClick(this, position);
            }
        }));

        return convertView;
    }

    public interface OnImageItemClickListener {
        void onClick(ImageAdapter adapter, int position);
    }

    protected class ImageViewHolder extends BaseViewHolder {
        public CustomDraweeView icon;
        public ImageView del;

        public ImageViewHolder(View view) {
            super(view);
            view.setTag(this);
            this.icon = view.findViewById(R.id.icon);
            this.del = view.findViewById(R.id.del);
        }


        void bindData(int position) {
            // Listeners are null-checked at click time, so they may be set after the rows are
            // built.
            this.del.setOnClickListener((v) -> {
                if (ImageAdapter.this.mOnDeleteClickListener != null) {
                    // The tag is set again just before the callback so it names this row's
                    // position.
                    this.del.setTag(position);
                    mOnDeleteClickListener.onClick(v);
                }
            });
            // Empty entries skip loading and leave the image view as inflated.
            if (!TextUtils.isEmpty(ImageAdapter.this.getItem(position))) {
                Glide.with(mContext).load(ImageAdapter.this.getItem(position)).into(icon);
            }
        }
    }

    class AddViewHolder extends BaseViewHolder {
        AppCompatImageView addBtn;


        public AddViewHolder(View view) {
            super(view);
            this.addBtn = (AppCompatImageView) view;
            addBtn.setScaleType(ImageView.ScaleType.CENTER);
            GradientDrawable normalDraw = DrawableHelper.createShapeStrokeDrawable(
                    R.color.color_cccccc,
                    R.color.color_cccccc, 0
            );
            GradientDrawable pressedDraw = DrawableHelper.createShapeStrokeDrawable(
                    R.color.color_d5d5d5,
                    R.color.color_e5e5e5, 0
            );
            // Normal and pressed strokes are combined into a state selector, so the button changes
            // look while pressed.
            StateListDrawable bg = DrawableHelper.newSelector(ImageAdapter.this.getContext(), normalDraw, pressedDraw);
            addBtn.setBackgroundDrawable(bg);
            addBtn.setImageResource(R.drawable.ic_add_black_24dp);
            // Fixed 70 by 70 dp, converted to pixels for the list cell.
            final AbsListView.LayoutParams params = new AbsListView.LayoutParams(Utils.dip2px(70), Utils.dip2px(70));
            addBtn.setLayoutParams(params);
            bindData();
        }


        public void bindData() {
            addBtn.setOnClickListener((v) -> {
                if (mOnItemClickListener != null) {

                    // The view's tag must hold an Integer position before a click, or this cast
                    // fails.
                    mOnItemClickListener.onClick(ImageAdapter.this, (Integer) v.getTag());

                }
            });
        }

    }


}
