/*
 * Holds the query state for the work-time check analysis list. This state is the chosen begin and
 * end times (0 means not chosen), a page counter, the accumulated results and the request object
 * sent to WorkTimeCheckAnalysisModel. The fragment keeps the page counter and the request's
 * lastFlag in step. getWorkTimeCheckAnalysisInfo submits the request and hands the response data
 * to the caller as a JSON string.
 */
package com.zenvarix.ui.workcheck;

import com.biz.base.BaseViewModel;
import com.biz.http.HttpErrorException;
import com.zenvarix.ui.workcheck.model.WorkTimeCheckAnalysisModel;
import com.zenvarix.ui.workcheck.model.entity.WorkTimeCheckAnalysisInfo;
import com.zenvarix.ui.workcheck.model.entity.WorkTimeCheckAnalysisReqInfo;

import java.util.ArrayList;

import rx.Observable;
import rx.functions.Action1;

public class WorkTimeCheckAnalysisListViewModel extends BaseViewModel{
    /**
     * Milliseconds of the chosen begin date. The value stays 0 until the picker accepts a date,
     * and the fragment treats 0 as unset.
     */
    private long beginTime;
    private long endTime;
    /**
     * Number of the next page to request, and the source of the request's lastFlag text.
     */
    private int pageNum = 0;
    /**
     * One list instance that the fragment clears and fills in place, and that its adapter reads
     * directly.
     */
    private ArrayList<WorkTimeCheckAnalysisInfo> workTimeCheckAnalysisList = new ArrayList<>();
    private WorkTimeCheckAnalysisReqInfo workTimeCheckAnalysisReqInfo;

    public WorkTimeCheckAnalysisListViewModel(Object tag) {
        super(tag);
        workTimeCheckAnalysisReqInfo = new WorkTimeCheckAnalysisReqInfo();
        // Starts lastFlag at "0", matching pageNum, so the first request asks for page 0.
        workTimeCheckAnalysisReqInfo.setLastFlag(String.valueOf(pageNum));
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

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public ArrayList<WorkTimeCheckAnalysisInfo> getWorkTimeCheckAnalysisList() {
        return workTimeCheckAnalysisList;
    }

    public void setWorkTimeCheckAnalysisList(ArrayList<WorkTimeCheckAnalysisInfo> workTimeCheckAnalysisList) {
        this.workTimeCheckAnalysisList = workTimeCheckAnalysisList;
    }

    public WorkTimeCheckAnalysisReqInfo getWorkTimeCheckAnalysisReqInfo() {
        return workTimeCheckAnalysisReqInfo;
    }

    public void setWorkTimeCheckAnalysisReqInfo(WorkTimeCheckAnalysisReqInfo workTimeCheckAnalysisReqInfo) {
        this.workTimeCheckAnalysisReqInfo = workTimeCheckAnalysisReqInfo;
    }

    public void getWorkTimeCheckAnalysisInfo(Action1<String> action) {
        submitRequest(WorkTimeCheckAnalysisModel.workTimeAnalysis(workTimeCheckAnalysisReqInfo), response -> {
            // A response that is not OK becomes an HttpErrorException inside the response handler,
            // so the caller's action never runs for it.
            if (!response.isOk()) {
                throw new HttpErrorException(response);
            } else {
                // The data is turned into its string form before being passed on, and the fragment
                // parses that string as a JSON array.
                Observable.just(response.getAsonData().toString()).subscribe(action);
            }
        }, error::onError);
    }
}
