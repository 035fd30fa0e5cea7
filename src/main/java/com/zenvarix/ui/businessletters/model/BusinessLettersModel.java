/*
 * Builds one POST request that sends the position code and query time as body fields to the
 * business letters endpoint, and returns the reply as an Observable of ResponseAson.
 */
package com.zenvarix.ui.businessletters.model;

import com.biz.http.ResponseAson;
import com.biz.http.RestMethodEnum;
import com.quavivia.app.R;
import com.quavivia.app.util.SFARequest;

import rx.Observable;

/**
 * 生意快报
 */

public class BusinessLettersModel {

    /**
     * Nothing is sent until the returned Observable is subscribed.
     */
    public static Observable<ResponseAson> getBusinessExpress(String position, String day) {
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_business_letters)
                .addBody("queryPositionCode", position)
                .addBody("queryTime", day)
                .requestAson();
    }
}
