/*
 * Shows each Ason record as a block of single-line text cells, one per configured key, with
 * optional sticky group headers. The number of cells is fixed when a holder is created from the
 * key list. Each bind fills cell i with the i-th name followed by the record's value for the i-th
 * key, read first from its "extra" object and then from the record itself. Headers group rows by
 * the hash of each record's value under headKey, and a click hands the bound record to
 * TableAdapter's listener type.
 */
package com.biz.sfa.widget.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.ason.Ason;
import com.biz.base.BaseRecyclerViewAdapter;
import com.biz.base.BaseViewHolder;
import com.biz.sfa.widget.R;
import com.biz.util.Lists;
import com.biz.util.Utils;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.List;

public class MultipleAdapter extends BaseRecyclerViewAdapter<Ason> implements StickyRecyclerHeadersAdapter {

    private List<String> listItemName;
    private List<String> listItemKey;
    private boolean clickable;
    private boolean isArrow;
    private TableAdapter.ItemOnClickListener itemOnClickListener;
    /**
     * Key whose value groups rows under sticky headers; when it is null or empty, every row's
     * header id is 0.
     */
    private String headKey;

    public void setHeadKey(String headKey) {
        this.headKey = headKey;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public void setArrow(boolean arrow) {
        isArrow = arrow;
    }

    public void setItemOnClickListener(TableAdapter.ItemOnClickListener itemOnClickListener) {
        this.itemOnClickListener = itemOnClickListener;
    }

    public MultipleAdapter(Context context, List<String> listKey, List<String> listName) {
        super(context);
        this.listItemName = listName;
        this.listItemKey = listKey;
    }

    public List<String> getListItemName() {
        // Null lists read as empty, so a null key list yields holders with no cells and binds that
        // write nothing.
        return listItemName == null ? Lists.newArrayList() : listItemName;
    }

    public List<String> getListItemKey() {
        return listItemKey == null ? Lists.newArrayList() : listItemKey;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The cell count comes from the key list, not the name list, so names beyond the last key
        // are never shown.
        return createViewHolder(parent, getListItemKey().size(), clickable, isArrow);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        Ason ason = getItem(position);
        if (ason != null) {
            for (int i = 0; i < getListItemKey().size(); i++) {
                String value = getListItemKey().get(i);
                // Title and value are joined with no separator, e.g. name "Store" and value "A1"
                // give "StoreA1"; an index past the name list gives only the value.
                setText(holder.itemView, i, getItemTitle(i) + getItemValue(ason, value));
            }
            if (clickable && itemOnClickListener != null) {
                // The record is stored as the view's tag so the listener reads the record the
                // recycled view currently holds when it is clicked.
                holder.itemView.setTag(ason);
                holder.itemView.setOnClickListener((view) -> {
                    Ason item = (Ason) view.getTag();
                    itemOnClickListener.onClick(item);
                });
            }
        }
    }

    private String getItemTitle(int index) {
        if (getListItemName().size() <= index) {
            return "";
        }
        return getListItemName().get(index);
    }

    /**
     * Prefers the record's "extra" object: for {"code":"1","extra":{"code":"Open"}} and key "code"
     * this returns "Open", and if extra is absent, lacks the key or holds an empty string it falls
     * back to "1". Lookup exceptions are swallowed and yield "", and an empty key returns "" at
     * once.
     */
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
     * Appends one full-width, 28 dp tall, single-line cell to the container and returns it; cells
     * are later found by their child index.
     */
    private View createColumn(ViewGroup gridLayout) {

        TextView textView = new TextView(gridLayout.getContext());
        textView.setMaxLines(1);
        textView.setTextColor(getColor(R.color.color_262626));
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup
                .LayoutParams.MATCH_PARENT, Utils.dip2px(28));
        textView.setLayoutParams(layoutParams);
        gridLayout.addView(textView);
        return textView;
    }

    /**
     * Builds HTML with a grey title, a colon padded by non-breaking spaces, and a darker value.
     */
    private CharSequence getHtmlString(String title, String value) {
        return Html.fromHtml("<font color='#666666'>" + title + "</font>" + "     &nbsp;&nbsp;&nbsp;&nbsp;   :  " +
                "<font color='#333333'>" + value + "</font>");
    }

    private void setText(View itemView, int index, CharSequence charSequence) {
        // Child i matches key i because the container holds exactly one cell per key, added in key
        // order; a missing child is skipped rather than failing.
        View view = itemView.findViewById(R.id.layout);
        TextView textView = (TextView) ((ViewGroup) view).getChildAt(index);
        if (textView != null) {
            textView.setText(charSequence);
        }
    }


    private BaseViewHolder createViewHolder(ViewGroup parent, int size, boolean clickable, boolean isArrow) {
        if (isArrow) {
            return createArrowLayout(parent, size, isArrow);
        } else {
            return createArrowLayout(parent, size, isArrow);
        }

    }

    /**
     * Inflates the item layout and adds size cells to its container, giving every holder the same
     * cell count.
     */
    private BaseViewHolder createArrowLayout(ViewGroup parent, int size, boolean clickable) {
        View view = inflater(R.layout.item_multiple_layout, parent);
        LinearLayout gridLayout = (LinearLayout) view.findViewById(R.id.layout);
        for (int i = 0; i < size; i++) {
            createColumn(gridLayout);
        }
        return new BaseViewHolder(view);
    }

    @Override
    public long getHeaderId(int position) {
        Ason ason = getRelativeItem(position);
        long value = 0;
        if (ason != null && !TextUtils.isEmpty(headKey)) {
            // Rows with equal header values share one id and therefore one header, e.g.
            // consecutive rows valued "North" get the same hash and sit under a single header.
            value = ason.getString(headKey, "").hashCode();
        }
        return value;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return new BaseViewHolder(inflater(R.layout.item_single_text_header_layout, parent));
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        TextView view = (TextView) holder.itemView.findViewById(R.id.text);
        Ason ason = getRelativeItem(position);
        if (ason != null) {
            // The header shows the raw value under headKey, not the "extra" lookup used for cells.
            String name = ason.get(headKey, "");
            view.setText(name);
        }
    }
}
