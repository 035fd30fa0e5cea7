/*
 * Lists display evidence items under one fixed header row that holds terminal details. Adapter
 * position 0 is the header, so the count is the data size plus one and item lookups subtract one.
 * The header binds from the Ason given to setHeadAson, and a tap on its location view opens Baidu
 * navigation. Each item row gets a label from its org type and its brand or dealer, a click
 * listener chosen by isOrNot, and a done state from isCheckVisit. The adapter also supplies
 * divider size and colour to FlexibleDividerDecoration.
 */
package com.zenvarix.ui.visit.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.ason.Ason;
import com.baidu.mapapi.model.LatLng;
import com.biz.base.BaseRecyclerViewAdapter;
import com.biz.base.BaseViewHolder;
import com.biz.util.Utils;
import com.quavivia.app.R;
import com.quavivia.app.application.SFAApplication;
import com.zenvarix.ui.util.BaiduActionUtil;
import com.zenvarix.ui.visit.entity.DisplayPhotoCollect;
import com.zenvarix.ui.visit.entity.DisplayVisitConstant;
import com.yqritc.recyclerviewflexibledivider.FlexibleDividerDecoration;

public class DisplayVisitMatterAdapter extends BaseRecyclerViewAdapter<DisplayPhotoCollect>
        implements FlexibleDividerDecoration.SizeProvider, FlexibleDividerDecoration.ColorProvider {
    public static final int HEAD = 1;
    private View.OnClickListener itemClickListener;
    private Ason headAson;

    public DisplayVisitMatterAdapter() {
    }

    public void setHeadAson(Ason headAson) {
        this.headAson = headAson;
    }

    /**
     * An item counts as done when it has at least one photo, or, without photos, when ownFlag is
     * "1"; a null or empty ownFlag with no photos gives false.
     */
    public boolean isCheckVisit(DisplayPhotoCollect item) {
        boolean isCheck = false;
        if (item.photos != null && !item.photos.isEmpty()) {
            isCheck = true;
        } else if (!TextUtils.isEmpty(item.ownFlag)) {
            if (item.ownFlag.equals("1")) {
                isCheck = true;
            }
        }

        return isCheck;
    }

    public void setItemClickListener(View.OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == HEAD) {
            return new DisplayVisitMatterHeadHolder(inflater(R.layout.item_display_visit_matter_head_layout, parent));
        }
        return new DisplayVisitItemHolder(inflater(R.layout.item_display_visit_matter_layout, parent));
    }

    /**
     * Only position 0 is HEAD; other positions use the base type, so onCreateViewHolder builds
     * item holders for them.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) return HEAD;
        return super.getItemViewType(position);
    }

    /**
     * The extra one is the header, so with empty data the list still shows the header alone.
     */
    @Override
    public int getItemCount() {
        return super.getItemCount() + 1;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        int itemViewType = getItemViewType(position);
        if (itemViewType == HEAD) {
            DisplayVisitMatterHeadHolder headHolder = (DisplayVisitMatterHeadHolder) holder;
            // Until setHeadAson is called, the header keeps its layout's default text and the
            // location view gets no listener.
            if (headAson != null) {
                headHolder.bindData(headAson);
                // Missing coordinates default to "0", giving LatLng(0, 0); the LatLng is stored on
                // the view's tag so the click lambda reads it back at tap time.
                headHolder.tvLocation.setTag(new LatLng(Utils.getDouble(headAson.get("latitude", "0")), Utils.getDouble(headAson.get("longitude","0"))));
                headHolder.tvLocation.setOnClickListener(v -> {
                    Object tag = v.getTag();
                    if (tag instanceof LatLng) {
                        LatLng latLng = (LatLng) tag;
                        BaiduActionUtil.invokingBD(getActivity(), latLng.latitude + "", latLng.longitude + "");
                    }
                });
            }
        } else {
            // Shifts past the header, so adapter position 3 reads data index 2; a null item leaves
            // the holder untouched.
            DisplayPhotoCollect item = getItem(getItemPosition(position));
            if (item == null) return;
            DisplayVisitItemHolder vh = (DisplayVisitItemHolder) holder;
            // Without brandVos the label shows the brand and the bottle count, e.g.
            // type(brand-12瓶); with brandVos it shows the dealer name. In both cases
            // EVIDENCE_IS_ADD appends "(追加)".
            if (item.brandVos == null || item.brandVos.isEmpty()) {
                if (item.isAdd==DisplayVisitConstant.EVIDENCE_IS_ADD){
                    vh.setText(item.orgTypeDesc + "(" + item.brandName + "-" + item.displayNum + "瓶)(追加)");
                }else {
                    vh.setText(item.orgTypeDesc + "(" + item.brandName + "-" + item.displayNum + "瓶)");
                }
            } else {
                if (item.isAdd==DisplayVisitConstant.EVIDENCE_IS_ADD){
                    vh.setText(item.orgTypeDesc + "(" + item.dealerName +")(追加)");
                }else {
                    vh.setText(item.orgTypeDesc + "(" + item.dealerName +")");
                }
            }
            // The message is cleared first because only the last branch fills it again.
            vh.setMsg("");
            // equals is called on isOrNot, so it must be non-null. "0" and "2" rows are clickable,
            // and "2" also replaces the label with "提前实施项". Any other value removes the click
            // action and shows item.msg.
            if (item.isOrNot.equals("0")) {
                vh.setOnClickListener(itemClickListener);
            }else if (item.isOrNot.equals("2")){
                vh.setOnClickListener(itemClickListener);
                vh.setText("提前实施项");
            }else {
                vh.setOnClickListener(null);
                vh.setMsg(item.msg);
            }
            // Done state, tag and a blank date are set on every item row, whichever branch ran
            // above.
            vh.setChecked(isCheckVisit(item));
            vh.setTag(item);
            vh.setDate("");
        }
    }

    /**
     * Every position gets color_eeeeee, taken from the application context rather than a view.
     */
    @Override
    public int dividerColor(int position, RecyclerView parent) {
        if (position % 2 != 0) {
            return SFAApplication.getAppContext().getResources().getColor(R.color.color_eeeeee);
        }
        return SFAApplication.getAppContext().getResources().getColor(R.color.color_eeeeee);
    }

    /**
     * Every divider gets size 10, whatever the position.
     */
    @Override
    public int dividerSize(int position,RecyclerView parent) {
        if(position%2!=0){
        }
        return 10;
    }

    // position 0 is the header row
    private int getItemPosition(int position) {
        // This undoes the +1 from getItemCount; position 0 would give -1, but onBindViewHolder
        // calls it only for non-header positions.
        return position - 1;
    }
}
