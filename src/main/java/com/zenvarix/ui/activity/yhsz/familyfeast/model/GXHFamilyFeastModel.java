/*
 * Wraps each family feast server call as a static method. Each one builds a POST_SFA request with
 * SFARequest, adds named body fields, takes the endpoint from a string resource and returns the
 * reply as an Observable of ResponseAson. The methods keep no state and do not depend on being
 * called in any order. Most of them are keyed by orderNo or applyNo and take plain String
 * arguments. Only createOrder and saveEvidence take a prebuilt Ason body instead of single fields,
 * so the caller controls the full payload shape for those two.
 */
package com.zenvarix.ui.activity.yhsz.familyfeast.model;

import com.afollestad.ason.Ason;
import com.biz.http.ResponseAson;
import com.biz.http.RestMethodEnum;
import com.quavivia.app.R;
import com.quavivia.app.util.SFARequest;

import rx.Observable;

public class GXHFamilyFeastModel {
    /**
     * Both values go into the body under their own names; the same lastFlag key appears in every
     * list call in this class.
     */
    public static Observable<ResponseAson> getApplyList(String title, String lastFlag) {
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .addBody("title", title)
                .addBody("lastFlag", lastFlag)
                .url(R.string.api_find_gxh_feast_apply_list)
                .requestAson();
    }

    /**
     * Sends only the applyNo, which is the same key getOrderTerminal and getRight require.
     */
    public static Observable<ResponseAson> getCreateOrderPara(String applyNo) {
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .addBody("applyNo", applyNo)
                .url(R.string.api_find_gxh_feast_create_order_paras)
                .requestAson();
    }

    /**
     * All four values go into one body, so dealer, product and keyword filters are applied
     * together for a single applyNo.
     */
    public static Observable<ResponseAson> getOrderTerminal(String applyNo, String dealerCode, String productCode, String keyWordLike) {
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .addBody("applyNo", applyNo)
                .addBody("dealerCode", dealerCode)
                .addBody("productCode", productCode)
                .addBody("keyWordLike", keyWordLike)
                .url(R.string.api_gxh_family_feast_terminal_list)
                .requestAson();
    }

    /**
     * The Ason is added as the body itself, not under a key, so the caller must build every field
     * the save endpoint expects.
     */
    public static Observable<ResponseAson> createOrder(Ason ason) {
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .addBody(ason)
                .url(R.string.api_gxh_family_feast_save_feast_order)
                .requestAson();
    }

