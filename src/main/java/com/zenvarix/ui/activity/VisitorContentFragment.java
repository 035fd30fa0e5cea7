/*
 * Shows a read-only detail list for one visitor record, either hotel or dining, built from values
 * the host activity put in its launch intent. onAttach reads the type, the record as JSON and the
 * supervise flag. onViewCreated sets the title, then initDetailView turns each field descriptor
 * from TableInfo into a title/value row in one LinearLayout. Each value is formatted by its field
 * kind before it is added.
 */
package com.zenvarix.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.afollestad.ason.Ason;
import com.biz.base.BaseFragment;
import com.biz.util.PriceUtil;
import com.biz.util.TimeUtil;
import com.quavivia.app.R;
import com.zenvarix.ui.model.entity.ActivityFieldInfo;
import com.zenvarix.ui.model.entity.TableInfo;
import com.zenvarix.ui.util.HorizontalViewHolder;

import java.util.List;

public class VisitorContentFragment extends BaseFragment{

    private LinearLayout mLayout;
    private Ason detailAson;
    private int detailType;
    private boolean isSupervise;

    public static final int TYPE_HOTEL_DETAIL = 110;
    public static final int TYPE_DINE_DETAIL = 119;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A missing KEY_TYPE yields 0, which matches neither constant, so no title is set and
        // initDetailView uses the dine field list.
        detailType = getActivity().getIntent().getIntExtra("KEY_TYPE",0);
        detailAson = new Ason(getActivity().getIntent().getStringExtra("KEY_VALUE"));
        isSupervise = getActivity().getIntent().getBooleanExtra("KEY_BOOLEAN",false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.linearlayout_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if(TYPE_HOTEL_DETAIL == detailType){
            setTitle(getString(R.string.text_hotel_detail));
        }

        if(TYPE_DINE_DETAIL == detailType){
            setTitle(getString(R.string.text_dine_detail));
        }

        // The layout must be found before initDetailView, because createItem appends every row to
        // mLayout.
        mLayout = (LinearLayout) findViewById(R.id.linearlayout);
        initDetailView();
    }

    private void initDetailView() {
        TableInfo info = new TableInfo();
        List<ActivityFieldInfo> fieldInfoList = null;
        // Only TYPE_HOTEL_DETAIL selects the hotel fields, and every other value, including 0,
        // falls to the dine list.
        if(TYPE_HOTEL_DETAIL == detailType){
            fieldInfoList = info.initVisitorHotelDetail(isSupervise);
        }else{
            fieldInfoList =info.initVisitorDineDetail(isSupervise);
        }

        for(ActivityFieldInfo infoTemp : fieldInfoList){
            // The date check runs first, so a field that TableInfo marks as both date and price is
            // shown as a date. The stored value is read as a long and formatted as yyyy-MM-dd.
            if(info.isDate(infoTemp.field)){
                createItem(infoTemp.title, TimeUtil.format(detailAson.getLong(infoTemp.field), "yyyy-MM-dd"));
                continue;
            }

            if(info.isPrice(infoTemp.field)){
                // The price is read as an int, formatted by PriceUtil and shown with the 元 suffix.
                int price = detailAson.getInt(infoTemp.field);
                createItem(infoTemp.title, PriceUtil.format(price) + "元");
                continue;
            }

            createItem(infoTemp.title, detailAson.get(infoTemp.field));
        }
    }

    private void createItem(String title,Object content) {
        // Concatenating with an empty string turns any content into text, so a null value is shown
        // as the literal text null.
        HorizontalViewHolder.addTextViewItem(getActivity(), title, content + "", mLayout);
    }
}
