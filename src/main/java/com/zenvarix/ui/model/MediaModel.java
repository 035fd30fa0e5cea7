/*
 * Defines the string keys, category codes and format tags that the media feature shares, and wraps
 * its back-end calls as static methods. Every call goes through SFARequest with
 * RestMethodEnum.POST_SFA and a URL string resource. Some keys are used directly as body names
 * here, for example ACTIVITYSTYLE, MEDIA_CODE and STOP. The create and edit calls turn a
 * caller-filled map into JSON before sending it. getChooseTerminalList differs from the rest
 * because it parses into a typed ResponseJson of ChooseOrderInfos through requestPI instead of
 * requestAson.
 */
package com.zenvarix.ui.model;

import com.afollestad.ason.Ason;
import com.biz.http.ResponseAson;
import com.biz.http.ResponseJson;
import com.biz.http.RestMethodEnum;
import com.biz.util.GsonUtil;
import com.google.gson.reflect.TypeToken;
import com.quavivia.app.R;
import com.quavivia.app.util.SFARequest;
import com.zenvarix.ui.media.viewmodel.entity.ChooseOrderInfos;

import java.util.Map;

import rx.Observable;

public class MediaModel {
    /**
     * Category codes for the media types are kept as upper-case code strings, separate from the
     * camel-case field keys below.
     */
    public static final String TYPE_NET = "NETWORK";
    public final static String TYPE_TRAFFIC = "TRANSPORT";
    public final static String TYPE_TERMINAL = "TERMINALPRODUCTION";
    public final static String TYPE_EVENT = "EVENT";
    public final static String TYPE_SCHEME = "PLAN_MAKING";
    public final static String TYPE_FILM = "CINEMA";
    public final static String TYPE_RADIO ="BROADCAST";
    public final static String TYPE_TV ="TV";
    public final static String TYPE_PAPER ="PAPER_MEDIA";
    public final static String TYPE_CITY ="URBAN_OUTDOOR";
    public final static String TYPE_HIGH_WAY ="HIGH_SPEED_OUTDOOR";

    /**
     * Field-name keys; the same spelling must match what the server sends and expects, so renaming
     * a value here changes the wire format.
     */
    public final static String MEDIACATEGORIES = "mediaCategories";
    public final static String MEDIA_CODE = "mediaCode";
    public final static String MEDIA_BRANDS = "mediaBrands";
    /**
     * Has the same value as STOP_CODE; updateState uses this one as the body key for the stop
     * flag.
     */
    public static final String STOP = "stop";
    public static final String SUBDIVISION = "subdivision";
    public static final String SUBDIVISIONNAME = "subdivisionName";
    public static final String PROVINCE = "province";
    public static final String MUNICIPALITY = "municipality";
    public static final String COUNTY = "county";
    public static final String ANNUALAMOUNTOFMEDIA = "annualAmountOfMedia";
    public static final String ACTIVITYSTYLE = "activityStyle";
    public static final String ACTIVITYSTYLENAME = "activityStyleName";
    public static final String THEATERNAME = "theaterName";
    public static final String COSTTYPE = "costType";
    public static final String COSTTYPENAME = "costTypeName";
    public static final String ADDRESS = "address";
    public static final String MEDIANUMBER = "mediaNumber";
    public static final String MEDIANAME = "mediaName";
    public static final String OPINION_CODE = "opinion";
    public static final String PROCESS_STATUS = "processStatus";
    /**
     * Holds a status label text rather than a field key, unlike PROCESS_STATUS just above it.
     */
    public static final String PROCESS_STATUS_ING = "审批中";

    public static final String EXPOSURENUMBER = "exposureNumber";
    public static final String COMPUTERBOOTTIME = "computerBootTime";
    public static final String COMPUTERSHUTDOWNTIME = "computerShutdownTime";
    public static final String MEDIACATEGORIESNAME = "mediaCategoriesName";

