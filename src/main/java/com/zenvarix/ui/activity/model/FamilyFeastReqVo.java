/*
 * Carries one family-feast report in both directions: it is filled through setters for sending and
 * read through getters for the detail screen. Some values only go out, such as the position code,
 * coordinates, terminal and gift codes, item id and the nested line item, so they have only a
 * setter. formNo and reportDate have only a getter. The counts are Integer rather than int, so a
 * missing value stays null instead of becoming 0.
 */
package com.zenvarix.ui.activity.model;

import java.util.List;

/**
 * A family-feast report: sent by api_save_family_feast and read back for the detail screen.
 */
public class FamilyFeastReqVo {

    /**
     * applyNo and itemNo match the fields of the same names in FamilyFeastApplyVo and
     * FamilyFeastItemVo.
     */
    private String applyNo;
    private String itemNo;
    /**
     * An int, like FamilyFeastItemVo.getId, so an unset value is 0, not null.
     */
    private int itemId;
    /**
     * Getter only: callers cannot set it, so its value comes from the data the object is built
     * from.
     */
    private String formNo;
    private String positionCode;
    private String fullname;
    /**
     * Getter only as well; this date and the other dates and time slot are plain strings, and this
     * class checks no format.
     */
    private String reportDate;
    private String createDateSlot;
    private String customerName;
    private String customerPhone;
    private String franchiserCode;
    private String franchiserName;
    private String terminalCode;
    private String terminalName;
    private String terminalPhone;
    private String terminalAddress;
    private String feastDate;
    /**
     * Integer: null means not entered, and unboxing a null into an int throws
     * NullPointerException.
     */
    private Integer tableNum;
    private String productId;
    private String productName;
    private Integer productNum;
    /**
     * Two gift slots, One and Two, each with a name, a code and a quantity; the codes have setters
     * only.
     */
    private String giftNameOne;
    private String giftCodeOne;
    private Integer giftNumOne;
    private String giftNameTwo;
    private String giftCodeTwo;
    private Integer giftNumTwo;
    private String remark;
    /**
     * The coordinates travel as strings and have no getters.
     */
    private String latitude;
    private String longitude;
    /**
     * Holds the caller's list itself, so later changes to that list show up in the report.
     */
    private List<String> summaryPhotos;
    /**
     * Embeds the whole line item next to the separate itemNo and itemId fields; it has a setter
     * only.
     */
    private FamilyFeastItemVo customerFeastApplyVo;

    public String getApplyNo() {
        return applyNo;
    }

    public void setApplyNo(String applyNo) {
        this.applyNo = applyNo;
    }

    public String getItemNo() {
        return itemNo;
    }

    public void setItemNo(String itemNo) {
        this.itemNo = itemNo;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public String getFormNo() {
        return formNo;
    }

    public void setPositionCode(String positionCode) {
        this.positionCode = positionCode;
    }

    public String getFullname() {
        return fullname;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public String getReportDate() {
        return reportDate;
    }

    public String getCreateDateSlot() {
        return createDateSlot;
    }

    public void setCreateDateSlot(String createDateSlot) {
        this.createDateSlot = createDateSlot;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getCustomerPhone() {
        return customerPhone;
    }

    public void setCustomerPhone(String customerPhone) {
        this.customerPhone = customerPhone;
    }

    public String getFranchiserCode() {
        return franchiserCode;
    }

    public void setFranchiserCode(String franchiserCode) {
        this.franchiserCode = franchiserCode;
    }

    public void setFranchiserName(String franchiserName) {
        this.franchiserName = franchiserName;
    }

    public void setTerminalCode(String terminalCode) {
        this.terminalCode = terminalCode;
    }

    public String getTerminalName() {
        return terminalName;
    }

    public void setTerminalName(String terminalName) {
        this.terminalName = terminalName;
    }

    public String getTerminalPhone() {
        return terminalPhone;
    }

    public void setTerminalPhone(String terminalPhone) {
        this.terminalPhone = terminalPhone;
    }

    public String getTerminalAddress() {
        return terminalAddress;
    }

    public void setTerminalAddress(String terminalAddress) {
        this.terminalAddress = terminalAddress;
    }

    public String getFeastDate() {
        return feastDate;
    }

    public void setFeastDate(String feastDate) {
        this.feastDate = feastDate;
    }

    /**
     * May return null, so a caller unboxing into an int must check first.
     */
    public Integer getTableNum() {
        return tableNum;
    }

    public void setTableNum(Integer tableNum) {
        this.tableNum = tableNum;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    /**
     * Same null rule as getTableNum, and likewise for the gift quantities.
     */
    public Integer getProductNum() {
        return productNum;
    }

    public void setProductNum(Integer productNum) {
        this.productNum = productNum;
    }

    public String getGiftNameOne() {
        return giftNameOne;
    }

    public void setGiftNameOne(String giftNameOne) {
        this.giftNameOne = giftNameOne;
    }

    public void setGiftCodeOne(String giftCodeOne) {
        this.giftCodeOne = giftCodeOne;
    }

    public Integer getGiftNumOne() {
        return giftNumOne;
    }

    public void setGiftNumOne(Integer giftNumOne) {
        this.giftNumOne = giftNumOne;
    }

    public String getGiftNameTwo() {
        return giftNameTwo;
    }

    public void setGiftNameTwo(String giftNameTwo) {
        this.giftNameTwo = giftNameTwo;
    }

    public void setGiftCodeTwo(String giftCodeTwo) {
        this.giftCodeTwo = giftCodeTwo;
    }

    public Integer getGiftNumTwo() {
        return giftNumTwo;
    }

    public void setGiftNumTwo(Integer giftNumTwo) {
        this.giftNumTwo = giftNumTwo;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public List<String> getSummaryPhotos() {
        return summaryPhotos;
    }

    public void setSummaryPhotos(List<String> summaryPhotos) {
        this.summaryPhotos = summaryPhotos;
    }

    public void setCustomerFeastApplyVo(FamilyFeastItemVo customerFeastApplyVo) {
        this.customerFeastApplyVo = customerFeastApplyVo;
    }
}
