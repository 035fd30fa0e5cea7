package com.zenvarix.ui.group.map;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.biz.base.BaseViewHolder;
import com.quavivia.app.R;

/**
 * One POI row of the map address picker: the place icon, the place name and its address.
 */
public class SelectAddressMapChildItemHolder extends BaseViewHolder {
    public ImageView icon;
    public TextView title;
    public TextView subTitle;

    public SelectAddressMapChildItemHolder(View itemView) {
        super(itemView);
        icon = (ImageView) itemView.findViewById(R.id.icon);
        title = (TextView) itemView.findViewById(R.id.title);
        subTitle = (TextView) itemView.findViewById(R.id.sub_title);
    }
}
