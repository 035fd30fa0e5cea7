/*
 * Holds the filters for a paged terminal search and the three linked pick lists it draws from:
 * companies, the amoebas of a company, and the jobs of an amoeba. The constructor seeds each list
 * and its first code from ClientModel. getBranchOrAmiba and requestOrgInfo reload one level and
 * select that level's first returned entry. requestTerminalList starts a query with no paging
 * cursor, and requestLoadMore sends back the cursor from the previous page with the same filters.
 * The three position fields index the lists to produce display names.
 */
package com.zenvarix.ui.client.viewmodel;

import android.text.TextUtils;

import com.afollestad.ason.Ason;
import com.biz.base.BaseViewModel;
import com.biz.http.HttpErrorException;
import com.biz.util.Lists;
import com.zenvarix.ui.model.ClientModel;
import com.zenvarix.ui.model.entity.TerminalInfo;

import java.util.List;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;

public class TerminalListViewModel extends BaseViewModel {
    public static final String KEY_ORG_CODE="orgCode";
    public static final String KEY_ORG_NAME="orgName";
    public static final String KEY_POSITION_CODE="positionCode";
    public static final String KEY_FULL_NAME="fullName";
    public static final String KEY_ORG_HIERARCHY_CODE="orgHierarchyCode";
    /**
     * Sent unchanged with every terminal list request; it stays 0.0 until setDistance is called.
     */
    private double distance;
    public String branchCode;
    private String keyWord;
    public String amoebaCode;
    public String orgHierarchyCode;
    public String positionCodeSearch;
    /**
     * Paging cursor sent to getTerminalList: null asks for the first page, "1" is stored after a
     * first page succeeds, and each non-empty load-more page replaces it with the server's
     * lastFlag.
     */
    private String lastFlag;
    private List<Ason> companyList;
    private List<Ason> amoebaList;
    private List<Ason> jobList;
    /**
     * Indexes into companyList, amoebaList and jobList, read by the getOrgNameBy/getFullNameBy
     * methods; they are not bounds-checked, so a value at or past a list's size makes List.get
     * throw.
     */
    public int branchPosition = 0;
    public int amibaPosition = 0;
    public int postPosition = 0;

    public TerminalListViewModel(Object target) {
        super(target);

        initCompanyList();
    }

    private void initCompanyList() {
        companyList = ClientModel.getInstance().getCompanyList();
        amoebaList = ClientModel.getInstance().getAmoebaList();
        jobList = ClientModel.getInstance().getJobList();
        // Each default code comes from the first entry of its list; an empty list leaves that code
        // null, and it is then sent as null in later requests.
        if (companyList.size() > 0) {
            branchCode = companyList.get(0).getString(KEY_ORG_CODE);
        }
        if (amoebaList.size() > 0) {
            amoebaCode=amoebaList.get(0).getString(KEY_ORG_CODE);
            orgHierarchyCode=amoebaList.get(0).getString(KEY_ORG_HIERARCHY_CODE);
        }
        if (jobList.size() > 0) {
            positionCodeSearch = jobList.get(0).getString(KEY_POSITION_CODE);
        }
    }

    /**
     * Returns a callback instead of taking the value, so it can be subscribed to a text stream;
     * the keyword is only read when the next terminal list request is built.
     */
    public Action1<String> setKeyWord() {
        return  o -> {keyWord = o;};
    }

    public void setBranchCode(String branchCode) {
        this.branchCode = branchCode;
    }

