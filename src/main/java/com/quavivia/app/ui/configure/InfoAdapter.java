/*
 * Binds each Ason record to one row of up to six text lines, using two parallel lists: data keys
 * and their labels. For each key, getItemValue looks first in the record's nested "extra" object
 * and falls back to the record's top level, and the row shows the label at the same index joined
 * to that value. itemStyle picks the row layout in onCreateViewHolder, the text view each index
 * goes to in setText, and whether the arrow shows. When a click listener is set, each row keeps
 * its record as the view tag and passes it back on click.
 */
package com.quavivia.app.ui.configure;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.ason.Ason;
import com.biz.base.BaseRecyclerViewAdapter;
import com.biz.base.BaseViewHolder;
import com.biz.sfa.widget.list.TableAdapter;
import com.biz.util.Lists;
import com.quavivia.app.R;

import java.util.List;

public class InfoAdapter extends BaseRecyclerViewAdapter<Ason> {

    /**
     * Style codes for setItemStyle: STYLE_4 uses the note layout, STYLE_3 and STYLE_6 show the
     * arrow, and any value other than 4 or 6 (3 and 5 included) uses the six-slot mapping in
     * InfoViewHolder.setText.
     */
    public static final int STYLE_3 = 3;
    public static final int STYLE_4 = 4;
    public static final int STYLE_5 = 5;
    public static final int STYLE_6 = 6;

    /**
     * Labels and keys are matched by index, and the key list alone decides how many lines are
     * filled, so a missing label only drops the prefix.
     */
    private List<String> listItemName;
    private List<String> listItemKey;
    private TableAdapter.ItemOnClickListener itemOnClickListener;
    private int itemStyle = STYLE_3;

    /**
     * Keys come before names here; either list may be null, because the getters below replace null
     * with Lists.newArrayList().
     */
    public InfoAdapter(Context context, List<String> keys, List<String> name) {
        super(context);
        this.listItemName = name;
        this.listItemKey = keys;
    }

    public void setIteOnClickListener(TableAdapter.ItemOnClickListener listener) {
        this.itemOnClickListener = listener;
    }

    /**
     * Read when rows are inflated and again on every bind, so a style set after rows exist changes
     * the text mapping but not the layout of rows already inflated.
     */
    public void setItemStyle(int itemStyle) {
        this.itemStyle = itemStyle;
    }

    public List<String> getListItemName() {
        return null == listItemName ? Lists.newArrayList() : listItemName;
    }

    public List<String> getListItemKey() {
        return null == listItemKey ? Lists.newArrayList() : listItemKey;
    }

    private String getItemTitle(int position) {
        if (getListItemName().size() <= position)
            return "";
        return getListItemName().get(position);
    }

    private String getItemValue(Ason item, String key) {
        // Empty or null keys show nothing, without touching the record.
        if (TextUtils.isEmpty(key)) return "";

        String value = null;
        // Errors here are swallowed, so a missing or non-object "extra" just falls through to the
        // top-level lookup.
        try {
            Ason extra = item.getJsonObject("extra");
            if (null != extra) {
                value = extra.get(key, "");
            }
        } catch (Exception e) {
        }

        // An empty value in "extra" does not win: extra {"name":""} with a top-level name "A"
        // gives "A".
        if (!TextUtils.isEmpty(value)) return value;

        // If reading the top-level field throws, the line shows "" rather than failing the bind.
        try {
            value = item.get(key, "");
        } catch (Exception e) {
            value = "";
        }
        return value;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Layout depends only on whether the style is STYLE_4; every other style shares the
        // feedback layout.
        int iOutId = itemStyle == STYLE_4 ? R.layout.item_note_info_layout : R.layout.item_feedback_layout;
        return new InfoViewHolder(inflater(iOutId, parent));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder always returns an InfoViewHolder.
        InfoViewHolder infoHolder = (InfoViewHolder) holder;
        // 设置是否显示箭头
        infoHolder.setArrow(itemStyle == STYLE_3 || itemStyle == STYLE_6);
        Ason item = getItem(position);
        if (null == item) return;//数据异常

        // Every key gets a lookup, but setText has only 5 slots for STYLE_4 and STYLE_6 and 6
        // otherwise; extra keys are read and not shown.
        for (int child = 0; child < getListItemKey().size(); child++) {
            String itemKey = getListItemKey().get(child);
            String itemValue = getItemValue(item, itemKey);
            // Label and value are joined with no separator, e.g. "Name:" and "Ann" show
            // "Name:Ann".
            infoHolder.setText(child, getItemTitle(child) + itemValue);
        }

        if (null != itemOnClickListener) {// 设置行点击事件
            // The record is stored as the tag, so the click reads the record of the row as it is
            // currently bound.
            infoHolder.itemView.setTag(item);
            infoHolder.itemView.setOnClickListener(view -> {
                Ason tag = (Ason) view.getTag();
                itemOnClickListener.onClick(tag);
            });
        }
    }

