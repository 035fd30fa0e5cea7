/*
 * Shows each url string as a square image cell, sized from the screen width and the column count
 * set with setColumnSize. Cells are recycled through a holder kept in the view's tag.
 */
package com.biz.sfa.widget.image;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.biz.base.BaseArrayListAdapter;
import com.biz.base.BaseViewHolder;
import com.biz.sfa.widget.R;
import com.biz.util.LoadImageUtil;
import com.biz.util.Utils;
import com.biz.widget.CustomDraweeView;

public class ImageAdapter extends BaseArrayListAdapter<String> {

    /**
     * Defaults to 3. GridImageView sets 4.
     */
    private int column = 3;

    public ImageAdapter(Context context) {
        super(context);
    }

    public void setColumnSize(int size) {
        this.column = size;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        ImageHolder holder = null;
        if (v == null) {
            CustomDraweeView view = new CustomDraweeView(parent.getContext());
            v = view;
            holder = new ImageHolder(view);
            // Screen width minus a 20dp margin, divided by the column count. For example, a 1080px
            // screen with 20dp as 60px and 4 columns gives (1080 - 60) / 4 = 255px squares.
            int measuredWidth =
                    (view.getResources().getDisplayMetrics().widthPixels - Utils.dip2px(20))
                            / column;
            view.setLayoutParams(new AbsListView.LayoutParams(measuredWidth, measuredWidth));
            view.setTag(holder);
        } else {
            holder = (ImageHolder) v.getTag();
        }
        // The image is reloaded on every call, so a recycled cell shows the url for its new
        // position, with base_color as image option.
        LoadImageUtil.Builder().load(getItem(position)).build().imageOptions(R.color.base_color)
                .displayImage(holder.icon);
        return v;
    }

    private class ImageHolder extends BaseViewHolder {

        CustomDraweeView icon;

        private ImageHolder(View view) {
            super(view);
            this.icon = (CustomDraweeView) view;
        }

    }


}
