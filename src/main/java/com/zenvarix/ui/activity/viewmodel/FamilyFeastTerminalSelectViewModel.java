/*
 * Holds the terminal picked on a search screen and loads the list of matching terminals.
 * setKeyWord and requestTerminalInfo share terminalName: the search text written through
 * setKeyWord is the value the request sends. Results reach the caller's action as a list of Ason
 * objects, and a response that is not ok becomes an HttpErrorException instead.
 */
package com.zenvarix.ui.activity.viewmodel;

import com.afollestad.ason.Ason;
import com.biz.http.HttpErrorException;
import com.quavivia.app.ui.configure.SearchViewModel;
import com.zenvarix.ui.model.FamilyFeastModel;

import java.util.List;

import rx.Observable;
import rx.functions.Action1;

public class FamilyFeastTerminalSelectViewModel extends SearchViewModel {

    private String lastFlag;

    private String terminalCode;
    private String terminalName;
    private String terminalAddress;
    private String terminalPhone;

    public String getTerminalCode() {
        return terminalCode;
    }

    public void setTerminalCode(String terminalCode) {
        this.terminalCode = terminalCode;
    }

    public String getTerminalName() {
        return terminalName;
    }

    public void setTerminalName(String terminalName) {
        this.terminalName = terminalName;
    }

    public String getTerminalAddress() {
        return terminalAddress;
    }

    public void setTerminalAddress(String terminalAddress) {
        this.terminalAddress = terminalAddress;
    }

    public String getTerminalPhone() {
        return terminalPhone;
    }

    public void setTerminalPhone(String terminalPhone) {
        this.terminalPhone = terminalPhone;
    }

    public FamilyFeastTerminalSelectViewModel(Object lifeCycleEvent) {
        super(lifeCycleEvent);
    }

    /**
     * Writes into terminalName, not a separate keyword field, so the search text and the selected
     * name are one value and a later setTerminalName also changes the next query.
     */
    public Action1<String> setKeyWord() {
        return s -> this.terminalName = s;
    }

    public void requestTerminalInfo(final Action1<List<Ason>> action) {
        lastFlag = null;
        submitRequest(FamilyFeastModel.getTerminalInfo(terminalName), ason -> {
            if (!ason.isOk()) {
                throw new HttpErrorException(ason);
            }
            // Observable.just delivers the deserialized array data to action once, on the thread
            // running this callback.
            rx.Observable.just(Ason.deserializeList(ason.getArrayData(), Ason.class)).subscribe(action);
        }, error::onError);
    }

}
