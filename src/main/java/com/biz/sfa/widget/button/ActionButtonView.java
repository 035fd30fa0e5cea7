/*
 * Clickable widget that shows either an image, using the title value as its image source, or a
 * text label, chosen by actionButtonStyle when setTitle runs. A click anywhere on the inflated
 * layout passes the SFASubmitEntity built in setJson to the submit listener found through
 * getOnSubmitClickListener.
 */
package com.biz.sfa.widget.button;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.afollestad.ason.Ason;
import com.biz.sfa.widget.ActivityResultInterface;
import com.biz.sfa.widget.R;
import com.biz.sfa.widget.base.BaseSFAView;
import com.biz.util.LoadImageUtil;
import com.biz.widget.CustomDraweeView;

/**
 * 按钮类
 *
 */
public class ActionButtonView extends BaseSFAView implements ActivityResultInterface {

    protected CustomDraweeView icon;
    public static final String WIDGET = "ActionButton";

    private SFASubmitEntity sfaSubmitEntity;

    public ActionButtonView(Context context) {
        super(context);
    }

    public ActionButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ActionButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ActionButtonView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    // 图片按钮样式
    private static final int ACTIONBUTTON_STYLE_IMAGE = 1;
    /**
     * Read at the moment setTitle runs, so setActionButtonStyle must come before initJson; any
     * value other than 1 shows the text label.
     */
    private int actionButtonStyle = ACTIONBUTTON_STYLE_IMAGE;

    @Override
    protected void init(Context context) {
        super.init(context);
        mView = inflate(context, R.layout.action_button_layout, this);

        mViewWidget = mView.findViewById(R.id.icon);
        mTextTitle = (TextView) mView.findViewById(R.id.text);

        icon = (CustomDraweeView) mViewWidget;

        // The listener is looked up at click time, so one attached later still applies; the entity
        // stays null until setJson runs with a non-null ason.
        mView.setOnClickListener(v -> {
            if (getOnSubmitClickListener() != null) {
                getOnSubmitClickListener().onClick(sfaSubmitEntity);
            }
        });
    }

    public void setActionButtonStyle (int style) {
        this.actionButtonStyle = style;
    }

    @Override
    protected void setJson(Ason ason) {
        if (ason != null && icon != null) {
            sfaSubmitEntity = new SFASubmitEntity(ason);
        }

    }

    @Override
    protected void setShowTitle(boolean value) {
        // A no-op, so the isShowTitle key can't undo the icon-or-text choice made in setTitle.
        return;
    }

    @Override
    public void setTitle(String title) {
        if (actionButtonStyle == ACTIONBUTTON_STYLE_IMAGE) {
            LoadImageUtil.Builder().load(title).build().imageOptions(R.color.base_color).displayImage(icon);
            icon.setVisibility(View.VISIBLE);
            mTextTitle.setVisibility(View.GONE);
        } else {
            mTextTitle.setText(title);
            icon.setVisibility(View.GONE);
            mTextTitle.setVisibility(View.VISIBLE);
        }
    }


    public void setIcon(String url) {
        LoadImageUtil.Builder().load(url).build().imageOptions(R.color.base_color).displayImage(icon);
        icon.setVisibility(View.VISIBLE);
        mTextTitle.setVisibility(View.GONE);
    }

    @Override
    protected void setTextColor(String value) {
        if (TextUtils.isEmpty(value)) {
            value = "FFFFFF";
        }

        if (mTextTitle != null) {
            mTextTitle.setTextColor(getColor(value));
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
    }

    @Override
    public Object getValue() {
        return "";
    }

    @Override
    public void setValue(Object object) {
        // 由按钮控制，不需要赋值
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
