/*
 * Multi-select variant of the list dialog: the options become MultValueEntity rows whose check
 * flags are the selection state, and the edit text shows the checked labels. initData builds the
 * rows from a source array, keeping earlier check flags by id on reloads; getMultCheckedItem
 * realigns the rows to the current sourceIds order just before the dialog is built, which lets the
 * dialog's click positions index sourceMultList directly. Every toggle immediately rewrites the
 * shown text through setValue(), and getValue reports the checked ids as a JSON array.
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
import com.biz.util.IdsUtil;
import com.biz.util.Lists;
import com.biz.util.Utils;

import java.util.List;

/**
 * 界面控件---选择多个值列表对话框
 */
public class MultipleListDialogView extends ListDialogView {

    /**
     * Selection state per option; may hold entries loaded from saved data before the source list
     * is known, until getMultCheckedItem realigns it.
     */
    private List<MultValueEntity> sourceMultList;

    public MultipleListDialogView(Context context) {
        super(context);
    }

    public MultipleListDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultipleListDialogView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MultipleListDialogView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void setJson(Ason json) {
        super.setJson(json);
        // Inline sources are loaded at configuration time with isInitValue true so the
        // default-checked labels appear before any tap; HTTP sources load only when the dialog is
        // first opened.
        if (sfaSourceEntity.sourceType == 0) {
            initData(sfaSourceEntity.sourceData, true);
        }
    }

    @Override
    protected Dialog createDialog() {
        AlertDialog.Builder buildr = new AlertDialog.Builder(getContext());
        // getMultCheckedItem must run before the listener can fire, because it rebuilds
        // sourceMultList in dialog order and setMultCheckedItem relies on that order.
        buildr.setMultiChoiceItems(sourceName, getMultCheckedItem(), (dialogInterface, position, check) -> setMultCheckedItem(position, check));
        if (sfaSourceEntity != null && !TextUtils.isEmpty(sfaSourceEntity.dialogTitle)) {
            buildr.setTitle(sfaSourceEntity.dialogTitle);
        }
        // Only a cancel button is offered; selections take effect as each box is toggled, so
        // cancelling does not undo them.
        buildr.setNegativeButton(R.string.btn_cancel, (dialog, which) -> dialog.dismiss());
        return buildr.create();
    }

    @Override
    public boolean isCheck() {
        // getValue returns null when nothing is checked, so a required field with no checked
        // option fails here before the text check in the parent.
        if (isRequired && getValue() == null) return false;
        return super.isCheck();
    }



    @Override
    protected void initData(AsonArray<Ason> array, boolean isInitValue) {
        // An empty or missing source clears the labels, ids and selection, so the dialog has no
        // rows and the shown text is left as it was.
        if (array == null || array.size() == 0) {
            sourceName = null;
            sourceIds = null;
            sourceMultList = null;
            return;
        }

        sourceName = new String[array.size()];
        sourceIds = new String[array.size()];
        List<MultValueEntity> sourceOldMultList = sourceMultList;
        sourceMultList = Lists.newArrayList();
        List<String> multCheckList = Lists.newArrayList();

        for (int i = 0; i < array.size(); i++) {
            Ason valueJson = array.get(i);
            sourceName[i] = valueJson.get(sfaSourceEntity.sourceShowTitle, "");
            sourceIds[i] = valueJson.get(sfaSourceEntity.sourceIdTitle, "");
            boolean isDefaultCheck = TextUtils.isEmpty(sourceDefCheckKey) ? false : Utils.getBoolean(valueJson.get(sourceDefCheckKey, "false"));
            MultValueEntity entity = new MultValueEntity();
            entity.id = sourceIds[i];
            entity.value = sourceName[i];

            // On the first load the default-check key decides each row; on later loads each row
            // keeps the check flag of the old entry with the same id, and ids absent from the old
            // list start unchecked.
            if (sourceOldMultList == null) {
                entity.check = isDefaultCheck;
                if (isDefaultCheck && sourceOldMultList != null) {
                    multCheckList.add(sourceName[i]);
                }
            } else {
                for (MultValueEntity checkItem : sourceOldMultList) {
                    if (checkItem.id.equals(entity.id)) {
                        entity.check = checkItem.check;
                    }
                }
            }
            sourceMultList.add(entity);

        }

        // The text is rewritten on the first load or when asked, so a reload triggered from the
        // dialog keeps the current text unless the selection changed.
        if (isInitValue || sourceOldMultList == null) {
            setValue();
        }
    }