    /**
     * Field initializers run after the super constructor, so these lookups happen once the holder
     * has its item view; each write below skips a null view.
     */
    private class InfoViewHolder extends BaseViewHolder {

        private TextView mTextLine1Left = (TextView) findViewById(R.id.text_line_1_left);
        private TextView mTextLine1Right = (TextView) findViewById(R.id.text_line_1_right);
        private TextView mTextLine2Left = (TextView) findViewById(R.id.text_line_2_left);
        private TextView mTextLine2Right = (TextView) findViewById(R.id.text_line_2_right);
        private TextView mTextLine3Right = (TextView) findViewById(R.id.text_line_3_right);
        private TextView mTextLine3Left = (TextView) findViewById(R.id.text_line_3_left);
        private TextView mTextLine4 = (TextView) findViewById(R.id.text_line_4);
        private ImageView mImageArrow = (ImageView) findViewById(R.id.arrow);
        private TextView mTextLine4Left = (TextView) findViewById(R.id.text_line_4_left);

        public InfoViewHolder(View itemView) {
            super(itemView);
        }

        public void setText(int position, String value) {
            if (STYLE_4 == itemStyle) {
                switch (position) {
                    case 0:
                        setText(mTextLine1Left, value);
                        break;
                    case 1:
                        setText(mTextLine2Left, value);
                        break;
                    case 2:
                        setText(mTextLine3Left, value);
                        break;
                    case 3:
                        setText(mTextLine1Right, value);
                        break;
                    case 4:
                        setText(mTextLine4, value);
                        break;
                }
            } else if (STYLE_6 == itemStyle) {
                switch (position) {
                    case 0:
                        setText(mTextLine1Left, value);
                        break;
                    case 1:
                        setText(mTextLine2Left, value);
                        break;
                    case 2:
                        setText(mTextLine3Left, value);
                        break;
                    case 3:
                        if (null != mTextLine4Left)
                            mTextLine4Left.setVisibility(View.VISIBLE);
                        setText(mTextLine4Left, value);
                        break;
                    case 4:
                        setText(mTextLine2Right, value);
                        break;
                }
            } else {
                switch (position) {
                    case 0:
                        setText(mTextLine1Left, value);
                        break;
                    case 1:
                        setText(mTextLine2Left, value);
                        break;
                    case 2:
                        setText(mTextLine3Left, value);
                        break;
                    case 3:
                        setText(mTextLine1Right, value);
                        break;
                    case 4:
                        setText(mTextLine2Right, value);
                        break;
                    case 5:
                        setText(mTextLine3Right, value);
                        break;
                }
            }
        }

        public void setText(TextView view, String value) {
            if (null == view) return;
            if (null == value) {
                value = "";
            }
            view.setText(value);
        }

        /**
         * INVISIBLE rather than GONE keeps the arrow's space, so rows keep the same width with or
         * without it.
         */
        public void setArrow(boolean visible) {
            if (null != mImageArrow)
                mImageArrow.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
