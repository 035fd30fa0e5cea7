/*
 * Holds the franchiser picked on a search screen and fetches the dealers that match a keyword. The
 * keyword set through setKeyWord is kept apart from the selected code and name, and
 * requestDealerInfo sends it as the query. The list found under the response data's "list" key
 * reaches the caller as Ason objects.
 */
package com.zenvarix.ui.activity.viewmodel;

import com.afollestad.ason.Ason;
import com.biz.http.HttpErrorException;
import com.quavivia.app.ui.configure.SearchViewModel;
import com.zenvarix.ui.model.TastModel;

import java.util.List;

import rx.Observable;
import rx.functions.Action1;

public class FranchiserSelectViewModel extends SearchViewModel {

    private String lastFlag;
    private String keyWord;
    private String franchiserCode;
    private String franchiserName;

    public FranchiserSelectViewModel(Object lifeCycleEvent) {
        super(lifeCycleEvent);
    }

    public Action1<String> setKeyWord() {
        return s -> keyWord = s;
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

    public void requestDealerInfo(Action1<List<Ason>> action) {
        // keyWord stays null until the action from setKeyWord has run, and in that case null is
        // what gets passed as the query.
        submitRequest(TastModel.getDealerInfo(keyWord), ason -> {
            if (!ason.isOk()) {
                throw new HttpErrorException(ason);
            }
            rx.Observable.just(Ason.deserializeList(ason.getData().getJsonArray("list"), Ason.class)).subscribe(action);
        }, error::onError);
    }

}
