package com.biz.http.sign;

import com.biz.http.RestMethodEnum;
import com.google.gson.Gson;

import java.util.Map;
import java.util.TreeMap;

import okio.ByteString;

/**
 * Signs the public parameters of a request. The result is the JSON text of the parameters (null
 * values left out) plus "ts", the time of signing in milliseconds, and "sign", the MD5 of
 * "key=value&" for each of them in key order, followed by the method name, "&" and the body.
 */
public final class Signer {

    public static String toSign(Map<String, ?> para, RestMethodEnum restMethodEnum, Object body) {
        Map<String, String> signPara = new TreeMap<>();
        if (para != null) {
            for (Map.Entry<String, ?> entry : para.entrySet()) {
                if (entry.getValue() != null) {
                    signPara.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        signPara.put("ts", String.valueOf(System.currentTimeMillis()));
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : signPara.entrySet()) {
            text.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        text.append(restMethodEnum).append('&').append(body);
        signPara.put("sign", ByteString.encodeUtf8(text.toString()).md5().hex());
        return new Gson().toJson(signPara);
    }
}
