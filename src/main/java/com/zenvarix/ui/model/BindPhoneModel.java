/*
 * Static request builders for binding, unbinding and changing the user's phone number. Each posts
 * through SFARequest with POST_SFA and returns the Observable<ResponseAson> from requestAson. All
 * three send the number under "mobile", the code under "code" and smsid under "api"; only
 * unbinding also sends a user identifier.
 */
package com.zenvarix.ui.model;

import com.biz.http.ResponseAson;
import com.biz.http.RestMethodEnum;
import com.quavivia.app.R;
import com.quavivia.app.util.SFARequest;

import rx.Observable;

/**
 * 个人中心绑定手机号
 **/

public class BindPhoneModel {

    //绑定手机号
    public static Observable<ResponseAson> bindPhone(String mobile, String smsid, String validCode) {
        // Parameter names differ from the keys: smsid is sent as "api" and validCode as "code".
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_bind_phone)
                .addBody("mobile", mobile)
                .addBody("api", smsid)
                .addBody("code", validCode)
                .requestAson();
    }

    //解绑手机号
    public static Observable<ResponseAson> unBindPhone(String mobile, String validCode, String userCode, String smsid) {
        // The argument order differs from bindPhone (validCode comes before smsid), and userCode
        // is sent under "username". Swapping string arguments at a call site would not be caught
        // by the compiler.
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_unbind_phone)
                .addBody("mobile", mobile)
                .addBody("username", userCode)
                .addBody("code", validCode)
                .addBody("api", smsid).requestAson();
    }

    //修改绑定手机号
    public static Observable<ResponseAson> modifyPhone(String mobile, String validCode, String smsid) {
        // Same three keys as bindPhone, but with validCode before smsid in the parameter list.
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_user_change_bind_mobil)
                .addBody("mobile", mobile)
                .addBody("code", validCode)
                .addBody("api", smsid)
                .requestAson();
    }
}
