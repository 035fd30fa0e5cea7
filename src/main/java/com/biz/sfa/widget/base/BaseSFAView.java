/*
 * Abstract base for form widgets built from JSON. A subclass's init, which every constructor
 * calls, inflates its layout and assigns mView and mViewWidget, plus mTextTitle where it has a
 * title view. initJson then applies the shared keys through overridable setters and hands the same
 * object to the subclass's setJson. The submit listener and the data sources resolve through the
 * parent SFAView passed to setParentSFAView, so they are null until that call (the listener can
 * also be set directly). getKey and getValue give the submitted field name and value, and isCheck
 * tests required fields.
 */
package com.biz.sfa.widget.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.afollestad.ason.Ason;
import com.biz.base.UploadViewModel;
import com.biz.sfa.widget.ActivityResultInterface;
import com.biz.sfa.widget.ButtonOnClickListener;
import com.biz.sfa.widget.HttpDataSource;
import com.biz.sfa.widget.HttpPositionSource;
import com.biz.sfa.widget.R;
import com.biz.sfa.widget.SFAView;
import com.biz.util.Utils;

public abstract class BaseSFAView extends FrameLayout {
    protected String mKey;
    /**
     * Stays null unless a subclass's init assigns it; every title setter checks for null, so
     * widgets without a title view ignore the title keys.
     */
    protected TextView mTextTitle;
    protected boolean isRequired;
    protected String mMessage;
    protected String mViewId;
    protected boolean fixed;
    protected View mView;
    /**
     * The control that setTextColor recolors, and only when it is a TextView; a button counts
     * because AppCompatButton extends TextView.
     */
    protected View mViewWidget;
    protected Context mContext;
    private ButtonOnClickListener mButtonOnClickListener;
    private SFAView mParentSFAView;

    public static final String SFA_JSON_TITLE = "title";                   //标题
    public static final String SFA_JSON_TEXT = "text";               //默认值
    public static final String SFA_JSON_TEXT_COLOR = "textColor";        //默认值颜色
    public static final String SFA_JSON_IS_SHOW_TITLE = "isShowTitle";     //是否显示标题
    public static final String SFA_JSON_IS_REQUIRED = "isRequired";       //是否必填
    public static final String SFA_JSON_IS_HIGHLIGHT = "isHighlight";      //是否高亮显示
    public static final String SFA_JSON_KEY = "key";                //提交到后台的字段名称
    public static final String SFA_JSON_MESSAGE = "message";            //错误提示信息
    public static final String SFA_JSON_FIXED = "fixed";              //是否固定
    public static final String SFA_JSON_VIEW_ID = "viewId";     //界面元素身份标记(保存ID值)
    public static final String SFA_JSON_DIVIDER = "showDivider";     //是否有底部分割线
    public static final String SFA_JSON_DATA_SOURCE = "dataSource";   //请求的数据源
    /**
     * Every constructor ends in init, which runs inside the superclass constructor before subclass
     * field initializers; a subclass field assigned in init must have no initializer, or it would
     * be reset right after.
     */
    public BaseSFAView(Context context) {
        super(context);
        init(context);
    }

    public BaseSFAView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BaseSFAView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public BaseSFAView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public void setOnSubmitClickListener(ButtonOnClickListener buttonOnClickListener) {
        mButtonOnClickListener = buttonOnClickListener;
    }

    public void setParentSFAView(SFAView view) {
        mParentSFAView = view;
    }

    public SFAView getParentSFAView() {
        return mParentSFAView;
    }

    /**
     * The widget's own listener wins, then the parent SFAView's; null when neither exists.
     */
    public ButtonOnClickListener getOnSubmitClickListener() {
        return mButtonOnClickListener != null ? mButtonOnClickListener :
                (mParentSFAView == null ? null : mParentSFAView.getOnSubmitClickListener());
    }

    /**
     * Null until setParentSFAView is called; the same holds for the two getters below.
     */
    public HttpDataSource getHttpDataSource() {
        return mParentSFAView == null ? null : mParentSFAView.getHttpDataSource();
    }

    public HttpPositionSource getHttpPositionSource() {
        return mParentSFAView == null ? null : mParentSFAView.getHttpPositionSource();
    }

    public UploadViewModel getUploadViewModel() {
        return mParentSFAView == null ? null : mParentSFAView.getUploadViewModel();
    }

    protected void init(Context context) {
        mContext = context;
    }

    /**
     * Base setters run first so subclass overrides, such as a title loaded as an image, see each
     * key; setJson runs last and can overwrite what they set. A null ason skips every setter but
     * still reaches setJson, so each setJson must accept null.
     */
    public void initJson(Ason ason) {
        if (ason != null) {
            setTitle(ason.get(SFA_JSON_TITLE, "")); //标题
            setShowTitle(Utils.getBoolean(ason.get(SFA_JSON_IS_SHOW_TITLE, "false")));    //是否显示标题
            setRequired(Utils.getBoolean(ason.get(SFA_JSON_IS_REQUIRED, "false")));      //是否必填
            // With the key absent "FFFFFF" is passed; only a present but empty value reaches the
            // "333333" fallback inside setTextColor.
            setTextColor(ason.get(SFA_JSON_TEXT_COLOR, "FFFFFF"));        //默认值的颜色
            //是否高亮显示
            setHighlight(Utils.getBoolean(ason.get(SFA_JSON_IS_HIGHLIGHT, "false")));
            setKey(ason.get(SFA_JSON_KEY, ""));                 //提交到后台的字段名称
            setMessage(ason.get(SFA_JSON_MESSAGE, "")); //错误提示信息
            setFixed(Utils.getBoolean(ason.get(SFA_JSON_FIXED, "false")));              //是否固定
            setViewId(ason.get(SFA_JSON_VIEW_ID, ""));     //界面元素身份标记(保存ID值)
            setDivider(Utils.getBoolean(ason.get(SFA_JSON_DIVIDER, "false")));
        }
        setJson(ason);
    }

