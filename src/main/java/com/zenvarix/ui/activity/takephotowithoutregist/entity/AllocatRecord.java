/*
 * Public fields, with no logic, for one owner change on a form: the old and new owner's id, code
 * and name, plus a remark.
 */
package com.zenvarix.ui.activity.takephotowithoutregist.entity;

public class AllocatRecord {
    public String baseInfoCode;
    public String ownerCodeNew;
    public String ownerCodeOld;
    public String ownerIdNew;
    public String ownerIdOld;
    public String ownerNameNew;
    public String ownerNameOld;
    public String remark;
}
