/*
 * Holds attendance analysis results as five int counts and one time string, set and read through
 * plain accessors with no checks or derived values.
 */
package com.zenvarix.ui.workcheck.model.entity;

/**
 * 考勤分析response
 */

public class WorkTimeCheckAnalysisInfo {
    /**
     * Counts start at 0 when never set, so an unset count reads the same as a real zero.
     */
    private int planNum;
    private int actualNum;
    private int lackNum;
    private int aksNum;
    private int evectionNum;
    /**
     * Kept as a raw String with no parsing or format check, and it is null until set.
     */
    private String activitTime;

    public int getPlanNum() {
        return planNum;
    }

    public void setPlanNum(int planNum) {
        this.planNum = planNum;
    }

    public int getActualNum() {
        return actualNum;
    }

    public void setActualNum(int actualNum) {
        this.actualNum = actualNum;
    }

    public int getLackNum() {
        return lackNum;
    }

    public void setLackNum(int lackNum) {
        this.lackNum = lackNum;
    }

    public int getAksNum() {
        return aksNum;
    }

    public void setAksNum(int aksNum) {
        this.aksNum = aksNum;
    }

    public int getEvectionNum() {
        return evectionNum;
    }

    public void setEvectionNum(int evectionNum) {
        this.evectionNum = evectionNum;
    }

    public String getActivitTime() {
        return activitTime;
    }

    public void setActivitTime(String activitTime) {
        this.activitTime = activitTime;
    }
}
