/*
 * Builds the two activity-center HTTP calls and returns them as RxJava Observables of ResponseJson
 * for view models to subscribe to. Both POST to paths under the api_group_head base URL read from
 * app resources. The anonymous TypeToken subclasses keep the full generic response type, so the
 * reply can be parsed into an entity list or a card result.
 */
package com.zenvarix.ui.activityCenter.model;

import com.afollestad.ason.Ason;
import com.biz.http.Request;
import com.biz.http.ResponseJson;
import com.biz.http.RestMethodEnum;
import com.biz.util.GsonUtil;
import com.biz.util.Lists;
import com.google.gson.reflect.TypeToken;
import com.quavivia.app.R;
import com.quavivia.app.application.SFAApplication;
import com.quavivia.app.model.UserModel;
import com.zenvarix.ui.activityCenter.entity.ActivityEntity;
import com.zenvarix.ui.activityCenter.entity.ReimburseCardEntity;

import java.util.List;
import java.util.Map;

import rx.Observable;

public class ActivityModel {

    /**
     * Sends the current user's orgCode as a public parameter rather than in a body; the reply is
     * parsed as a list of ActivityEntity.
     */
    public static Observable<ResponseJson<List<ActivityEntity>>> findActivityList() {

        return Request.<ResponseJson<List<ActivityEntity>>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .headUrl(Lists.newArrayList(SFAApplication.getAppContext().getString(R.string.api_group_head)))
                .url("smpActivityApi/activityCenter/getActivitiesInfo")
                .addPublicPara("orgCode", UserModel.getInstance().getOrgCode())
                .setToJsonType(new TypeToken<ResponseJson<List<ActivityEntity>>>() {
                }.getType()).requestPI();
    }

    public static Observable<ResponseJson<ReimburseCardEntity>> findReimburseCardList(Map<String, Object> parms) {

        return Request.<ResponseJson<ReimburseCardEntity>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .headUrl(Lists.newArrayList(SFAApplication.getAppContext().getString(R.string.api_group_head)))
                .url("smpActivityApi/activityCenter/getPrizeCardInfo")
                .addBody(new Ason(GsonUtil.toJson(parms)))
                .setToJsonType(new TypeToken<ResponseJson<ReimburseCardEntity>>() {
                }.getType()).requestPI();
    }
}
