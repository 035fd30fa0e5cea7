/*
 * Holds one sale analysis row as four strings. The setters store each value unchanged, and
 * SaleAnalysisAdapter reads it back; the class is Serializable.
 */
package com.zenvarix.ui.expressnews.entity;

import java.io.Serializable;

public class SaleAnalysisInfo implements Serializable {
    
    public String activitTime;
    
    public String turnoverTerminalNum;
    
    public String orders;
    
    public String totalSalesProceeds;

    /**
     * The accessor names do not match the fields they wrap: getDate reads activitTime,
     * getTerminal_volume reads turnoverTerminalNum, getOrder_count reads orders and
     * getSales_volume reads totalSalesProceeds.
     */
    public String getDate() {
        return activitTime;
    }

    public void setDate(String activitTime) {
        this.activitTime = activitTime;
    }

    public String getTerminal_volume() {
        return turnoverTerminalNum;
    }

    public void setTerminal_volume(String turnoverTerminalNum) {
        this.turnoverTerminalNum = turnoverTerminalNum;
    }

    public String getOrder_count() {
        return orders;
    }

    public void setOrder_count(String orders) {
        this.orders = orders;
    }

    public String getSales_volume() {
        return totalSalesProceeds;
    }

    public void setSales_volume(String totalSalesProceeds) {
        this.totalSalesProceeds = totalSalesProceeds;
    }
}
