/*
 * Wraps the version check request so a screen receives only the data of an ok response.
 */
package com.quavivia.app.ui.more;

import com.afollestad.ason.Ason;
import com.biz.base.BaseViewModel;
import com.biz.http.HttpErrorException;
import com.quavivia.app.model.UserModel;

import rx.Observable;
import rx.functions.Action1;

public class UserCenterViewModel extends BaseViewModel{

    public UserCenterViewModel(Object host) {
        super(host);
    }

    /**
     * The listener receives the data of an ok response, null when it has none. A non-ok response
     * throws HttpErrorException.
     */
    void requestVersionInfo(Action1<Ason> listener, String showError){
        // Observable.just(...).subscribe(listener) calls the listener at once on the current
        // thread; request failures are routed to error::onError.
        submitRequest(UserModel.checkUpdateInfo(showError),
            aason->{
                if (aason.isOk()){
                    if (aason.getData() != null) {
                        Observable.just(aason.getData()).subscribe(listener);
                    } else {
                        listener.call(null);
                    }
                }else {
                    throw new HttpErrorException(aason);
                }
            },error::onError
        );
    }
}
