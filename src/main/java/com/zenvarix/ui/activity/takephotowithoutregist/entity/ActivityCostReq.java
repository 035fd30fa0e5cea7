/*
 * Write-only request that holds orgCode and secondActiveTypeCode; it has setters only and no
 * getters.
 */
package com.zenvarix.ui.activity.takephotowithoutregist.entity;

public class ActivityCostReq {

    private String orgCode;
    private String secondActiveTypeCode;

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public void setSecondActiveTypeCode(String secondActiveTypeCode) {
        this.secondActiveTypeCode = secondActiveTypeCode;
    }
}
