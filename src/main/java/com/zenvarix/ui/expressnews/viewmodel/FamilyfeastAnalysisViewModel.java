/*
 * Drives the family analysis screen: it chooses a branch, an amoeba and a position, then fetches a
 * paged analysis list for that position and date range. The constructor first selects entry 0 of
 * each list cached in the ClientModel singleton. getBranchOrAmiba and requestOrgInfo then replace
 * those choices with server data, each feeding the next, because requestOrgInfo reads mAmoebaCode
 * and mOrgHierarchyCode and the list requests read mPositionCodeSearch. requestFamilyAnalysisList
 * loads the first page and restarts paging, and requestLoadMore continues from mLastFlag. Failures
 * go through getError to the inherited error stream.
 */
package com.zenvarix.ui.expressnews.viewmodel;

import android.text.TextUtils;

import com.afollestad.ason.Ason;
import com.biz.base.BaseViewModel;
import com.biz.http.HttpErrorException;
import com.biz.util.TimeUtil;
import com.zenvarix.ui.expressnews.entity.FamilyAnalysisInfo;
import com.zenvarix.ui.expressnews.entity.FamilyInfo;
import com.zenvarix.ui.model.ClientModel;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;

public class FamilyfeastAnalysisViewModel extends BaseViewModel {
    /**
     * The dates are kept as yyyy-MM-dd strings and passed as they are to every list request; the
     * setters reformat them on each change.
     */
    public String mStartTime;

    public String mEndTime;
    //第一个分公司位置
    public int mBranchPosition = 0;
    //第一个阿米巴位置
    public int mAmibaPosition = 0;
    //第一个岗位
    public int mPostPosition = 0;

    /**
     * An empty value makes getBranchOrAmiba store its response as the company list rather than as
     * the amoeba list.
     */
    public String mBranchCode;
    
    public String mAmoebaCode;

    public String mPositionCodeSearch;

    /**
     * Sent together with mAmoebaCode in requestOrgInfo. Both are set from the same entry, except
     * that setAmoebaCode changes only the code.
     */
    public String mOrgHierarchyCode;

    private List<Ason> mCompanyList;

    private List<Ason> mPositionList;

    private List<Ason> mAmoebaList;

    /**
     * The paging marker: null before the first page, "1" once that page loads, then the lastFlag
     * of each non-empty load-more page.
     */
    private String mLastFlag;

    public FamilyfeastAnalysisViewModel(Object lifeCycle, Long mStartTime, Long mEndTime) {
        super(lifeCycle);
        this.mStartTime = TimeUtil.format(mStartTime,"yyyy-MM-dd");
        this.mEndTime = TimeUtil.format(mEndTime,"yyyy-MM-dd");

        initCompanyList();
    }

    /**
     * Takes the cached lists and selects the first entry of each. An empty list leaves its code
     * null, and that null is sent by any request made before the server calls replace it.
     */
    private void initCompanyList() {
        mCompanyList = ClientModel.getInstance().getCompanyList();
        mAmoebaList = ClientModel.getInstance().getAmoebaList();
        mPositionList = ClientModel.getInstance().getJobList();

        if (mCompanyList.size()>0){
            mBranchCode = mCompanyList.get(0).getString("orgCode");
        }

        if (mAmoebaList.size()>0){
            mAmoebaCode = mAmoebaList.get(0).getString("orgCode");
            mOrgHierarchyCode = mAmoebaList.get(0).getString("orgHierarchyCode");
        }

        if (mPositionList.size()>0){
            mPositionCodeSearch = mPositionList.get(0).getString("positionCode");
        }

    }
    
    /**
     * One endpoint serves two levels. With no branch code, the result replaces the company list
     * and its first orgCode becomes mBranchCode. With a branch code, the result replaces the
     * amoeba list and its first entry sets mAmoebaCode and mOrgHierarchyCode. onCompleted is
     * handed on to submitRequest.
     */
    public void getBranchOrAmiba(Action0 onCompleted){
        //查询下级组织
        submitRequest(ClientModel.getBranchOrAmiba(mBranchCode), ason -> {
            if (!ason.isOk()) {
                throw new HttpErrorException(ason);
            }else {
                // Example: with mBranchCode empty, a response holding branches A and B stores both
                // and selects A; the next call then sends A and stores its result as the amoeba
                // list.
                if (TextUtils.isEmpty(mBranchCode)){
                    mCompanyList = Ason.deserializeList(ason.getArrayData(),Ason.class);
                    if (mCompanyList != null && mCompanyList.size()>0){
                        mBranchCode = ason.getArrayData().getJsonObject(0).getString("orgCode");
                    }
                }else {
                    // An empty result still replaces the list but keeps the previous amoeba codes.
                    mAmoebaList = Ason.deserializeList(ason.getArrayData(),Ason.class);

                    if (mAmoebaList !=null && mAmoebaList.size() >0){
                        mAmoebaCode = ason.getArrayData().getJsonObject(0).getString("orgCode");
                        mOrgHierarchyCode = ason.getArrayData().getJsonObject(0).getString("orgHierarchyCode");
                    }

                }
            }
        },e -> {
            error.onNext(getError(e));
        },onCompleted);
    }

