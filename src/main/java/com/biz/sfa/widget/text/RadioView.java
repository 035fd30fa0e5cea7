/*
 * Renders the JSON "dataSource" entries as radio-styled text items in a flow layout capped at one
 * selection; the value is the id of the chosen entry. setJson reads the label, id and default-flag
 * field names, builds the adapter and preselects the first entry flagged as default. Taps update
 * checkId through the select listener. setValue sets checkId and moves the shown selection to the
 * matching entry.
 */
package com.biz.sfa.widget.text;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.ason.Ason;
import com.biz.sfa.widget.ActivityResultInterface;
import com.biz.sfa.widget.R;
import com.biz.sfa.widget.base.BaseSFAView;
import com.biz.util.DrawableHelper;
import com.biz.util.Utils;
import com.biz.widget.tag.FlowLayout;
import com.biz.widget.tag.TagAdapter;
import com.biz.widget.tag.TagFlowLayout;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RadioView extends BaseSFAView implements ActivityResultInterface {

    /**
     * 组件名字
     */
    public static final String WIDGET = "RadioButton";

    /**
     * 布局排列方式
     */
    public static final String SFA_JSON_ORIENTATION = "orientation";

    /**
     * 通过json数据源渲染布局，显示的title字段名称
     */
    public static final String SFA_JSON_NAME_SOURCE_SHOW_TITLE = "sourceShowTitle";

    /**
     * 通过json数据源渲染布局，显示的id字段名称
     */
    public static final String SFA_JSON_NAME_SOURCE_ID_TITLE = "sourceIdTitle";

    /**
     * 默认选择字段名称
     */
    public static final String SFA_JSON_NAME_SOURCE_DEF_CHECK_KEY = "sourceDefCheckKey";


    protected TagFlowLayout mFlowLayout;
    private List<Ason> dataSource;
    private String checkId;  //单个checkId
    private String sourceShowTitle;
    private String sourceIdTitle;
    private String sourceDefCheckKey;
    private RadioAdapter adapter;

    public RadioView(Context context) {
        super(context);
    }

    public RadioView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RadioView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RadioView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    @Override
    protected void init(Context context) {
        super.init(context);
        mView = LayoutInflater.from(context).inflate(R.layout.radio_layout, this);
        mTextTitle = mView.findViewById(R.id.sfa_title);
        mViewWidget = mView.findViewById(R.id.sfa_widget);
        mFlowLayout = (TagFlowLayout) mViewWidget;
        // Caps the flow layout at one selected item, so it behaves as a radio group.
        mFlowLayout.setMaxSelectCount(1);
        mFlowLayout.setOnSelectListener(selectPosSet -> {
            // An empty set leaves checkId at the last chosen id.
            if (selectPosSet != null && selectPosSet.size() > 0) {
                // Takes the first position the set yields.
                Integer pos = selectPosSet.iterator().next();
                if (adapter != null) {
                    Ason jsonAson = adapter.getItem(pos);
                    if (jsonAson != null) {
                        // An entry without the id field sets checkId to "".
                        checkId = jsonAson.get(sourceIdTitle, "");
                    }
                }
            }
        });
    }

    @Override
    protected void setJson(Ason ason) {
        if (ason != null) {
            Orientation orientation;
            try {
                // The value must be exactly "HORIZONTAL" or "VERTICAL", and a missing key yields
                // "VERTICAL". Any other spelling makes valueOf throw and falls back to vertical.
                orientation = Orientation.valueOf(ason.get(SFA_JSON_ORIENTATION, "" + Orientation.VERTICAL.name()));
            } catch (Exception e) {
                orientation = Orientation.VERTICAL;
            }
            sourceShowTitle = ason.get(SFA_JSON_NAME_SOURCE_SHOW_TITLE, "");
            sourceIdTitle = ason.get(SFA_JSON_NAME_SOURCE_ID_TITLE, "");
            sourceDefCheckKey = ason.get(SFA_JSON_NAME_SOURCE_DEF_CHECK_KEY, "");

            try {
                // A failed deserialization is swallowed, and dataSource keeps its earlier value
                // (null on the first call).
                dataSource = Ason.deserializeList(ason.getJsonArray("dataSource"), Ason.class);
            } catch (Exception e) {
            }

            if (dataSource != null) {
                adapter = new RadioAdapter(dataSource);
                adapter.setVertical(orientation == Orientation.VERTICAL);
                mFlowLayout.setAdapter(adapter);

                // Only the first flagged entry is selected, because the return ends setJson. For
                // example, flags on entries 1 and 3 give checkId id1 and selection {1}. If no
                // entry is flagged, checkId keeps whatever it held before.
                for (int i = 0; i < dataSource.size(); i++) {
                    Ason jsonAson = dataSource.get(i);
                    if (jsonAson != null && jsonAson.get(sourceDefCheckKey, false)) {
                        checkId = jsonAson.get(sourceIdTitle, "");
                        Set<Integer> selectedSet = new HashSet<>();
                        selectedSet.add(i);
                        adapter.setSelectedList(selectedSet);
                        return;
                    }
                }
            }
        }
    }

    @Override
    public Object getValue() {
        return checkId;
    }

    @Override
    public void setValue(Object obj) {
        // A null obj throws NullPointerException. checkId is set even when no entry matches, so
        // getValue can return an id that is not in the list while the shown selection stays as
        // before.
        String id = obj.toString();
        checkId = id;
        if (dataSource != null) {
            for (int i = 0; i < dataSource.size(); i++) {
                Ason jsonAson = dataSource.get(i);
                if (jsonAson != null) {
                    String selectId = jsonAson.get(sourceIdTitle, "");
                    // Entries with an empty id never match, so such an entry cannot be chosen
                    // through setValue.
                    if (!TextUtils.isEmpty(selectId) && selectId.equals(id)) {
                        Set<Integer> selectedSet = new HashSet<>();
                        selectedSet.add(i);
                        adapter.setSelectedList(selectedSet);
                        return;
                    }
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    private class RadioAdapter extends TagAdapter<Ason> {

        private boolean isVertical = true;

        public void setVertical(boolean vertical) {
            isVertical = vertical;
        }

        public RadioAdapter(List<Ason> datas) {
            super(datas);
        }

        @Override
        public View getView(FlowLayout parent, int position, Ason jsonAson) {

            // Each entry is a centered dark-gray TextView with the radio drawable on its left and
            // a 1dp gap between them. In vertical mode it takes the parent's full width.
            TextView textView = new TextView(mContext);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(Color.DKGRAY);
            textView.setCompoundDrawablePadding(Utils.dip2px(1.0F));
            textView.setCompoundDrawablesWithIntrinsicBounds(
                    DrawableHelper.getDrawable(getContext(), R.drawable.btn_radio_material), null, null, null);

            if (isVertical) {
                textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            // Without a label field name only the radio drawable is shown.
            if (jsonAson != null && !TextUtils.isEmpty(sourceShowTitle)) {
                textView.setText(jsonAson.get(sourceShowTitle, ""));
            }
            return textView;
        }
    }

}
