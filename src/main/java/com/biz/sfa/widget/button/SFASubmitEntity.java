/*
 * Holds the submit settings a button reads from its JSON: the action, server parameters, messages,
 * offline flag, post-add keys and the follow-up step. ButtonView and ActionButtonView build one in
 * setJson and pass it to the submit listener on click.
 */
package com.biz.sfa.widget.button;

import com.afollestad.ason.Ason;
import com.biz.sfa.widget.SFAActionEntity;
import com.biz.util.AsonUtil;
import com.biz.util.Utils;

import java.util.List;

/**
 * SFA通用提交按钮
 */
public class SFASubmitEntity {

    /**
     * The follow-up codes run from 0 to 3, matching the submitFollowType values described in
     * ButtonView's JSON.
     */
    public static final int TYPE_NONE = 0;//无操作
    public static final int TYPE_CLOSE = TYPE_NONE + 1;//关闭父类
    public static final int TYPE_NEW = TYPE_CLOSE + 1;//打开界面
    public static final int TYPE_CLOSE_NEW = TYPE_NEW + 1;//关闭重进父类

    public String postAction;
    public boolean isOffLine;
    public Ason serverParam;
    public String submitMessage;
    public String submitFrontMessage;
    public SFAActionEntity actionEntity;
    public int submitFollowType;//后续操作(0-无操作 1-关闭父类  2-打开界面  3-关闭重进父类)
    public List<String> postAddKey;

    public SFASubmitEntity() {
    }

    public SFASubmitEntity(Ason ason) {
        if (ason != null) {
            try {
                // If the serverParam lookup throws, serverParam becomes an empty Ason. An
                // exception later in the outer block leaves the remaining fields at their Java
                // defaults.
                try {
                    serverParam = ason.getJsonObject(ButtonView.SFA_JSON_SUBMIT_SERVER_PARAM);
                } catch (Exception e) {
                    serverParam = new Ason();
                }
                postAction = ason.get(ButtonView.SFA_JSON_SUBMIT_POST_ACTION, "");
                isOffLine = Utils.getBoolean(ason.get(ButtonView.SFA_JSON_SUBMIT_IS_OFFLINE, "false"));
                submitMessage = ason.get(ButtonView.SFA_JSON_SUBMIT_SUBMIT_MESSAGE, "");
                submitFrontMessage = ason.getString(ButtonView.SFA_JSON_SUBMIT_FRONT_MESSAGE, "");
                submitFollowType = Utils.getInteger(ason.get(ButtonView.SFA_JSON_SUBMIT_FOLLOW_TYPE, "0"));

                actionEntity = new SFAActionEntity(ason);
                postAddKey = AsonUtil.getList(ason, ButtonView.SFA_JSON_SUBMIT_POST_ADD_KEY);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public boolean isOffLine() {
        return isOffLine;
    }

    public int getSubmitFollowType() {
        // Out-of-range codes become TYPE_NONE: 5 or -1 returns 0, while 2 returns 2.
        return ((submitFollowType >= 0) && (submitFollowType <= 3)) ? submitFollowType : TYPE_NONE;
    }
}
