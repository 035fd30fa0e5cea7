/*
 * Pairs an organization's display name with its code; it is read-only because no setters exist.
 */
package com.zenvarix.ui.pricecheck.model.entity;

public class OrgInfo {
    private String orgName;
    private String orgCode;

    public String getOrgName() {
        return orgName;
    }

    public String getOrgCode() {
        return orgCode;
    }

}
