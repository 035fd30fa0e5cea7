/*
 * Holds the data-source settings read from a config object: inline rows, an HTTP action with
 * server parameters, or a file type. The constructor sets sourceType first and uses it to decide
 * whether sourceData, or serverParam and postAddKey, are read; the action and title strings are
 * read for every type.
 */
package com.biz.sfa.widget;

import com.afollestad.ason.Ason;
import com.afollestad.ason.AsonArray;
import com.biz.util.AsonUtil;
import com.biz.util.Utils;

import java.util.List;

public class SFASourceEntity {

    public AsonArray<Ason> sourceData;
    public int sourceType = 0;
    public Ason serverParam;
    //Popowindow 页面标题
    public String dialogTitle;
    public String sourceAction1;
    public String sourceAction2;
    //普通加载
    public String sourceAction;
    //table head title
    public String sourceShowTitle;
    //id 对应名称和ID 例如  角色id：名称
    public String sourceIdTitle;

    //需要传递的参数多个key
    public List<String> postAddKey;

    public SFASourceEntity() {
    }

    /**
     * All reads sit in one try, so a null argument or a failed type parse leaves every field at
     * its default (sourceType 0, the rest null); a failure further down keeps the fields already
     * set.
     */
    public SFASourceEntity(Ason sldKeyValue) {
        try {
            sourceType = Utils.getInteger(
                    sldKeyValue.get(SFAConfigName.SFA_JSON_SOURCE_TYPE, "0")).intValue();
            if (sourceType == SOURCE_TYPE_LOC) {
                try {
                    sourceData = sldKeyValue
                            .getJsonArray(SFAConfigName.SFA_JSON_SOURCE_DATA);
                } catch (Exception ex) {
                }
            }
            sourceAction1 = sldKeyValue.get(SFAConfigName.SFA_JSON_SOURCE_ACTION1, "");
            sourceAction2 = sldKeyValue.get(SFAConfigName.SFA_JSON_SOURCE_ACTION2, "");

            sourceAction = sldKeyValue.get(SFAConfigName.SFA_JSON_SOURCE_ACTION, "");

            sourceShowTitle = sldKeyValue.get(SFAConfigName.SFA_JSON_SOURCE_SHOW_TITLE, "");
            sourceIdTitle = sldKeyValue.get(SFAConfigName.SFA_JSON_SOURCE_ID_TITLE, "");

            dialogTitle = sldKeyValue.getString(SFAConfigName.SFA_JSON_SOURCE_DIALOG_TITLE, "");
            if (sourceType == SOURCE_TYPE_HTTP) {
                try {
                    serverParam = sldKeyValue.getJsonObject(SFAConfigName.SFA_JSON_SERVER_PARAM);
                } catch (Exception ex) {
                }
                // Only HTTP sources get postAddKey; for local and file types it stays null.
                postAddKey = AsonUtil.getList(sldKeyValue, SFAConfigName.SFA_JSON_POST_ADD_KEY);
            }
        } catch (Exception ex) {
        }

    }

    /**
     * sourceType starts at 0, so an entity built with the no-argument constructor counts as local.
     */
    public static final int SOURCE_TYPE_LOC = 0;
    public static final int SOURCE_TYPE_HTTP = 1;
    public static final int SOURCE_TYPE_FILE = 2;

}
