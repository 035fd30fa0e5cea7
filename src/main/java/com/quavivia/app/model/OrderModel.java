/*
 * Builds the order requests: detail, partial or full confirmation, adding products for a terminal,
 * and placing an order. Each method fills an SFARequest builder with body fields, an endpoint
 * resource, POST_SFA and the current user id. setToJsonType with a TypeToken lets requestPI parse
 * the reply into a typed ResponseJson. checkPart and checkAll post to the same confirm endpoint
 * and differ only in the partConfirm flag and the item list.
 */
package com.quavivia.app.model;

import com.afollestad.ason.Ason;
import com.biz.http.ResponseJson;
import com.biz.http.RestMethodEnum;
import com.google.gson.reflect.TypeToken;
import com.quavivia.app.R;
import com.quavivia.app.model.entity.AddOrderInfo;
import com.quavivia.app.model.entity.OrderDetailInfo;
import com.quavivia.app.model.entity.ProductInfo;
import com.quavivia.app.model.entity.TerminalProductInfo;
import com.quavivia.app.util.SFARequest;

import java.util.List;

import rx.Observable;

public class OrderModel {

    /**
     * 订单详情
     */
    public static Observable<ResponseJson<OrderDetailInfo>> orderDetail(long saleseOrder) {
        // The parameter saleseOrder is sent under the key salesOrderId.
        return SFARequest.<ResponseJson<OrderDetailInfo>>builder()
                .addBody("salesOrderId", saleseOrder)
                .url(R.string.api_order_detail)
                .setToJsonType(new TypeToken<ResponseJson<OrderDetailInfo>>() {
                }.getType())
                .restMethod(RestMethodEnum.POST_SFA)
                .userId(UserModel.getInstance().getUserId())
                .requestPI();

    }

    /**
     * 部分确认
     */
    public static Observable<ResponseJson<OrderDetailInfo>> checkPart(long salesOrderId, List<ProductInfo> items) {

        // partConfirm true plus the chosen items asks for a partial confirmation. items is handed
        // to addBody as a List, not serialized first as in ConfirmOrder.
        return SFARequest.<ResponseJson<OrderDetailInfo>>builder()
                .addBody("salesOrderId", salesOrderId)
                .addBody("partConfirm", true)
                .addBody("items", items)
                .url(R.string.api_order_confirm)
                .setToJsonType(new TypeToken<ResponseJson<OrderDetailInfo>>() {
                }.getType())
                .restMethod(RestMethodEnum.POST_SFA)
                .userId(UserModel.getInstance().getUserId())
                .requestPI();

    }

    /**
     * 全部确认
     */
    public static Observable<ResponseJson<OrderDetailInfo>> checkAll(long salesOrderId) {
        // No items are sent; partConfirm false confirms the whole order.
        return SFARequest.<ResponseJson<OrderDetailInfo>>builder()
                .addBody("salesOrderId", salesOrderId)
                .addBody("partConfirm", false)
                .url(R.string.api_order_confirm)
                .setToJsonType(new TypeToken<ResponseJson<OrderDetailInfo>>() {
                }.getType())
                .restMethod(RestMethodEnum.POST_SFA)
                .userId(UserModel.getInstance().getUserId())
                .requestPI();
    }

    /**
     * 开单商品添加
     */
    public static Observable<ResponseJson<TerminalProductInfo>> addOrder(AddOrderInfo info) {
        // The whole body comes from info.toAson() instead of single fields, so the keys sent are
        // whatever AddOrderInfo produces.
        return SFARequest.<ResponseJson<TerminalProductInfo>>builder()
                .url(R.string.api_products_terminal)
                .addBody(info.toAson())
                .setToJsonType(new TypeToken<ResponseJson<TerminalProductInfo>>() {
                }.getType())
                .restMethod(RestMethodEnum.POST_SFA)
                .userId(UserModel.getInstance().getUserId())
                .requestPI();
    }

    /**
     * 下单
     */
    public static Observable<ResponseJson<TerminalProductInfo>> ConfirmOrder(long terminalId, String linkMen, String linkPhone, Long date, String address, List<ProductInfo> list) {
        // linkMen is sent as linkMan, and date as arriveDate, which may be null since it is a
        // boxed Long. A null product list is sent as null; otherwise Ason.serializeList turns it
        // into an array first.
        return SFARequest.<ResponseJson<TerminalProductInfo>>builder()
                .url(R.string.api_create_order)
                .addBody("terminalId", terminalId)
                .addBody("linkMan", linkMen)
                .addBody("linkPhone", linkPhone)
                .addBody("arriveDate", date)
                .addBody("deliverAddress", address)
                .addBody("list", list == null ? null : Ason.serializeList(list))
                .setToJsonType(new TypeToken<ResponseJson<TerminalProductInfo>>() {
                }.getType())
                .restMethod(RestMethodEnum.POST_SFA)
                .userId(UserModel.getInstance().getUserId())
                .requestPI();
    }
}
