/*
 * Builds the order screens' server calls as Rx observables, each a POST_SFA request through
 * SFARequest to an endpoint taken from a string resource. Calls returning pages set a Gson
 * TypeToken and use requestPI, yielding a ResponseJson that wraps a page entity with a list and
 * lastFlag. The others use requestAson and return the raw ResponseAson. The list calls take a
 * lastFlag that the view models fill from the previous page's response.
 */
package com.zenvarix.ui.order.model;

import com.afollestad.ason.Ason;
import com.biz.http.ResponseAson;
import com.biz.http.ResponseJson;
import com.biz.http.RestMethodEnum;
import com.biz.util.GsonUtil;
import com.google.gson.reflect.TypeToken;
import com.quavivia.app.R;
import com.quavivia.app.util.SFARequest;
import com.zenvarix.ui.order.model.entity.ChooseOrderInfos;
import com.zenvarix.ui.order.model.entity.CreateOrderInfos;
import com.zenvarix.ui.order.model.entity.TerminalOrderInfos;

import java.util.Map;

import rx.Observable;

public class TerminalOrderModel {
    /**
     * Sends the order code under orderCode and returns the raw detail response.
     */
    public static Observable<ResponseAson> getOrderDetails(String code) {
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_get_terminal_order_detail)
                .addBody("orderCode", code)
                .requestAson();
    }

    public static Observable<ResponseJson<TerminalOrderInfos>> getTerminalOrderList(String field, String searchValue, String lastFlag) {
        return SFARequest.<ResponseJson<TerminalOrderInfos>>builder()
                .url(R.string.api_get_terminal_order_list)
                .addBody("field", field)
                .addBody("keyWord", searchValue)
                .addBody("lastFlag", lastFlag)
                .restMethod(RestMethodEnum.POST_SFA)
                .setToJsonType(new TypeToken<ResponseJson<TerminalOrderInfos>>() {
                }.getType())
                .requestPI();
    }

    public static Observable<ResponseJson<ChooseOrderInfos>> getChooseOrderList(String searchValue, String lastFlag, String visitType, Integer distance) {
        return SFARequest.<ResponseJson<ChooseOrderInfos>>builder()
                .url(R.string.api_get_terminal_choose_order_list)
                .addBody("keyWord", searchValue)
                .addBody("lastFlag", lastFlag)
                .addBody("visitType", visitType)
                .addBody("distance", distance)
                .restMethod(RestMethodEnum.POST_SFA)
                .setToJsonType(new TypeToken<ResponseJson<ChooseOrderInfos>>() {
                }.getType())
                .requestPI();
    }

    public static Observable<ResponseJson<CreateOrderInfos>> getCreateOrderList(String terminalCode, String brand, String searchValue, String category, String series, String big, String searchKey, String lastFlag) {
        // Body keys follow the addBody lines, not the parameter names: brand goes to productName,
        // searchValue to brand, category to productCategory, series to categories and big to
        // smallClass, so map callers by position.
        return SFARequest.<ResponseJson<CreateOrderInfos>>builder()
                .url(R.string.api_get_terminal_create_order_list)
                .addBody("terminalCode", terminalCode)
                .addBody("brand", searchValue)
                .addBody("productName", brand)
                .addBody("productCategory", category)
                .addBody("categories", series)
                .addBody("smallClass", big)
                .addBody("keyWord", searchKey)
                .addBody("lastFlag", lastFlag)
                .restMethod(RestMethodEnum.POST_SFA)
                .setToJsonType(new TypeToken<ResponseJson<CreateOrderInfos>>() {
                }.getType())
                .requestPI();
    }

    /**
     * The whole map is serialized with Gson and that JSON becomes the request body, so the map
     * keys are the field names the server receives.
     */
    public static Observable<ResponseAson> createTerminalOrder(Map<String, Object> requestBody) {
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_submit_new_terminal_order)
                .addBody(new Ason(GsonUtil.toJson(requestBody)))
                .requestAson();
    }

    /**
     * Sends no body; the hierarchy comes back as the response's data array.
     */
    public static Observable<ResponseAson> getProductHierarchiesInfo() {
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_product_hierarchies)
                .requestAson();
    }
}
