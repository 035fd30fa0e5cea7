/*
 * Getter-only rank row: the user, the job name, and three figures (actual count, new terminal
 * count, money total). Every field is a String, numbers included.
 */
package com.zenvarix.ui.employeerank.model.entity;

public class BusinessRankInfo {
    private String user;
    private String jobName;
    private String actualNum;
    private String neTerminalNum;
    private String totalSederMoney;

    public String getUser() {
        return user;
    }

    public String getJobName() {
        return jobName;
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
