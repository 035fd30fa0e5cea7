/*
 * Read-only cost type entry, a code with its name; it has no setters.
 */
package com.zenvarix.ui.activity.takephotowithoutregist.entity;

public class CostType {

    private String costTypeCode;
    private String costTypeName;

    public String getCostTypeCode() {
        return costTypeCode;
    }

    public String getCostTypeName() {
        return costTypeName;
    }
}
