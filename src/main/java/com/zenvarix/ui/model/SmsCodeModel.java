/*
 * Sends and checks SMS verification codes. sendSmsCode posts the mobile number and an api tag.
 * verifySmsCode posts the same two fields plus the entered code, so callers pass the same api
 * value to both. Each reply comes back as an untyped ResponseAson, and both URLs come from string
 * resources.
 */
package com.zenvarix.ui.model;

import com.biz.http.ResponseAson;
import com.biz.http.RestMethodEnum;
import com.quavivia.app.R;
import com.quavivia.app.util.SFARequest;

import rx.Observable;

public class SmsCodeModel {

    public static Observable<ResponseAson> sendSmsCode(String mobile, String api) {
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_send_sms_code)
                .addBody("mobile", mobile)
                .addBody("api", api)
                .requestAson();
    }

    public static Observable<ResponseAson> verifySmsCode(String mobile, String api, String code) {
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_verify_sms_code)
                .addBody("mobile", mobile)
                .addBody("api", api)
                .addBody("code", code)
                .requestAson();
    }
}
