/*
 * Holds the monthly report request and its results, and fetches them. getSubUserList fills
 * subUserList, and getMonthlyReportList sends monthlyReportReqInfo and replaces monthlyReportList.
 * Callers change monthlyReportReqInfo directly before calling getMonthlyReportList.
 */
package com.zenvarix.ui.report;

import android.text.TextUtils;

import com.afollestad.ason.Ason;
import com.biz.base.BaseViewModel;
import com.biz.http.HttpErrorException;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenvarix.ui.report.model.WorkMonthlyReportModel;
import com.zenvarix.ui.report.model.entity.WorkMonthlyReportInfo;
import com.zenvarix.ui.report.model.entity.WorkMonthlyReportReqInfo;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;

public class WorkMonthlyReportViewModel extends BaseViewModel {

    public WorkMonthlyReportReqInfo monthlyReportReqInfo = new WorkMonthlyReportReqInfo();
    public List<WorkMonthlyReportInfo> monthlyReportList = new ArrayList<>();

    /**
     * Stays null until the first successful sub-user request, so readers must check for null as
     * well as for an empty list.
     */
    public List<Ason> subUserList;

    public WorkMonthlyReportViewModel(Object tag) {
        super(tag);
    }


    public void getSubUserList(Action1<List<Ason>> next) {
        submitRequest(WorkMonthlyReportModel.findSubUsers(), responseAson -> {
            if (!responseAson.isOk()) {
                // A reply that is not ok is thrown as HttpErrorException, so next is not called
                // for it.
                throw new HttpErrorException(responseAson);
            }
            subUserList = Ason.deserializeList(responseAson.getArrayData(), Ason.class);
            Observable.just(subUserList).subscribe(next);
        }, throwable -> {
            // Failures are converted by getError and pushed to the inherited error stream; next is
            // not called.
            error.onNext(getError(throwable));
        });
    }

    public void getMonthlyReportList(Action1<List<WorkMonthlyReportInfo>> next) {
        submitRequest(WorkMonthlyReportModel.monthlyReport(monthlyReportReqInfo), responseAson -> {
            if (!responseAson.isOk()) {
                throw new HttpErrorException(responseAson);
            }
            // Only a non-empty array string replaces the list. Otherwise the previous
            // monthlyReportList, or the initial empty list, is passed to next again.
            if (!TextUtils.isEmpty(responseAson.getArrayData().toString())) {
                monthlyReportList = new Gson().fromJson(responseAson.getArrayData().toString(),
                        new TypeToken<List<WorkMonthlyReportInfo>>() {
                        }.getType());
            }

            // Observable.just followed by subscribe calls next once, synchronously, with the list.
            Observable.just(monthlyReportList).subscribe(next);
        }, throwable -> {
            error.onNext(getError(throwable));
        });
    }

}
