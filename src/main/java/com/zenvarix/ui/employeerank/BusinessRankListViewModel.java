/*
 * Holds the paging state, the ranking rows and the request object for the employee rank screen,
 * and sends the three ranking requests. Each request method passes the current request object to
 * EmployeeRankModel. When the response is not ok it throws HttpErrorException built from that
 * response; otherwise it hands the response data to the caller's callback. Errors go to the
 * inherited error handler.
 */
package com.zenvarix.ui.employeerank;

import com.afollestad.ason.Ason;
import com.biz.base.BaseViewModel;
import com.biz.http.HttpErrorException;
import com.zenvarix.ui.employeerank.model.EmployeeRankModel;
import com.zenvarix.ui.employeerank.model.entity.BusinessRankInfo;
import com.zenvarix.ui.employeerank.model.entity.EmployeeRankReqInfo;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;

/**
 * @Description: 业务员排名Vm
 */
public class BusinessRankListViewModel extends BaseViewModel {

    /**
     * The next page to request; the activity resets it to 0 and increments it after each non-empty
     * reply.
     */
    private int pageNum = 0;
    /**
     * The activity changes this list in place with clear and addAll, and its adapter reads it
     * directly.
     */
    private List<BusinessRankInfo> businessRankList = new ArrayList<>();
    private String action;
    private EmployeeRankReqInfo employeeRankReqInfo;


    public BusinessRankListViewModel(Object lifeCycleObj) {
        super(lifeCycleObj);
    }

    public List<BusinessRankInfo> getBusinessRankList() {
        return businessRankList;
    }

    public void setBusinessRankList(List<BusinessRankInfo> businessRankList) {
        this.businessRankList = businessRankList;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public EmployeeRankReqInfo getEmployeeRankReqInfo() {
        return employeeRankReqInfo;
    }

    public void setEmployeeRankReqInfo(EmployeeRankReqInfo employeeRankReqInfo) {
        this.employeeRankReqInfo = employeeRankReqInfo;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    /**
     * 获取拜访数排名信息
     */
    public void getVisitNumRankInfo(Action1<Ason> callback) {
        // The request object is read at call time, so lastFlag must be set on it before this
        // method is called.
        submitRequest(EmployeeRankModel.visitNumRank(employeeRankReqInfo), res -> {
            if (!res.isOk()) {
                throw new HttpErrorException(res);
            }
            // Observable.just followed by subscribe delivers the data to the callback at once, on
            // the thread running this handler.
            Observable.just(res.getData()).subscribe(callback);
        }, error::onError);
    }

    /**
     * 获取开户数排名信息
     */
    public void getOpenUpRankInfo(Action1<Ason> callback) {
        // Same flow as the visit request, using the terminal ranking endpoint.
        submitRequest(EmployeeRankModel.openUpRank(employeeRankReqInfo), res -> {
            if (!res.isOk()) {
                throw new HttpErrorException(res);
            }
            Observable.just(res.getData()).subscribe(callback);
        }, error::onError);
    }

    /**
     * 获取销量排名信息
     */
    public void getSalesRankInfo(Action1<Ason> callback) {
        // Same flow as the visit request, using the sales ranking endpoint.
        submitRequest(EmployeeRankModel.salesRank(employeeRankReqInfo), res -> {
            if (!res.isOk()) {
                throw new HttpErrorException(res);
            }
            Observable.just(res.getData()).subscribe(callback);
        }, error::onError);
    }
}
