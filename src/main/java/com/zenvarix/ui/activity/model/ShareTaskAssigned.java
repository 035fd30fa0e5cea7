/*
 * Serializable bean for one assignee, holding name, code and position strings with plain
 * accessors. It is the element type of every assignee list in ShareTaskVo, so it must stay
 * Serializable for that class to serialize.
 */
package com.zenvarix.ui.activity.model;

public class ShareTaskAssigned implements java.io.Serializable {
    private String assignedName;
    private String assignedCode;
    private String assignedPosition;

    public String getAssignedName() {
        return assignedName;
    }

    public void setAssignedName(String assignedName) {
        this.assignedName = assignedName;
    }

    public String getAssignedCode() {
        return assignedCode;
    }

    public void setAssignedCode(String assignedCode) {
        this.assignedCode = assignedCode;
    }

    public String getAssignedPosition() {
        return assignedPosition;
    }

    public void setAssignedPosition(String assignedPosition) {
        this.assignedPosition = assignedPosition;
    }
}
