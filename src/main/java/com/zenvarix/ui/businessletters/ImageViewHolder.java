/*
 * Three-column grid of image URLs that is appended to a container. Tapping a cell opens an image
 * dialog at that position over the full list. The adapter is created in init. The two-argument
 * factory calls init inside the one-argument factory and then setImage, so the adapter exists
 * before the list is handed to it.
 */
package com.zenvarix.ui.businessletters;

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

public class ImageViewHolder extends BaseViewHolder {
    /**
     * Column count used by the grid.
     */
    public static final int NUM_COLUMNS = 3;

    public GridView mGridView;

    private ImageAdapter mAdapter;
    private List<String> images;

    public ImageViewHolder(View itemView) {
        super(itemView);
        mGridView = (GridView) itemView.findViewById(R.id.gridview);
    }

    public static ImageViewHolder inflateViewHolder(ViewGroup mContainer) {
        View rootView = inflater(mContainer, R.layout.layout_last_image);
        ImageViewHolder viewHolder = new ImageViewHolder(rootView);
        // init must run before setImage; otherwise mAdapter is still null and setImage only stores
        // the list.
        viewHolder.init();
        mContainer.addView(viewHolder.itemView);
        return viewHolder;
    }

    public static ImageViewHolder inflateViewHolder(ViewGroup mContainer, List<String> list) {
        ImageViewHolder viewHolder = inflateViewHolder(mContainer);
        viewHolder.setImage(list);
        return viewHolder;
    }

    public void init() {
        // A layout without the gridview id gets no adapter and no click handling.
        if (mGridView == null) {
            return;
        }

        mAdapter = new ImageAdapter(mGridView.getContext());
        mGridView.setNumColumns(NUM_COLUMNS);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Passes the holder's own copy of the list, so the dialog sees the same order
                    // as the grid.
                    ImageGridAdapter.showImageDialog(view.getContext(), images,
                            position);
                } catch (Exception e) {
                }
            }
        });
    }

    public void setImage(List<String> list) {
        // Copies into a new list, so later changes to the caller's list do not reach the adapter.
        images = Lists.newArrayList();
        images.addAll(list);
        if (mAdapter != null) {
            mAdapter.setList(images);
        }
    }
}
