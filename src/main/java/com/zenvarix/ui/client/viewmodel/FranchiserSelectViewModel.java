/*
 * Searches franchisers by keyword for the current user's position and holds the chosen
 * franchiser's code and name. setKeyWord returns a callback that stores the keyword used by the
 * next requestDealerInfo; the code and name setters are plain storage and are not read by the
 * request.
 */
package com.zenvarix.ui.client.viewmodel;

import com.afollestad.ason.Ason;
import com.biz.http.HttpErrorException;
import com.biz.http.ResponseAson;
import com.quavivia.app.model.UserModel;
import com.quavivia.app.ui.configure.SearchViewModel;
import com.zenvarix.ui.model.ClientModel;

import java.util.List;

import rx.Observable;
import rx.functions.Action1;

public class FranchiserSelectViewModel extends SearchViewModel {

    private String franchiserCode;

    private String franchiserName;

    private String keyWord;

    private String lastFlag;

    public FranchiserSelectViewModel(Object activityOrFragment) {
        super(activityOrFragment);
    }

    public Action1<String> setKeyWord() {
        return keyWord -> this.keyWord = keyWord;
    }

    public String getFranchiserCode() {
        return franchiserCode;
    }

    public void setFranchiserCode(String franchiserCode) {
        this.franchiserCode = franchiserCode;
    }

    public String getFranchiserName() {
        return franchiserName;
    }

    public void setFranchiserName(String franchiserName) {
        this.franchiserName = franchiserName;
    }
    /*
     * 获取经销商信息
     * */

    public void requestDealerInfo(Action1<List<Ason>> action) {
        // The position code is read from UserModel at call time; the response's array data becomes
        // a list of Ason objects, and a non-ok response throws HttpErrorException before the
        // callback runs.
        submitRequest(ClientModel.requestFranchisers(keyWord, UserModel.getInstance().getPositionCode()), (json) -> {
            if (json.isOk()) {
                Observable.just(Ason.deserializeList(json.getArrayData(), Ason.class)).subscribe(action);
            } else {
                throw new HttpErrorException(json);
            }
        }, (e) -> {
            error.onNext(getError(e));
        });
    }
}
