/*
 * Holds the three organisation lists and the codes chosen from them. They are seeded from the
 * ClientModel cache at construction and refreshed by two network requests. getBranchOrAmiba loads
 * companies while no branch code is set and sales organisations once one is. requestOrgInfo loads
 * positions for the current sales organisation. Each success handler replaces its list and seeds,
 * from the first entry, the code the next request sends.
 */
package com.zenvarix.ui.widget;

import android.text.TextUtils;

import com.afollestad.ason.Ason;
import com.biz.base.BaseViewModel;
import com.biz.http.HttpErrorException;
import com.zenvarix.ui.model.ClientModel;

import java.util.List;

import rx.functions.Action0;

public class PositionViewModel extends BaseViewModel {

    private List<Ason> mCompanyList;
    private List<Ason> mAmoebaList;
    private List<Ason> mPositionList;

    /**
     * Filter codes sent with the requests; each is seeded from the first entry of its list and
     * overwritten when the user picks an item.
     */
    public String mBranchCode;
    public String mAmoebaCode;
    public String mPositionCodeSearch;
    public String mOrgHierarchyCode;

    /**
     * Indexes of the chosen entries in the matching lists, starting at the first entry.
     */
    public int mBranchPosition = 0;
    public int mAmibaPosition = 0;
    public int mPostPosition = 0;

    public final String KEY_ORG_CODE = "orgCode";
    public final String KEY_ORG_HIERARCHY_CODE = "orgHierarchyCode";
    public final String KEY_ORG_NAME = "orgName";
    public final String KEY_FULL_NAME = "fullName";
    public final String KEY_POSITION_CODE = "positionCode";

    public PositionViewModel(Object object) {
        super(object);
        initCompanyList();
    }

    /**
     * The cached lists are used directly and must not be null, since size() is called on each; an
     * empty list leaves its codes null.
     */
    private void initCompanyList() {
        mCompanyList = ClientModel.getInstance().getCompanyList();
        mAmoebaList = ClientModel.getInstance().getAmoebaList();
        mPositionList = ClientModel.getInstance().getJobList();
        if (mCompanyList.size() > 0) {
            mBranchCode = mCompanyList.get(0).getString(KEY_ORG_CODE);
        }
        if (mAmoebaList.size() > 0) {
            mAmoebaCode = mAmoebaList.get(0).getString(KEY_ORG_CODE);
            mOrgHierarchyCode = mAmoebaList.get(0).getString(KEY_ORG_HIERARCHY_CODE);
        }
        if (mPositionList.size() > 0) {
            mPositionCodeSearch = mPositionList.get(0).getString(KEY_POSITION_CODE);
        }
    }

    public void getBranchOrAmiba(Action0 action0) {
        // The request parameter and the branch taken in the handler both depend on mBranchCode:
        // when it is empty the response is the company list, otherwise it is the amoeba list for
        // that branch.
        submitRequest(ClientModel.getBranchOrAmiba(mBranchCode), it -> {
            if (!it.isOk()) {
                // A response that is not ok is thrown as HttpErrorException before any list or
                // code changes.
                throw new HttpErrorException(it);
            } else {
                if (TextUtils.isEmpty(mBranchCode)) {
                    // 网点信息
                    List<Ason> companyList = Ason.deserializeList(it.getArrayData(), Ason.class);
                    mCompanyList = companyList;
                    if (companyList != null && companyList.size() > 0) {
                        // Setting mBranchCode here is what makes the next call of this method
                        // fetch amoebas instead of companies.
                        mBranchCode = it.getArrayData().getJsonObject(0).getString(KEY_ORG_CODE);
                    }
                } else {
                    //销售组织
                    List<Ason> arrayData = Ason.deserializeList(it.getArrayData(), Ason.class);
                    mAmoebaList = arrayData;
                    if (arrayData != null && arrayData.size() > 0) {
                        mAmoebaCode = it.getArrayData().getJsonObject(0).getString(KEY_ORG_CODE);
                        mOrgHierarchyCode = it.getArrayData().getJsonObject(0).getString(KEY_ORG_HIERARCHY_CODE);
                    }
                }
            }
        }, error::onError, action0);
    }

    public void requestOrgInfo(Action0 action0) {
        // Uses the amoeba and hierarchy codes as they stand, so callers must store a new selection
        // before calling.
        submitRequest(ClientModel.getOrgInfo(mAmoebaCode, mOrgHierarchyCode), it -> {
            if (!it.isOk()) {
                throw new HttpErrorException(it);
            } else {
                mPositionList = Ason.deserializeList(it.getArrayData(), Ason.class);
                // An empty result leaves mPositionCodeSearch at its previous value.
                if (mPositionList.size() > 0) {
                    mPositionCodeSearch = mPositionList.get(0).getString(KEY_POSITION_CODE);
                }
            }
        }, error::onError, action0);
    }

    public void setBranchCode(String branchCode) {
        this.mBranchCode = branchCode;
    }

    public void setAmoebaCode(String amiba) {
        this.mAmoebaCode = amiba;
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
}
