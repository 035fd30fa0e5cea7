/*
 * Backs a paged list of family-feast orders filtered by state, plus closing a selected order.
 * request loads the first page, and requestMore loads the next one using the lastFlag cursor
 * returned by the previous response. Both replace lastFlag with the value the server returns.
 * closeOrder acts on currentSelectOrder, which must be set before it is called. date starts at the
 * time given by SysTimeUtil instead of the device clock.
 */
package com.zenvarix.ui.activity.yhsz.familyfeast.viewmodel;

import com.afollestad.ason.Ason;
import com.biz.base.BaseViewModel;
import com.biz.http.HttpErrorException;
import com.biz.util.SysTimeUtil;
import com.zenvarix.ui.activity.yhsz.familyfeast.entity.GXHFamilyFeastOrderSimple;
import com.zenvarix.ui.activity.yhsz.familyfeast.model.GXHFamilyFeastModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;

public class GXHFamilyFeastOrderListViewModel extends BaseViewModel {
    public static final int REQUEST_CODE = 808;

    public static final String CRM_CANCEL_STATE = "0";//取消待确认
    public static final String CRM_CONFIRM_STATE = "1";//待确认

    private String lastFlag = "";
    private String keyWord = "";//关键字
    public GXHFamilyFeastOrderSimple currentSelectOrder;

    public String state = "";//状态
    public String applyNo = "";
    private long date;

    public GXHFamilyFeastOrderListViewModel(Object context) {
        super(context);
        // The Calendar round trip leaves the value unchanged, so date equals SysTimeUtil's time in
        // milliseconds.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(SysTimeUtil.getSysTime(getActivity()));
        date = calendar.getTimeInMillis();
    }

    public void request(Action1<List<GXHFamilyFeastOrderSimple>> onNext) {
        // Resetting first means that if this request fails, a later requestMore still starts from
        // the beginning.
        lastFlag = "";
        submitRequest(GXHFamilyFeastModel.getFeastOrderList(state, "")
                , aason -> {
                    if (!aason.isOk()) {
                        throw new HttpErrorException(aason);
                    }
                    List<GXHFamilyFeastOrderSimple> list = Ason.deserializeList(aason.getData().getJsonArray("list"), GXHFamilyFeastOrderSimple.class);
                    lastFlag = aason.getData().getString("lastFlag");
                    Observable.just(list).subscribe(onNext);
                }, throwable -> error.onNext(getError(throwable)));
    }

    //加载更多
    public void requestMore(Action1<Boolean> loadFinishNext, Action1<List<GXHFamilyFeastOrderSimple>> onNext) {
        // Uses the cursor from the last successful page; call request first so lastFlag matches
        // the current state filter.
        submitRequest(GXHFamilyFeastModel.getFeastOrderList(state, lastFlag)
                , aason -> {
                    if (!aason.isOk()) {
                        throw new HttpErrorException(aason);
                    }
                    List<GXHFamilyFeastOrderSimple> list = Ason.deserializeList(aason.getData().getJsonArray("list"), GXHFamilyFeastOrderSimple.class);
                    lastFlag = aason.getData().getString("lastFlag");
                    // A null or empty page sends false to loadFinishNext and an empty list to
                    // onNext, so onNext never receives null; a non-empty page sends true and the
                    // list.
                    if (null == list || list.isEmpty()) {
                        Observable.just(false).subscribe(loadFinishNext);
                        Observable.just(new ArrayList<GXHFamilyFeastOrderSimple>()).subscribe(onNext);
                    } else {
                        Observable.just(true).subscribe(loadFinishNext);
                        Observable.just(list).subscribe(onNext);
                    }
                }, throwable -> error.onNext(getError(throwable)));
    }

    public void closeOrder(Action0 onNext) {
        submitRequest(GXHFamilyFeastModel.closeOrder(currentSelectOrder.orderNo)
                , aason -> {
                    if (!aason.isOk()) {
                        throw new HttpErrorException(aason);
                    }
                    // An OK response can still report failure in its data. When isSuccess is
                    // present and false, the server's message, if any, replaces aason.msg before
                    // the throw, so the error shows that text. A missing isSuccess counts as
                    // success.
                    if (aason.getData().has("isSuccess")) {
                        if (!aason.getData().getBool("isSuccess")) {
                            if (aason.getData().has("message")) {
                                aason.msg = aason.getData().getString("message");
                            }
                            throw new HttpErrorException(aason);
                        }
                    }
                }, throwable -> error.onNext(getError(throwable)), onNext);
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

    public void setLastFlag(String lastFlag) {
        this.lastFlag = lastFlag;
    }

    public void setDate(long date) {
        this.date = date;
    }
}
