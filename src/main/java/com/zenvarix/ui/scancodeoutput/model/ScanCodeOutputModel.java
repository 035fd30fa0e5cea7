/*
 * Builds the server calls for scan-code outbound orders. Each static method sets up a POST_SFA
 * request through the SFARequest builder, picks its endpoint from a string resource and adds body
 * fields. It then returns the Observable of ResponseAson that requestAson() yields. The methods
 * share no state and need no call order.
 */
package com.zenvarix.ui.scancodeoutput.model;

import com.afollestad.ason.Ason;
import com.biz.http.Request;
import com.biz.http.ResponseAson;
import com.biz.http.RestMethodEnum;
import com.biz.util.GsonUtil;
import com.quavivia.app.R;
import com.quavivia.app.util.SFARequest;

import java.util.Map;

import rx.Observable;

public class ScanCodeOutputModel {

    /**
     * 去选单
     *
     * @param search    搜索内容
     */
    public static Observable<ResponseAson> getChooseDeliveryOrderList(String type, String status, String search, String jiayan, String lastFlag) {
        // search and lastFlag are added as given, even when null or empty, while type, status and
        // jiayan are added only when non-empty, so an empty filter is left out of the body rather
        // than sent blank.
        Request request = SFARequest.builder().restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_get_choose_delivery_order_list)
                .addBody("search", search)
                .addBody("lastFlag", lastFlag);
        if(type != null && !type.isEmpty()) {
            request.addBody("type", type);
        }
        if(status != null && !status.isEmpty()) {
            request.addBody("status", status);
        }
        if(jiayan != null && !jiayan.isEmpty()) {
            request.addBody("jiayan", jiayan);
        }
        return request.requestAson();
    }

    /**
     * 扫码验证条码是否已经扫过
     *
     * @param ymblnr    交货单号
     */
    public static Observable<ResponseAson> requestVallidateScanCode(String barcode, String ymblnr) {
        // The barcode goes under the key "scanCode" and the delivery number under "deliveryCode".
        return SFARequest.builder().restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_scan_code_validate)
                .addBody("scanCode", barcode)
                .addBody("deliveryCode", ymblnr)
                .requestAson();
    }

    /**
     * 提交扫码条码数据
     */
    public static Observable<ResponseAson> requestScancodeInfoCommit(Map<String, Object> map) {
        // The map is turned into JSON by GsonUtil and parsed back into an Ason object, so each map
        // key becomes a top-level body field.
        return SFARequest.builder().restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_scan_code_info_submit)
                .addBody(new Ason(GsonUtil.toJson(map)))
                .requestAson();
    }

    /**
     * 获取交货单详情
     *
     * @param ymblnr 交货单号
     */
    public static Observable<ResponseAson> getDeliveryOrderDetails(String ymblnr) {
        // The same delivery number is sent here under "ymblnr", while the validate call sends it
        // as "deliveryCode".
        return SFARequest.builder().restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_get_delivery_order_details)
                .addBody("ymblnr", ymblnr)
                .requestAson();
    }

    /**
     * 提交交订单接口
     */
    public static Observable<ResponseAson> commitDeliveryOrder(Map<String, Object> map) {
        // The body is built the same way as the scan submit, from the map's JSON, but goes to the
        // not-scanned submit endpoint.
        return SFARequest.builder().restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_not_scan_code_submit)
                .addBody(new Ason(GsonUtil.toJson(map)))
                .requestAson();
    }
}