    public static final String CHANNELNAME = "channelName";
    public static final String RELEASETIMESTART = "releaseTimeStart";
    public static final String RELEASETIMEEND = "releaseTimeEnd";
    public static final String PHOTOES = "photoes";
    public static final String ITEMMONY="itemMoney";
    public static final String NETWORTCODE = "networtCode";
    public static final String NETWORTNAME = "networtName";
    public static final String PLAYTIMESTART = "playTimeStart";
    public static final String PLAYTIMEEND = "playTimeEnd";
    public static final String BRIGHTTIMESTART = "brightTimeStart";
    public static final String BRIGHTTIMEEND = "brightTimeEnd";
    public static final String FREQUENCY = "frequency";
    public static final String ROTATION = "rotation";
    /**
     * These three are short letter tags, not field keys like the constants around them.
     */
    public static final String TYPE_YEAR_MONTH_DAY = "yMd";
    public static final String TYPE_YEAR_MONTH = "M";
    public static final String TYPE_HOUR_MINS = "Hm";
    /**
     * Same text as STOP, so either constant produces the key "stop".
     */
    public static final String STOP_CODE = "stop";

    /**
     * 列表
     */
    public static Observable<ResponseAson> getMediaList(String lastFlag, String mediaCategories, String searchText) {
        // Sends paging marker, category and search text together, each under a literal key.
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_get_media_list)
                .addBody("lastFlag", lastFlag)
                .addBody("mediaCategories", mediaCategories)
                .addBody("searchText", searchText)
                .requestAson();
    }

    /**
     * 详情
     */
    public static Observable<ResponseAson> getMediaDetail(String activityStyle, String mediaCode) {
        // The keys come from ACTIVITYSTYLE and MEDIA_CODE, so the body has activityStyle and
        // mediaCode.
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_media_detail)
                .addBody(ACTIVITYSTYLE, activityStyle)
                .addBody(MEDIA_CODE, mediaCode)
                .requestAson();
    }

    /**
     * 传媒类动态
     */
    public static Observable<ResponseAson> getMediaDynamicList(String activityStyle) {
        // Sends only the activity style, under the ACTIVITYSTYLE key.
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_get_media_type)
                .addBody(ACTIVITYSTYLE, activityStyle)
                .requestAson();
    }

    /**
     * No body; returns the category list that can feed the mediaCategories filter of getMediaList
     * and getMediaOtherType.
     */
    public static Observable<ResponseAson> getMediaCategories() {
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_get_media_categories)
                .requestAson();
    }

    public static Observable<ResponseAson> getMediaOtherType(String mediaCategories) {
        // Sends only the chosen category to fetch its other types.
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_get_media_other_type)
                .addBody("mediaCategories", mediaCategories)
                .requestAson();
    }

    /**
     * The Boolean is added as is under "stop", so it is sent as a value rather than text; a null
     * stop is handed to addBody unchanged.
     */
    public static Observable<ResponseAson> updateState(String mediaCode, Boolean stop) {
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_media_change_command)
                .addBody("mediaCode", mediaCode)
                .addBody(STOP, stop)
                .requestAson();

    }

    /**
     * GsonUtil.toJson turns the map into JSON text and Ason parses it back into the body; for
     * example, a map with mediaCode A1 and stop false is sent as {"mediaCode":"A1","stop":false}.
     */
    public static Observable<ResponseAson> commitData(Map<String, Object> params) {
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_media_add_new)
                .addBody(new Ason(GsonUtil.toJson(params)))
                .requestAson();
    }

    /**
     * Same map-to-Ason conversion as commitData, sent to the edit endpoint, so the map must
     * already hold the record's identifying fields.
     */
    public static Observable<ResponseAson> updateData(Map<String, Object> params) {
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_media_edit)
                .addBody(new Ason(GsonUtil.toJson(params)))
                .requestAson();
    }

    //渠道列表
    public static Observable<ResponseJson<ChooseOrderInfos>> getChooseTerminalList(String keyWord, String lastFlag, String visitType,Integer distance) {
        // The builder is typed to ResponseJson of ChooseOrderInfos, and the TypeToken keeps that
        // generic type, which erasure would otherwise lose, so requestPI can parse straight into
        // it; distance is sent as an Integer and may be null.
        return SFARequest.<ResponseJson<ChooseOrderInfos>>builder()
                .url(R.string.api_get_terminal_choose_order_list)
                .addBody("keyWord", keyWord)
                .addBody("lastFlag", lastFlag)
                .addBody("visitType", visitType)
                .addBody("distance", distance)
                .restMethod(RestMethodEnum.POST_SFA)
                .setToJsonType(new TypeToken<ResponseJson<ChooseOrderInfos>>() {
                }.getType())
                .requestPI();
    }




}
