/*
 * Holds the time range and flag for a work-time analysis request and turns them into the Ason
 * request body.
 */
package com.zenvarix.ui.workcheck.model.entity;

import android.text.TextUtils;

import com.afollestad.ason.Ason;

public class WorkTimeCheckAnalysisReqInfo{
    /**
     * Times are plain strings, so neither their format nor the order of start and end is checked
     * here.
     */
    private String startTime;
    private String endTime;
    private String lastFlag;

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
     * Each key is added only when its value is non-null and non-empty, so with only startTime set
     * the body has that one key, and with nothing set it is an empty object.
     */
    public Ason toAson(){
        Ason ason = new Ason();
        if(!TextUtils.isEmpty(startTime)){
            ason.put("startTime",startTime);
        }
        if(!TextUtils.isEmpty(endTime)){
            ason.put("endTime",endTime);
        }
        if(!TextUtils.isEmpty(lastFlag)){
            ason.put("lastFlag",lastFlag);
        }
        return ason;
    }
}
