/*
 * Getter-only rank row: business type, branch name and user, plus actual count, new terminal count
 * and money total. All six fields are Strings, the figures included, with no setters.
 */
package com.zenvarix.ui.employeerank.model.entity;

public class EmployeeRankInfo {
    private String businessType;
    private String branchName;
    private String user;
    private String actualNum;
    private String neTerminalNum;
    private String totalSederMoney;

    public String getBusinessType() {
        return businessType;
    }

    public String getBranchName() {
        return branchName;
    }

    public String getUser() {
        return user;
    }

    public String getActualNum() {
        return actualNum;
    }

    public String getNeTerminalNum() {
        return neTerminalNum;
    }

    public String getTotalSederMoney() {
        return totalSederMoney;
    }

}
