/*
 * Holds the three-level filter (company, office, position) and pages through virtual terminals for
 * it. The constructor seeds the lists and selected codes from cached ClientModel data, taking the
 * first entry of each. getBranchOrAmiba and requestOrgInfo refresh the lists from the server and
 * reselect the first entry. requestOrgInfo reads the office codes that getBranchOrAmiba sets, and
 * both list requests read all three codes, with lastFlag linking the first page to later loads.
 */
package com.zenvarix.ui.virtualclient.viewmodel;

import android.text.TextUtils;

import com.afollestad.ason.Ason;
import com.biz.base.BaseViewModel;
import com.biz.http.HttpErrorException;
import com.biz.util.Lists;
import com.zenvarix.ui.model.ClientModel;
import com.zenvarix.ui.virtualclient.entity.VirtualTerminalEntity;
import com.zenvarix.ui.virtualclient.model.VirtualClientModel;

import java.util.List;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;

public class VirtualTerminalListViewModel extends BaseViewModel {

    /**
     * Indexes into companyList, amoebaList and jobList for the name getters; 0 matches the first
     * entries chosen at startup.
     */
    public int branchPosition = 0;
    public int amibaPosition = 0;
    public int postPosition = 0;

    public static final String KEY_ORG_NAME = "orgName";
    public static final String KEY_ORG_CODE = "orgCode";
    public static final String KEY_ORG_HIERARCHY_CODE = "orgHierarchyCode";
    public static final String KEY_POSITION_CODE = "positionCode";
    public static final String KEY_FULL_NAME = "fullName";

    private List<Ason> companyList;
    private List<Ason> amoebaList;
    private List<Ason> jobList;
    public String branchCode;//公司编码
    public String amoebaCode;//办事处编码
    public String positionCodeSearch;//岗位编码
    /**
     * Paging cursor: null for the first page, "1" after that page loads, then the lastFlag of each
     * later page that is not empty.
     */
    private String lastFlag;
    public String orgHierarchyCode;


    public VirtualTerminalListViewModel(Object lifecycleProvider) {
        super(lifecycleProvider);
        initCompanyList();
    }

    private void initCompanyList() {
        companyList = ClientModel.getInstance().getCompanyList();
        amoebaList = ClientModel.getInstance().getAmoebaList();
        jobList = ClientModel.getInstance().getJobList();
        // An empty cached list leaves the matching code null.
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

    public void setBranchCode(String orgCode) {
        branchCode = orgCode;
    }

    public void setAmoebaCode(String orgCode) {
        amoebaCode = orgCode;
    }

    public void getBranchOrAmiba(Action0 aftr) {
        submitRequest(ClientModel.getBranchOrAmiba(branchCode), ason -> {
            if (ason.isOk()) {
                // With no branchCode the reply is read as the company list; otherwise it is read
                // as the offices under branchCode.
                if (TextUtils.isEmpty(branchCode)) {
                    companyList = Ason.deserializeList(ason.getArrayData(), Ason.class);

                    if (ason.getArrayData() != null && ason.getArrayData().size() > 0) {
                        // An empty company reply keeps branchCode as it was, while an empty office
                        // reply below sets both office codes to null.
                        branchCode = ason.getArrayData().getJsonObject(0).getString(KEY_ORG_CODE);
                    }
                } else {
                    amoebaList = Ason.deserializeList(ason.getArrayData(), Ason.class);
                    if (ason.getArrayData() != null && ason.getArrayData().size() > 0) {
                        amoebaCode = ason.getArrayData().getJsonObject(0).getString(KEY_ORG_CODE);
                        orgHierarchyCode = ason.getArrayData().getJsonObject(0).getString(KEY_ORG_HIERARCHY_CODE);
                    } else {
                        amoebaCode = null;
                        orgHierarchyCode = null;
                    }
                }
            } else {
                throw new HttpErrorException(ason);
            }
        }, error::onError, aftr);
    }

    public void requestOrgInfo(Action0 act) {
        // Sends amoebaCode and orgHierarchyCode, which are both null after an empty office reply.
        submitRequest(ClientModel.getOrgInfo(amoebaCode, orgHierarchyCode), ason -> {
            if (ason.isOk()) {
                jobList = Ason.deserializeList(ason.getArrayData(), Ason.class);
                if (jobList.size() > 0) {
                    positionCodeSearch = jobList.get(0).getString(KEY_POSITION_CODE);
                } else {
                    // Unlike the office codes, an empty job reply sets positionCodeSearch to an
                    // empty string, not null.
                    positionCodeSearch = "";
                }
            } else {
                throw new HttpErrorException(ason);
            }
        }, error::onError, act);
    }

    public void requestVirtualTerminalList(Action1<List<VirtualTerminalEntity>> item) {
        // Because the reset comes first, a failed refresh leaves lastFlag null, so the next load
        // more requests the first page again.
        lastFlag = null;
        submitRequest(VirtualClientModel.getVirtualTerminalList(branchCode, amoebaCode, positionCodeSearch, null),
                ason -> {
                    if (ason.isOk()) {
                        // The first page sets the fixed flag "1" rather than the reply's lastFlag.
                        lastFlag = "1";
                        Observable.just(ason.data.list).subscribe(item);
                    } else {
                        throw new HttpErrorException(ason);
                    }
                }, error::onError);
    }

    public void requestLoadMore(Action1<Boolean> moreAction, Action1<List<VirtualTerminalEntity>> item) {
        submitRequest(VirtualClientModel.getVirtualTerminalList(branchCode, amoebaCode, positionCodeSearch, lastFlag),
                ason -> {
                    if (ason.isOk()) {
                        if (ason.data.list == null || ason.data.list.size() == 0) {
                            // A null or empty page reports false and leaves lastFlag unchanged, so
                            // another load more repeats the same request.
                            Observable.just(false).subscribe(moreAction);
                        } else {
                            // Example: with lastFlag "1" the request sends "1"; if the reply
                            // carries lastFlag "2" and items, true is reported, the items are
                            // emitted and the next call sends "2".
                            lastFlag = ason.data.lastFlag;
                            Observable.just(true).subscribe(moreAction);
                            Observable.just(ason.data.list).subscribe(item);
                        }
                    } else {
                        throw new HttpErrorException(ason);
                    }
                }, error::onError);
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

    public String getOrgNameByCompany() {
        // Lists.isNotEmpty only guards against an empty or missing list; branchPosition must still
        // be below the list size or get throws.
        if (Lists.isNotEmpty(companyList) && companyList.get(branchPosition) != null) {
            return companyList.get(branchPosition).get(KEY_ORG_NAME, "");
        }
        return "";
    }

    public String getOrgNameByAmoeba() {
        if (Lists.isNotEmpty(amoebaList) && amoebaList.get(amibaPosition) != null) {
            return amoebaList.get(amibaPosition).get(KEY_ORG_NAME, "");
        }
        return "";
    }

    public String getFullNameByJobs() {
        if (Lists.isNotEmpty(jobList) && jobList.get(postPosition) != null) {
            // The same range rule holds for postPosition, and a job's fullName is read instead of
            // orgName, with "" when it is missing.
            return jobList.get(postPosition).get(KEY_FULL_NAME, "");
        }
        return "";
    }


}
