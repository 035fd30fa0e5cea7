/*
 * Binds nearby places into rows with a single-choice check mark. Selection is kept in a
 * SparseBooleanArray keyed by position, and row 0 starts checked. The fragment changes the array
 * and calls notifyDataSetChanged to redraw.
 */
package com.zenvarix.ui.map;

import android.support.v7.widget.AppCompatImageView;
import android.util.SparseBooleanArray;
import android.view.View;

import com.baidu.mapapi.search.core.PoiInfo;
import com.biz.base.BaseViewHolder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavivia.app.R;

import java.util.List;

public class LocationAdapter extends BaseQuickAdapter<PoiInfo,BaseViewHolder>{

    private SparseBooleanArray checkArray;

    public LocationAdapter(List<PoiInfo> data) {
        super(R.layout.item_location_list_layout, data);
        checkArray = new SparseBooleanArray();
        // Filling every key from 0 to size-1 lets callers clear all rows by looping up to size().
        // An empty list leaves the array empty.
        for (int i = 0; i < data.size(); i++){
            if (i == 0){
                checkArray.put(i,true);
            }else {
                checkArray.put(i,false);
            }
        }
    }

    public SparseBooleanArray getCheckArray() {
        return checkArray;
    }

    @Override
    protected void convert(BaseViewHolder helper, PoiInfo item) {
        // Concatenation turns a null name or address into the text null instead of passing null.
        helper.setText(R.id.tv_address, "" + item.name);
        helper.setText(R.id.tv_address_describe, "" + item.address);
        AppCompatImageView imageView = (AppCompatImageView) helper.getView(R.id.iv_ok);
        if (checkArray.get(helper.getLayoutPosition())){

            imageView.setVisibility(View.VISIBLE);
        }else {
            imageView.setVisibility(View.GONE);
        }

    }
}