    /**
     * Loads the positions for the selected amoeba. A null result becomes an empty list, and the
     * first positionCode becomes the search code.
     */
    public void requestOrgInfo(Action0 onCompleted){
        //查询岗位
        submitRequest(ClientModel.getOrgInfo(mAmoebaCode, mOrgHierarchyCode), ason -> {
            if (!ason.isOk()) {
                throw new HttpErrorException(ason);
            }else {

                mPositionList = Ason.deserializeList(ason.getArrayData(),Ason.class);
                if (mPositionList == null) {
                    mPositionList = new ArrayList<>();
                }
                
                // An empty position list keeps the previous mPositionCodeSearch, so the next list
                // request still queries the old position.
                if (mPositionList.size()>0){
                    mPositionCodeSearch = mPositionList.get(0).getString("positionCode");
                }
            }
        },throwable -> {
            error.onNext(getError(throwable));
        },onCompleted);
    }

    /**
     * Loads the first page by clearing mLastFlag and sending null as the marker. On success the
     * marker becomes "1" for requestLoadMore, and the rows go straight to onNext with no empty
     * check. If the request fails, mLastFlag stays null.
     */
    public void requestFamilyAnalysisList(Action1<List<FamilyAnalysisInfo>> onNext){
        mLastFlag = null;
        //查询家宴分析列表
        submitRequest(ClientModel.getFamilyAnalysisList(mStartTime,mEndTime,mPositionCodeSearch,null),json -> {
            if (json.isOk()) {
                mLastFlag = "1";
                Observable.just(json.data.list).subscribe(onNext);

            }else {
                throw new HttpErrorException(json);
            }
        },error -> {
            this.error.onNext(getError(error));
        });
        
    }

    /**
     * Sends the current mLastFlag. A non-empty page stores its lastFlag, reports true to action1
     * and then hands the rows to onNext. An empty or null page reports false, skips onNext and
     * leaves mLastFlag unchanged, so a repeat call asks with the same marker again.
     */
    public void requestLoadMore(Action1<Boolean> action1,Action1<List<FamilyAnalysisInfo>> onNext) {
        submitRequest(ClientModel.getFamilyAnalysisList(mStartTime,mEndTime,mPositionCodeSearch,mLastFlag),json -> {
            if (json.isOk()){
                if (json.data.list != null && json.data.list.size() != 0){
                    mLastFlag = json.data.lastFlag;

                    Observable.just(true).subscribe(action1);
                    Observable.just(json.data.list).subscribe(onNext);
                }else {
                    Observable.just(false).subscribe(action1);

                }
            }else {
                throw new HttpErrorException(json);

            }
        },error -> {
            this.error.onNext(getError(error));

        });
    }

    //提供全部分公司列表
    public List<Ason> getCompanyList(){

        // Returns the field itself rather than a copy; getBranchOrAmiba may later swap in a new
        // list.
        return mCompanyList;
    }
    
    //提供全部阿米巴列表
    public List<Ason> getAmoebaList() {

        return mAmoebaList;
    }

    //提供本岗位列表
    public List<Ason> getPositionList(){
        return mPositionList;

    }

    public void setStartTime(Long mStartTime) {
        this.mStartTime = TimeUtil.format(mStartTime,"yyyy-MM-dd");

    }

    public void setEndTime(Long mEndTime) {
        this.mEndTime = TimeUtil.format(mEndTime,"yyyy-MM-dd");

    }

    /**
     * Leaves the amoeba and position codes as they were until getBranchOrAmiba and requestOrgInfo
     * replace them.
     */
    public void setBranchCode(String mBranchCode) {
        this.mBranchCode = mBranchCode;
    }

    /**
     * Only the code changes; mOrgHierarchyCode keeps the earlier value until getBranchOrAmiba sets
     * both.
     */
    public void setAmoebaCode(String mAmoebaCode) {
        this.mAmoebaCode = mAmoebaCode;
    }
}
