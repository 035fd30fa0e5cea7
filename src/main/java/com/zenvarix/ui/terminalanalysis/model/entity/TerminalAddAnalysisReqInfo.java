/*
 * Collects an optional start time, end time and job code, and builds them into an Ason request
 * object.
 */
package com.zenvarix.ui.terminalanalysis.model.entity;

import android.text.TextUtils;

import com.afollestad.ason.Ason;

public class TerminalAddAnalysisReqInfo {
    private String startTime;
    private String endTime;
    private String jobCode;

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setJobCode(String jobCode) {
        this.jobCode = jobCode;
    }

    public Ason toAson() {
        Ason ason = new Ason();
        // Null or empty values are left out entirely rather than sent as blank keys. For example,
        // with only jobCode set, the result holds just the jobCode key.
        if (!TextUtils.isEmpty(startTime)) ason.put("startTime", startTime);
        if (!TextUtils.isEmpty(endTime)) ason.put("endTime", endTime);
        if (!TextUtils.isEmpty(jobCode)) ason.put("jobCode", jobCode);
        return ason;
    }
}
