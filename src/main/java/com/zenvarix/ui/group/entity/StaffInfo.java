/*
 * Staff member record held entirely in public fields: identity, contact, unit link, supervision
 * entries with their codes, creator and updater, and two long time values; it has no behavior.
 */
package com.zenvarix.ui.group.entity;

public class StaffInfo {

    public int id;
    public String name;
    public String unitName;
    public String phoneNum;
    public String createId;
    public String createName;
    public long createDate;
    public String idenSupervision;
    public String idenSupervisionCode;
    public String numSupervision;
    public String numSupervisionCode;
    public String typejoin;
    public String unitUuid;
    public long updateTime;
    public String isTyc;
    public String tycId;
    public String updateUser;
    public String modifyId;
}