    /**
     * Returns the checked flags in sourceIds order, or null when there are no rows or ids, which
     * leaves every box unchecked. Example: sourceIds [a, b, c] with sourceMultList holding only a
     * checked c gives [false, false, true] and replaces the list with three entries a, b, c in
     * that order; checked entries whose id is not in sourceIds are dropped.
     */
    private boolean[] getMultCheckedItem() {

        if (sourceMultList == null || sourceMultList.size() == 0) {
            return null;
        }

        if (sourceIds == null || sourceIds.length <= 0) {
            return null;
        }

        boolean[] checkedItem = new boolean[sourceIds.length];
        List<MultValueEntity> alignedList = Lists.newArrayList();
        for (int i = 0; i < sourceIds.length; i++) {
            MultValueEntity entity = new MultValueEntity();
            entity.id = sourceIds[i];
            entity.value = sourceName[i];
            for (MultValueEntity item : sourceMultList) {
                if (item.check && entity.id.equals(item.id)) {
                    entity.check = true;
                }
            }
            checkedItem[i] = entity.check;
            alignedList.add(entity);
        }
        sourceMultList = alignedList;

        return checkedItem;
    }

    private void setMultCheckedItem(int position, boolean isSelected) {
        if (sourceMultList == null) {
            sourceMultList = Lists.newArrayList();
        }
        // Positions outside the list are ignored, but the text is still refreshed.
        if (position >= 0 && position < sourceMultList.size()) {
            sourceMultList.get(position).check = isSelected;
        }
        setValue();

    }

    /**
     * 多选值输出格式
     */
    @Override
    public Object getValue() {
        // Each checked row becomes a one-element array holding its id. An empty or missing list
        // gives an empty array, while a list with nothing checked gives null, which isCheck treats
        // as no selection.
        AsonArray resultData = new AsonArray();
        if (sourceMultList == null || sourceMultList.size() == 0) {
            return resultData;
        }
        for (MultValueEntity itemEntity : sourceMultList) {
            if (itemEntity.check) {
                resultData.add(new String[]{itemEntity.id});
            }
        }
        return resultData.size() == 0 ? null : resultData;
    }

    @Override
    public void setValue(SFAView.SFAViewDatListener sfaViewDataListener, String id) {
        // Restores a saved selection: the listener is asked for the array stored under this
        // widget's id, and each JSON object in it becomes a checked row; elements that are not
        // JSON objects are skipped.
        if (TextUtils.isEmpty(getViewId()) || sfaSourceEntity == null) {
            return;
        }
        if(TextUtils.isEmpty(sfaSourceEntity.sourceIdTitle))return;
        // Any value that is not an AsonArray leaves the current selection unchanged.
        Object value = sfaViewDataListener.getAsonArray(getViewId());
        if (value instanceof AsonArray) {
            AsonArray<Ason> asonArray = (AsonArray) value;
            List<MultValueEntity> multValues = Lists.newArrayList();
            for (int i=0;i<asonArray.size();i++) {
                Object obj = asonArray.get(i);
                if(!(obj instanceof Ason))continue;
                Ason json = (Ason) obj;
                MultValueEntity entity = new MultValueEntity();
                entity.id = json.get(sfaSourceEntity.sourceIdTitle, "");
                entity.value = json.get(sfaSourceEntity.sourceShowTitle, "");
                entity.check = true;
                multValues.add(entity);
            }
            // These rows have no position order yet; getMultCheckedItem aligns them with the
            // source ids when the dialog is next built.
            sourceMultList = multValues;
            setValue();
        }

    }


    /**
     * Rebuilds the shown text from the checked rows, passing their labels in list order to
     * IdsUtil.toString with a two-space separator; an empty or missing list clears the text.
     */
    public void setValue() {
        if (sourceMultList == null || sourceMultList.size() == 0) {
            super.setValue("");
            return;
        }
        List<String> multSelectedList = Lists.newArrayList();
        for (MultValueEntity itemEntity : sourceMultList) {
            if (itemEntity.check) {
                multSelectedList.add(itemEntity.value);
            }
        }
        String resultValue = IdsUtil.toString(multSelectedList, "  ");
        super.setValue(resultValue);
    }



    /**
     * Inner class, so each instance belongs to one view; id is matched against sourceIds, value is
     * the shown label.
     */
    private class MultValueEntity {
        /**
         * 选中状态
         */
        public boolean check;

        /**
         * 显示的文字
         */
        public String value;

        /**
         * id
         */
        public String id;
    }
}
