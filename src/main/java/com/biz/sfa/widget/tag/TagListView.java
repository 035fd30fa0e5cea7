/*
 * Form widget that shows a flow of selected tags under a clickable title and reports their ids as
 * its value. setJson reads the size limit, selection type, edit flag and source settings. Tapping
 * the title loads the source items, either locally or through the HTTP data source, and opens a
 * dialog of tags with the current ids pre-selected. Confirming the dialog replaces the shown tags
 * with the items picked there.
 */
package com.biz.sfa.widget.tag;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.afollestad.ason.Ason;
import com.afollestad.ason.AsonArray;
import com.biz.sfa.widget.ActivityResultInterface;
import com.biz.sfa.widget.R;
import com.biz.sfa.widget.SFASourceEntity;
import com.biz.sfa.widget.SFAView;
import com.biz.sfa.widget.base.BaseSFAView;
import com.biz.util.DialogUtil;
import com.biz.util.Lists;
import com.biz.util.Utils;
import com.biz.widget.tag.TagFlowLayout;

import java.util.List;
import java.util.Set;

public class TagListView extends BaseSFAView implements ActivityResultInterface {

    public static final String WIDGET = "TagListView";

    public static final String SFA_JSON_SIZE = "size";

    public static final String SFA_JSON_IS_EDIT = "isEdit";

    public static final String SFA_JSON_SELECT_TYPE = "selectType";

    protected TagFlowLayout mTagContainerLayout;

    protected TagAdapter mAdapter;

    private SFASourceEntity sfaSourceEntity;

    /**
     * size caps how many tags can be picked in the dialog; type 0 forces single choice.
     */
    private int size = -1;
    private boolean isEdit;
    private int type = 0;


    public TagListView(Context context) {
        super(context);
    }

    public TagListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TagListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void init(Context context) {
        super.init(context);

        mView = LayoutInflater.from(context).inflate(R.layout.tag_layout, this);
        mTextTitle = (TextView) mView.findViewById(R.id.sfa_title);
        mViewWidget = mView.findViewById(R.id.sfa_widget);

        mTagContainerLayout = (TagFlowLayout) mViewWidget;
        mTagContainerLayout.setAdapter(mAdapter = new TagAdapter(Lists.newArrayList()));
        mTagContainerLayout.setMaxSelectCount(0);

        // The title opens the picker only after setJson has created the source entity and only
        // when editing is allowed.
        mTextTitle.setOnClickListener(v -> {
            if (sfaSourceEntity == null || !isEdit) {
                return;
            }
            // source type 1 loads over http, 0 uses the local source data
            if (sfaSourceEntity.sourceType == 1) {
                if (getHttpDataSource() != null) {
                    getHttpDataSource().getSource(getViewId(), sfaSourceEntity, array -> {
                        createTagListView(array);
                    });
                }
            } else if (sfaSourceEntity.sourceType == 0) {
                createTagListView(sfaSourceEntity.sourceData);
            }
        });
    }

    @Override
    protected void setJson(Ason json) {
        if (json == null) {
            return;
        }
        // Defaults are given as strings and parsed: size -1, type 0, edit true.
        size = Utils.getInteger(json.get(SFA_JSON_SIZE, "-1"));
        type = Utils.getInteger(json.get(SFA_JSON_SELECT_TYPE, "0"));
        isEdit = Utils.getBoolean(json.get(SFA_JSON_IS_EDIT, "true"));
        // In read-only mode the title's drawables are removed and tag close buttons are hidden.
        if (!isEdit) {
            mTextTitle.setCompoundDrawables(null, null, null, null);
            mAdapter.setEdit(false);
        }
        sfaSourceEntity = new SFASourceEntity(json);
        if (sfaSourceEntity != null) {
            mAdapter.setSourceTitle(sfaSourceEntity.sourceIdTitle, sfaSourceEntity.sourceShowTitle);
        }
    }

    /**
     * Serializes the ids of every tag currently shown, in list order.
     */
    @Override
    public Object getValue() {
        List<String> list = mAdapter.getSelectedList();
        return Ason.serializeList(list);
    }

    /**
     * Any value that is not an AsonArray is ignored. Otherwise the current tags are replaced, and
     * entries that are not Ason objects are skipped.
     */
    @Override
    public void setValue(Object object) {
        if (object == null || !(object instanceof AsonArray)) {
            return;
        }
        AsonArray<Ason> asonArray = (AsonArray<Ason>) object;
        mAdapter.clear();
        for (int i = 0; i < asonArray.size(); i++) {
            Object obj = asonArray.get(i);
            if (obj instanceof Ason) {
                mAdapter.addItem((Ason) obj);
            }
        }
        mAdapter.notifyDataChanged();
    }

    @Override
    public void setValue(SFAView.SFAViewDatListener data, String id) {
        AsonArray<Ason> asonArray = data.getAsonArray(id);
        setValue(asonArray);
    }

    /**
     * A required field passes only when at least one tag is shown; an optional field always
     * passes.
     */
    @Override
    public boolean isCheck() {
        return !isRequired || mAdapter.getSelectedList().size() > 0;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }


    /**
     * Builds the dialog's tag layout with the current ids pre-selected. On confirm, each selected
     * position indexes the same json array the dialog adapter was built from, and the tags shown
     * are replaced by those items. Cancel only dismisses the dialog.
     */
    private void createTagListView(AsonArray<Ason> json) {
        if (sfaSourceEntity == null) {
            return;
        }

        final TagFlowLayout flowLayout = new TagFlowLayout(getContext());
        flowLayout.setMaxSelectCount(size);
        // The selection type overrides size. Example: type 0 with size 5 still allows only one
        // tag.
        if (type == 0) {
            flowLayout.setMaxSelectCount(1);
        }
        flowLayout.setBackgroundColor(Color.WHITE);
        // Padding of 16 dp on every side, converted to pixels.
        int padding = Utils.dip2px(16.0F);
        flowLayout.setPadding(padding, padding, padding, padding);
        TagDialogAdapter adapter = new TagDialogAdapter(Ason.deserializeList(json, Ason.class), mAdapter.getSelectedList(),
                sfaSourceEntity.sourceShowTitle, sfaSourceEntity.sourceIdTitle);
        adapter.setSelected();
        flowLayout.setAdapter(adapter);
        DialogUtil.createDialogView(getContext(), "", flowLayout,
                (dialog, which) -> {
                    dialog.dismiss();
                }, R.string.btn_cancel, (dialog, which) -> {
                    mAdapter.clear();
                    Set<Integer> set = flowLayout.getSelectedList();
                    for (int i : set) {
                        mAdapter.addItem(json.get(i));
                    }
                    mAdapter.notifyDataChanged();
                }, R.string.btn_confirm);
    }


}
