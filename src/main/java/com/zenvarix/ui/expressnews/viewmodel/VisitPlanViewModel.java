/*
 * Holds the inputs for a visit-plan query: a date range kept as "yyyy-MM-dd" strings and a chain
 * of organisation picks (company, then amoeba, then position), each defaulting to the first entry
 * of its list. The constructor seeds all three lists from the ClientModel singleton.
 * getBranchOrAmiba refreshes the company list or the amoeba list, depending on whether a branch
 * code is set. requestOrgInfo then reloads positions for the chosen amoeba, and
 * requestVisitPlanData queries with the dates and the chosen position code, so each step relies on
 * the codes set by the step before it.
 */
package com.zenvarix.ui.expressnews.viewmodel;

import android.text.TextUtils;

import com.afollestad.ason.Ason;
import com.biz.base.BaseViewModel;
import com.biz.http.HttpErrorException;
import com.biz.util.TimeUtil;
import com.zenvarix.ui.model.ClientModel;

import java.util.List;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;

public class VisitPlanViewModel extends BaseViewModel {
    /**
     * Rows of org data read by key ("orgCode", "orgHierarchyCode", "positionCode"); the matching
     * code fields always take their value from index 0.
     */
    private List<Ason> mCompanyList, mAmoebaList, mPositionList;
    public String mBranchCode, mAmoebaCode, mPositionCodeSearch, mOrgHierarchyCode;
    /**
     * All start at 0, matching the first-entry codes that initCompanyList picks.
     */
    public int mBranchPosition = 0, mAmibaPosition = 0, mPostPosition = 0;
    public String mStartTime, mEndTime;

    public VisitPlanViewModel(Object from, Long start, Long end) {
        super(from);
        this.mStartTime = TimeUtil.format(start,"yyyy-MM-dd");
        this.mEndTime = TimeUtil.format(end,"yyyy-MM-dd");

        initCompanyList();
    }

    /**
     * Each list returned by ClientModel must be non-null, because size() is called on it directly.
     * An empty list leaves its code fields null.
     */
    private void initCompanyList() {
        mCompanyList = ClientModel.getInstance().getCompanyList();

        mAmoebaList = ClientModel.getInstance().getAmoebaList();

        mPositionList = ClientModel.getInstance().getJobList();

        if (mCompanyList.size() > 0) {
            mBranchCode = mCompanyList.get(0).getString("orgCode");
        }

        if (mAmoebaList.size() > 0) {
            mAmoebaCode = mAmoebaList.get(0).getString("orgCode");
            mOrgHierarchyCode = mAmoebaList.get(0).getString("orgHierarchyCode");
        }
        if (mPositionList.size() > 0) {
            mPositionCodeSearch = mPositionList.get(0).getString("positionCode");
        }
    }



    public void setStartTime(Long aLong) {
        mStartTime = TimeUtil.format(aLong,"yyyy-MM-dd");
    }

    public void setEndTime(Long aLong) {
        mEndTime = TimeUtil.format(aLong,"yyyy-MM-dd");
    }

    public void setBranchCode(String branchCode){
        this.mBranchCode = branchCode;

    }

    public void setAmoebaCode(String amoebaCode){

        this.mAmoebaCode = amoebaCode;
    }

    /**
     * One request serves two levels. With no branch code, the rows are taken as companies and the
     * first orgCode becomes the branch code. With a branch code set, the rows are taken as that
     * branch's amoebas and the first row sets both the amoeba code and the hierarchy code. A
     * non-OK response throws HttpErrorException, and the error handler converts it and emits it on
     * the error subject.
     */
    public void getBranchOrAmiba(Action0 action) {

        submitRequest(ClientModel.getBranchOrAmiba(mBranchCode),
                response -> {
            if(!response.isOk()){
                throw new HttpErrorException(response);
            }
            if(TextUtils.isEmpty(mBranchCode)){
                mCompanyList = Ason.deserializeList(response.getArrayData(), Ason.class);
                if(mCompanyList !=null &&mCompanyList.size() >0){
                    // Reads the first row from the raw JSON array rather than from the
                    // deserialized list; both hold the same row.
                    mBranchCode = response.getArrayData().getJsonObject(0).getString("orgCode");
                }
            }else{
                mAmoebaList = Ason.deserializeList(response.getArrayData(), Ason.class);
                if(mAmoebaList !=null &&mAmoebaList.size() >0){
                    mAmoebaCode = response.getArrayData().getJsonObject(0).getString("orgCode");
                    mOrgHierarchyCode = response.getArrayData().getJsonObject(0).getString("orgHierarchyCode");
                }
            }
                },
                (e) -> error.onNext(getError(e)),action);
    }

    /**
     * Needs the amoeba code and hierarchy code set first, by initCompanyList or getBranchOrAmiba.
     * The response replaces the whole position list.
     */
    public void requestOrgInfo(Action0 action) {
        submitRequest(ClientModel.getOrgInfo(mAmoebaCode,mOrgHierarchyCode),
                response -> {
                    if(!response.isOk()){
                        throw new HttpErrorException(response);
                    }
                   mPositionList = Ason.deserializeList(response.getArrayData(), Ason.class);
                    if(mPositionList.size() >0){
                        mPositionCodeSearch = mPositionList.get(0).getString("positionCode");
                    }
                },
                (e) -> error.onNext(getError(e)),action);
    }

    public List<Ason> getCompanyList() {

        return mCompanyList;
    }

    public List<Ason> getAmoebaList() {
        return mAmoebaList;
    }

    public List<Ason> getPositionList() {
        return mPositionList;
    }

    //获取拜访计划信息
    public void requestVisitPlanData(Action1<Ason> action1) {
        // Observable.just emits the response data once and completes, so action1 runs with it
        // inside this response handler.
        submitRequest(ClientModel.getPlanVisitData(mStartTime,mEndTime,mPositionCodeSearch),
                response -> {
                    if(!response.isOk()){
                        throw new HttpErrorException(response);
                    }
                    Observable.just(response.getData()).subscribe(action1);
                },
                (e) -> error.onNext(getError(e)));
    }
}
