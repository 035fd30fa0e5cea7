/*
 * Turns the inherited edit text into a read-only tap target that opens a selection dialog built by
 * a subclass. setJson reads the edit flag, the data-source description and the default-check key;
 * a tap then runs showDialog, which loads the options either from inline JSON or from the HTTP
 * data source before asking createDialog for the dialog. Subclasses supply initData to turn a JSON
 * array into the sourceName and sourceIds arrays, which must stay index-aligned because dialog
 * positions are mapped back through them. After the first dialog is created successfully the data
 * is cached and later taps only rebuild the dialog.
 */
package com.biz.sfa.widget.input;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import com.afollestad.ason.Ason;
import com.afollestad.ason.AsonArray;
import com.biz.sfa.widget.R;
import com.biz.sfa.widget.SFASourceEntity;
import com.biz.util.Utils;

public abstract class ListDialogView extends InputView {

    public static final String SFA_JSON_SOURCE_DEF_CHECKED_KEY = "sourceDefCheckKey";
    public static final String SFA_JSON_IS_EDIT = "isEdit";
    /**
     * Name of a boolean field in each source item that marks it as selected by default; empty
     * means no item is preselected this way.
     */
    protected String sourceDefCheckKey;
    /**
     * 当前是否可编辑
     */
    private boolean isEdit;
    /**
     * 是否加载过数据
     */
    private boolean isLoadData = false;
    /**
     * The dialog currently shown; a tap dismisses and drops it before building a fresh one, so at
     * most one is held.
     */
    protected Dialog mDialog;
    /**
     * 数据源所有参数信息实体
     */
    protected SFASourceEntity sfaSourceEntity;

    /**
     * Display labels for the dialog rows, index-aligned with sourceIds.
     */
    protected String[] sourceName;

    /**
     * 数据源Id
     */
    protected String[] sourceIds;


    public ListDialogView(Context context) {
        super(context);
    }

    public ListDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListDialogView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ListDialogView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void setJson(Ason json) {
        super.setJson(json);
        // json must be non-null here: super.setJson returns early on null, but this line would
        // still dereference it. Editing defaults to enabled when the key is absent.
        isEdit = Utils.getBoolean(json.get(SFA_JSON_IS_EDIT, "true"));
        sfaSourceEntity = new SFASourceEntity(json);
        sourceDefCheckKey = json.get(SFA_JSON_SOURCE_DEF_CHECKED_KEY, "");
    }

    @Override
    protected void init(Context context) {
        super.init(context);

        // Making the edit text unfocusable keeps the keyboard from opening, so a tap only fires
        // the click listener below.
        mEditText.setFocusableInTouchMode(false);
        mEditText.setFocusable(false);
        setDrawableRight(R.drawable.ic_keyboard_arrow_right_black_24dp);
        mEditText.setGravity(Gravity.RIGHT);
        mEditText.setOnClickListener(v -> {
            // Taps are ignored when isEdit is false, leaving the shown value unchanged.
            if (!isEdit) return;
            if (mDialog != null) {
                mDialog.dismiss();
                mDialog = null;
            }
            showDialog();
        });
    }

    /**
     * 初始化数据源
     * @param array        数据集合
     * @param isInitValue 是否初点显示控件的值
     */
    protected abstract void initData(AsonArray<Ason> array, boolean isInitValue);

    protected void showDialog() {
        // Once a dialog has been created, later taps reuse the arrays already built by initData
        // and skip reloading.
        if (isLoadData) {
            mDialog = createDialog();
            if (mDialog != null) {
                mDialog.show();
            }
            return;
        }
        // Source type 0 takes the options from the inline sourceData; type 1 asks the HTTP data
        // source asynchronously; any other type, or a missing data source, shows nothing.
        if (sfaSourceEntity.sourceType == 0) {
            initData(sfaSourceEntity.sourceData, false);
            mDialog = createDialog();
            if (mDialog != null) {
                mDialog.show();
                // The loaded flag is set only when a dialog was actually created, so a failed or
                // empty load is retried on the next tap.
                isLoadData = true;
            }
        } else if (sfaSourceEntity.sourceType == 1) {
            if (getHttpDataSource() != null) {
                // The callback builds and shows the dialog when the data arrives, so nothing
                // appears until the request completes; getViewId is passed so the source knows
                // which widget asks.
                getHttpDataSource().getSource(getViewId(), sfaSourceEntity, json -> {
                    initData(json, false);
                    mDialog = createDialog();
                    if (mDialog != null) {
                        mDialog.show();
                        isLoadData = true;
                    }
                });
            }
        }
    }

    protected abstract Dialog createDialog();



}
