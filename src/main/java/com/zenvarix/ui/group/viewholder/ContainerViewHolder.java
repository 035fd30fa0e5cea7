/*
 * Builds a container row by inflating a layout, adding it to the given parent and exposing the
 * row's inner LinearLayout so callers can fill it with child rows. The setters return the same
 * holder, so background and margins can be chained straight after createView.
 */
package com.zenvarix.ui.group.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.biz.base.BaseViewHolder;
import com.biz.util.Utils;
import com.quavivia.app.R;

public class ContainerViewHolder extends BaseViewHolder {

    LinearLayout mLinearLayout;


    public ContainerViewHolder(View itemView) {
        super(itemView);
        mLinearLayout = itemView.findViewById(R.id.linearLayout1);
    }

    public LinearLayout getLinearLayout() {
        return mLinearLayout;
    }

    public static ContainerViewHolder createView(ViewGroup viewGroup){
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_container_layout, viewGroup, false);
        // The layout is inflated with attachToRoot false and then added here once, so the row
        // lands at the end of the parent's current children.
        viewGroup.addView(view);
        return new ContainerViewHolder(view);
    }

    public ContainerViewHolder setBackgroundResource(int id){
        itemView.setBackgroundResource(id);
        return this;
    }

    public ContainerViewHolder setMarginsWithDP(float l, float t, float r, float b) {
        Utils.setMarginsWithDP(itemView, l, t, r, b);
        return this;
    }





}
