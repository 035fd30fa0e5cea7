/*
 * Drives the terminal visit screen: it chooses a branch, an amoeba and a position, then fetches
 * one unpaged result for that position and date range. Initial choices come from entry 0 of each
 * list cached in ClientModel. getBranchOrAmiba and requestOrgInfo then update them in sequence,
 * since each request reads the codes the step before it set. requestTerminalVisitData reads the
 * dates and mPositionCodeSearch at call time and passes the response data to the caller as an
 * Ason. Failures go through getError to the inherited error stream.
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

public class TerminalVisitViewModel extends BaseViewModel {
    /**
     * Stored as yyyy-MM-dd strings, both by the constructor and by the setters.
     */
    public String mStartTime;

    public String mEndTime;

    //第一个分公司位置
    public int mBranchPosition = 0;

    //第一个阿米巴位置
    public int mAmibaPosition = 0;
    //第一个岗位
    public int mPostPosition = 0;

    private List<Ason> mCompanyList;

    /**
     * When this is empty, getBranchOrAmiba treats its response as the company list.
     */
    public String mBranchCode;

    public String mAmoebaCode;

    /**
     * Sent along with mAmoebaCode to requestOrgInfo; setAmoebaCode changes only the code, not this
     * value.
     */
    public String mOrgHierarchyCode;

    private List<Ason> mAmoebaList;

    private List<Ason> mPositionList;

    public String mPositionCodeSearch;

    public TerminalVisitViewModel(Object lifeCycle, Long mStartTime, Long mEndTime) {
        super(lifeCycle);
        this.mStartTime = TimeUtil.format(mStartTime,"yyyy-MM-dd");
        this.mEndTime = TimeUtil.format(mEndTime,"yyyy-MM-dd");
        initCompanyList();
    }

    /**
     * Selects the first entry of each cached list. An empty list leaves that code null until a
     * server call fills it.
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

    public void setStartTime(Long mStartTime) {
        this.mStartTime = TimeUtil.format(mStartTime,"yyyy-MM-dd");

    }

    public void setEndTime(Long mEndTime) {
        this.mEndTime = TimeUtil.format(mEndTime,"yyyy-MM-dd");

    }

    /**
     * Amoeba and position codes are left unchanged; getBranchOrAmiba and requestOrgInfo must run
     * to bring them into line with the new branch.
     */
    public void setBranchCode(String mBranchCode) {
        this.mBranchCode = mBranchCode;
    }

    public void setAmoebaCode(String mAmoebaCode) {
        this.mAmoebaCode = mAmoebaCode;
    }

    /**
     * Without a branch code, the result becomes the company list and its first orgCode becomes the
     * branch code. With one, the result becomes the amoeba list and its first entry sets both
     * amoeba codes. An empty result keeps the earlier codes.
     */
    public void getBranchOrAmiba(Action0 onCompleted){
        //查询下级组织
        submitRequest(ClientModel.getBranchOrAmiba(mBranchCode), ason -> {
            if (!ason.isOk()) {
                throw new HttpErrorException(ason);
            }else {
                if (TextUtils.isEmpty(mBranchCode)){
                    mCompanyList = Ason.deserializeList(ason.getArrayData(),Ason.class);
                    if (mCompanyList != null && mCompanyList.size()>0){
                        mBranchCode = ason.getArrayData().getJsonObject(0).getString("orgCode");
                    }
                }else {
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
     * Replaces the position list and selects its first positionCode. An empty list keeps the
     * earlier search code, so requestTerminalVisitData still asks for the old position.
     */
    public void requestOrgInfo(Action0 onCompleted){
        //查询岗位
        submitRequest(ClientModel.getOrgInfo(mAmoebaCode, mOrgHierarchyCode), ason -> {
            if (!ason.isOk()) {
                throw new HttpErrorException(ason);
            }else {

                mPositionList = Ason.deserializeList(ason.getArrayData(),Ason.class);

                if (mPositionList.size()>0){
                    mPositionCodeSearch = mPositionList.get(0).getString("positionCode");
                }
            }
        },throwable -> {
            error.onNext(getError(throwable));
        },onCompleted);
    }

    /**
     * Returns the field itself; getBranchOrAmiba may later replace it.
     */
    public List<Ason> getCompanyList(){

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

    /**
     * There is no paging marker here: each call sends the current dates and position code and
     * emits the whole data object once to onNext. A non-OK response is thrown as
     * HttpErrorException instead of being emitted.
     */
    public void requestTerminalVisitData(Action1<Ason> onNext){
        submitRequest(ClientModel.getTerminalVisitData(mStartTime,mEndTime,mPositionCodeSearch),json -> {
            if (json.isOk()){
                Observable.just(json.getData()).subscribe(onNext);
            }else {
                throw new HttpErrorException(json);
            }
        },error -> {
            this.error.onNext(getError(error));
        });
    }
}
