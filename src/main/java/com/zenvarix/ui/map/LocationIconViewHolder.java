/*
 * Plain holder, not a RecyclerView one: it keeps the bubble's root view and looks up its icon and
 * title once in the constructor.
 */
package com.zenvarix.ui.map;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivia.app.R;

/**
 * Views of a map marker bubble (item_location_icon_layout).
 */
public class LocationIconViewHolder {

    public View itemView;
    public ImageView icon;
    public TextView title;

    public LocationIconViewHolder(View view) {
        itemView = view;
        icon = (ImageView) view.findViewById(R.id.icon);
        title = (TextView) view.findViewById(R.id.title);
    }
}
