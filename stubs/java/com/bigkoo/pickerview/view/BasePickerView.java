// Stand-in for Android-PickerView 3.x (com.bigkoo.pickerview), not served: the picker base: a title bar (cancel, title, submit) over the wheels, shown in a dialog, at the
// bottom of the screen or (isDialog) in the middle.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnDismissListener;

/**
 * Builds the title bar and a row of NumberPicker wheels in code and always shows them in an
 * Android Dialog, either at the bottom or, with isDialog, centred at 85% of the screen width. The
 * real library instead inflates its own WheelView layouts and, unless isDialog is set, adds the
 * picker to the activity's content view with slide animations rather than opening a Dialog.
 */
public abstract class BasePickerView {
    protected final Context context;
    protected LinearLayout mRootView;
    protected LinearLayout mWheelsView;
    protected TextView mCancelView;
    protected TextView mTitleView;
    protected TextView mSubmitView;
    private Dialog mDialog;
    private OnDismissListener mOnDismissListener;

    protected BasePickerView(Context context) {
        this.context = context;
    }

    protected void initViews(Params params) {
        mRootView = new LinearLayout(context);
        mRootView.setOrientation(LinearLayout.VERTICAL);
        mRootView.setBackgroundColor(params.bgColor);
        LinearLayout titleBar = new LinearLayout(context);
        titleBar.setOrientation(LinearLayout.HORIZONTAL);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        titleBar.setBackgroundColor(params.titleBgColor);
        int padding = dp(12);
        mCancelView = new TextView(context);
        mCancelView.setText(params.cancelText);
        mCancelView.setTextColor(params.cancelColor);
        mCancelView.setPadding(padding, padding, padding, padding);
        mCancelView.setOnClickListener(v -> dismiss());
        mTitleView = new TextView(context);
        mTitleView.setText(params.titleText);
        mTitleView.setTextColor(params.titleColor);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, params.titleSize);
        mTitleView.setGravity(Gravity.CENTER);
        mSubmitView = new TextView(context);
        mSubmitView.setText(params.submitText);
        mSubmitView.setTextColor(params.submitColor);
        mSubmitView.setPadding(padding, padding, padding, padding);
        mSubmitView.setOnClickListener(v -> {
            onSubmit(v);
            dismiss();
        });
        titleBar.addView(mCancelView);
        titleBar.addView(mTitleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        titleBar.addView(mSubmitView);
        mRootView.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mWheelsView = new LinearLayout(context);
        mWheelsView.setOrientation(LinearLayout.HORIZONTAL);
        mWheelsView.setGravity(Gravity.CENTER);
        mRootView.addView(mWheelsView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(mRootView);
        mDialog.setCanceledOnTouchOutside(params.outSideCancelable);
        mDialog.setOnDismissListener(dialog -> {
            if (mOnDismissListener != null) {
                mOnDismissListener.onDismiss(BasePickerView.this);
            }
        });
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(params.isDialog ? Gravity.CENTER : Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = params.isDialog ? (int) (context.getResources().getDisplayMetrics().widthPixels * 0.85f)
                    : WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
    }

    protected NumberPicker addWheel(String idName, boolean cyclic) {
        NumberPicker picker = new NumberPicker(context);
        int id = context.getResources().getIdentifier(idName, "id", context.getPackageName());
        picker.setId(id != 0 ? id : View.generateViewId());
        picker.setWrapSelectorWheel(cyclic);
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        mWheelsView.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return picker;
    }

    protected abstract void onSubmit(View submitView);

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    public boolean isShowing() {
        return mDialog.isShowing();
    }

    public View findViewById(int id) {
        return mRootView.findViewById(id);
    }

    public BasePickerView setOnDismissListener(OnDismissListener onDismissListener) {
        mOnDismissListener = onDismissListener;
        return this;
    }

    protected int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    /** The settings the builders collect. */
    public static class Params {
        public String titleText = "";
        public String cancelText = "取消";
        public String submitText = "确定";
        public int titleColor = Color.BLACK;
        public int cancelColor = 0xFF057DFF;
        public int submitColor = 0xFF057DFF;
        public int titleBgColor = 0xFFF5F5F5;
        public int bgColor = Color.WHITE;
        public int titleSize = 18;
        /**
         * Nothing in this stub reads contentSize, lineSpacingMultiplier, dividerColor,
         * textColorOut or textColorCenter, so they have no effect here; the real library styles
         * its wheels with them.
         */
        public int contentSize = 18;
        public float lineSpacingMultiplier = 1.6f;
        public int dividerColor = 0xFFD5D5D5;
        public int textColorOut = 0xFFA8A8A8;
        public int textColorCenter = 0xFF2A2A2A;
        public boolean outSideCancelable = true;
        public boolean cyclic;
        public boolean isDialog;
    }
}
