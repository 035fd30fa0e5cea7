/*
 * Builds the terminal-analysis requests with SFARequest, each as a POST_SFA call to a URL taken
 * from string resources, and returns an Observable of ResponseAson.
 */
package com.zenvarix.ui.terminalanalysis.model;

import com.biz.http.ResponseAson;
import com.biz.http.RestMethodEnum;
import com.quavivia.app.R;
import com.quavivia.app.util.SFARequest;
import com.zenvarix.ui.terminalanalysis.model.entity.TerminalAddAnalysisReqInfo;

import rx.Observable;

public class TerminalAnalysisModel {
    public static Observable<ResponseAson> terminalAddAnalysis(TerminalAddAnalysisReqInfo reqInfo) {
        return SFARequest.builder()
                .url(R.string.api_terminal_add_analysis)
                .addBody(reqInfo.toAson())
                .restMethod(RestMethodEnum.POST_SFA)
                .requestAson();
    }

    /**
     * Sends no body, unlike terminalAddAnalysis, which adds reqInfo.toAson() and so needs a
     * non-null reqInfo.
     */
    public static Observable<ResponseAson> terminalChannelDistribution() {
        return SFARequest.builder()
                .url(R.string.api_terminal_type_ratio)
                .restMethod(RestMethodEnum.POST_SFA)
                .requestAson();
    }

}
