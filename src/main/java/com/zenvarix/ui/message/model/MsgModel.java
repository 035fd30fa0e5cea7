/*
 * Static request builders for the notice endpoints: each posts through SFARequest with POST_SFA
 * and returns the Observable<ResponseAson> from requestAson for the caller to subscribe to.
 */
package com.zenvarix.ui.message.model;

import com.biz.http.ResponseAson;
import com.biz.http.RestMethodEnum;
import com.quavivia.app.R;
import com.quavivia.app.util.SFARequest;

import rx.Observable;

/**
 * 消息
 **/

public class MsgModel {

    //最新公告
    public static Observable<ResponseAson> newMsgList() {
        // No body fields are added, so only the URL resource selects what comes back.
        return SFARequest.builder().restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_notice_list_new)
                .requestAson();
    }

    //公告列表
    public static Observable<ResponseAson> msgList(String title) {
        // The title argument goes into the body under "title" as given.
        return SFARequest.builder().restMethod(RestMethodEnum.POST_SFA)
                .addBody("title", title)
                .url(R.string.api_notice_list)
                .requestAson();
    }
}
