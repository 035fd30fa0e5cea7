/*
 * Builds the requests for visits, store checks and display photos. Each method is a one-shot
 * factory that fills an SFARequest builder with body fields, an endpoint string resource and
 * POST_SFA, then returns the Observable from requestAson, which yields a ResponseAson. No state is
 * shared between the methods. All but the photo save also attach the current user id from
 * UserModel.
 */
package com.quavivia.app.model;

import com.afollestad.ason.AsonArray;
import com.biz.http.ResponseAson;
import com.biz.http.RestMethodEnum;
import com.biz.util.GsonUtil;
import com.quavivia.app.R;
import com.quavivia.app.util.SFARequest;
import com.zenvarix.ui.visit.entity.DisplayPhotoCollects;

import rx.Observable;

public class DateModel {

    /**
     * 工作页面统计
     */
    public static Observable<ResponseAson> getVisitCount(long visitDate) {

        // visitDate is sent as a long under the key visitDate; getDateList sends the same body to
        // a different endpoint.
        return SFARequest.builder().addBody("visitDate", visitDate)
                .url(R.string.api_visit_count)
                .restMethod(RestMethodEnum.POST_SFA)
                .userId(UserModel.getInstance().getUserId())
                .requestAson();
    }

    /**
     * 工作页面列表
     */
    public static Observable<ResponseAson> getDateList(long visitDate) {
        return SFARequest.builder()
                .addBody("visitDate", visitDate)
                .url(R.string.api_date_list)
                .restMethod(RestMethodEnum.POST_SFA)
                .userId(UserModel.getInstance().getUserId())
                .requestAson();
    }

    /**
     * 有效距离
     */
    public static Observable<ResponseAson> getTerminalValidDistance(String terminalCode, String visitType) {

        // terminalCode and visitType are sent unchanged; no check for null or empty values is made
        // here.
        return SFARequest.builder()
                .addBody("terminalCode", terminalCode)
                .addBody("visitType", visitType)
                .url(R.string.api_terminal_valid_distance)
                .restMethod(RestMethodEnum.POST_SFA)
                .userId(UserModel.getInstance().getUserId())
                .requestAson();
    }


    /**
     * 上次拜访请求
     */
    public static Observable<ResponseAson> getLastTerminalVisit(String fromType, String visitType, String visitItemId) {

        return SFARequest.builder()
                .addBody("fromType", fromType)
                .addBody("visitType", visitType)
                .addBody("visitItemId", visitItemId)
                .url(R.string.api_last_visit)
                .restMethod(RestMethodEnum.POST_SFA)
                .userId(UserModel.getInstance().getUserId())
                .requestAson();
    }

    /**
     * 查询下所有任务
     */
    public static Observable<ResponseAson> getQueryTask() {
        // Sends no body fields, so the endpoint and user id alone define the query.
        return SFARequest
                .builder()
                .url(R.string.api_query_task)
                .restMethod(RestMethodEnum.POST_SFA)
                .userId(UserModel.getInstance().getUserId())
                .requestAson();
    }


    /**
     * 上次巡店请求
     */
    public static Observable<ResponseAson> getLastCheckVisit(String visitType, String terminalDateId) {

        // terminalDateId is sent under the key visitItemId, the same key getLastTerminalVisit uses
        // for its item id.
        return SFARequest.builder()
                .addBody("visitType", visitType)
                .addBody("visitItemId", terminalDateId)
                .url(R.string.api_last_check_visit)
                .restMethod(RestMethodEnum.POST_SFA)
                .userId(UserModel.getInstance().getUserId())
                .requestAson();
    }

    /**
     * 巡店请求
     */
    public static Observable<ResponseAson> getLastCheckVisitByTerminalCode(String visitType, String terminalCode) {

        // Differs from getLastCheckVisit only in sending terminalCode instead of visitItemId and
        // in its endpoint.
        return SFARequest.builder()
                .addBody("visitType", visitType)
                .addBody("terminalCode", terminalCode)
                .url(R.string.api_last_visit_terminal)
                .restMethod(RestMethodEnum.POST_SFA)
                .userId(UserModel.getInstance().getUserId())
                .requestAson();
    }


    /**
     * 生动化拜访
     */
    public static Observable<ResponseAson> getDisplayVisitList(String keyWr, long date, String orgType, String provinceCode, String customerType, String flag) {

        // Some parameters are sent under keys other than their names: keyWr goes as keyWord,
        // provinceCode as terminalCode, customerType as flag and flag as lastFlag. Callers must
        // pass values to match those keys.
        return SFARequest.builder()
                .addBody("keyWord", keyWr)
                .addBody("date", date)
                .addBody("orgType", orgType)
                .addBody("terminalCode", provinceCode)
                .addBody("flag", customerType)
                .addBody("lastFlag", flag)
                .url(R.string.api_find_collect_terminal_page)
                .restMethod(RestMethodEnum.POST_SFA)
                .userId(UserModel.getInstance().getUserId())
                .requestAson();
    }

    /**
     * 生动化拜访详情
     */
    public static Observable<ResponseAson> getDisplayVisitDetail(long date, String terminalCode) {
        // Uses the same date and terminalCode keys as getDisplayVisitList.
        return SFARequest.builder()
                .addBody("date", date)
                .addBody("terminalCode", terminalCode)
                .url(R.string.api_find_collect_terminal_detail)
                .restMethod(RestMethodEnum.POST_SFA)
                .userId(UserModel.getInstance().getUserId())
                .requestAson();
    }

    /**
     * 生动化距离判断
     */
    public static Observable<ResponseAson> displayCheckDistance(String terminalCode, String lon, String lat) {
        // Longitude and latitude are sent as strings, in whatever format the caller gives them.
        return SFARequest.builder()
                .addBody("terminalCode", terminalCode)
                .addBody("lon", lon)
                .addBody("lat", lat)
                .url(R.string.api_collect_check_distance)
                .restMethod(RestMethodEnum.POST_SFA)
                .userId(UserModel.getInstance().getUserId())
                .requestAson();
    }

    /**
     * 保存图片和视频
     */
    public static Observable<ResponseAson> saveCollectPhotoAndVideo(DisplayPhotoCollects saveSubmitJson) {
        // GsonUtil turns the photo list into JSON, and the result is wrapped in an AsonArray so it
        // is sent as a nested array, not a string. saveSubmitJson must be non-null, and no user id
        // is attached.
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_collect_photo_and_video_save)
                .addBody("terminalCode", saveSubmitJson.terminalCode)
                .addBody("photoCollectReqVoList", new AsonArray(GsonUtil.toJson(saveSubmitJson.photoCollectReqVoList)))
                .requestAson();
    }
}
