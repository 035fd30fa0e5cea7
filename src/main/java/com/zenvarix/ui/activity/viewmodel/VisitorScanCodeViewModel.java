/*
 * Requests the distance for a visitor scan. findDistance sends the public region field as is, so
 * callers must set it first, and delivers the reply's data object synchronously to action1. A
 * non-OK reply is raised as an HttpErrorException, with error::onError as the failure handler.
 */
package com.zenvarix.ui.activity.viewmodel;

import com.afollestad.ason.Ason;
import com.biz.base.BaseViewModel;
import com.biz.http.HttpErrorException;
import com.biz.http.ResponseAson;
import com.zenvarix.ui.model.VisitRegisterModel;

import rx.Observable;
import rx.functions.Action1;

public class VisitorScanCodeViewModel extends BaseViewModel {

    public String region;

    public VisitorScanCodeViewModel(Object target) {
        super(target);
    }

    /**
     * 获取距离
     */
    public void findDistance(Action1<Ason> action1) {
        submitRequest(VisitRegisterModel.findDistance(region),
                ason -> {
                    if(ason.isOk()) {
                         Observable.just(ason.getData()).subscribe(action1);
                    }else {
                        throw new HttpErrorException(ason);
                    }
                },
                error::onError
        );
    }
}
