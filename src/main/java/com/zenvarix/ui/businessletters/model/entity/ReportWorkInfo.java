package com.zenvarix.ui.businessletters.model.entity;

/**
 * The work report of the day: when, why and a remark. Read with Gson from the server's list.
 */
public class ReportWorkInfo {

    private String reportTime;
    private String reportReason;
    private String remark;

    public String getReportTime() {
        return reportTime;
    }

    public String getReportReason() {
        return reportReason;
    }

    public String getRemark() {
        return remark;
    }
}
