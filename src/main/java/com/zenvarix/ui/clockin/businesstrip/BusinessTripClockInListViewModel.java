/*
 * Holds the query state for the business-trip clock-in list and turns ClockInModel responses into
 * callback data. The state is the user's employee number, the selected time in milliseconds and a
 * paging flag. request sends the stored date with an empty lastFlag and delivers
 * BusinessTripClockIn objects. requestMore sends the stored lastFlag, replaces it with the one the
 * server returns, and reports through two callbacks whether items came back and which ones. In
 * both methods a non-OK response throws HttpErrorException, and the error handler pushes
 * getError(throwable) into error.
 */
package com.zenvarix.ui.clockin.businesstrip;

import com.afollestad.ason.Ason;
import com.afollestad.ason.AsonArray;
import com.biz.base.BaseViewModel;
import com.biz.http.HttpErrorException;
import com.biz.http.ResponseAson;
import com.biz.util.SysTimeUtil;
import com.quavivia.app.model.UserModel;
import com.zenvarix.ui.clockin.model.ClockInModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;

public class BusinessTripClockInListViewModel extends BaseViewModel {

    /**
     * An empty string asks for the first page; each requestMore response that carries pageList
     * overwrites it.
     */
    private String lastFlag = "";
    private String currentDate;
    private String employeeNo;
    /**
     * Time in milliseconds sent as locationDate; it starts at the SysTimeUtil time and the
     * fragment replaces it through setDate.
     */
    private long date;

    public BusinessTripClockInListViewModel(Object context) {
        super(context);
        Calendar calendar = Calendar.getInstance();
        final long sysTime = SysTimeUtil.getSysTime(getActivity());
        calendar.setTimeInMillis(sysTime);
        date = calendar.getTimeInMillis();
        employeeNo = UserModel.getInstance().getUserCode();
        setCurrentDate();
    }

    /**
     * Builds a zero-padded yyyy-MM-dd string from Calendar's current time, not from SysTimeUtil.
     * For example, month index 2 gives "3", which becomes "03".
     */
    private void setCurrentDate() {
        Calendar calendar = Calendar.getInstance();
        // The int addition runs before the string concatenation, so a zero-based month 11 yields
        // "12", not "111".
        String month = calendar.get(Calendar.MONTH) + 1 + "";
        String day = calendar.get(Calendar.DAY_OF_MONTH) + "";
        if (month.length() <= 1) {
            month = "0" + month.trim();
        }
        if (day.length() <= 1) {
            day = "0" + day.trim();
        }

        currentDate = calendar.get(Calendar.YEAR) + "-" + month + "-" + day;

        currentDate = currentDate.trim();
    }

    public String getCurrentDate() {
        return currentDate;
    }

    public void request(Action1<List<BusinessTripClockIn>> action1) {
        // date is sent as a decimal millisecond string, and the empty lastFlag asks for the first
        // page.
        Observable<ResponseAson> observable = ClockInModel.businessTripClockInList(employeeNo, String.valueOf(date), "");
        submitRequest(observable,
                responseAson -> {
                    if (!responseAson.isOk()) {
                        throw new HttpErrorException(responseAson);
                    }
                    final AsonArray arrayData = responseAson.getArrayData();
                    if (arrayData != null) {
                        List<BusinessTripClockIn> list = Ason.deserializeList(responseAson.getArrayData(), BusinessTripClockIn.class);
                        // A null result from deserialization becomes an empty list, so the caller
                        // can still clear the adapter.
                        if (list == null) {
                            Observable.just(new ArrayList<BusinessTripClockIn>()).subscribe(action1);
                        } else {
                            Observable.just(list).subscribe(action1);
                        }

                    }
                },
                throwable -> {
                    error.onNext(getError(throwable));
                });
    }

    public void requestMore(Action1<Boolean> action1, Action1<List<Ason>> listAction) {
        Observable<ResponseAson> observable = ClockInModel.businessTripClockInList(employeeNo, String.valueOf(date), lastFlag);
        submitRequest(observable,
                responseAson -> {
                    if (!responseAson.isOk()) {
                        throw new HttpErrorException(responseAson);
                    }
                    // Paged responses nest as data.pageList, holding lastFlag and list.
                    if (responseAson.getData().get("pageList") != null) {
                        lastFlag = responseAson.getData().getJsonObject("pageList").getString("lastFlag");
                        AsonArray arrayData = responseAson.getData().getJsonObject("pageList").getJsonArray("list");
                        if (arrayData == null || arrayData.isEmpty()) {
                            // false tells the caller there are no more items, and an empty list is
                            // delivered alongside it.
                            Observable.just(false).subscribe(action1);
                            Observable.just(new ArrayList<Ason>()).subscribe(listAction);
                        } else {
                            Observable.just(true).subscribe(action1);
                            List<Ason> list = Ason.deserializeList(arrayData, Ason.class);
                            Observable.just(list).subscribe(listAction);
                        }
                    } else {
                        // With no pageList, only false is sent; listAction is not called and
                        // lastFlag keeps its previous value.
                        Observable.just(false).subscribe(action1);
                    }
                },
                throwable -> {
                    error.onNext(getError(throwable));
                });
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }
}
