/*
 * Wraps the RecyclerView found under id recycler. createRecyclerView inflates view_recyclerview
 * into a parent and appends it. The WithoutParent variant wraps an existing view and configures
 * the list to sit inside another scrolling container.
 */
package com.zenvarix.ui.protocol.viewholder;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseViewHolder;
import com.quavivia.app.R;

public class RecyclerViewHolder extends BaseViewHolder {
    public RecyclerView mRecyclerView;

    public RecyclerViewHolder(View itemView) {
        super(itemView);
        mRecyclerView = (RecyclerView) itemView.findViewById(R.id.recycler);
    }
    /**
     * No layout manager is set here, so the caller must add one before any rows are laid out.
     */
    public static  RecyclerViewHolder createRecyclerView(ViewGroup vg){
        View view = LayoutInflater.from(vg.getContext()).inflate(R.layout.view_recyclerview, vg ,false);
        RecyclerViewHolder holder = new RecyclerViewHolder(view);
        vg.addView(view);
        return  holder;
    }

    /**
     * 如果有recyclerview的地方，需要禁用掉滚动
     */
    public static RecyclerViewHolder createRecyclerViewVithoutParent(View view) {
        RecyclerViewHolder h = new RecyclerViewHolder(view);
        h.mRecyclerView.setFocusableInTouchMode(false);
        h.mRecyclerView.setNestedScrollingEnabled(false);
        // A vertical, non-reversed LinearLayoutManager is set, so the caller only needs to attach
        // an adapter.
        h.mRecyclerView.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.VERTICAL, false));
        return h;
    }
}
