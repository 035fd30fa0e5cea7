/*
 * Holds one family analysis row as four strings. The setters store each value unchanged, and
 * FamilyAnalysisAdapter reads it back through the getters. The class is Serializable, so it can be
 * written out whole.
 */
package com.zenvarix.ui.expressnews.entity;

import java.io.Serializable;

public class FamilyAnalysisInfo implements Serializable {
    
    /**
     * The fields are public as well as wrapped by getters and setters, so both routes read and
     * write the same value.
     */
    public String activitTime;
    
    public String sederTables;
    
    public String sederNum;
    
    public String totalSederMoney;

    public String getActivitTime() {
        return activitTime;
    }

    public void setActivitTime(String activitTime) {
        this.activitTime = activitTime;
    }

    public String getSederTables() {
        return sederTables;
    }

    public void setSederTables(String sederTables) {
        this.sederTables = sederTables;
    }

    public String getSederNum() {
        return sederNum;
    }

    public void setSederNum(String sederNum) {
        this.sederNum = sederNum;
    }

    public String getTotalSederMoney() {
        return totalSederMoney;
    }

    public void setTotalSederMoney(String totalSederMoney) {
        this.totalSederMoney = totalSederMoney;
    }
}
