/*
 * Loads one franchiser visit record for FranchiserVisitFragment. The constructor reads the visit
 * name and id from the host activity's intent and creates the empty video list that the fragment
 * rebuilds. request posts visitType "FRANCHISER" with that id. It turns a response that is not ok
 * into an HttpErrorException, so only the data of successful responses reaches the caller's
 * action.
 */
package com.zenvarix.ui.businessletters;

import com.afollestad.ason.Ason;
import com.biz.base.BaseViewModel;
import com.biz.http.HttpErrorException;
import com.biz.http.ResponseAson;
import com.biz.http.RestMethodEnum;
import com.biz.sfa.widget.video.VideoEntity;
import com.biz.util.Lists;
import com.quavivia.app.R;
import com.quavivia.app.model.UserModel;
import com.quavivia.app.util.SFARequest;

import java.util.List;

import rx.Observable;
import rx.functions.Action1;

public class FranchiserVisitViewModel extends BaseViewModel {
    private String visitName;
    private String visitType; //拜访类型
    private String visitItemId; //拜访id

    public String getVisitType() {
        return visitType;
    }

    public String getVisitName() {
        return visitName;
    }

    private Ason asonTransmitData; // 传递数据
    private List<VideoEntity> mVideoEntityList;

    public FranchiserVisitViewModel(Object context) {
        super(context);
        try {
            // The list is created before the intent is read, so it stays non-null even when the
            // lines below throw.
            mVideoEntityList = Lists.newArrayList();
            visitName = getActivity().getIntent().getStringExtra("KEY_VISIT_NAME");
            visitItemId = getActivity().getIntent().getStringExtra("KEY_VISIT_ID");
        } catch (Exception ex) {

        }
    }

    public List<VideoEntity> getVideoEntityList() {
        return mVideoEntityList;
    }

    public void request(Action1<Ason> action) {
        Observable<Ason> observable = getFranchiserVisit("FRANCHISER", visitItemId)
                .map(aso -> {
                    // Unwraps the payload, so the action receives getData() rather than the
                    // response wrapper.
                    if (aso.isOk()) {
                        return aso.getData();
                    } else {
                        throw new HttpErrorException(aso);
                    }
                });

        submitRequestThrowError(observable, action);
    }

    /**
     * Static so the request can be built without a view model.
     */
    public static Observable<ResponseAson> getFranchiserVisit(String visitType, String itemId) {
        // The user id is read from the UserModel singleton each time the request is built.
        return SFARequest.builder()
                       .addBody("visitType", visitType)
                       .addBody("visitItemId", itemId)
                       .url(R.string.api_franchiser_visit)
                       .restMethod(RestMethodEnum.POST_SFA)
                .userId(UserModel.getInstance().getUserId()).requestAson();
    }
}
