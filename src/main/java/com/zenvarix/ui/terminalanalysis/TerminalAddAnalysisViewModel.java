/*
 * Holds the selection state and network calls behind the terminal-addition chart. Selections form
 * a three-level cascade of Ason lists, branch → amoeba → position, seeded from the ClientModel
 * cache when the object is built. Each fetch replaces one list and selects its first entry's code,
 * so the next call works on the level below. The chart request copies the chosen position code
 * into the shared request object before sending it. The begin and end times are stored as
 * milliseconds and used for the fragment's search check, while the request carries date strings
 * set by the fragment.
 */
package com.zenvarix.ui.terminalanalysis;

import android.text.TextUtils;

import com.afollestad.ason.Ason;
import com.biz.base.BaseViewModel;
import com.biz.http.HttpErrorException;
import com.biz.util.Lists;
import com.zenvarix.ui.model.ClientModel;
import com.zenvarix.ui.terminalanalysis.model.TerminalAnalysisModel;
import com.zenvarix.ui.terminalanalysis.model.entity.TerminalAddAnalysisInfo;
import com.zenvarix.ui.terminalanalysis.model.entity.TerminalAddAnalysisReqInfo;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;

public class TerminalAddAnalysisViewModel extends BaseViewModel {

    /**
     * JSON field names read from each Ason entry of the three lists.
     */
    public static final String KEY_ORG_CODE = "orgCode";
    public static final String KEY_ORG_NAME = "orgName";
    public static final String KEY_ORG_HIERARCHY_CODE = "orgHierarchyCode";
    public static final String KEY_POSITION_CODE = "positionCode";
    public static final String KEY_FULL_NAME = "fullName";

    public String branchCode;
    public String amoebaCode;
    public String orgHierarchyCode;
    public String positionCodeSearch;

    /**
     * Indexes into companyList, amoebaList and jobList used by the name getters. When a list is
     * non-empty its index must be in range, which is why the fragment resets lower levels to 0
     * when a higher level changes.
     */
    public int branchPosition = 0;
    public int amibaPosition = 0;
    public int postPosition = 0;

    /**
     * Shared request object: the fragment sets its start and end dates, and
     * requestTerminalAddAnalysisInfo sets its job code.
     */
    public TerminalAddAnalysisReqInfo terminalAddAnalysisReqInfo = new TerminalAddAnalysisReqInfo();
    public List<TerminalAddAnalysisInfo> terminalAddAnalysisInfoList = new ArrayList<>();


    private List<Ason> companyList;
    private List<Ason> amoebaList;
    private List<Ason> jobList;

    // 时间范围
    private long beginTime;
    private long endTime;

    public TerminalAddAnalysisViewModel(Object lifecycleProvider) {
        super(lifecycleProvider);
        // Taking the cached lists here lets the fragment skip the levels already loaded. Each code
        // is set only when its list has an entry, so a code stays null for an empty cache level.
        initCompanyList();
    }

    private void initCompanyList(){
        companyList = ClientModel.getInstance().getCompanyList();
        amoebaList = ClientModel.getInstance().getAmoebaList();
        jobList = ClientModel.getInstance().getJobList();
        if (companyList.size() > 0) {
            branchCode = companyList.get(0).getString(KEY_ORG_CODE);
        }
        if (amoebaList.size() > 0) {
            amoebaCode = amoebaList.get(0).getString(KEY_ORG_CODE);
            orgHierarchyCode = amoebaList.get(0).getString(KEY_ORG_HIERARCHY_CODE);
        }
        if (jobList.size() > 0) {
            positionCodeSearch = jobList.get(0).getString(KEY_POSITION_CODE);
        }
    }

    /**
     * Returns an empty string when the list is empty or the selected entry is null, and an empty
     * string when the entry has no orgName.
     */
    public String getOrgNameByCompany() {
        if (Lists.isNotEmpty(companyList) && companyList.get(branchPosition) != null) {
            return companyList.get(branchPosition).get(KEY_ORG_NAME, "");
        } else {
            return "";
        }
    }

    public String getOrgNameByAmoeba() {
        if (Lists.isNotEmpty(amoebaList) && amoebaList.get(amibaPosition) != null) {
            return amoebaList.get(amibaPosition).get(KEY_ORG_NAME, "");
        } else {
            return "";
        }
    }

    public String getFullNameByJobs() {
        if (Lists.isNotEmpty(jobList) && jobList.get(postPosition) != null) {
            return jobList.get(postPosition).get(KEY_FULL_NAME, "");
        } else {
            return "";
        }
    }

    public List<Ason> getCompanyList() {
        return companyList;
    }

    public List<Ason> getAmoebaList() {
        return amoebaList;
    }

    public List<Ason> getJobList() {
        return jobList;
    }


    public void setBranchCode(String branchCode) {
        this.branchCode = branchCode;
    }

    public void setAmoebaCode(String amoebaCode) {
        this.amoebaCode = amoebaCode;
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

    /**
     * One endpoint serves two levels. With branchCode empty the response is the branch list;
     * otherwise it is the amoeba list for that branch. Either way the first entry, if any, becomes
     * the selected code, so the next call moves down a level.
     */
    public void getBranchOrAmiba(Action0 action) {
        submitRequest(ClientModel.getBranchOrAmiba(branchCode), (ason) -> {
            if (ason.isOk()) {
                if (TextUtils.isEmpty(branchCode)){
                    companyList = Ason.deserializeList(ason.getArrayData(), Ason.class);
                    if (companyList.size() > 0) {
                        branchCode = ason.getArrayData().getJsonObject(0).getString(KEY_ORG_CODE);
                    }
                }else {
                    amoebaList = Ason.deserializeList(ason.getArrayData(), Ason.class);
                    if (amoebaList.size() > 0) {
                        amoebaCode = ason.getArrayData().getJsonObject(0).getString(KEY_ORG_CODE);
                        orgHierarchyCode = ason.getArrayData().getJsonObject(0).getString(KEY_ORG_HIERARCHY_CODE);
                    }
                }
            } else {
                // Throwing inside the response handler sends a failed status to error::onError
                // instead of updating any list.
                throw new HttpErrorException(ason);
            }
        }, error::onError, action);
    }

    /**
     * Queries positions for the selected amoeba using both its code and hierarchy code, replaces
     * jobList, and selects the first position code when there is one.
     */
    public void requestOrgInfo(Action0 action) {
        submitRequest(ClientModel.getOrgInfo(amoebaCode, orgHierarchyCode), (ason) -> {
            if (ason.isOk()) {
                jobList = Ason.deserializeList(ason.getArrayData(), Ason.class);
                if (jobList.size() > 0) {
                    positionCodeSearch = jobList.get(0).getString(KEY_POSITION_CODE);
                }
            } else {
                throw new HttpErrorException(ason);
            }
        }, error::onError, action);
    }

    /**
     * The success callback gets only the response's data object, delivered through
     * Observable.just, so the caller reads fields such as list directly from it.
     */
    public void requestTerminalAddAnalysisInfo(Action1<Ason> success) {
        terminalAddAnalysisReqInfo.setJobCode(positionCodeSearch);
        submitRequest(TerminalAnalysisModel.terminalAddAnalysis(terminalAddAnalysisReqInfo), (ason) -> {
            if (ason.isOk()) {
                Observable.just(ason.getData())
                        .subscribe(success);
            } else {
                throw new HttpErrorException(ason);
            }
        }, error::onError);
    }


}
