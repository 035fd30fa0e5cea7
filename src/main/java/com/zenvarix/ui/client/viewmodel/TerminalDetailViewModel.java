/*
 * Fetches one terminal's detail using the code stored by setTerminalCode, which must be called
 * first. An ok response's data object goes to the caller's action; any other response throws
 * HttpErrorException, and failures go to error's onError.
 */
package com.zenvarix.ui.client.viewmodel;

import com.afollestad.ason.Ason;
import com.biz.base.BaseViewModel;
import com.biz.http.HttpErrorException;
import com.zenvarix.ui.model.ClientModel;

import rx.Observable;
import rx.functions.Action1;

public class TerminalDetailViewModel extends BaseViewModel {
    private String mTerminalCode;

    public void setTerminalCode(String mTerminalCode) {
        this.mTerminalCode = mTerminalCode;
    }

    public TerminalDetailViewModel(Object lifeCycleProvider) {
        super(lifeCycleProvider);
    }

    public void getTerminalInfo(Action1<Ason> action){
        submitRequest(ClientModel.getTerminalDetail(mTerminalCode),
            (ason)->{
                if(ason.isOk()){
                    Observable.just(ason.getData()).subscribe(action);
                }else{
                    throw new HttpErrorException(ason);
                }
            }, error::onError);
    }
}
