package com.biz.http.cache;

import com.biz.application.BaseApplication;
import com.biz.http.R;

import okhttp3.HttpUrl;

/**
 * The head URL of the main server: the root of the gateway's address (R.string.api_gate_proxy),
 * ending in "/". Plain requests with a relative URL and no head URL of their own go there.
 */
public class HttpUrlCache {

    private static HttpUrlCache sHttpUrlCache;

    private String mMasterHeadUrl;

    public static synchronized HttpUrlCache getInstance() {
        if (sHttpUrlCache == null) {
            sHttpUrlCache = new HttpUrlCache();
        }
        return sHttpUrlCache;
    }

    public synchronized String getMasterHeadUrl() {
        if (mMasterHeadUrl == null) {
            mMasterHeadUrl = HttpUrl.get(BaseApplication.getAppContext().getString(R.string.api_gate_proxy))
                    .resolve("/").toString();
        }
        return mMasterHeadUrl;
    }
}
