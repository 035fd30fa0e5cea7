/*
 * Single button configured from the JSON shown above: setJson sets its text, text color and
 * background tint and builds an SFASubmitEntity, which a click hands to the submit listener.
 * Because base initJson runs first, its title and text-color setters also reach this class.
 * mTextTitle is never assigned here, so the title shows only through setJson.
 */
package com.biz.sfa.widget.button;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.afollestad.ason.Ason;
import com.biz.sfa.widget.ActivityResultInterface;
import com.biz.sfa.widget.R;
import com.biz.sfa.widget.base.BaseSFAView;
import com.biz.util.DrawableHelper;

/**
 * 按钮类
 *
 * <p/>
 * Json格式:
 * {
 * " widget": "Button",                  //类名
 * " title": "查看业务",                  //标题
 * " textColor": "FF0000",               //按钮字体颜色
 * " bgColor": "0000FF",                 //按钮背景颜色(按下时自动加上透明度的色值)
 * " isOffLine": false,           //是否有离线功能
 * " serverParam": "12345",              //调用服务的参数列表
 * " postAction": "apwork.checkDept.a",  //Button调用的服务
 * " postAddKey": "voucherCode",  //往Button链接的界面带入参数字段
 * " submitFollowType": 0-3, 		// 0-无操作 		1-关闭父类  	2-打开界面  	3-关闭重进父类
 * }
 * <p/>
 */
public class ButtonView extends BaseSFAView implements ActivityResultInterface {

    protected AppCompatButton mButton;
    public static final String WIDGET = "Button";
    public static final String SFA_JSON_BG_COLOR = "bgColor";            //背景色
    public static final String SFA_JSON_SUBMIT_IS_OFFLINE = "isOffLine";    //是否有离线功能
    public static final String SFA_JSON_SUBMIT_SERVER_PARAM = "serverParam";  //服务请求参数
    public static final String SFA_JSON_SUBMIT_POST_ACTION = "postAction";   //服务地址
    public static final String SFA_JSON_SUBMIT_POST_ADD_KEY = "postAddKey";  //提交附加值字段
    public static final String SFA_JSON_SUBMIT_SUBMIT_MESSAGE = "submitMessage"  //提交时提示信息
            ;
    public static final String SFA_JSON_SUBMIT_FRONT_MESSAGE = "submitFrontMessage"//前端判断提交错误时提示信息
            ;
    public static final String SFA_JSON_SUBMIT_FOLLOW_TYPE = "submitFollowType";    //后续操作(0-无操作 1-关闭父类  2-打开界面  3-关闭重进父类)


    private SFASubmitEntity sfaSubmitEntity;

    public ButtonView(Context context) {
        super(context);
    }

    public ButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ButtonView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        mView = inflate(context, R.layout.button_layout, this);

        mViewWidget = mView.findViewById(R.id.btn);
        mButton = (AppCompatButton) mViewWidget;

        // The listener is fetched on each click, so it can be attached after setJson; the entity
        // is null until setJson runs with a non-null ason.
        mButton.setOnClickListener(v -> {
            if (getOnSubmitClickListener() != null) {
                getOnSubmitClickListener().onClick(sfaSubmitEntity);
            }
        });
    }


    @Override
    protected void setJson(Ason ason) {
        if (ason != null) {
            if (mButton != null) {
                mButton.setText(ason.get(SFA_JSON_TITLE, ""));
                sfaSubmitEntity = new SFASubmitEntity(ason);
                // Overrides the color that base initJson already put on this TextView-based
                // button, whose default there was white; here a missing or empty value means
                // black.
                String value = ason.get(SFA_JSON_TEXT_COLOR, "000000");
                if (TextUtils.isEmpty(value)) {//默认值是黑色
                    value = "000000";
                }
                mButton.setTextColor(getColor(value));
                setBackgroundColor(ason);
            }
        }

    }

    /**
     * Example: the default "009FE8" gives a normal tint of #009FE8 and a pressed tint of
     * "90009FE8", the same color with alpha 0x90, about 56% opaque. Any exception leaves the tint
     * unchanged.
     */
    private void setBackgroundColor(Ason ason) {
        String DEFAULT="009FE8";
        String bgColor = DEFAULT;
        try {
            bgColor = ason.get(SFA_JSON_BG_COLOR,DEFAULT);
            if(TextUtils.isEmpty(bgColor)){
                bgColor = DEFAULT;
            }

            // 按下状态使用带透明度的同色
            String bgColor60 = "90" + bgColor;
            int INormal = getColor(bgColor);
            int IPressed = getColor(bgColor60);
            // The support tint is set on every version; on Lollipop and later the platform tint is
            // set too.
            mButton.setSupportBackgroundTintList(DrawableHelper.newListSelector(INormal, IPressed));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mButton.setBackgroundTintList(DrawableHelper.newListSelector(INormal, IPressed));
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void setValue(Object object) {
        // A null value keeps the current text; anything else replaces it with its toString.
        if (mButton != null) {
            if (object != null) {
                mButton.setText(object.toString());
            }
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
    }

    @Override
    public Object getValue() {
        // Returns an empty string, never null, so a required button always passes isCheck.
        return "";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
