/*
 * Builds and sends the work-time analysis request: the request info becomes an Ason body, is
 * posted through the SFA request builder, and the raw Ason response is returned as an Observable.
 */
package com.zenvarix.ui.workcheck.model;

import com.biz.http.ResponseAson;
import com.biz.http.RestMethodEnum;
import com.quavivia.app.R;
import com.quavivia.app.util.SFARequest;
import com.zenvarix.ui.workcheck.model.entity.WorkTimeCheckAnalysisReqInfo;

import rx.Observable;

public class WorkTimeCheckAnalysisModel {

    /**
     * 工作时间分析
     */
    public static Observable<ResponseAson> workTimeAnalysis(WorkTimeCheckAnalysisReqInfo info){
        // The URL comes from a string resource and the body holds only the non-empty request
        // fields.
        return  SFARequest.builder()
                .url(R.string.api_work_time_analysis)
                .addBody(info.toAson())
                .restMethod(RestMethodEnum.POST_SFA)
                .requestAson();
    }
}
