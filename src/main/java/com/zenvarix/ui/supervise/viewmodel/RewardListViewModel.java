/*
 * Backs a list screen with two data sources. request loads the prize cards for the form number
 * passed as KEY_VALUE. requestMore pages through feast orders filtered by state and keyWord, using
 * lastFlag as a cursor, and cancelOrder cancels currentSelectOrder. The constructor also reads an
 * activity code from KEY_TYPE and seeds date from the system time helper. Failures in these
 * requests are pushed to the shared error stream.
 */
package com.zenvarix.ui.supervise.viewmodel;

import com.afollestad.ason.Ason;
import com.biz.base.BaseViewModel;
import com.biz.http.HttpErrorException;
import com.biz.util.SysTimeUtil;
import com.zenvarix.ui.activity.familyfeast.entity.FamilyFeastOrder;
import com.zenvarix.ui.model.FamilyFeastModel;
import com.zenvarix.ui.model.SuperviseModel;

import java.util.Calendar;
import java.util.List;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;

public class RewardListViewModel extends BaseViewModel {

    public static final int REQUEST_CODE = 808;

    /**
     * Starts empty; each successful requestMore replaces it with the response's lastFlag, so the
     * next call sends the value returned last.
     */
    private String lastFlag = "";
    private String keyWord = "";
    public String state = "";
    public FamilyFeastOrder currentSelectOrder;
    public String applyNo = "";

    private long date;
    private String formNo = "";

    public String activityCode = "";

    public RewardListViewModel(Object context) {
        super(context);
        formNo = getActivity().getIntent().getStringExtra("KEY_VALUE");
        activityCode = getActivity().getIntent().getStringExtra("KEY_TYPE");
        // The Calendar round trip keeps the same millis, so date equals SysTimeUtil.getSysTime at
        // construction.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(SysTimeUtil.getSysTime(getActivity()));
        date = calendar.getTimeInMillis();
    }

    public void request(Action1<List<Ason>> listener) {
        submitRequest(SuperviseModel.getPrizeCardsByPayNo(formNo), response -> {
            if (!response.isOk()) {
                throw new HttpErrorException(response);
            }
            Observable.just(Ason.deserializeList(response.getData().getJsonArray("list"), Ason.class)).subscribe(listener);

        }, e -> error.onNext(getError(e)));
    }

    public void requestMore(Action1<Boolean> action, Action1<List<FamilyFeastOrder>> action1) {
        submitRequest(FamilyFeastModel.getFeastOrderList(state, keyWord, lastFlag), response -> {
            if (!response.isOk()) {
                throw new HttpErrorException(response);
            }
            List<FamilyFeastOrder> feastOrders = Ason.deserializeList(response.getData().getJsonArray("list"), FamilyFeastOrder.class);
            // Updated before the listeners run, so a listener that triggers the next page already
            // sends the new cursor.
            lastFlag = response.getData().getString("lastFlag");
            // action gets false for a null or empty page and true otherwise; action1 receives the
            // list, possibly null, in both branches.
            if (null == feastOrders || feastOrders.isEmpty()) {
                Observable.just(false).subscribe(action);
                Observable.just(feastOrders).subscribe(action1);
            } else {
                Observable.just(true).subscribe(action);
                Observable.just(feastOrders).subscribe(action1);
            }
        }, e -> error.onNext(getError(e)));
    }

    public void cancelOrder(Action0 onCompleted) {
        // currentSelectOrder must be set before calling. onCompleted runs when the request
        // completes.
        submitRequest(FamilyFeastModel.cancelOrder(currentSelectOrder.orderNo), response -> {
            if (!response.isOk()) {
                throw new HttpErrorException(response);
            }
        }, e -> error.onNext(getError(e)), onCompleted);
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
