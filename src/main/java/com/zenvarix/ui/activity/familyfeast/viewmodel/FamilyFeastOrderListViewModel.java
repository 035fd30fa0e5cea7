/*
 * Drives a family-feast order list. It loads orders filtered by state and keyword, pages with a
 * cursor from the server, and acts on the order held in currentSelectOrder by closing it, setting
 * its scan flag or loading its scanned products. request sends an empty cursor and stores the
 * lastFlag from the response; requestMore sends that stored value and replaces it with the new
 * one. Every action on the selected order reads currentSelectOrder.orderNo, so the screen must set
 * that field first. Failures, including responses that are not ok, go to the shared error subject.
 */
package com.zenvarix.ui.activity.familyfeast.viewmodel;

import com.afollestad.ason.Ason;
import com.biz.base.BaseViewModel;
import com.biz.http.HttpErrorException;
import com.biz.http.ResponseAson;
import com.biz.util.SysTimeUtil;
import com.zenvarix.ui.activity.familyfeast.entity.FamilyFeastOrder;
import com.zenvarix.ui.activity.familyfeast.entity.FamilyFeastProductWithBox;
import com.zenvarix.ui.model.FamilyFeastModel;

import java.util.Calendar;
import java.util.List;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;

public class FamilyFeastOrderListViewModel extends BaseViewModel{
    public static final int REQUEST_CODE = 808;
    public FamilyFeastOrder currentSelectOrder;//当前操作订单

    private String lastFlag = "";
    private String keyWord = "";
    public String state = "";
    public String applyNo = "";
    /**
     * Starts at the system time from SysTimeUtil when the view model is built; the Calendar round
     * trip keeps the same millisecond value.
     */
    private long date ;

    public FamilyFeastOrderListViewModel(Object object) {
        super(object);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(SysTimeUtil.getSysTime(getActivity()));
        date = calendar.getTimeInMillis();
    }

    /**
     * The handler only checks the response; action0 is passed to submitRequest after the error
     * handler and receives no data.
     */
    public void requestFeastScanFlag(String scanFlag, Action0 action0){
        submitRequest(FamilyFeastModel.getFeastScanFlag(currentSelectOrder.orderNo,scanFlag), new Action1<ResponseAson>() {
            @Override
            public void call(ResponseAson responseAson) {
                if (!responseAson.isOk()) throw  new HttpErrorException(responseAson);
            }
        }, throwable -> error.onNext(getError(throwable)), action0);
    }

    /**
     * 首次加载数据
     *
     */
    public void request(Action1<List<FamilyFeastOrder>> next) {

        submitRequest(FamilyFeastModel.getFeastOrderList(state, keyWord, ""), responseAson -> {
            if (!responseAson.isOk()) throw  new HttpErrorException(responseAson);
            // Both values come from the data object: "list" holds the orders and "lastFlag" the
            // cursor for the next page.
            List<FamilyFeastOrder> list = Ason.deserializeList(responseAson.getData().getJsonArray("list"), FamilyFeastOrder.class);
            lastFlag = responseAson.getData().getString("lastFlag");
            Observable.just(list)
                    .subscribe(next);
        }, throwable -> error.onNext(getError(throwable)));
    }

    /**
     * 加载更多数据
     */
    public void requestMore(final Action1<Boolean> next, Action1<List<FamilyFeastOrder>> next2){
        submitRequest(FamilyFeastModel.getFeastOrderList(state, keyWord, lastFlag), responseAson -> {
            if (!responseAson.isOk()) throw  new HttpErrorException(responseAson);
            List<FamilyFeastOrder> list = Ason.deserializeList(responseAson.getData().getJsonArray("list"), FamilyFeastOrder.class);
            // The cursor is overwritten even when the page is empty, so whatever the server
            // returns is what the next requestMore sends.
            lastFlag = responseAson.getData().getString("lastFlag");
            if (list == null || list.isEmpty()) {
                Observable.just(false)
                        .subscribe(next);
                Observable.just(list).subscribe(next2);
            } else {
                Observable.just(true)
                        .subscribe(next);
                Observable.just(list).subscribe(next2);
            }
        }, throwable -> error.onNext(getError(throwable)));
    }

    /**
     * 关闭订单
     */
    public void closeOrder(Action0 action0){
       // The response is only checked, as in requestFeastScanFlag; action0 is given to
       // submitRequest and receives no data.
       submitRequest(FamilyFeastModel.closeOrder(currentSelectOrder.orderNo), new Action1<ResponseAson>() {
           @Override
           public void call(ResponseAson responseAson) {
               if (!responseAson.isOk()) throw new HttpErrorException(responseAson);
           }
       }, throwable -> error.onNext(getError(throwable)),action0);
    }

    public void requestFeastOrderScanList(String scanFlag,Action1<FamilyFeastProductWithBox> action1){
        submitRequest(FamilyFeastModel.getFeastOrderScanList(currentSelectOrder.orderNo,scanFlag),  new Action1<ResponseAson>() {
            @Override
            public void call(ResponseAson responseAson) {
                if (!responseAson.isOk()) throw new HttpErrorException(responseAson);
                // The data object is parsed as one FamilyFeastProductWithBox and passed to action1
                // without being stored.
                FamilyFeastProductWithBox familyFeastProductWithBox = Ason.deserialize(responseAson.getData(), FamilyFeastProductWithBox.class);
                action1.call(familyFeastProductWithBox);
            }
        },throwable -> error.onNext(getError(throwable)));
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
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
     * Setting "" makes requestMore send the same cursor that request sends.
     */
    public void setLastFlag(String lastFlag) {
        this.lastFlag = lastFlag;
    }
}
