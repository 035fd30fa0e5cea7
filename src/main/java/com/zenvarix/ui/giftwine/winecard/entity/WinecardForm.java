/*
 * Getter-only form header: form number, pos code, activity sub-type code, title and creator name.
 * All five are Strings and there are no setters.
 */
package com.zenvarix.ui.giftwine.winecard.entity;

/**
 * 电子酒卡申请单
 */
public class WinecardForm {
    private String formNo;
    private String posCode;
    private String activityTypeCodeSub;
    private String title;
    private String createName;

    public String getFormNo() {
        return formNo;
    }

    public String getPosCode() {
        return posCode;
    }

    public String getActivityTypeCodeSub() {
        return activityTypeCodeSub;
    }

    public String getTitle() {
        return title;
    }

    public String getCreateName() {
        return createName;
    }
}
