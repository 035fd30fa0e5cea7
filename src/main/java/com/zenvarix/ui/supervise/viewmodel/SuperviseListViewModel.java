/*
 * Loads the inspection list for one terminal. setAsonString must be called first with JSON
 * containing terminalCode; requestList then sends that code and passes the deserialized array data
 * to the listener.
 */
package com.zenvarix.ui.supervise.viewmodel;

import com.afollestad.ason.Ason;
import com.biz.base.BaseViewModel;
import com.biz.http.HttpErrorException;
import com.zenvarix.ui.model.SuperviseModel;

import java.util.List;

import rx.Observable;
import rx.functions.Action1;

public class SuperviseListViewModel extends BaseViewModel {
    /**
     * Parsed once from the string given to setAsonString; requestList reads only its terminalCode.
     */
    private Ason mAson;

    public SuperviseListViewModel(Object context) {
        super(context);
    }

    public void setAsonString(String asonString) {
        mAson = new Ason(asonString);
    }

    public void requestList(Action1<List<Ason>> listener) {
        submitRequest(SuperviseModel.getSuperviseListByShop(mAson.getString("terminalCode")), response -> {
            if (!response.isOk()) {
                throw new HttpErrorException(response);
            }
            Observable.just(Ason.deserializeList(response.getArrayData(), Ason.class)).subscribe(listener);
        }, e -> error.onNext(getError(e)));
    }

}
