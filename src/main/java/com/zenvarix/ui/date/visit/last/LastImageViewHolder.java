/*
 * Shows a list of image references as a three-column grid and opens an image dialog when a cell is
 * tapped. The factory inflates the layout, runs init to wire the adapter and click listener, then
 * attaches the view. setImage copies the list into the field that both the adapter and the click
 * handler read, so the dialog is given the same list, and the same positions, that the grid
 * displays.
 */
package com.zenvarix.ui.date.visit.last;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.biz.base.BaseViewHolder;
import com.biz.sfa.widget.image.ImageAdapter;
import com.biz.sfa.widget.image.ImageGridAdapter;
import com.biz.util.Lists;
import com.quavivia.app.R;

import java.util.List;

public class LastImageViewHolder extends BaseViewHolder {
    public static final int NUM_COLUMNS = 3;
    public GridView mGridView;
    private ImageAdapter mAdapter;
    private List<String> images;

    public LastImageViewHolder(View itemView) {
        super(itemView);
        mGridView = (GridView) itemView.findViewById(R.id.gridview);
    }

    /**
     * init runs before the view is added, so the grid already has its adapter and listener when it
     * first appears.
     */
    public static LastImageViewHolder inflateViewHolder(ViewGroup parent) {
        LastImageViewHolder holder = new LastImageViewHolder(inflater(parent, R.layout.layout_last_image));
        holder.init();
        parent.addView(holder.itemView);
        return holder;
    }


    public static LastImageViewHolder inflateViewHolder(ViewGroup parent, List<String> images) {
        LastImageViewHolder holder = inflateViewHolder(parent);
        holder.setImage(images);
        return holder;
    }

    /**
     * When the layout has no grid, nothing is wired and mAdapter stays null, which setImage
     * tolerates by only storing the list.
     */
    public void init() {
        if (mGridView == null)
            return;

        mAdapter = new ImageAdapter(mGridView.getContext());
        mGridView.setNumColumns(NUM_COLUMNS);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Any exception from opening the dialog is logged here instead of propagating out
                // of the click callback.
                try {
                    ImageGridAdapter.showImageDialog(view.getContext(), images, position);
                } catch (Exception e) {
                    Log.e("LastImageViewHolder", "showImageDialog failed", e);
                }
            }
        });
    }

    /**
     * A new list is built and filled from the argument, so later changes to the caller's list do
     * not reach the grid; the argument must be non-null because its elements are read.
     */
    public void setImage(List<String> data) {
        images = Lists.newArrayList();
        images.addAll(data);
        if (mAdapter != null)
            mAdapter.setList(images);
    }
}
