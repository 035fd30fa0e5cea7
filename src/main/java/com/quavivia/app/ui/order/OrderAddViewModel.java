/*
 * Sends the add-order query for an AddOrderInfo and hands the reply's data to the caller's
 * callback. A reply that is not ok is thrown as HttpErrorException, and failures go to the base
 * class's error handler.
 */
package com.quavivia.app.ui.order;

import com.biz.base.BaseViewModel;
import com.biz.http.HttpErrorException;
import com.quavivia.app.model.OrderModel;
import com.quavivia.app.model.entity.AddOrderInfo;
import com.quavivia.app.model.entity.TerminalProductInfo;

import rx.Observable;
import rx.functions.Action1;

public class OrderAddViewModel extends BaseViewModel {
    public OrderAddViewModel(Object object) {
        super(object);
    }

    public void request(AddOrderInfo addOrderInfo, Action1<TerminalProductInfo> onNext) {
        submitRequest(OrderModel.addOrder(addOrderInfo),
                (json) -> {
                    if (!json.isOk()) {
                        throw new HttpErrorException(json);
                    }
                    // Observable.just with a plain subscribe calls onNext right away on this
                    // thread with json.data.
                    Observable.just(json.data)
                            .subscribe(onNext);
                },
                (throwable) -> error.onError(throwable));
    }
}
