/*
 * Holds one terminal's row in a monthly work report: its name, code and type name, a boolean flag,
 * and a count kept as text. All fields are read-only, since only getters exist.
 */
package com.zenvarix.ui.report.model.entity;

public class WorkMonthlyReportInfo {
    private String terminalName;
    private String terminalCode;
    private boolean flag;
    private String count;
    private String terminalTypeName;

    public String getTerminalName() {
        return terminalName;
    }

    public String getTerminalCode() {
        return terminalCode;
    }

    public boolean isFlag() {
        return flag;
    }

    public String getCount() {
        return count;
    }

    public String getTerminalTypeName() {
        return terminalTypeName;
    }

}
