/*
 * Holds one branch company as an org code and description pair; BranchCompanyInfoAdapter displays
 * the description in its rows.
 */
package com.zenvarix.ui.pricecheck.model.entity;

public class BranchCompanyInfo {

    private String companyOrgCode; //得到分公司orgCode
    private String companyOrgDesc; //得到分公司orgDesc

    /**
     * Getter for the code, which the adapter does not show.
     */
    public String getCompanyOrgCode() {
        return companyOrgCode;
    }

    public void setCompanyOrgCode(String companyOrgCode) {
        this.companyOrgCode = companyOrgCode;
    }

    public String getCompanyOrgDesc() {
        return companyOrgDesc;
    }

    public void setCompanyOrgDesc(String companyOrgDesc) {
        this.companyOrgDesc = companyOrgDesc;
    }
}
