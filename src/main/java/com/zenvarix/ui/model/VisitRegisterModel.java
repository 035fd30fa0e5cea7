/*
 * Handles visit check-in. findDistance posts a check-in address number as region.
 * saveVisitRegister posts a caller-built Ason as the whole body. Each builds one POST_SFA call and
 * returns an Observable of untyped ResponseAson.
 */
package com.zenvarix.ui.model;

import com.afollestad.ason.Ason;
import com.biz.http.ResponseAson;
import com.biz.http.RestMethodEnum;
import com.quavivia.app.R;
import com.quavivia.app.util.SFARequest;

import rx.Observable;

public class VisitRegisterModel {

    /**
     * 获取距离
     * @param region 签到地址编号
     */
    public static Observable<ResponseAson> findDistance(String region) {
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .addBody("region", region)
                .url(R.string.api_visit_register_find_distance)
                .requestAson();
    }

    /**
     * 拜访签到
     * @param params 请求参数
     */
    public static Observable<ResponseAson> saveVisitRegister(Ason params) {
        // Every field of the check-in comes from params, so the caller sets the required keys.
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_visit_register_save)
                .addBody(params)
                .requestAson();

    }

}
