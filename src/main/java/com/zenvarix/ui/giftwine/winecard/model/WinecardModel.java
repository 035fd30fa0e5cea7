/*
 * Builds the network calls for the card and pick-up bill screens. Each static method starts an
 * SFARequest builder, sets POST_SFA, picks the endpoint from a string resource and returns the
 * Observable from requestAson, which the caller consumes as a ResponseAson. Methods that take
 * separate arguments add each one as a body field under its own name; the two update methods
 * instead send a caller-built Ason as the whole body. No state is kept between calls, and no
 * argument is checked or changed before it is sent.
 */
package com.zenvarix.ui.giftwine.winecard.model;

import com.afollestad.ason.Ason;
import com.biz.http.ResponseAson;
import com.biz.http.RestMethodEnum;
import com.quavivia.app.R;
import com.quavivia.app.util.SFARequest;

import rx.Observable;

public class WinecardModel {
    /**
     * Sends keyWordLike and lastFlag as given; the subordinate-user and pick-up form list calls
     * send the same pair.
     */
    public static Observable<ResponseAson> getWinecardList(String keyWordLike, String lastFlag) {
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_get_winecard_list)
                .addBody("keyWordLike", keyWordLike)
                .addBody("lastFlag", lastFlag)
                .requestAson();
    }

    /**
     * Adds formNo and posCode to the keyword filter to request detail rows.
     */
    public static Observable<ResponseAson> getWinecardDetailList(String keyWordLike, String formNo, String posCode) {
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_get_winecard_detail_list)
                .addBody("keyWordLike", keyWordLike)
                .addBody("formNo", formNo)
                .addBody("posCode", posCode)
                .requestAson();
    }

    public static Observable<ResponseAson> getSubordinateUsers(String keyWordLike, String lastFlag) {
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_get_distribution_list)
                .addBody("keyWordLike", keyWordLike)
                .addBody("lastFlag", lastFlag)
                .requestAson();
    }

    /**
     * Sends the prebuilt Ason whole as the body, so the caller decides which fields appear;
     * updatePickWineBill works the same way against its own endpoint.
     */
    public static Observable<ResponseAson> updateItemAllocat(Ason ason) {
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_update_wine_card_item_data)
                .addBody(ason)
                .requestAson();
    }

    //卡号校验
    public static Observable<ResponseAson> validateCode(String productTypeCode, String cardNo, String newCardNo) {
        // Sends the product type code, the card number and the new card number together in one
        // body.
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_check_wine_card_code)
                .addBody("productTypeCode", productTypeCode)
                .addBody("cardNo", cardNo)
                .addBody("newCardNo", newCardNo)
                .requestAson();
    }

    //箱号校验
    public static Observable<ResponseAson> validateBoxCode(String boxCode,String productCode) {
        // Sends the box code with its product code in a single body.
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_pick_wine_check_box_code)
                .addBody("boxCode",boxCode)
                .addBody("productCode", productCode)
                .requestAson();
    }

    //获取提酒单列表
    public static Observable<ResponseAson> getPickWineFormList(String keyWordLike, String lastFlag) {
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_get_pick_wine_form_list)
                .addBody("keyWordLike", keyWordLike)
                .addBody("lastFlag", lastFlag)
                .requestAson();
    }

    //提酒获取下属
    public static Observable<ResponseAson> getPickWineSubordinateUsers(String userType, String dealerCode, String keyWordLike, String lastFlag) {
        // Adds userType and dealerCode ahead of the keyword and lastFlag fields, and sends all
        // four to the pick-up distribution endpoint.
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_get_pick_wine_distribution_list)
                .addBody("userType", userType)
                .addBody("dealerCode", dealerCode)
                .addBody("keyWordLike", keyWordLike)
                .addBody("lastFlag", lastFlag)
                .requestAson();
    }

    public static Observable<ResponseAson> updatePickWineBill(Ason ason) {
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_update_pick_wine_bill)
                .addBody(ason)
                .requestAson();
    }
}