    protected abstract void setJson(Ason ason);

    /**
     * 设置标题
     *
     * @param title
     */
    public void setTitle(String title) {
        if (mTextTitle != null) {
            mTextTitle.setVisibility(View.VISIBLE);
            mTextTitle.setText(title);
        }
    }

    public void setTitleColor(String value) {
        if (mTextTitle != null) {
            // Forces the title visible, even after setShowTitle(false).
            mTextTitle.setVisibility(View.VISIBLE);
            mTextTitle.setTextColor(getColor(value));
        }
    }

    /**
     * 设置显示标题
     *
     * @param value
     */
    protected void setShowTitle(boolean value) {
        if (mTextTitle != null) {
            mTextTitle.setVisibility(value ? VISIBLE : GONE);
        }
    }

    /**
     * 是否必填
     *
     * @param value
     */
    protected void setRequired(boolean value) {
        isRequired = value;
    }

    /**
     * 是否高亮显示
     *
     * @param value
     */
    protected void setHighlight(boolean value) {

    }

    /**
     * 设置默认字符串颜色
     *
     * @param value
     */
    protected void setTextColor(String value) {
        if (TextUtils.isEmpty(value)) {
            value = "333333";
        }
        // A control that is not a TextView, such as an image, keeps its color.
        if (mViewWidget != null && mViewWidget instanceof TextView) {
            TextView textView = (TextView) mViewWidget;
            textView.setTextColor(getColor(value));
        }

    }

    protected void setDivider(boolean value) {
        // Only adds the divider drawable; false leaves the existing background as it is instead of
        // clearing it.
        if (value) {
            this.setBackgroundResource(R.drawable.layer_line);
        }
    }

    /**
     * 错误信息提示
     *
     * @param value
     */
    public void setMessage(String value) {
        mMessage = value;
    }

    /**
     * 是否固定
     *
     * @param value
     */
    public void setFixed(boolean value) {
        fixed = value;
    }

    /**
     * 是否固定
     */
    public boolean isFixed() {
        return fixed;
    }

    /**
     * 是否必填选项检验
     *
     * @return
     */
    public boolean isCheck() {
        // A required field passes when getValue is non-null, so an empty string counts as filled:
        // a required widget returning "" always passes, one returning null always fails.
        if (!isRequired) {
            return true;
        } else {
             return getValue() != null;
        }
    }

    /**
     * 获取错误提示信息
     *
     * @return
     */
    public String getMessage() {
        return mMessage;
    }

    /**
     * 获取提交后台字段名称
     *
     * @return
     */
    public String getKey() {
        return mKey;
    }

    /**
     * 设置提交后台字段名
     *
     * @param value
     */
    public void setKey(String value) {
        mKey = value;
    }

    /**
     * 获取提交的值
     *
     * @return
     */
    public abstract Object getValue();

    public String getViewId() {
        return mViewId;
    }

    /**
     * 设置界面元素ID值(方便后续查找到改KeyView)
     *
     * @param value
     */
    public void setViewId(String value) {
        mViewId = value;
    }

    public View getView() {
        return mView;
    }

    public void setValue(SFAView.SFAViewDatListener listener, String key) {
        // Looks the value up by key through the listener and routes it to the subclass's setValue.
        setValue(listener.getValue(key));
    }

    public abstract void setValue(Object object);

    /**
     * Accepts colors with or without a leading '#': "FF0000" becomes "#FF0000", and an eight-digit
     * value like "90009FE8" is read as ARGB with alpha 0x90. Empty or unparseable input gives
     * black instead of throwing.
     */
    public static int getColor(String value) {
        if (TextUtils.isEmpty(value)) {
            return Color.BLACK;
        }
        try {
            if (value.startsWith("#")) {
                return Color.parseColor(value);
            }
            return Color.parseColor("#" + value);
        } catch (Exception e) {
            return Color.BLACK;
        }
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T getView(int id) {
        // Needs init to have set mView; a missing id throws IllegalArgumentException showing the
        // id in hex, never returns null.
        View view = mView.findViewById(id);
        if (view == null) {
            throw new IllegalArgumentException(
                    "mView 0x" + Integer.toHexString(id) + " doesn't exist");
        }
        return (T) view;
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T getView(View convertView, int id) {
        // A null convertView is treated like a missing view and throws as well.
        View view = (convertView != null) ? convertView.findViewById(id) : null;
        if (view == null) {
            throw new IllegalArgumentException(
                    "mView 0x" + Integer.toHexString(id) + " doesn't exist");
        }
        return (T) view;
    }


    public LayoutInflater getLayoutInflater() {
        return LayoutInflater.from(getContext());
    }

    public boolean isActivityInterface() {
        // True for subclasses implementing ActivityResultInterface, such as ButtonView and
        // ActionButtonView.
        return this instanceof ActivityResultInterface;
    }

    /**
     * 隐藏键盘
     */
    public void dismissKeyboard() {
        // Expects the context to be an Activity with a focused view; any failure along the way is
        // caught and the keyboard is left as it is.
        try {
            Activity activity = (Activity) getContext();
            View focus = activity.getCurrentFocus();
            focus.clearFocus();
            InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {

        }
    }

}
