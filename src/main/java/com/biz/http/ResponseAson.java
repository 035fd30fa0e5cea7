/*
 * Response envelope whose payload is kept untyped, as either an Ason object or an AsonArray. Code
 * 0 means success, and the constructor starts at -1, so an unfilled response reads as failed.
 */
package com.biz.http;

import com.afollestad.ason.Ason;
import com.afollestad.ason.AsonArray;
import com.google.gson.annotations.Expose;

public class ResponseAson {

    @Expose
    public int code;
    public String msg;
    public long execTime;
    @Expose
    public String md5;
    @Expose
    public long ts; //操作时间戳
    private Object asonData;

    public ResponseAson() {
        code = -1;
    }

    public boolean isOk() {
        return code == 0;
    }

    /**
     * Unchecked cast: throws ClassCastException if an AsonArray was stored instead.
     */
    public Ason getData() {
        return (Ason) asonData;
    }

    public void setData(Ason ason) {
        asonData = ason;
    }

    public void setData(AsonArray asonArray) {
        asonData = asonArray;
    }

    public AsonArray getArrayData() {
        return (AsonArray) asonData;
    }

    public Object getAsonData() {
        return asonData;
    }

}
