/*
 * Holds one terminal-add analysis record as plain fields with a getter and setter each: nine
 * counts and amounts as int and the activity time as a String.
 * TerminalChannelDistributionViewModel keeps a list of these, created empty.
 */
package com.zenvarix.ui.terminalanalysis.model.entity;

public class TerminalAddAnalysisInfo {
    /**
     * Counts are int, so an unset field reads as 0 rather than null, and none of them can hold a
     * fraction.
     */
    private int planNum;                    // 计划数量
    private int actualNum;                  // 实际数量
    private int newTerminalNum;             // 新开终端
    private int turnoverTerminalNum;        // 已营业终端
    private int orders;                     // 动销订单
    /**
     * The sales amount and the display amount are int as well, so they carry whole units only.
     */
    private int totalSalesProceeds;         // 动销销售额（面值）
    private int sederTables;                // 陈列想数
    private int sederNum;                   // 陈列家数
    private int totalSederMoney;            // 陈列金额
    /**
     * The activity time is kept as an unparsed String and is null until set.
     */
    private String activitTime;             // 活动时间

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

    public int getNewTerminalNum() {
        return newTerminalNum;
    }

    public void setNewTerminalNum(int newTerminalNum) {
        this.newTerminalNum = newTerminalNum;
    }

    public int getTurnoverTerminalNum() {
        return turnoverTerminalNum;
    }

    public void setTurnoverTerminalNum(int turnoverTerminalNum) {
        this.turnoverTerminalNum = turnoverTerminalNum;
    }

    public int getOrders() {
        return orders;
    }

    public void setOrders(int orders) {
        this.orders = orders;
    }

    public int getTotalSalesProceeds() {
        return totalSalesProceeds;
    }

    public void setTotalSalesProceeds(int totalSalesProceeds) {
        this.totalSalesProceeds = totalSalesProceeds;
    }

    public int getSederTables() {
        return sederTables;
    }

    public void setSederTables(int sederTables) {
        this.sederTables = sederTables;
    }

    public int getSederNum() {
        return sederNum;
    }

    public void setSederNum(int sederNum) {
        this.sederNum = sederNum;
    }

    public int getTotalSederMoney() {
        return totalSederMoney;
    }

    public void setTotalSederMoney(int totalSederMoney) {
        this.totalSederMoney = totalSederMoney;
    }

    public String getActivitTime() {
        return activitTime;
    }

    /**
     * The setter stores the String as given, including null or an empty string.
     */
    public void setActivitTime(String activitTime) {
        this.activitTime = activitTime;
    }
}
