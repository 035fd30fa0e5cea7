/*
 * Three lookups with one shape: each takes an action string and an SFASourceEntity and passes a
 * ResponseAson to the callback. SFAView holds one instance through a setter and getter.
 */
package com.biz.sfa.widget;

import com.biz.http.ResponseAson;

import rx.functions.Action1;

public interface HttpPositionSource {
    void getPosition(String sourceAction, SFASourceEntity sfaSourceEntity, Action1<ResponseAson> postJsonArrayAction1);

    void getCompany(String sourceAction, SFASourceEntity sfaSourceEntity, Action1<ResponseAson> postJsonArrayAction1);

    void getAmeoba(String sourceAction, SFASourceEntity sfaSourceEntity, Action1<ResponseAson> postJsonArrayAction1);
}
