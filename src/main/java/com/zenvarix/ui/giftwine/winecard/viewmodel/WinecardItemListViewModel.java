/*
 * Loads the wine card items of one form for one position, both taken from the launching intent.
 * The intent also supplies a sub activity type code, which is only stored and exposed. request and
 * requestMore send the same keyword, form number and position code and read the response's array
 * data directly. No paging cursor is sent, and lastFlag is only held for callers.
 */
package com.zenvarix.ui.giftwine.winecard.viewmodel;

import com.afollestad.ason.Ason;
import com.biz.base.BaseViewModel;
import com.biz.http.HttpErrorException;
import com.zenvarix.ui.giftwine.winecard.entity.WinecardItem;
import com.zenvarix.ui.giftwine.winecard.model.WinecardModel;

import java.util.List;

import rx.Observable;
import rx.functions.Action1;

public class WinecardItemListViewModel extends BaseViewModel {

    private String lastFlag = "";
    private String keyWord = "";
    private String formNo;
    private String posCode;
    private String activityTypeCodeSub;


    public WinecardItemListViewModel(Object context) {
        super(context);
        // Here KEY_VALUE carries the form number and KEY_ID the position code as a string, unlike
        // the other screens, where KEY_ID is an int id.
        formNo = getActivity().getIntent().getStringExtra("KEY_VALUE");
        posCode=getActivity().getIntent().getStringExtra("KEY_ID");
        activityTypeCodeSub = getActivity().getIntent().getStringExtra("KEY_DATA");
    }

    public void request(Action1<List<WinecardItem>> action) {
        submitRequest(WinecardModel.getWinecardDetailList(keyWord, formNo,posCode), rsp -> {
            if (!rsp.isOk()) {
                throw new HttpErrorException(rsp);
            }
            Observable.just(Ason.deserializeList(rsp.getArrayData(), WinecardItem.class)).subscribe(action);
        },e->{
            error.onNext(getError(e));
        });
    }

    public void requestMore(Action1<Boolean> action, Action1<List<WinecardItem>> itemAction) {
        // Sends the same arguments as request. action receives true for a non-empty result and
        // false for an empty or null one, and itemAction gets the list either way.
        submitRequest(WinecardModel.getWinecardDetailList(keyWord, formNo,posCode), rsp -> {
            if (!rsp.isOk()) {
                throw new HttpErrorException(rsp);
            }
            List<WinecardItem> list = Ason.deserializeList(rsp.getArrayData(), WinecardItem.class);
            if (list != null && !list.isEmpty()) {
                Observable.just(true).subscribe(action);
                Observable.just(list).subscribe(itemAction);
            } else {
                Observable.just(false).subscribe(action);
                Observable.just(list).subscribe(itemAction);
            }
        },e->{
            error.onNext(getError(e));
        });
    }


    public String getKeyWord() {
        return keyWord;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public String getLastFlag() {
        return lastFlag;
    }

    public void setLastFlag(String lastFlag) {
        this.lastFlag = lastFlag;
    }

    public String getActivityTypeCodeSub() {
        return activityTypeCodeSub;
    }

    public void setActivityTypeCodeSub(String activityTypeCodeSub) {
        this.activityTypeCodeSub = activityTypeCodeSub;
    }
}
