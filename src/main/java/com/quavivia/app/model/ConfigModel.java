/*
 * Builds the two startup requests: a typed POST_SFA call whose reply is a list of string maps, and
 * a plain REST_POST call for offline data returned as ASON. Both are tagged with the current
 * user's id.
 */
package com.quavivia.app.model;

import com.biz.http.Request;
import com.biz.http.ResponseAson;
import com.biz.http.ResponseJson;
import com.biz.http.RestMethodEnum;
import com.biz.sfa.config.SFAConfigManager;
import com.google.gson.reflect.TypeToken;
import com.quavivia.app.R;
import com.quavivia.app.util.SFARequest;

import java.util.List;
import java.util.Map;

import rx.Observable;

public class ConfigModel {

    public static final int PAGE_SIZE = 30;

    /**
     * sfa配置请求
     */
    public static Observable<ResponseJson<List<Map<String, String>>>> getConfig() {
        // The md5 cached by SFAConfigManager goes in the body. The TypeToken carries the full
        // generic type so that requestPI can parse the reply into it.
        return SFARequest.<ResponseJson<List<Map<String, String>>>>builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_init_widget)
                .addBody("md5", SFAConfigManager.getCacheMd5())
                .userId(UserModel.getInstance().getUserId())
                .setToJsonType(new TypeToken<ResponseJson<List<Map<String, String>>>>() {
                }.getType())
                .requestPI();
    }

    /**
     * offline data.
     */
    public static Observable<ResponseAson> getOfflineData() {

        // Uses the general Request builder with REST_POST instead of SFARequest with POST_SFA, and
        // sends no body fields.
        return Request.builder()
                .restMethod(RestMethodEnum.REST_POST)
                .url(R.string.api_offline_data)
                .userId(UserModel.getInstance().getUserId())
                .requestAson();
    }
}
