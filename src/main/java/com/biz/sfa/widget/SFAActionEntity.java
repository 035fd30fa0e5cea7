/*
 * Holds action settings read from a JSON config (actionType, actionName and a list of parameter
 * keys) and turns them into a JSON string of parameter values. The constructor reads the three
 * config fields. buildPara then resolves each key against a primary object and a fallback using
 * putAsonData. putAsonData checks an object's nested "extra" block before its top level, the same
 * key under which SFAView.getJson places fixed-widget values.
 */
package com.biz.sfa.widget;

import android.text.TextUtils;

import com.afollestad.ason.Ason;
import com.afollestad.ason.AsonArray;
import com.biz.util.AsonUtil;
import com.biz.util.LogUtil;

import java.util.List;

public class SFAActionEntity {

    //     actionType跳转类型,actionName跳转页面名称
    public String actionType;

    public String actionName;

    public String visitId;

    public String visitName;

    //需要传递的参数
    public List<String> actionPara;

    //组装的参数
    public String buildPara;

    public SFAActionEntity() {
    }

    /**
     * A null data leaves all fields null; visitId and visitName are never set here.
     */
    public SFAActionEntity(Ason data) {
        if (null != data) {
            actionType = data.get(SFAConfigName.NAME_ACTION_TYPE, "");
            actionName = data.get(SFAConfigName.NAME_ACTION_NAME, "");
            actionPara = AsonUtil.getList(data, SFAConfigName.NAME_ACTION_PARA);
        }
    }

    public boolean isEffective() {
        return !TextUtils.isEmpty(actionType);
    }

    /**
     * buildPara is cleared first, so with no actionPara it ends null. Example: keys [id, name],
     * tempData {"id":"5"}, extra empty: id comes from tempData and name becomes JSON null, giving
     * {"id":"5","name":null}.
     */
    public void buildPara(Ason tempData, Ason extra) {
        buildPara = null;
        if (null != actionPara && actionPara.size() != 0) {
            Ason buildData = new Ason();
            for (String key : actionPara) {
                if (putAsonData(key, tempData, buildData)) {
                    continue;
                }
                if (putAsonData(key, extra, buildData)) {
                    continue;
                }

                buildData.putNull(key);
            }
            buildPara = buildData.toString();
            LogUtil.print("buildPara:" + buildPara);
        }
    }

    /**
     * Tries four places in order: the source's extra array, the extra string, the top-level array,
     * then the top-level string. Empty arrays and empty strings count as absent, and an exception
     * just moves on, so a value of the wrong type falls through to the next place.
     */
    public static boolean putAsonData(String key, Ason source, Ason buildData) {
        if (null == source || null == buildData || TextUtils.isEmpty(key)) {
            return false;
        }

        try {
            Ason sourceExtra = source.getJsonObject(SFAView.SFA_JSON_EXTRA);
            if (null != sourceExtra) {
                try {
                    AsonArray temp = sourceExtra.getJsonArray(key);
                    if (null != temp && temp.size() > 0) {
                        buildData.put(key, temp);
                        return true;
                    }
                } catch (Exception ex) {
                }

                String temp = sourceExtra.get(key, "");
                if (!TextUtils.isEmpty(temp)) {
                    buildData.put(key, temp);
                    return true;
                }
            }
        } catch (Exception ex) {
        }


        try {
            AsonArray temp = source.getJsonArray(key);
            if (null != temp && temp.size() > 0) {
                buildData.put(key, temp);
                return true;
            }
        } catch (Exception ex) {
        }

        try {
            String temp = source.get(key, "");
            if (!TextUtils.isEmpty(temp)) {
                buildData.put(key, temp);
                return true;
            }
        } catch (Exception ex) {
        }

        return false;
    }
}
