/*
 * Shows image entities as tiles with no add tile and with the delete badge hidden, which suits
 * read-only viewing. Tapping a tile reports its position to an OnImageItemClickListener.
 */
package com.zenvarix.ui.exhibit;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.biz.base.BaseArrayListAdapter;
import com.biz.base.BaseViewHolder;
import com.biz.sfa.widget.image.ImageEntity;
import com.biz.util.LoadImageUtil;
import com.biz.widget.CustomDraweeView;
import com.quavivia.app.R;

public class ImageNoAddAdapter extends BaseArrayListAdapter<ImageEntity> {

    private OnImageItemClickListener mOnItemClickListener;
    private View.OnClickListener mOnDeleteClickListener;

    public ImageNoAddAdapter(Activity context) {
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
        // Unlike ImageAdapter, no add slot is reserved, so a null list shows nothing.
        return mList == null ? 0 :mList.size();
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        view = inflater(R.layout.item_icon_del_layout, parent);
        ImageViewHolder holder = new ImageViewHolder(view);
        holder.bindData(position);
        holder.del.setTag(position);
        holder.icon.setTag(getItem(position));
        holder.icon.setOnClickListener(v -> {
            if (mOnItemClickListener != null)
                mOnItemClickListener.onClick(ImageNoAddAdapter.this, position);
        });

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
            // The badge is hidden for good. The delete listener below is still attached, but it
            // cannot be tapped while the badge stays GONE.
            del.setVisibility(View.GONE);
        }

        void bindData(int position) {
            del.setOnClickListener(v -> {
                if (mOnDeleteClickListener != null) {
                    del.setTag(position);
                    mOnDeleteClickListener.onClick(v);
                }
            });
            // Only "http" URLs load remotely. Every other path, including encrypted ones, is
            // loaded as a plain file, because this adapter has no decrypt branch.
            if(getItem(position).url.startsWith("http"))
                LoadImageUtil.Builder().load(getItem(position).url).build().imageOptions(R.color.color_eeeeee).displayImage(icon);
            else
                LoadImageUtil.Builder().loadFile(getItem(position).url).build().imageOptions(R.color.color_eeeeee).displayImage(icon);
        }
    }

    public interface OnImageItemClickListener {
        void onClick(ImageNoAddAdapter adapter, int position);
    }
}
