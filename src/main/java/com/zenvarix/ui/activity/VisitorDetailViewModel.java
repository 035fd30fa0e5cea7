/*
 * Fetches a visitor form's detail by its number and passes the response data to the caller's
 * callback.
 */
package com.zenvarix.ui.activity;

import com.afollestad.ason.Ason;
import com.biz.base.BaseViewModel;
import com.biz.http.HttpErrorException;
import com.zenvarix.ui.model.ActivityRegistrationModel;

import rx.Observable;
import rx.functions.Action1;

public class VisitorDetailViewModel extends BaseViewModel {

    private String formNo;
    public VisitorDetailViewModel(Object target) {
        super(target);
    }

    public void setFormNo(String formNo) {
         this.formNo = formNo;
    }

    /**
     * setFormNo must be called first. A response that is not ok throws HttpErrorException instead
     * of calling action.
     */
    public void requestVisitorDetail(Action1<Ason> action) {
        submitRequest(ActivityRegistrationModel.getVisitorDetail(formNo), ason -> {
            if (ason.isOk()) {
                Observable.just(ason.getData()).subscribe(action);
            } else {
                throw new HttpErrorException(ason);
            }
        }, error::onError);

    }
}
