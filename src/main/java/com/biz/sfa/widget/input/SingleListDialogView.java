/*
 * Single-select variant of the list dialog: sourceSingleSelected holds the chosen id, and the edit
 * text shows the matching label. initData builds the label and id arrays and works out the
 * selection, createDialog shows a single-choice list that closes on the first pick, and getValue
 * reports the id rather than the text. The fill-id and fill-title keys name where a saved id and
 * label are read from, and the fill-id key is also what getViewId returns to the form and the HTTP
 * data source.
 */
package com.biz.sfa.widget.input;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.afollestad.ason.Ason;
import com.afollestad.ason.AsonArray;
import com.biz.sfa.widget.R;
import com.biz.sfa.widget.SFAView;
import com.biz.util.Utils;

/**
 * 界面控件----单选列表对话框控件
 */
public class SingleListDialogView extends ListDialogView {

    public static final String WIDGET = "SingleListDialogView";
    public static final String SFA_JSON_SOURCE_FILL_ID_KEY = "sourceFillIdKey";
    public static final String SFA_JSON_SOURCE_FILL_TITLE_KEY = "sourceFillTitleKey";
    /**
     * Id of the selected option; null or empty means nothing is chosen.
     */
    private String sourceSingleSelected;
    private String sourceFillIdKey;
    private String sourceFillTitleKey;

    public SingleListDialogView(Context context) {
        super(context);
    }

    public SingleListDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SingleListDialogView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SingleListDialogView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void initData(AsonArray<Ason> array, boolean isInitValue) {

        if (array == null || array.size() == 0) {
            sourceName = null;
            sourceIds = null;
            sourceSingleSelected = null;
            return;
        }

        sourceName = new String[array.size()];
        sourceIds = new String[array.size()];
        for (int i = 0; i < array.size(); i++) {
            Ason valueJson = array.get(i);
            sourceName[i] = valueJson.get(sfaSourceEntity.sourceShowTitle, "");
            sourceIds[i] = valueJson.get(sfaSourceEntity.sourceIdTitle, "");
            boolean isDefaultCheck = false;
            // An existing selection takes priority over the default key, and once any row matches,
            // later rows are compared with that id instead of reading the key. Example: items a
            // and b both flagged by the default key give a, since at b the check becomes
            // "a".equals("b").
            if (!TextUtils.isEmpty(sourceSingleSelected)) {
                isDefaultCheck = sourceSingleSelected.equals(sourceIds[i]);
            } else if (!TextUtils.isEmpty(sourceDefCheckKey)) {
                isDefaultCheck = Utils.getBoolean(valueJson.get(sourceDefCheckKey, "false"));
            }

            if (isDefaultCheck) {
                // The label is written when isInitValue is set, whether the match came from an
                // existing selection or from the default key, so the shown text follows the
                // selected id.
                if (isInitValue) {
                    super.setValue(sourceName[i]);
                }
                sourceSingleSelected = sourceIds[i];
            }
        }
    }

    @Override
    protected void setJson(Ason json) {
        super.setJson(json);
        sourceFillIdKey = json.get(SFA_JSON_SOURCE_FILL_ID_KEY, "");
        sourceFillTitleKey = json.get(SFA_JSON_SOURCE_FILL_TITLE_KEY, "");
        if (sfaSourceEntity.sourceType == 0) {
            initData(sfaSourceEntity.sourceData, true);
        }
    }



    @Override
    protected Dialog createDialog() {
        AlertDialog.Builder buildr = new AlertDialog.Builder(getContext());
        // getSingleCheckedItem returns -1 when no id matches, which leaves every row unchecked in
        // the dialog.
        buildr.setSingleChoiceItems(sourceName, getSingleCheckedItem(), (dialogInterface, position) -> {

            // Picking a row records it and closes the dialog at once, so there is no confirm step.
            setSingleCheckedItem(position);
            dialogInterface.dismiss();

        });
        if (sfaSourceEntity != null && !TextUtils.isEmpty(sfaSourceEntity.dialogTitle)) {
            buildr.setTitle(sfaSourceEntity.dialogTitle);
        }
        // The positive button carries the cancel label and only dismisses, leaving the selection
        // unchanged.
        buildr.setPositiveButton(R.string.btn_cancel, ((dialog, which) -> dialog.dismiss()));

        return buildr.create();

    }



    private int getSingleCheckedItem() {

        if (!TextUtils.isEmpty(sourceSingleSelected) && sourceIds != null && sourceIds.length > 0) {
            for (int i = 0; i < sourceIds.length; i++) {
                String id = sourceIds[i];
                if (sourceSingleSelected.equals(id)) {
                    return i;
                }
            }
        }
        return -1;
    }

    private void setSingleCheckedItem(int position) {
        // Positions outside sourceIds leave the selection and the text unchanged.
        if (  sourceIds == null) return;
        if (position >= 0 && position < sourceIds.length) {
            sourceSingleSelected = sourceIds[position];
            super.setValue(sourceName[position]);

        }
    }

    @Override
    public Object getValue() {
        // The form receives the selected id, not the label shown in the edit text; null before any
        // selection.
        return sourceSingleSelected;
    }

    @Override
    public String getViewId() {
        // Returns the fill-id key in place of the base id, so the HTTP data source and the form
        // look this widget up by that key.
        return  sourceFillIdKey;
    }

    @Override
    public void setValue(SFAView.SFAViewDatListener sfaViewDataListener, String id) {
        // Both looked-up values must be non-null since toString is called on each; with no fill-id
        // key configured nothing is restored.
        if (TextUtils.isEmpty(sourceFillIdKey)) return;
        sourceSingleSelected = sfaViewDataListener.getValue(sourceFillIdKey).toString();
        super.setValue(sfaViewDataListener.getValue(sourceFillTitleKey).toString());
    }

    @Override
    public boolean isCheck() {
        // Because getValue is overridden, the parent check also tests the selected id rather than
        // the shown text.
        if (isRequired && TextUtils.isEmpty(sourceSingleSelected)) return false;
        return super.isCheck();
    }

}
