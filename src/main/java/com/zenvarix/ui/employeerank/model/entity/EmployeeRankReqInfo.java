/*
 * Holds the request parameters for every employee-ranking call: organization, selected job code,
 * region code, time range and a flag. Callers fill it through setters, and toAson turns it into
 * the JSON body that EmployeeRankModel posts.
 */
package com.zenvarix.ui.employeerank.model.entity;

import android.text.TextUtils;

import com.afollestad.ason.Ason;

import java.io.Serializable;

/**
 * Implements Serializable, so all six String fields are written by default Java serialization.
 */
public class EmployeeRankReqInfo implements Serializable {

    private String ownedOrg;
    private String jobCode;         // 被选中岗位的code
    private String branchCode;      // 大区code
    private String startTime;
    private String endTime;
    private String lastFlag;

    public String getOwnedOrg() {
        return ownedOrg;
    }

    public void setOwnedOrg(String ownedOrg) {
        this.ownedOrg = ownedOrg;
    }

    public String getJobCode() {
        return jobCode;
    }

    public void setJobCode(String jobCode) {
        this.jobCode = jobCode;
    }

    public String getBranchCode() {
        return branchCode;
    }

    public void setBranchCode(String branchCode) {
        this.branchCode = branchCode;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getLastFlag() {
        return lastFlag;
    }

    public void setLastFlag(String lastFlag) {
        this.lastFlag = lastFlag;
    }

    /**
     * Adds each field under its own name only when TextUtils.isEmpty is false, meaning it is
     * neither null nor "". For example, jobCode "" with branchCode "B1" gives an object holding
     * only branchCode. If every field is empty, the result is an empty object.
     */
    public Ason toAson(){
        Ason ason = new Ason();
        if (!TextUtils.isEmpty(ownedOrg)) {
            ason.put("ownedOrg", ownedOrg);
        }
        if (!TextUtils.isEmpty(jobCode)) {
            ason.put("jobCode", jobCode);
        }
        if (!TextUtils.isEmpty(branchCode)) {
            ason.put("branchCode", branchCode);
        }
        if (!TextUtils.isEmpty(startTime)) {
            ason.put("startTime", startTime);
        }
        if (!TextUtils.isEmpty(endTime)) {
            ason.put("endTime", endTime);
        }
        if (!TextUtils.isEmpty(lastFlag)) {
            ason.put("lastFlag", lastFlag);
        }
        return ason;
    }
}
