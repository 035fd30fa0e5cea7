/*
 * Holds the state behind the business letters screen: the company, amoeba and job lists, the
 * selected code and position at each level, and the query date. The lists start from ClientModel's
 * cached values, with each code defaulting to the first entry. getBranchOrAmiba and requestOrgInfo
 * replace a level's list and reset its code from the reply, and requestBusinessLetters sends the
 * chosen position code and date. Each request goes through submitRequest and throws
 * HttpErrorException on a reply that is not ok.
 */
package com.zenvarix.ui.businessletters;

import android.text.TextUtils;

import com.afollestad.ason.Ason;
import com.biz.base.BaseViewModel;
import com.biz.http.HttpErrorException;
import com.biz.util.Lists;
import com.zenvarix.ui.businessletters.model.BusinessLettersModel;
import com.zenvarix.ui.businessletters.model.entity.BusinessLettersInfo;
import com.zenvarix.ui.businessletters.model.entity.ReportWorkInfo;
import com.zenvarix.ui.model.ClientModel;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;

public class BusinessLettersViewModel extends BaseViewModel {

    //List数据源
    private List<Ason> companyList;
    private List<Ason> amoebaList;
    private List<Ason> jobList;

    public String branchCode;
    public String amoebaCode;
    public String orgHierarchyCode;
    public String positionCodeSearch;

    /**
     * Indices into the three lists, read by the name getters. The fragment sets them on popup
     * choices and resets the lower levels to 0.
     */
    public int branchPosition = 0;
    public int amibaPosition = 0;
    public int postPosition = 0;

    public static final String KEY_ORG_CODE = "orgCode";
    public static final String KEY_ORG_NAME = "orgName";
    public static final String KEY_POSITION_CODE = "positionCode";
    public static final String KEY_ORG_HIERARCHY_CODE = "orgHierarchyCode";
    public static final String KEY_FULL_NAME = "fullName";

    private ArrayList<BusinessLettersInfo> businessLettersInfoArrayList = new ArrayList<>();

    /**
     * Query date as epoch milliseconds in a decimal string; the constructor sets it to now.
     */
    private String dateStr;

    private ReportWorkInfo reportWorkInfo = new ReportWorkInfo();

    public BusinessLettersViewModel(Object tag) {
        super(tag);
        dateStr = String.valueOf(System.currentTimeMillis());
        initCompanyList();
    }

    /**
     * Seeds the lists from ClientModel and takes each first entry's code, so a fully cached screen
     * can request letters at once. A level with an empty list leaves its code null.
     */
    private void initCompanyList() {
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
     * Returns "" for an empty list or a missing name. branchPosition must be within the list,
     * since get is called with it; the two getters below follow the same rule.
     */
    public String getOrgNameByCompany() {
        if(Lists.isNotEmpty(companyList) && companyList.get(branchPosition) != null){
            return companyList.get(branchPosition).get(KEY_ORG_NAME, "");
        }
        return "";
    }

    public String getOrgNameByAmoeba() {
        if(Lists.isNotEmpty(amoebaList) && amoebaList.get(amibaPosition) != null){
            return amoebaList.get(amibaPosition).get(KEY_ORG_NAME, "");
        }
        return "";
    }

    public String getFullNameByJobs() {
        if(Lists.isNotEmpty(jobList) && jobList.get(postPosition) != null){
            return jobList.get(postPosition).get(KEY_FULL_NAME, "");
        }
        return "";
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

    public String getDateStr() {
        return dateStr;
    }

    public void setDateStr(String dateStr) {
        this.dateStr = dateStr;
    }

    public ArrayList<BusinessLettersInfo> getBusinessLettersInfoArrayList() {
        return businessLettersInfoArrayList;
    }

    public void setBusinessLettersInfoArrayList(ArrayList<BusinessLettersInfo> businessLettersInfoArrayList) {
        this.businessLettersInfoArrayList = businessLettersInfoArrayList;
    }

    public ReportWorkInfo getReportWorkInfo() {
        return reportWorkInfo;
    }

    public void setReportWorkInfo(ReportWorkInfo reportWorkInfo) {
        this.reportWorkInfo = reportWorkInfo;
    }

    /**
     * One endpoint serves two levels. With no branchCode, the reply is the company list and its
     * first org code becomes branchCode. Otherwise it is the amoeba list for branchCode: its first
     * entry supplies amoebaCode and orgHierarchyCode, and both are set to null when the list is
     * empty.
     */
    public void getBranchOrAmiba(final Action0 action) {
        submitRequest(ClientModel.getBranchOrAmiba(branchCode), ason -> {
            if (!ason.isOk()) {
                throw new HttpErrorException(ason);
            }
            if (TextUtils.isEmpty(branchCode)) {
                companyList = Ason.deserializeList(ason.getArrayData(), Ason.class);
                branchCode = ason.getArrayData().getJsonObject(0).getString(KEY_ORG_CODE);
            } else {
                amoebaList = Ason.deserializeList(ason.getArrayData(), Ason.class);
                if (amoebaList.size() > 0) {
                    amoebaCode = amoebaList.get(0).getString(KEY_ORG_CODE);
                    orgHierarchyCode = amoebaList.get(0).getString(KEY_ORG_HIERARCHY_CODE);
                } else {
                    amoebaCode = null;
                    orgHierarchyCode = null;
                }
            }
        }, error::onError, action);
    }

    /**
     * Loads the job list for the selected amoeba and orgHierarchyCode. An empty list sets
     * positionCodeSearch to "", which the fragment reads as no staff.
     */
    public void requestOrgInfo(final Action0 action) {
        submitRequest(ClientModel.getOrgInfo(amoebaCode, orgHierarchyCode), ason -> {
            if (!ason.isOk()) {
                throw new HttpErrorException(ason);
            }
            jobList = Ason.deserializeList(ason.getArrayData(), Ason.class);
            if(jobList.size() > 0){
                positionCodeSearch = jobList.get(0).getString(KEY_POSITION_CODE);
            }else{
                positionCodeSearch = "";
            }
        }, error::onError, action);
    }

    /**
     * Passes the reply's data object as a JSON string to action; Observable.just emits it as soon
     * as action subscribes. No completion action is given here, so action runs only for an ok
     * reply.
     */
    public void requestBusinessLetters(final Action1<String> action) {
        submitRequest(BusinessLettersModel.getBusinessExpress(positionCodeSearch, dateStr), ason -> {
            if (!ason.isOk()) {
                throw new HttpErrorException(ason);
            }
            Observable.just(ason.getAsonData().toString()).subscribe(action);
        }, error::onError);
    }

}
