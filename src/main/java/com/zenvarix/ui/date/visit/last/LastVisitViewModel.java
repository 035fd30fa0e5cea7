/*
 * Reads the visit parameters from the hosting activity's intent once, at construction. request
 * chooses one of three DateModel queries, unwraps the response data or throws HttpErrorException,
 * and passes the data to the caller's callback. It also holds the VideoEntity list that the
 * fragment rebuilds and mutates.
 */
package com.zenvarix.ui.date.visit.last;

import android.text.TextUtils;

import com.afollestad.ason.Ason;
import com.biz.base.BaseViewModel;
import com.biz.http.HttpErrorException;
import com.biz.sfa.widget.video.VideoEntity;
import com.biz.util.Lists;
import com.biz.util.LogUtil;
import com.quavivia.app.model.DateModel;

import java.util.List;

import rx.functions.Action1;

public class LastVisitViewModel extends BaseViewModel {
    private String visitType;
    private String visitItemId;
    private String terminalCode;
    private List<VideoEntity> mVideoEntityList;
    private String visitName;

    public String getVisitType() {
        return visitType;
    }

    public String getVisitName() {
        return visitName;
    }


    public LastVisitViewModel(Object tag) {
        super(tag);
        // Any exception leaves the later fields null; the video list is created first, so it is
        // never null.
        try {
            mVideoEntityList = Lists.newArrayList();
            String json = getActivity().getIntent().getStringExtra("KEY_CONFIG_PARA");
            visitName = getActivity().getIntent().getStringExtra("KEY_VISIT_NAME");
            Ason asonTransmitData = new Ason(json);
            visitType = asonTransmitData.getString("visitType");
            visitItemId = asonTransmitData.getString("visitItemId");
            // Only terminalCode has a default, "", so it is the one read that does not depend on
            // the key being present.
            terminalCode = asonTransmitData.getString("terminalCode", "");
            LogUtil.print("visitType:" + visitType + "   visitItemId:" + visitItemId);
        } catch (Exception ex) {

        }
    }

    public List<VideoEntity> getVideoEntityList() {
        return mVideoEntityList;
    }

    public void request(Action1<Ason> callback) {
        // A non-empty terminal code takes priority, and the terminal-code query is used whatever
        // the visit name.
        if (TextUtils.isEmpty(terminalCode)) {
            // A null name is mapped to "" because a switch on a null String throws; an unknown
            // name issues no request, so the callback never runs.
            switch (visitName == null ? "" : visitName) {
                case "SHOW_LAST_VISIT_RECORD":
                    submitRequestThrowError(DateModel.getLastTerminalVisit("0", "TERMINAL", visitItemId).map(ason -> {
                        // Only a successful response's data reaches the callback; any other is
                        // turned into an HttpErrorException for submitRequestThrowError.
                        if (ason.isOk()) {
                            return ason.getData();
                        }
                        throw new HttpErrorException(ason);
                    }), callback);
                    break;
                case "SHOW_LAST_CHECK_VISIT_RECORD":
                    submitRequestThrowError(DateModel.getLastCheckVisit("CHECK", visitItemId).map(ason -> {
                        if (ason.isOk()) {
                            return ason.getData();
                        }
                        throw new HttpErrorException(ason);
                    }), callback);
                    break;
            }
        } else {
            submitRequestThrowError(DateModel.getLastCheckVisitByTerminalCode("TERMINAL", terminalCode).map(ason -> {
                if (ason.isOk())
                    return ason.getData();
                throw new HttpErrorException(ason);
            }), callback);
        }
    }
}
