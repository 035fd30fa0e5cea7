/*
 * Fetches the activity list for one shop, identified by the terminalCode field of a JSON string
 * given to setAsonString. The parsed items go to the caller's Action1, and failures go to the
 * error stream.
 */
package com.zenvarix.ui.activity.viewmodel;

import com.afollestad.ason.Ason;
import com.biz.base.BaseViewModel;
import com.biz.http.HttpErrorException;
import com.zenvarix.ui.model.ActivityRegistrationModel;

import java.util.List;

import rx.Observable;
import rx.functions.Action1;

public class ActivityListViewModel extends BaseViewModel {

    private Ason mAson;

    public ActivityListViewModel(Object viewOrFragment) {
        super(viewOrFragment);
    }

    /**
     * Must be called before requestList, which reads terminalCode from the parsed object.
     */
    public void setAsonString(String asonString) {
        mAson = new Ason(asonString);
    }

    public void requestList(Action1<List<Ason>> action) {
        submitRequest(ActivityRegistrationModel.getActivityListByShop(mAson.getString("terminalCode")),
                response -> {
                    if (response.isOk()) {
                        Observable.just(Ason.deserializeList(response.getData().getJsonArray("list"), Ason.class)).subscribe(action);
                        return;
                    }
                    throw new HttpErrorException(response);
                },
                throwable -> {
                    error.onNext(getError(throwable));
                });
    }

}
