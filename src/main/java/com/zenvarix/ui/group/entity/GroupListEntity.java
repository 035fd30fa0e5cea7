/*
 * Holds one row of an application list, with a few public fields and the rest behind getters and
 * setters. It derives two display strings from applyStatus: a colored HTML status label and an
 * action label. Unlike most of the other entities here, it does not implement Parcelable.
 */
package com.zenvarix.ui.group.entity;

public class GroupListEntity {
    public String applyCode;//审批编号
    public String purchaseUnitCode;//购买单位编号
    private String isTyc;//是否为TYC项目
    /**
     * applyType is a public int here, whereas GroupEntity stores applyType as a String.
     */
    public int applyType;//申请类型
    private String purchaseUnit;//单位名称
    private String purchaseUnitAddr;//地址
    private String username;//申请人
    private int applyStatus;//状态（0：已停用 1：审批中 2：审批完成 3:审批通过 10：审核中 15：已通过 45：已驳回）
    private long createTime;//申请时间

    /**
     * Uses the same mapping as GroupEntity.getStatusStr: each of the seven codes in the
     * applyStatus comment maps to its text wrapped in a colored HTML font tag, and any other code
     * returns an empty string.
     */
    public String getStatusStr() {

        if (applyStatus == 0) {
            return "<font color=\"#FF6600\">已停用</font>";
        } else if (applyStatus == 1) {
            return "<font color=\"#349FEF\">审批中</font>";
        } else if (applyStatus == 2) {

            return "<font color=\"#009933\">审批完成</font>";
        } else if (applyStatus == 3) {
            return "<font color=\"#03CEA1\">审批通过</font>";
        } else if (applyStatus == 10) {
            return "<font color=\"#349FEF\">审核中</font>";
        } else if (applyStatus == 15) {
            return "<font color=\"#009933\">已通过</font>";
        } else if (applyStatus == 45) {
            return "<font color=\"#FF6600\">已驳回</font>";
        } else {
            return "";
        }
    }

    /**
     * Gives the action label for the row. Status 0, which the field comment lists as stopped,
     * yields "启用", while statuses 1 and 2 both yield "停用". Every other status, including 3, 10, 15
     * and 45, returns an empty string.
     */
    public String getapplyStr() {

        if (applyStatus == 0) {
            return "启用";
        } else if (applyStatus == 1) {
            return "停用";
        } else if (applyStatus == 2) {
            return "停用";
        } else {
            return "";
        }
    }

    public String getIsTyc() {
        return isTyc;
    }

    public void setIsTyc(String isTyc) {
        this.isTyc = isTyc;
    }

    public int getApplyType() {
        return applyType;
    }

    public void setApplyType(int applyType) {
        this.applyType = applyType;
    }

    public String getApplyCode() {
        return applyCode;
    }

    public void setApplyCode(String applyCode) {
        this.applyCode = applyCode;
    }

    public String getPurchaseUnitCode() {
        return purchaseUnitCode;
    }

    public void setPurchaseUnitCode(String purchaseUnitCode) {
        this.purchaseUnitCode = purchaseUnitCode;
    }

    public String getPurchaseUnit() {
        return purchaseUnit;
    }

    public void setPurchaseUnit(String purchaseUnit) {
        this.purchaseUnit = purchaseUnit;
    }

    public String getPurchaseUnitAddr() {
        return purchaseUnitAddr;
    }

    public void setPurchaseUnitAddr(String purchaseUnitAddr) {
        this.purchaseUnitAddr = purchaseUnitAddr;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getApplyStatus() {
        return applyStatus;
    }

    public void setApplyStatus(int applyStatus) {
        this.applyStatus = applyStatus;
    }

}