    public void setAmoebaCode(String amoebaCode) {
        this.amoebaCode = amoebaCode;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    /**
     * One call serves two levels: with no branchCode it loads companies and selects the first
     * company, otherwise it loads that branch's amoebas and selects the first. An empty amoeba
     * result clears amoebaCode and orgHierarchyCode, so requestOrgInfo does not query with codes
     * from a different branch.
     */
    public void getBranchOrAmiba(Action0 novisible) {
        submitRequest(ClientModel.getBranchOrAmiba(branchCode), json -> {
            if (!json.isOk()) throw new HttpErrorException(json);
            // branchCode is checked when the response arrives, not when the request is sent, so a
            // setBranchCode call in between changes which list gets replaced.
            if (TextUtils.isEmpty(branchCode)) {
                companyList = Ason.deserializeList(json.getArrayData(), Ason.class);
                if (json.getArrayData() != null && json.getArrayData().size() > 0) {
                    branchCode = json.getArrayData().getJsonObject(0).getString(KEY_ORG_CODE);
                }
            } else {
                amoebaList = Ason.deserializeList(json.getArrayData(), Ason.class);
                if (json.getArrayData() != null && json.getArrayData().size() > 0) {
                    amoebaCode = json.getArrayData().getJsonObject(0).getString(KEY_ORG_CODE);
                    orgHierarchyCode=json.getArrayData().getJsonObject(0).getString(KEY_ORG_HIERARCHY_CODE);
                } else {
                    amoebaCode = null;
                    orgHierarchyCode = null;
                }
            }
        }, error::onError, novisible);
    }

    /**
     * Loads the jobs for the current amoeba and hierarchy code. An empty result sets
     * positionCodeSearch to "" rather than null, which changes what the terminal list request
     * sends.
     */
    public void requestOrgInfo(Action0 novisible) {
        submitRequest(ClientModel.getOrgInfo(amoebaCode, orgHierarchyCode), json -> {
            if (!json.isOk()) throw new HttpErrorException(json);
            jobList = Ason.deserializeList(json.getArrayData(), Ason.class);
            if (jobList.size() > 0) {
                positionCodeSearch = jobList.get(0).getString(KEY_POSITION_CODE);
            } else {
                positionCodeSearch = "";
            }
        }, error::onError, novisible);
    }


    public void requestTerminalList(Action1<List<TerminalInfo>> list) {
        // Cleared before the request, so if the first page fails, a later load-more sends null and
        // fetches from the start.
        lastFlag = null;
        submitRequest(ClientModel.getTerminalList(keyWord, distance, branchCode, amoebaCode,positionCodeSearch, null), result -> {
            if (!result.isOk()) throw new HttpErrorException(result);
            lastFlag = "1";
            Observable.just(result.data.list).subscribe(list);
        },error::onError);
    }

    public void requestLoadMore(Action1<Boolean> ok, Action1<List<TerminalInfo>> list) {
        submitRequest(ClientModel.getTerminalList(keyWord, distance, branchCode, amoebaCode, positionCodeSearch, lastFlag), result ->  {
            if (!result.isOk()) throw new HttpErrorException(result);
            // An empty or null page reports false and leaves lastFlag unchanged, so another
            // load-more sends the same cursor again. The ok callback always runs before the list
            // callback.
            if(result.data.list == null || result.data.list.size() == 0) {
                Observable.just(false).subscribe(ok);
            }else {
                lastFlag = result.data.lastFlag;
                Observable.just(true).subscribe(ok);
                Observable.just(result.data.list).subscribe(list);
            }
        },error::onError);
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

    /**
     * Returns the name at branchPosition, or "" when the list is empty or that entry is null; a
     * missing name field also gives "".
     */
    public String getOrgNameByCompany() {

        if (Lists.isNotEmpty(companyList) && companyList.get(branchPosition)!=null) {
            return companyList.get(branchPosition).get(KEY_ORG_NAME, "");
        }
        return "";
    }
    public String getOrgNameByAmoeba() {
            if (Lists.isNotEmpty(amoebaList)  && amoebaList.get(amibaPosition)!=null) {
                return amoebaList.get(amibaPosition).get(KEY_ORG_NAME, "");
            }

        return "";
    }

    public String getFullNameByJobs() {
        if (Lists.isNotEmpty(jobList) && jobList.get(postPosition)!=null) {
            return jobList.get(postPosition).get(KEY_FULL_NAME, "");
        }
        return "";
    }

    /**
     * Wraps the code as {"positionCode": code} and passes the response data to action1 as a JSON
     * string.
     */
    public void requestTerminalStateData(String positionCode, Action1<String> action1){
        Ason json = new Ason();
        json.put("positionCode", positionCode);
        submitRequest(ClientModel.getTerminalStateData(json), result -> {
            if(!result.isOk()) throw new HttpErrorException(result);
            Observable.just(result.getAsonData().toString()).subscribe(action1);
        }, e-> error.onError(e));
    }
}
