/*
 * Holds the fields of an order request and converts them to an Ason object; terminalId is always
 * written, while field, keyWord and lastFlag are added only when non-empty.
 */
package com.quavivia.app.model.entity;

import android.text.TextUtils;

import com.afollestad.ason.Ason;

public class AddOrderInfo {
    public long terminalId;

    public String field;

    public String keyWord;

    public String lastFlag;

    public Ason toAson() {
        Ason ason = new Ason();
        ason.put("terminalId", terminalId);
        if (!TextUtils.isEmpty(field))
            ason.put("field", field);
        if (!TextUtils.isEmpty(keyWord))
            ason.put("keyWord", keyWord);
        if (!TextUtils.isEmpty(lastFlag))
            ason.put("lastFlag", lastFlag);

        return ason;
    }
}