    /**
     * orderStatus is passed as a String, the same form as the GXHOrderState codes.
     */
    public static Observable<ResponseAson> getFeastOrderList(String orderStatus, String lastFlag) {
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_gxh_family_feast_order_page_list)
                .addBody("orderStatus", orderStatus)
                .addBody("lastFlag", lastFlag)
                .requestAson();
    }

    /**
     * Calls the order-detail endpoint. getOrderDetail below takes the same orderNo but calls the
     * evidence detail endpoint, so the two methods cannot replace each other.
     */
    public static Observable<ResponseAson> getFeastOrderDetail(String orderNo) {
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_gxh_family_feast_order_detail)
                .addBody("orderNo", orderNo)
                .requestAson();
    }

    public static Observable<ResponseAson> closeOrder(String orderNo) {
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .addBody("orderNo", orderNo)
                .url(R.string.api_gxh_family_feast_close_order)
                .requestAson();
    }

    public static Observable<ResponseAson> getDistedUserList(String orderNo) {
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_gxh_family_feast_find_order_distribute)
                .addBody("orderNo", orderNo)
                .requestAson();
    }

    /**
     * Lists scans for one order; the save and return scan calls below take the same orderNo
     * together with a boxCode.
     */
    public static Observable<ResponseAson> getFeastOrderScanList(String orderNo) {
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_gxh_family_feast_order_scan_list)
                .addBody("orderNo", orderNo)
                .requestAson();
    }

    /**
     * Longitude and latitude are sent as strings, so any formatting or precision is set by the
     * caller.
     */
    public static Observable<ResponseAson> saveFeastOrderScan(String orderNo, String productCode, String boxCode, String longitude, String latitude) {
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_gxh_family_feast_order_scan_save)
                .addBody("orderNo", orderNo)
                .addBody("productCode", productCode)
                .addBody("boxCode", boxCode)
                .addBody("longitude", longitude)
                .addBody("latitude", latitude)
                .requestAson();
    }

    /**
     * Needs only orderNo and boxCode; unlike the save call above, it sends no product code or
     * location.
     */
    public static Observable<ResponseAson> returnFeastOrderScan(String orderNo, String boxCode) {
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_gxh_family_feast_order_scan_return)
                .addBody("orderNo", orderNo)
                .addBody("boxCode", boxCode)
                .requestAson();
    }

    /**
     * orderType is a String here, the same type as the ORDER_TYPE_ constants of
     * GXHFamilyFeastOrderSimple, not the int held in that class's orderType field.
     */
    public static Observable<ResponseAson> getRight(String applyNo, String orderType) {
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_gxh_family_feast_right_list)
                .addBody("applyNo", applyNo)
                .addBody("orderType", orderType)
                .requestAson();
    }

    /**
     * Six values make up the filter and lastFlag pages the result; orderNo and roleTypeCode use
     * the same keys that distributeOrder sends.
     */
    public static Observable<ResponseAson> getAllocateUsers(String keyWord, String orderNo, String roleTypeCode, String dealerCode, String terminalCode, String lastFlag) {
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_gxh_family_feast_allocate_users)
                .addBody("keyWord", keyWord)
                .addBody("orderNo", orderNo)
                .addBody("roleTypeCode", roleTypeCode)
                .addBody("dealerCode", dealerCode)
                .addBody("terminalCode", terminalCode)
                .addBody("lastFlag", lastFlag)
                .requestAson();
    }

    /**
     * Body keys are added in a different order from the parameters, with roleTypeCode before
     * fullName. This does no harm, because each value is tied to an explicit key. Check the
     * argument order at call sites, though: all six parameters are Strings, so a swapped argument
     * still compiles.
     */
    public static Observable<ResponseAson> distributeOrder(String distTypeCode, String orderNo, String distributePosCode, String fullName, String userName, String roleTypeCode) {
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_gxh_family_feast_order_distribute)
                .addBody("distTypeCode", distTypeCode)
                .addBody("orderNo", orderNo)
                .addBody("distributePosCode", distributePosCode)
                .addBody("roleTypeCode", roleTypeCode)
                .addBody("fullName", fullName)
                .addBody("userName", userName)
                .requestAson();
    }

    /**
     * Keyed by both orderNo and sessionId, so evidence is fetched for one session of an order
     * rather than for the whole order.
     */
    public static Observable<ResponseAson> findEvidenceBySession(String orderNo, String sessionId) {
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_gxh_family_feast_find_evidence_by_session)
                .addBody("orderNo", orderNo)
                .addBody("sessionId", sessionId)
                .requestAson();
    }

    public static Observable<ResponseAson> getOrderDetail(String orderNo) {
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_gxh_family_feast_evidence_order_detail_by_order_no)
                .addBody("orderNo", orderNo)
                .requestAson();
    }

    /**
     * As in createOrder, the caller's Ason becomes the whole request body.
     */
    public static Observable<ResponseAson> saveEvidence(Ason ason) {
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_gxh_family_feast_save_evidence)
                .addBody(ason)
                .requestAson();
    }

    /**
     * The role list is filtered only by orderType, which is again passed as a String.
     */
    public static Observable<ResponseAson> getAllocatRoleList(String orderType) {
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_gxh_family_feast_role_list)
                .addBody("orderType", orderType)
                .requestAson();
    }

    /**
     * Uses the same keyWordLike key as getOrderTerminal and the same lastFlag key as the other
     * list calls.
     */
    public static Observable<ResponseAson> getEvidenceOrderList(String keyWordLike, String lastFlag) {
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_gxh_family_feast_evidence_order_list)
                .addBody("keyWordLike", keyWordLike)
                .addBody("lastFlag", lastFlag)
                .requestAson();
    }

    public static Observable<ResponseAson> getOpenBottleRecord(String orderNo) {
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_gxh_family_feast_open_bot_record)
                .addBody("orderNo", orderNo)
                .requestAson();
    }

    /**
     * Sends orderNo together with lastFlag, as getAllocateUsers also does.
     */
    public static Observable<ResponseAson> getEvidenceDistributionList(String orderNo, String lastFlag) {
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_gxh_family_feast_evidence_distribute_list)
                .addBody("orderNo", orderNo)
                .addBody("lastFlag", lastFlag)
                .requestAson();
    }
}
