/*
 * Shows map search results as rows of name and address, with the first row in blue. Tapping a
 * row's icon container sends the tapped point and a full address string back to the calling
 * activity as an OK result, then closes the screen. The click handler reads the host fragment, so
 * setFragment must be called before any row is tapped.
 */
package com.zenvarix.ui.group.map;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mapapi.search.core.PoiInfo;
import com.biz.base.BaseRecyclerViewAdapter;
import com.biz.base.BaseViewHolder;
import com.biz.util.RxUtil;
import com.quavivia.app.R;

public class SelectAddressMapChildPoiAdapter extends BaseRecyclerViewAdapter<PoiInfo> {
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SelectAddressMapChildItemHolder(inflater(R.layout.item_select_address_map_layout, parent));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        SelectAddressMapChildItemHolder itemHolder = (SelectAddressMapChildItemHolder) holder;
        PoiInfo poiInfo = getItem(position);
        itemHolder.title.setText(poiInfo.name);
        itemHolder.subTitle.setText(poiInfo.address);
        //定位地址
        if (position == 0) {
            itemHolder.icon.setImageResource(R.drawable.vector_location_place_blue);
            itemHolder.title.setTextColor(getColor(R.color.color_blue_light));
            itemHolder.subTitle.setTextColor(getColor(R.color.color_blue_light));
        } else {
            itemHolder.icon.setImageResource(R.drawable.vector_location_place);
            itemHolder.title.setTextColor(getColor(R.color.color_333333));
            itemHolder.subTitle.setTextColor(getColor(R.color.color_999999));
        }

        RxUtil.click((View) itemHolder.icon.getParent()).subscribe(v -> {
            // The position is read when the tap happens rather than captured at bind time, so the
            // item matches the row's current place in the list.
            PoiInfo clickedItem = getItem(itemHolder.getAdapterPosition());
            if (getFragment() != null && getFragment().getActivity() != null) {
                Intent intent = new Intent();
                intent.putExtra("KEY_INFO", clickedItem);
                // Prefixes the city only when the address lacks it. For example, city "Hangzhou"
                // and address "West Lake Road 1" give "HangzhouWest Lake Road 1", while "Hangzhou
                // West Lake Road 1" is passed unchanged.
                if (clickedItem.address.contains(clickedItem.city)) {
                    intent.putExtra("KEY_ADDRESS", clickedItem.address);
                } else {
                    intent.putExtra("KEY_ADDRESS", clickedItem.city + clickedItem.address);
                }
                // The result is set before going back so the caller receives it when this screen
                // finishes.
                getFragment().getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().onBackPressed();
            }
        });
    }
}
