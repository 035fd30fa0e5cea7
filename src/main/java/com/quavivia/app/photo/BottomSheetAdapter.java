/*
 * Displays a list of image Uris as icon rows inflated from item_selector_picture. A tap is passed
 * to the adapter's shared click listener, with the tapped Uri stored as the row's tag.
 */
package com.quavivia.app.photo;

import android.app.Activity;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.biz.base.BaseRecyclerViewAdapter;
import com.biz.base.BaseViewHolder;
import com.quavivia.app.R;

import java.util.List;

public class BottomSheetAdapter extends BaseRecyclerViewAdapter<Uri> {
    /**
     * The list may be null here; SelectPhotoBuilder passes null and supplies the real list once
     * its gallery query finishes.
     */
    public BottomSheetAdapter(Activity activity, List<Uri> uriList) {
        super(activity);
        setList(uriList);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_selector_picture, parent, false);
        return new BaseViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.setIconView(R.id.icon, getItem(position));
        // The tag and the listener are attached only while binding. A listener set after some rows
        // are bound reaches only rows bound later.
        if (mOnClickListener != null) {
            holder.itemView.setTag(getItem(position));
            holder.itemView.setOnClickListener(mOnClickListener);
        }
    }
}
