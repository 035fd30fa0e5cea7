/*
 * Wraps two report endpoints as static calls. Each builds a request with the SFARequest builder,
 * using a URL string resource and the POST_SFA method, and hands back an Observable of the
 * response for the caller to subscribe to.
 */
package com.zenvarix.ui.report.model;

import com.biz.http.ResponseAson;
import com.biz.http.RestMethodEnum;
import com.quavivia.app.R;
import com.quavivia.app.util.SFARequest;
import com.zenvarix.ui.report.model.entity.WorkMonthlyReportReqInfo;

import rx.Observable;

public class WorkMonthlyReportModel {

    /**
     * 工作月报表
     */
    public static Observable<ResponseAson> monthlyReport(WorkMonthlyReportReqInfo reqInfo) {
        return SFARequest.builder()
                .url(R.string.api_monthly_report)
                .addBody(reqInfo.toAson())
                .restMethod(RestMethodEnum.POST_SFA)
                .requestAson();
    }

    /**
     * 单位下拉接口
     */
    public static Observable<ResponseAson> findSubUsers() {
        return SFARequest.builder()
                .url(R.string.api_find_sub_users)
                .restMethod(RestMethodEnum.POST_SFA)
                .requestAson();
    }
}
