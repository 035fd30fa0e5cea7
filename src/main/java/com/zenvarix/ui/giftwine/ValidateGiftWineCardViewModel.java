/*
 * Holds the code typed on the validation screen and sends it to
 * ActivityRegistrationModel.validateEGiftWineCard, together with the user's default position code
 * and a fixed true flag.
 */
package com.zenvarix.ui.giftwine;

import com.biz.base.BaseViewModel;
import com.biz.http.HttpErrorException;
import com.quavivia.app.model.UserModel;
import com.zenvarix.ui.model.ActivityRegistrationModel;

import rx.Observable;
import rx.functions.Action1;

/**
 * gift wine card validate view model
 */
public class ValidateGiftWineCardViewModel extends BaseViewModel {

    public String code;

    public ValidateGiftWineCardViewModel(Object lifeCycle) {
        super(lifeCycle);
    }

    /**
     * Shows progress first and hides it when a response arrives. An ok response's data is
     * converted to a string and passed to action1 through Observable.just, and a non-ok response
     * is thrown as HttpErrorException.
     */
    public void requestValidate(Action1<String> action1) {
        getActivity().setProgressVisible(true);
        submitRequest(
                ActivityRegistrationModel.validateEGiftWineCard(
                        code, UserModel.getInstance().getDefaultPositionCode(), true),
                aSon -> {
                    getActivity().setProgressVisible(false);
                    if (aSon.isOk()) {
                        Observable.just(aSon.getData().toString()).subscribe(action1);
                    } else {
                        throw new HttpErrorException(aSon);
                    }
                },
                throwable -> {
                    // Converts the throwable with getError and publishes it on the error stream.
                    error.onNext(getError(throwable));
                });
    }

}
