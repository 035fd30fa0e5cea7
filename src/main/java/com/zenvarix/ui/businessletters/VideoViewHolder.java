/*
 * Three-column video grid that reuses the image grid layout. The factory runs init, attaches the
 * view and then sets the entities. setEntities copies the list but keeps the same VideoEntity
 * objects, so a caller that updates thumbnailUrl and invalidates mGridView sees the new image.
 * Tapping a cell plays that entity's videoUrl through Mp4Util.
 */
package com.zenvarix.ui.businessletters;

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

public class VideoViewHolder extends BaseViewHolder {

    public static final int NUM_COLUMNS = 3;

    public GridView mGridView;

    private VideoAdapter mAdapter;
    private List<VideoEntity> mEntities;

    public VideoViewHolder(View itemView) {
        super(itemView);
        mGridView = (GridView) itemView.findViewById(R.id.gridview);
    }

    public static VideoViewHolder inflateViewHolder(ViewGroup mContainer, List<VideoEntity> videoUrls) {
        // Reuses layout_last_image; only its gridview id is read.
        View rootView = inflater(mContainer, R.layout.layout_last_image);
        VideoViewHolder viewHolder = new VideoViewHolder(rootView);
        viewHolder.init();
        mContainer.addView(viewHolder.itemView);
        // Runs after init so mAdapter exists and receives the list.
        viewHolder.setEntities(videoUrls);
        return viewHolder;
    }

    private void setEntities(List<VideoEntity> videos) {
        mEntities = Lists.newArrayList();
        // New list, same entity objects as the caller's list.
        mEntities.addAll(videos);
        if (mAdapter != null) {
            mAdapter.setList(mEntities);
        }
    }

    private void init() {
        // Without the gridview id there is no adapter or click handling, and setEntities only
        // stores the list.
        if (mGridView == null) {
            return;
        }

        mAdapter = new VideoAdapter(mGridView.getContext());
        mGridView.setNumColumns(NUM_COLUMNS);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The cast fails if the cell's context is not an Activity. That failure and
                    // any playback error are logged.
                    Mp4Util.playMp4((Activity) view.getContext(), mEntities.get(position).videoUrl);
                } catch (Exception ex) {
                    Log.e("VideoViewHolder", "Unable to play video", ex);
                }
            }
        });
    }
}
