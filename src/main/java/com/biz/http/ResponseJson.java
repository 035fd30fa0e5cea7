/*
 * Generic response envelope with a typed data payload. The code starts at -1, so isOk is true only
 * once the code has been set to 0.
 */
package com.biz.http;

import com.biz.util.GsonUtil;
import com.google.gson.annotations.Expose;

public class ResponseJson<T> {

    @Expose
    public int code;
    public String msg;
    public long execTime;
    @Expose
    public String md5;
    @Expose
    public long ts; //操作时间戳
    @Expose
    public T data;

    public ResponseJson() {
        code = -1;
    }

    public boolean isOk() {
        return code == 0;
    }

    public T getData() {
        return data;
    }

    public String toJsonString(){
        return GsonUtil.toJson(this);
    }
}
