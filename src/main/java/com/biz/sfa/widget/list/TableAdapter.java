/*
 * Renders Ason records as a table: each row is a horizontal strip of text cells, one per key,
 * separated by gray dividers, and one sticky header row carries the column names. Cell width is
 * computed once in the constructor from the screen width and key count. It is copied into the
 * static mWidth just before cells are built, because the static createRow reads it. Binding fills
 * each cell from the record, resets the row background, applies an optional per-row color map, and
 * wires click and long-click callbacks that receive the bound record.
 */
package com.biz.sfa.widget.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.ason.Ason;
import com.biz.base.BaseRecyclerViewAdapter;
import com.biz.base.BaseViewHolder;
import com.biz.sfa.widget.R;
import com.biz.sfa.widget.base.BaseSFAView;
import com.biz.util.DrawableHelper;
import com.biz.util.Lists;
import com.biz.util.Utils;
import com.biz.widget.SingleLineLinearLayout;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.List;

public class TableAdapter extends BaseRecyclerViewAdapter<Ason> implements StickyRecyclerHeadersAdapter {

    private List<String> listItemName;
    private List<String> listItemKey;
    private boolean clickable;
    /**
     * This is static so the static createRow can read it. Each adapter sets it to its own width
     * before creating rows. Example: with 3 keys on a 1080 px wide screen, each cell is at least 360 px wide.
     * With 5 or more keys, each cell is at least 100 dp, so the row can be wider than the screen.
     */
    private static int mWidth;
    /**
     * Minimum cell width in pixels for this adapter, fixed at construction.
     */
    private int mColumnWidth;
    private DisplayMetrics mDisplayMetrics;

    private ItemOnClickListener itemOnClickListener;
    private ItemLongOnClickListener itemLongOnClickListener;

    /**
     * Maps a row's category value to a color string; read together with itemColorKey in
     * onBindViewHolder.
     */
    private Ason itemColor;
    private String itemColorKey;

    public TableAdapter(Context context, List<String> listKey, List<String> listName) {
        super(context);
        this.listItemName = listName;
        this.listItemKey = listKey;
        mDisplayMetrics = context.getResources().getDisplayMetrics();
        // For 1 to 4 keys the screen width is split evenly, e.g. 4 keys on a 1080 px screen give
        // 270 px per cell; zero keys fall into the 100 dp branch as well.
        if (getListItemKey().size() > 0 && getListItemKey().size() < 5) {
            mColumnWidth = mDisplayMetrics.widthPixels / getListItemKey().size();
        } else {
            mColumnWidth = Utils.dip2px(100);
        }
        mWidth = mColumnWidth;
    }

