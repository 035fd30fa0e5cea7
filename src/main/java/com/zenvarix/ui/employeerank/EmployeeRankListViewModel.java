/*
 * Holds the employee rank screen's state and sends the rank request. The state is the chosen begin
 * and end times as millis with 0 meaning unset, the row list the fragment fills in place, and the
 * request object the picker edits. getEmployeeRankInfo submits the request built by
 * EmployeeRankModel and passes only the data part of an ok response to the caller's action.
 */
package com.zenvarix.ui.employeerank;

import com.afollestad.ason.Ason;
import com.biz.base.BaseViewModel;
import com.biz.http.HttpErrorException;
import com.zenvarix.ui.employeerank.model.EmployeeRankModel;
import com.zenvarix.ui.employeerank.model.entity.EmployeeRankInfo;
import com.zenvarix.ui.employeerank.model.entity.EmployeeRankReqInfo;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;

public class EmployeeRankListViewModel extends BaseViewModel {

    private long beginTime;
    private long endTime;
    /**
     * The fragment clears and refills this instance instead of replacing it, so the adapter that
     * was given it sees the same rows.
     */
    private List<EmployeeRankInfo> employeeRankList = new ArrayList<>();
    private EmployeeRankReqInfo employeeRankReqInfo = new EmployeeRankReqInfo();


    public EmployeeRankListViewModel(Object tag) {
        super(tag);
    }

    public long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public List<EmployeeRankInfo> getEmployeeRankList() {
        return employeeRankList;
    }

    public void setEmployeeRankList(List<EmployeeRankInfo> employeeRankList) {
        this.employeeRankList = employeeRankList;
    }

    public EmployeeRankReqInfo getEmployeeRankReqInfo() {
        return employeeRankReqInfo;
    }

    public void setEmployeeRankReqInfo(EmployeeRankReqInfo employeeRankReqInfo) {
        this.employeeRankReqInfo = employeeRankReqInfo;
    }

    public void getEmployeeRankInfo(EmployeeRankReqInfo employeeRankReqInfo, Action1<Ason> observer) {
        submitRequest(EmployeeRankModel.employeeRank(employeeRankReqInfo),
                ason -> {
                    if (ason.isOk()) {
                        // On success the caller receives ason.getData(), not the whole response. A
                        // non-ok response becomes an HttpErrorException thrown from this action,
                        // and request errors go to the base class's error handler.
                        Observable.just(ason.getData()).subscribe(observer);
                    } else {
                        throw new HttpErrorException(ason);
                    }
                }, error::onError);
    }
}
