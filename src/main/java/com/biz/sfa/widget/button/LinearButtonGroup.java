/*
 * Lays out a horizontal row of ButtonViews, one for each entry in the JSON "items" array. initJson
 * applies the base keys first and then rebuilds the row. Each button takes the submit listener of
 * this group's parent SFAView, so setParentSFAView must be called before initJson.
 */
package com.biz.sfa.widget.button;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.afollestad.ason.Ason;
import com.afollestad.ason.AsonArray;
import com.biz.sfa.widget.ActivityResultInterface;
import com.biz.sfa.widget.base.BaseSFAView;
import com.biz.util.LogUtil;

/**
 * 该组件为SFA中按钮的水平排列组件
 * 具体请在SFA前端完善Json配置
 */
public class LinearButtonGroup extends BaseSFAView implements ActivityResultInterface {

    private LinearLayout linearLayout;

    public static final String SFA_JSON_ITEMS = "items";
    public static final String SFA_JSON_WIDGET = "widget";

    public LinearButtonGroup(Context context) {
        super(context);
    }

    public LinearButtonGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinearButtonGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        // mView is the row itself; no layout resource is inflated.
        mView = linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
    }

    @Override
    public void initJson(Ason ason) {
        super.initJson(ason);
        AsonArray array = ason.getJsonArray(SFA_JSON_ITEMS);

        // A missing or empty array keeps whatever buttons the row already holds.
        if (array != null && array.size() != 0) {
            linearLayout.removeAllViews();
            for (int i = 0; i < array.size(); i ++) {
                Ason item = (Ason) array.get(i);
                // A failing item, for example when no parent SFAView is set yet, is logged with
                // its JSON and skipped; later items are still built.
                try {
                    ButtonView buttonView = new ButtonView(getContext());
                    buttonView.initJson(item);
                    // Zero width with weight 1 gives each button an equal share of the row's
                    // width.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                    buttonView.setLayoutParams(params);
                    buttonView.setOnSubmitClickListener(this.getParentSFAView().getOnSubmitClickListener());
                    linearLayout.addView(buttonView);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.print((item != null ? item.toString() : "") + e.toString());
                }
            }
        }
    }

    @Override
    protected void setJson(Ason ason) {

    }

    @Override
    public Object getValue() {
        // Returns null, so isCheck fails if the group is marked required.
        return null;
    }

    @Override
    public void setValue(Object object) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