    /**
     * The row's value under key is looked up in json to get a color string. Rows with no match
     * show the default row background.
     */
    public void setItemColor(Ason json, String key) {
        this.itemColor = json;
        this.itemColorKey = key;
        notifyDataSetChanged();
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public void setItemOnClickListener(ItemOnClickListener itemOnClickListener) {
        this.itemOnClickListener = itemOnClickListener;
    }

    public void setItemLongOnClickListener(ItemLongOnClickListener itemLongOnClickListener) {
        this.itemLongOnClickListener = itemLongOnClickListener;
    }

    public List<String> getListItemName() {
        return listItemName == null ? Lists.newArrayList() : listItemName;
    }

    public List<String> getListItemKey() {
        return listItemKey == null ? Lists.newArrayList() : listItemKey;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createViewHolder(parent, getListItemKey().size(), clickable);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {

        Ason ason = getItem(position);
        if (ason != null) {
            for (int i = 0; i < getListItemKey().size(); i++) {
                String value = getListItemKey().get(i);
                // The row view is itself the cell container, so child i is the cell created for
                // key i.
                TextView column = (TextView) ((ViewGroup) holder.itemView).getChildAt(i);
                if (column != null) {
                    column.setText(getItemValue(ason, value));
                }
            }

            // The background is reset on every bind because holders are recycled; otherwise a row
            // could keep the color of the record it showed before.
            if (clickable) {
                holder.itemView.setBackgroundResource(DrawableHelper.getDefaultBackground(getContext()));
            } else {
                holder.itemView.setBackgroundDrawable(null);
            }
            if (!TextUtils.isEmpty(itemColorKey) && itemColor != null) {

                // Example: with itemColorKey "level", a row {"level":"high"} and a map holding a
                // color under "high" gets that color, while rows whose value is empty or missing
                // from the map keep the reset background.
                String mKey = ason.get(itemColorKey, "");
                if (!TextUtils.isEmpty(mKey)) {
                    String mColor = itemColor.get(mKey, "");
                    if (!TextUtils.isEmpty(mColor)) {
                        setBackgroundColor(mColor, holder.itemView);
                    }
                }
            }


            if (clickable && itemOnClickListener != null) {
                holder.itemView.setTag(ason);
                holder.itemView.setOnClickListener((view) -> {
                    Ason item = (Ason) view.getTag();
                    itemOnClickListener.onClick(item);
                });
            }
            if (itemLongOnClickListener != null) {
                // The tag is set here as well so the long-click lambda can read the record even
                // when the plain click listener was not installed.
                holder.itemView.setTag(ason);
                holder.itemView.setOnLongClickListener((view) -> {
                    Ason item = (Ason) view.getTag();
                    if (itemLongOnClickListener != null) {
                        itemLongOnClickListener.onClick(item);
                        // Returning true consumes the long press, so no ordinary click follows it.
                        return true;
                    }
                    return false;

                });
            }

        }
    }

    private String getItemValue(Ason ason, String key) {
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        String namekey = null;
        try {
            Ason nameason = ason.getJsonObject("extra");
            if (nameason != null) {
                namekey = nameason.get(key, "");
            }
        } catch (Exception e) {
        }
        if (!TextUtils.isEmpty(namekey)) {
            return namekey;
        }
        try {
            return ason.get(key, "");
        } catch (Exception e) {

        }
        return "";
    }


    /**
     * Adds one centered cell of up to three lines and at least 42 dp tall to the group and returns
     * it. Its minimum width is whatever mWidth holds at call time. The cell is added before its
     * LinearLayout params are set, and those params then replace the defaults.
     */
    public static View createRow(ViewGroup viewGroup) {
        TextView textView = new TextView(viewGroup.getContext());
        viewGroup.addView(textView);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams
                .WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        textView.setGravity(Gravity.CENTER);
        textView.setLayoutParams(layoutParams);
        textView.setMinWidth(mWidth);
        textView.setMinHeight(Utils.dip2px(42));
        textView.setMaxLines(3);
        return textView;
    }


    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        // The header row is built like a body row but sized by the name list and never clickable,
        // so when name and key counts match each title sits above its column with the same minimum
        // width.
        return createViewHolder(parent, getListItemName().size(), false);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        for (int i = 0; i < getListItemName().size(); i++) {
            holder.itemView.setBackgroundResource(R.color.color_background);
            TextView columnView = (TextView) ((ViewGroup) holder.itemView).getChildAt(i);
            // Unlike body binding there is no null check; this relies on the header having exactly
            // one cell per name, which onCreateHeaderViewHolder provides.
            columnView.setText(getListItemName().get(i));
        }
    }


    @Override
    public long getHeaderId(int i) {
        // Only position 0 gets a non-negative id, and the sticky-headers library treats negative
        // ids as having no header, so the column-name header appears once above the first row and
        // stays pinned there.
        return i == 0 ? 1 : -1;
    }

    private void setBackgroundColor(String color, View view) {

        // Builds a selector from the color string and from a second color made by prefixing "90"
        // to the same string, both parsed by BaseSFAView.getColor.
        view.setBackgroundDrawable(DrawableHelper
                .newSelector(BaseSFAView.getColor(color), BaseSFAView.getColor("90" + color)));
    }

    private BaseViewHolder createViewHolder(ViewGroup parent, int size, boolean clickable) {
        SingleLineLinearLayout linearLayout = new SingleLineLinearLayout(parent.getContext());
        if (clickable) {
            linearLayout.setBackgroundResource(DrawableHelper.getDefaultBackground(parent.getContext()));
        }
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup
                .LayoutParams.MATCH_PARENT, Utils.dip2px(42));
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setShowDividers(SingleLineLinearLayout.SHOW_DIVIDER_MIDDLE);
        linearLayout.setDividerDrawable(DrawableHelper.getDrawableWithBounds(getContext(), R.drawable
                .divider_gray_1_width));
        // The static width is set from this adapter's value right before cells are made, since
        // another TableAdapter may have changed it after this one was constructed.
        mWidth = mColumnWidth;
        for (int i = 0; i < size; i++) {
            createRow(linearLayout);
        }
        return new BaseViewHolder(linearLayout);
    }

    /**
     * Receives the record bound to a clicked row; MultipleAdapter uses the same type.
     */
    public interface ItemOnClickListener {
        void onClick(Ason ason);
    }


    /**
     * Receives the record bound to a long-pressed row.
     */
    public interface ItemLongOnClickListener {
        void onClick(Ason ason);
    }


}
