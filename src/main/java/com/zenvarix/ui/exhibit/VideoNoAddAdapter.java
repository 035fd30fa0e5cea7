/*
 * Lists video thumbnails with no add tile, loading each one from a URL or a local file, and
 * reports thumbnail taps to an OnItemClickListener. The delete badge is hidden in each row but is
 * still wired to a plain View.OnClickListener, with the row position left on the badge's tag.
 */
package com.zenvarix.ui.exhibit;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.biz.base.BaseArrayListAdapter;
import com.biz.base.BaseViewHolder;
import com.biz.sfa.widget.video.VideoEntity;
import com.biz.util.LoadImageUtil;
import com.biz.widget.CustomDraweeView;
import com.quavivia.app.R;

public class VideoNoAddAdapter extends BaseArrayListAdapter<VideoEntity> {
    private OnItemClickListener mItemClickListener;
    private View.OnClickListener mOnDeleteClickListener;

    public VideoNoAddAdapter(Context context) {
        super(context);
    }

    public void setItemClickListener(OnItemClickListener l) {
        mItemClickListener = l;
    }

    public void setOnDeleteClickListener(View.OnClickListener l) {
        mOnDeleteClickListener = l;
    }

    @Override
    public int getCount() {
        // Returns 0 when the backing list is null.
        return mList == null ? 0 : mList.size();
    }

    @SuppressWarnings("ResourceType")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = null;
        // There is no view recycling: each call inflates a new row.
        view = inflater(R.layout.item_icon_del_layout, parent);
        ImageViewHolder holder = new ImageViewHolder(view);
        holder.bindData(position);
        holder.del.setTag(position);
        holder.icon.setTag(getItem(position));
        holder.icon.setOnClickListener(v -> {
            if (null != mItemClickListener) {
                mItemClickListener.onClick(this, position);
            }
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
            // Hidden for every row at construction, while bindData still attaches a delete handler
            // to it.
            del.setVisibility(View.GONE);
        }

        void bindData(int position) {
            del.setOnClickListener(v -> {
                // The badge is re-tagged right before forwarding, so the delete listener can read
                // the tapped row's position from v.getTag().
                del.setTag(position);
                if (null != mOnDeleteClickListener) {
                    mOnDeleteClickListener.onClick(v);
                }
            });
            // Checks only the URL prefix, with no empty check, so each item must carry a non-null
            // thumbnailUrl; a value without an http or https prefix is loaded as a file.
            if (getItem(position).thumbnailUrl.startsWith("http://") || getItem(position).thumbnailUrl.startsWith("https://")) {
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

    public interface OnItemClickListener {
        void onClick(VideoNoAddAdapter adapter, int index);
    }
}
