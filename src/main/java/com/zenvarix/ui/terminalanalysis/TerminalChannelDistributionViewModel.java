/*
 * Wraps the channel-distribution request: requestTerminalChannelDistribution submits
 * TerminalAnalysisModel.terminalChannelDistribution through the inherited submitRequest and hands
 * only the response data to the caller, and the fragment then stores its parsed result in
 * terminalChannelDistributionInfo.
 */
package com.zenvarix.ui.terminalanalysis;

import com.afollestad.ason.Ason;
import com.biz.base.BaseViewModel;
import com.biz.http.HttpErrorException;
import com.zenvarix.ui.terminalanalysis.model.TerminalAnalysisModel;
import com.zenvarix.ui.terminalanalysis.model.entity.TerminalAddAnalysisInfo;
import com.zenvarix.ui.terminalanalysis.model.entity.TerminalChannelDistributionInfo;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;

public class TerminalChannelDistributionViewModel extends BaseViewModel {
    public List<TerminalAddAnalysisInfo> terminalAddAnalysisInfoList = new ArrayList<>();
    public TerminalChannelDistributionInfo terminalChannelDistributionInfo;

    public TerminalChannelDistributionViewModel(Object tag) {
        super(tag);
    }

    public void requestTerminalChannelDistribution(Action1<Ason> action1) {
        submitRequest(TerminalAnalysisModel.terminalChannelDistribution(), ason -> {
            // On success the data reaches action1 through Observable.just; otherwise an
            // HttpErrorException carrying the response is thrown, so action1 never sees a failed
            // response.
            if(ason.isOk()) {
                Observable.just(ason.getData()).subscribe(action1);
            } else {
                throw new HttpErrorException(ason);
            }
        }, error::onError);
    }

}
