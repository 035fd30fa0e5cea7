/*
 * Fetches one visit record for VisitFragment and holds the video list the fragment fills. The
 * constructor reads the visit name and item id from the activity intent. request maps the name to
 * a visit type, posts it with the item id and current user id, unwraps the response data or throws
 * HttpErrorException, and hands the result to submitRequestThrowError together with the fragment's
 * callback.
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

public class VisitViewModel extends BaseViewModel {

    private String visitName;
    private String visitItemId;

    /**
     * Created in the constructor before the intent is read, so it is non-null even when reading
     * extras fails.
     */
    private List<VideoEntity> mVideoEntityList;

    private String visitType;
    private Ason asonTransmitData;

    public String getVisitType() {
        return visitType;
    }

    public String getVisitName() {
        return visitName;
    }

    public VisitViewModel(Object object) {
        super(object);

        // Any failure while reading the intent is swallowed, leaving visitName and visitItemId
        // null.
        try {
            mVideoEntityList = Lists.newArrayList();
            visitName = this.getActivity().getIntent().getStringExtra("KEY_VISIT_NAME");
            visitItemId = this.getActivity().getIntent().getStringExtra("KEY_VISIT_ID");
        } catch (Exception err) {

        }
    }

    public List<VideoEntity> getVideoEntityList() {
        return mVideoEntityList;
    }

    public void request(Action1<Ason> chain) {
        Observable<Ason> observable = null;
        // A null name is swapped for "" because switching on a null String throws; "" then matches
        // no case.
        switch (visitName == null ? "" : visitName) {
            case "terminalRecord":
                observable = getCheckVisit("TERMINAL", visitItemId)
                        .map(ason -> {
                            // A non-OK response becomes an HttpErrorException, so failures travel
                            // down the error path instead of reaching the callback as data.
                            if (ason.isOk()) {
                                return ason.getData();
                            } else {
                                throw new HttpErrorException(ason);
                            }
                        });
                break;
            case "reviewVisitRecord":
                observable = getCheckVisit("CHECK", visitItemId)
                        .map(ason -> {
                            if (ason.isOk()) {
                                return ason.getData();
                            } else {
                                throw new HttpErrorException(ason);
                            }
                        });
                break;
        }
        // Names other than the two cases submit nothing, so chain is never called.
        if (observable != null) {
            submitRequestThrowError(observable, chain);
        }
    }

    /**
     * Posts the given type ("TERMINAL" or "CHECK" from request) and item id to the check-visit
     * endpoint along with the current user id.
     */
    public static Observable<ResponseAson> getCheckVisit(String visitType, String visitId) {
        return SFARequest.builder()
                .addBody("visitType", visitType)
                .addBody("visitItemId", visitId)
                .url(R.string.api_check_visit)
                .restMethod(RestMethodEnum.POST_SFA)
                .userId(UserModel.getInstance().getUserId())
                .requestAson();
    }

    /**
     * Builds the same body and method as getCheckVisit but targets the franchiser-visit URL
     * resource.
     */
    public static Observable<ResponseAson> getFranchiserVisit(String visitType, String visitId) {
        return SFARequest.builder()
                .addBody("visitType", visitType)
                .addBody("visitItemId", visitId)
                .url(R.string.api_franchiser_visit)
                .restMethod(RestMethodEnum.POST_SFA)
                .userId(UserModel.getInstance().getUserId())
                .requestAson();
    }

}
