/*
 * Wraps the one backend call that looks up the activities tied to a scanned code, and returns it
 * as an Rx Observable of the raw response.
 */
package com.zenvarix.ui.code.model;

import com.biz.http.ResponseAson;
import com.biz.http.RestMethodEnum;
import com.quavivia.app.R;
import com.quavivia.app.util.SFARequest;

import rx.Observable;

public class CodeModel {

    public static Observable<ResponseAson> getCodeActivityList(String code) {
        // Method, endpoint resource and body keys are fixed; only the snCode value changes between
        // calls.
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .addBody("snCode", code)
                .addBody("costTypeCode", "")
                .addBody("orderCode", "")
                .url(R.string.api_find_code_activity_list)
                .requestAson();
    }
}
