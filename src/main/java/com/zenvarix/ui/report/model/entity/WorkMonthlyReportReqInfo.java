/*
 * Holds the filters for the monthly work report (terminal code and name, position code and month)
 * as plain fields with getters and setters. It turns them into the Ason body that the report
 * request sends.
 */
package com.zenvarix.ui.report.model.entity;

import android.text.TextUtils;

import com.afollestad.ason.Ason;

public class WorkMonthlyReportReqInfo {
    private String terminalCode;
    private String terminalName;
    private String positionCode;
    private String month;

    public String getTerminalCode() {
        return terminalCode;
    }

    public void setTerminalCode(String terminalCode) {
        this.terminalCode = terminalCode;
    }

    public String getTerminalName() {
        return terminalName;
    }

    public void setTerminalName(String terminalName) {
        this.terminalName = terminalName;
    }

    public String getPositionCode() {
        return positionCode;
    }

    public void setPositionCode(String positionCode) {
        this.positionCode = positionCode;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public Ason toAson() {
        Ason ason = new Ason();
        // Each field is written under its own name only when TextUtils.isEmpty is false, so null
        // and "" are both left out. For example, with only month set to a value, the body has a
        // single month key and nothing else.
        if (!TextUtils.isEmpty(terminalCode)) ason.put("terminalCode", terminalCode);
        if (!TextUtils.isEmpty(terminalName)) ason.put("terminalName", terminalName);
        if (!TextUtils.isEmpty(positionCode)) ason.put("positionCode", positionCode);
        if (!TextUtils.isEmpty(month)) ason.put("month", month);
        return ason;
    }
}
