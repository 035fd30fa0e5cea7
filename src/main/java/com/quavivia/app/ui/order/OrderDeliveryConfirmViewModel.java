/*
 * Wraps three order requests for a delivery-confirmation screen. Each goes through the base
 * class's submitRequest, with failures passed to the shared error handler. requestDetail fetches
 * one order's details and hands the payload to the caller's action only when the response reports
 * success. checkPart and checkALL send a partial or full check for an order and ignore the
 * response body.
 */
package com.quavivia.app.ui.order;

import com.biz.base.BaseViewModel;
import com.quavivia.app.model.OrderModel;
import com.quavivia.app.model.entity.OrderDetailInfo;
import com.quavivia.app.model.entity.ProductInfo;

import java.util.List;

import rx.Observable;
import rx.functions.Action1;

public class OrderDeliveryConfirmViewModel extends BaseViewModel {
    public OrderDeliveryConfirmViewModel(Object activity) {
        super(activity);
    }

    public void requestDetail(long salesOrderId, Action1<OrderDetailInfo> action) {
        submitRequest(OrderModel.orderDetail(salesOrderId),
                ason -> {
                    if (ason.isOk()) {
                        // Observable.just with no scheduler delivers the data to the Action1 at
                        // once, on the current thread.
                        Observable.just(ason.data).subscribe(action);
                    }
                },
                e -> error.onError(e), () -> {
                });
    }

    public void checkPart(long salesOrderId, List<ProductInfo> productInfoList) {
        submitRequest(OrderModel.checkPart(salesOrderId, productInfoList),
                ason -> {
                },
                e -> error.onError(e));
    }
    public void checkALL(long salesOrderId) {
        submitRequest(OrderModel.checkAll(salesOrderId),
                ason -> {

                },
                e -> error.onError(e));
    }
}
