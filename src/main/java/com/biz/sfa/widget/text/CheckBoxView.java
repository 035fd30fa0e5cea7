/*
 * Renders a multi-select list of check boxes from the JSON "dataSource" array and keeps the ids of
 * the checked entries as the widget's value. setJson reads which entry fields give each box's
 * label, id and default-checked flag, builds the adapter for the flow layout and seeds the
 * selection. After that, a tap, setValue(Object) or the listener-driven setValue overload rebuilds
 * the id list from the selected positions or from a list of ids. Those field names and the data
 * source are shared by the adapter and every selection path, so setJson must load a data source
 * before setValue can show a selection.
 */
package com.biz.sfa.widget.text;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.afollestad.ason.Ason;
import com.afollestad.ason.AsonArray;
import com.biz.sfa.widget.ActivityResultInterface;
import com.biz.sfa.widget.R;
import com.biz.sfa.widget.SFAView;
import com.biz.sfa.widget.base.BaseSFAView;
import com.biz.widget.tag.FlowLayout;
import com.biz.widget.tag.TagAdapter;
import com.biz.widget.tag.TagFlowLayout;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CheckBoxView extends BaseSFAView implements ActivityResultInterface {

    /**
     * 组件名字
     */
    public static final String WIDGET = "CheckBox";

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


    private TagFlowLayout mFlowLayout;
    /**
     * Entries of the JSON "dataSource" array. The adapter is built over this same list, so a
     * position in the flow layout is an index here.
     */
    private List<Ason> dataSource;
    /**
     * Ids of the checked entries, in data-source order. setJson, setValue and a tap rebuild this
     * list.
     */
    private AsonArray<String> checkId;
    /**
     * Field names looked up inside each entry: the label, the id and the boolean default-checked
     * flag. All three are empty until setJson runs.
     */
    private String sourceShowTitle;
    private String sourceIdTitle;
    private String sourceDefCheckKey;
    private CheckBoxAdapter adapter;

    public CheckBoxView(Context context) {
        super(context);
    }

    public CheckBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckBoxView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CheckBoxView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    @Override
    protected void init(Context context) {
        super.init(context);
        mView = LayoutInflater.from(context).inflate(R.layout.checkbox_layout, this);
        mTextTitle = mView.findViewById(R.id.sfa_title);
        mViewWidget = mView.findViewById(R.id.sfa_widget);
        mFlowLayout = (TagFlowLayout) mViewWidget;
        mFlowLayout.setMaxSelectCount(-1);
        // Rebuilds checkId from scratch on every selection change by walking dataSource in order,
        // so ids come out in data-source order and not in tap order. For example, selected
        // positions {2, 0} give [id0, id2].
        mFlowLayout.setOnSelectListener(selectPosSet -> {
            checkId = new AsonArray<>();
            for (int i = 0; i < dataSource.size(); i++) {
                // An entry without the id field adds "" to the list.
                if (selectPosSet.contains(i)) checkId.add(new String[]{dataSource.get(i).get(sourceIdTitle, "")});
            }
        });
    }

    @Override
    protected void setJson(Ason ason) {
        if (ason != null) {
            Orientation orientation;
            try {
                // The value must be exactly "HORIZONTAL" or "VERTICAL", and a missing key yields
                // "VERTICAL". Any other spelling, such as "horizontal", makes valueOf throw, and
                // the catch falls back to vertical.
                orientation = Orientation.valueOf(ason.get(SFA_JSON_ORIENTATION, "" + Orientation.VERTICAL.name()));
            } catch (Exception e) {
                orientation = Orientation.VERTICAL;
            }
            sourceShowTitle = ason.get(SFA_JSON_NAME_SOURCE_SHOW_TITLE, "");
            sourceIdTitle = ason.get(SFA_JSON_NAME_SOURCE_ID_TITLE, "");
            sourceDefCheckKey = ason.get(SFA_JSON_NAME_SOURCE_DEF_CHECK_KEY, "");

            try {
                // If deserializing fails, the exception is swallowed and dataSource keeps its
                // earlier value (null on the first call), which skips the block below.
                dataSource = Ason.deserializeList(ason.getJsonArray("dataSource"), Ason.class);
            } catch (Exception e) {
            }

            if (dataSource != null) {
                // Each call replaces the adapter, so earlier views and selections are dropped.
                adapter = new CheckBoxAdapter(dataSource);
                adapter.setVertical(orientation == Orientation.VERTICAL);
                mFlowLayout.setAdapter(adapter);

                // Seeds the selection from each non-null entry whose default-check field is true.
                // For example, flags set on entries 1 and 3 give checkId [id1, id3] and
                // selectedSet {1, 3}.
                checkId = new AsonArray<>();
                Set<Integer> selectedSet = new HashSet<>();
                for (int i = 0; i < dataSource.size(); i++) {
                    Ason jsonAson = dataSource.get(i);
                    if (jsonAson != null && jsonAson.get(sourceDefCheckKey, false)) {
                        checkId.add(new String[]{jsonAson.get(sourceIdTitle, "")});
                        selectedSet.add(i);
                    }
                }
                adapter.setSelectedList(selectedSet);
            }
        }
    }

    @Override
    public Object getValue() {
        // Returns the field itself, which is null until setJson loads data or a tap or setValue
        // replaces it.
        return checkId;
    }

    @Override
    public void setValue(Object obj) {
        // Only a List is accepted, and other types leave the selection as it was. Ids are matched
        // against each entry's id field, the result follows data-source order, and ids with no
        // matching entry are dropped. Any exception, such as a null dataSource before setJson, is
        // swallowed.
        try {
            if (obj instanceof List) {
                checkId = new AsonArray<>();
                List<String> values = (List<String>) obj;
                Set<Integer> selectedSet = new HashSet<>();
                for (int i = 0; i < dataSource.size(); i++) {
                    Ason jsonAson = dataSource.get(i);
                    if (jsonAson != null) {
                        String id = jsonAson.get(sourceIdTitle, "");
                        if (isChecked(values, id)) {
                            checkId.add(new String[]{id});
                            selectedSet.add(i);
                        }
                    }
                }
                adapter.setSelectedList(selectedSet);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Linear scan. An entry with an empty id never matches, so it cannot be checked through
     * setValue.
     */
    private boolean isChecked(List<String> values, String id) {
        if (values == null || values.size() == 0 || TextUtils.isEmpty(id)) {
            return false;
        } else {
            for (String value : values) {
                if (id.equals(value)) {
                    return true;
                }
            }
            return false;
        }
    }

    @Override
    public void setValue(final SFAView.SFAViewDatListener searchInterface, final String json) {
        // The listener resolves json to an array. Null leaves the selection unchanged; otherwise
        // the elements are read as strings and passed to setValue(Object).
        AsonArray resultSet = searchInterface.getAsonArray(json);
        if (resultSet != null) {
            List<String> list = Ason.deserializeList(resultSet, String.class);
            setValue(list);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    private class CheckBoxAdapter extends TagAdapter<Ason> {

        private boolean isVertical = true;

        public void setVertical(boolean vertical) {
            isVertical = vertical;
        }

        public CheckBoxAdapter(List<Ason> datas) {
            super(datas);
        }

        @Override
        public View getView(FlowLayout parent, int position, Ason jsonAson) {

            // Each entry gets a fresh CheckBox. In vertical mode it takes the parent's full width.
            CheckBox textView = new CheckBox(getContext());

            if (isVertical) {
                textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            // Without a label field name the box is shown with no text.
            if (jsonAson != null && !TextUtils.isEmpty(sourceShowTitle)) {
                textView.setText(jsonAson.get(sourceShowTitle, ""));
            }
            return textView;
        }
    }

}
