/*
 * Shows videos as a three-column grid, using the same layout as the image grid, and starts
 * playback when a cell is tapped. The factory runs init to attach a VideoAdapter and click
 * listener, adds the view to the parent, and then copies the entities into the list that both the
 * adapter and the click handler read, so a tapped position maps to the entity shown in that cell.
 */
package com.zenvarix.ui.date.visit.last;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.biz.base.BaseViewHolder;
import com.biz.sfa.widget.video.Mp4Util;
import com.biz.sfa.widget.video.VideoEntity;
import com.biz.util.Lists;
import com.quavivia.app.R;

import java.util.List;

public class LastVideoViewHolder extends BaseViewHolder {
    public static final int NUM_COLUMNS = 3;
    public GridView mGridView;
    private VideoAdapter mAdapter;
    private List<VideoEntity> mEntities;

    public LastVideoViewHolder(View itemView) {
        super(itemView);
        mGridView = (GridView) itemView.findViewById(R.id.gridview);
    }

    /**
     * The entities are set after the view is attached; the list must be non-null because its
     * elements are copied.
     */
    public static LastVideoViewHolder inflateViewHolder(ViewGroup parent, List<VideoEntity> entities) {
        LastVideoViewHolder holder = new LastVideoViewHolder(inflater(parent, R.layout.layout_last_image));
        holder.init();
        parent.addView(holder.itemView);

        holder.setEntities(entities);
        return holder;
    }

    /**
     * Copying into a fresh list keeps the caller's later changes out of the grid; with no grid,
     * mAdapter is null and the list is only stored.
     */
    private void setEntities(List<VideoEntity> entities) {
        mEntities = Lists.newArrayList();
        mEntities.addAll(entities);
        if (mAdapter != null)
            mAdapter.setList(mEntities);
    }

    private void init() {
        // Without the grid, neither the adapter nor the click listener is created, so taps cannot
        // reach mEntities.
        if (mGridView == null)
            return;

        mAdapter = new VideoAdapter(mGridView.getContext());
        mGridView.setNumColumns(NUM_COLUMNS);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The cast requires the grid's context to be an Activity. Any exception here
                    // is caught and logged, so a failed tap leaves the screen unchanged.
                    Mp4Util.playMp4((Activity) view.getContext(), mEntities.get(position).videoUrl);
                } catch (Exception e) {
                    Log.e("LastVideoViewHolder", "Unable to play video", e);
                }
            }
        });
    }
}
