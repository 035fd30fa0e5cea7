/*
 * Supplies the counterfeit-feedback screens with RxJava Observables: a province list built from
 * area JSON text, and four POST requests to server endpoints. getProvince relies on getAreaJson,
 * which prefers the area text cached by AreaInfoManager and falls back to the bundled area.json
 * asset; Gson then turns that text into a list of Province. Each request method builds an
 * SFARequest with POST_SFA and a string-resource URL. No work starts until the returned Observable
 * is subscribed.
 */
package com.zenvarix.ui.fightfake.model;

import android.text.TextUtils;

import com.afollestad.ason.Ason;
import com.biz.http.ResponseAson;
import com.biz.http.RestMethodEnum;
import com.biz.util.GsonUtil;
import com.biz.widget.picker.Province;
import com.google.gson.reflect.TypeToken;
import com.quavivia.app.R;
import com.quavivia.app.application.SFAApplication;
import com.quavivia.app.util.SFARequest;
import com.zenvarix.ui.util.AreaInfoManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import rx.Observable;

public class FightFakeModel {

    /**
     * 优先使用缓存的地区信息，没有时读取 assets 中的 area.json
     */
    private static Observable<String> getAreaJson() {
        // Observable.create defers the work, so the cache lookup and the asset read run on
        // subscription, on the subscriber's thread.
        return Observable.create(subscriber -> {
            try {
                String result = AreaInfoManager.getInstance().getAreaInfo();
                // A null or empty cached string triggers the fallback to the packaged asset.
                if (TextUtils.isEmpty(result)) {
                    StringBuffer buffer = new StringBuffer();
                    InputStream is = null;
                    is = SFAApplication.getAppContext().getAssets().open("area.json");
                    int lenght = 0;
                    byte[] buffer2 = new byte[is.available()];
                    // Chunks read into buffer2 are decoded as UTF-8 and appended until read
                    // returns -1 at end of stream.
                    while ((lenght = is.read(buffer2)) != -1) {
                        buffer.append(new String(buffer2, 0, lenght, "utf-8"));
                    }
                    is.close();
                    result = buffer.toString();
                }
                subscriber.onNext(result);
                subscriber.onCompleted();
            } catch (IOException e) {
                subscriber.onError(e);
            }
        });
    }

    public static Observable<List<Province>> getProvince() {
        // A TypeToken is needed because the generic List<Province> type is erased at runtime and
        // Gson could not otherwise build Province elements.
        return getAreaJson().map(json -> {
            return GsonUtil.fromJson(json, new TypeToken<List<Province>>() {
            }.getType());
        });
    }

    /**
     * 获取地址信息数据
     */
    public static Observable<ResponseAson> orgAreaInfo() {
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_search_org_area)
                .requestAson();
    }

    /**
     * 获取办事处的地址信息数据
     */
    public static Observable<ResponseAson> branchCompanyInfo(Ason parameter) {
        // The caller's Ason is passed to addBody as the request body.
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_branch_company)
                .addBody(parameter)
                .requestAson();
    }

    /**
     * 保存打假反馈信息
     */
    public static Observable<ResponseAson> saveFightFake(Ason parameter) {
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_add_fight_fake)
                .addBody(parameter)
                .requestAson();
    }

    /**
     * 启动反假流程
     */
    public static Observable<ResponseAson> startProcess(String caseid) {
        // The request body has a single field, "caseid".
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_fight_fake_start_process)
                .addBody("caseid", caseid)
                .requestAson();
    }
}
