/*
 * Serializable description of a task being shared, carrying its title, form number and type, item
 * number and name, and status. It also holds the assigner's name, code and position, the
 * assignment type and range, and four lists of ShareTaskAssigned. Besides assignedReqVo, three
 * separate lists hold regular, third-party and dealer assignees, and currentSelectRange is an int
 * kept beside them. Getters hand back the stored list objects and setters keep the caller's list,
 * so edits made through either side are shared with no copying.
 */
package com.zenvarix.ui.activity.model;

import java.io.Serializable;
import java.util.List;

public class ShareTaskVo implements Serializable {
    private String title;
    private String formNo;
    /**
     * itemNo is an Integer, so it can be null when unset, unlike currentSelectRange, which
     * defaults to 0.
     */
    private Integer itemNo;
    private String itemName;
    private String status;
    private String assignerName;
    private String assignerCode;
    private String assignerPosition;
    /**
     * For Java serialization to succeed, whatever List implementation is stored here and in the
     * three lists below must itself be Serializable; the declared List type does not ensure this.
     */
    private List<ShareTaskAssigned> assignedReqVo;
    private String formType;
    private String assignType;
    private String assignRange;
    /**
     * currentSelectRange is a primitive int kept next to the String assignRange; the class does
     * not relate the two.
     */
    private int currentSelectRange;

    private List<ShareTaskAssigned> assignedRegularList;//固定
    private List<ShareTaskAssigned> assignedThirdPartyList;//第三方
    private List<ShareTaskAssigned> assignedDealersSalesmanList;//经销商

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFormNo() {
        return formNo;
    }

    public void setFormNo(String formNo) {
        this.formNo = formNo;
    }

    public Integer getItemNo() {
        return itemNo;
    }

    public void setItemNo(Integer itemNo) {
        this.itemNo = itemNo;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAssignerName() {
        return assignerName;
    }

    public void setAssignerName(String assignerName) {
        this.assignerName = assignerName;
    }

    public String getAssignerCode() {
        return assignerCode;
    }

    public void setAssignerCode(String assignerCode) {
        this.assignerCode = assignerCode;
    }

    public String getAssignerPosition() {
        return assignerPosition;
    }

    public void setAssignerPosition(String assignerPosition) {
        this.assignerPosition = assignerPosition;
    }

    /**
     * Returns the live list, not a copy, so adding to it changes this object.
     */
    public List<ShareTaskAssigned> getAssignedReqVo() {
        return assignedReqVo;
    }

    public void setAssignedReqVo(List<ShareTaskAssigned> assignedReqVo) {
        this.assignedReqVo = assignedReqVo;
    }

    public String getFormType() {
        return formType;
    }

    public void setFormType(String formType) {
        this.formType = formType;
    }

    public String getAssignType() {
        return assignType;
    }

    public void setAssignType(String assignType) {
        this.assignType = assignType;
    }

    public String getAssignRange() {
        return assignRange;
    }

    public void setAssignRange(String assignRange) {
        this.assignRange = assignRange;
    }

    public int getCurrentSelectRange() {
        return currentSelectRange;
    }

    public void setCurrentSelectRange(int currentSelectRange) {
        this.currentSelectRange = currentSelectRange;
    }

    public List<ShareTaskAssigned> getAssignedRegularList() {
        return assignedRegularList;
    }

    public void setAssignedRegularList(List<ShareTaskAssigned> assignedRegularList) {
        this.assignedRegularList = assignedRegularList;
    }

    public List<ShareTaskAssigned> getAssignedThirdPartyList() {
        return assignedThirdPartyList;
    }

    public void setAssignedThirdPartyList(List<ShareTaskAssigned> assignedThirdPartyList) {
        this.assignedThirdPartyList = assignedThirdPartyList;
    }

    public List<ShareTaskAssigned> getAssignedDealersSalesmanList() {
        return assignedDealersSalesmanList;
    }

    public void setAssignedDealersSalesmanList(List<ShareTaskAssigned> assignedDealersSalesmanList) {
        this.assignedDealersSalesmanList = assignedDealersSalesmanList;
    }
}
