/*
 * Loads the paged wine card form list for a keyword. request always starts from an empty cursor
 * and saves the returned lastFlag. requestMore resumes from that cursor and signals through action
 * whether the page had items. date is set once from SysTimeUtil and is otherwise only read or
 * replaced by callers.
 */
package com.zenvarix.ui.giftwine.winecard.viewmodel;

import com.afollestad.ason.Ason;
import com.biz.base.BaseViewModel;
import com.biz.http.HttpErrorException;
import com.biz.util.SysTimeUtil;
import com.zenvarix.ui.giftwine.winecard.entity.WinecardForm;
import com.zenvarix.ui.giftwine.winecard.model.WinecardModel;

import java.util.Calendar;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;

/**
 * @Description : 酒卡单据 viewmodel
 */
public class WinecardFormListViewModel extends BaseViewModel {

    /**
     * Cursor shared by both requests; each OK response overwrites it.
     */
    private String lastFlag = "";

    private String keyWord = "";

    private long date;

    public WinecardFormListViewModel(Object context) {
        super(context);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(SysTimeUtil.getSysTime(getActivity()));
        date = calendar.getTimeInMillis();
    }

    public void request(Action1<List<WinecardForm>> action) {
        submitRequest(WinecardModel.getWinecardList(keyWord, ""), rsp -> {
            if (!rsp.isOk()) {
                throw new HttpErrorException(rsp);
            }
            List<WinecardForm> list = Ason.deserializeList(rsp.getData().getJsonArray("list"), WinecardForm.class);
            // Stored before the callback fires, because Observable.just delivers synchronously, so
            // the callback already sees the new cursor through getLastFlag.
            lastFlag = rsp.getData().getString("lastFlag");
            Observable.just(list).subscribe(action);
        },e->{
            error.onNext(getError(e));
        });
    }

    public void requestMore(Action1<Boolean> action, Action1<List<WinecardForm>> itemAction) {
        submitRequest(WinecardModel.getWinecardList(keyWord, lastFlag), rsp -> {
            if (!rsp.isOk()) {
                throw new HttpErrorException(rsp);
            }

            List<WinecardForm> list = Ason.deserializeList(rsp.getData().getJsonArray("list"), WinecardForm.class);
            lastFlag = rsp.getData().getString("lastFlag");
            // Example: a page of 10 forms gives true and then the 10 items. An empty page gives
            // false and still passes the empty list on.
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

    public long getDate() {
        return date;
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

    /**
     * Resetting this to empty makes requestMore send the same cursor as request.
     */
    public void setLastFlag(String lastFlag) {
        this.lastFlag = lastFlag;
    }

    public void setDate(long date) {
        this.date = date;
    }
}
