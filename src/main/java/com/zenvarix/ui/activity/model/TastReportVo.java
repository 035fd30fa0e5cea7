/*
 * Mutable bean for one report record. It holds form and apply numbers, user and contact details,
 * franchiser code and name, and three product slots, each with name, code and pNum fields. It also
 * carries expectMeals, inputWay, yhtOrderNo, a summary photo list, createDate and createDateSlot,
 * position and channel, and hotel details. Every field is a String except summaryPhotos, so
 * numbers and times arrive as text and any parsing falls to callers. Accessors are plain
 * pass-throughs, and the class implements no serialization interface.
 */
package com.zenvarix.ui.activity.model;

import java.util.List;

public class TastReportVo {

    /**
     * fromNo and applyNo are separate fields with their own accessors; nothing here copies one
     * into the other.
     */
    private String fromNo;
    /**
     * Product data is spread over three numbered slots, One, Two and Three, each with productName,
     * productCode and pNum fields. The fields are declared out of slot order, so edits should go
     * by name, not by position.
     */
    private String productNameOne;
    private String productNameThree;
    private String productCodeTwo;
    private String fullname;
    private String username;
    private String expectMeals;
    private String linkPhone;
    /**
     * The pNum fields are Strings, so any numeric use needs parsing by the caller, and an empty or
     * non-numeric value passes through unchecked.
     */
    private String pNumThree;
    private String pNumOne;
    private String productCodeOne;
    private String franchiserCode;
    private String id;
    private String productCodeThree;
    private String applyNo;
    private String pNumTwo;
    private String linkMan;
    private String productNameTwo;
    private String franchiserName;
    private String inputWay;
    private String yhtOrderNo;
    /**
     * summaryPhotos holds string entries; the getter returns the stored list itself, so callers
     * that modify it change this report.
     */
    private List<String> summaryPhotos;

    /**
     * createDate and createDateSlot are plain strings; no format is enforced or parsed here.
     */
    private String createDate;//汇报时间
    private String createDateSlot;//汇报开始时间
    private String positionCode;
    private String channelSfaId;  //渠道号
    private String hotelName;   //酒店名称
    private String hotelAddress;   //地址
    private String hotelRoom;   //房间号
    private String barPhone;   //吧台电话
    public String getFromNo() {
        return fromNo;
    }

    public void setFromNo(String fromNo) {
        this.fromNo = fromNo;
    }

    public String getChannelSfaId() {
        return channelSfaId;
    }

    public void setChannelSfaId(String channelSfaId) {
        this.channelSfaId = channelSfaId;
    }

    /**
     * Accessors for the pNum fields keep the lowercase p after get or set (getpNumTwo), matching
     * the field name exactly. Renaming them to getPNumTwo would change the method name that any
     * reflection- or getter-based binding uses.
     */
    public String getpNumTwo() {
        return pNumTwo;
    }

    public void setpNumTwo(String pNumTwo) {
        this.pNumTwo = pNumTwo;
    }

    public String getProductNameThree() {
        return productNameThree;
    }

    public void setProductNameThree(String productNameThree) {
        this.productNameThree = productNameThree;
    }

    public String getProductNameOne() {
        return productNameOne;
    }

    public void setProductNameOne(String productNameOne) {
        this.productNameOne = productNameOne;
    }

    public String getFranchiserCode() {
        return franchiserCode;
    }

    public void setFranchiserCode(String franchiserCode) {
        this.franchiserCode = franchiserCode;
    }

    public String getPositionCode() {
        return positionCode;
    }

    public void setPositionCode(String positionCode) {
        this.positionCode = positionCode;
    }

    public String getHotelAddress() {
        return hotelAddress;
    }

    public void setHotelAddress(String hotelAddress) {
        this.hotelAddress = hotelAddress;
    }

    public String getBarPhone() {
        return barPhone;
    }

    public void setBarPhone(String barPhone) {
        this.barPhone = barPhone;
    }

    public String getProductCodeTwo() {
        return productCodeTwo;
    }

    public void setProductCodeTwo(String productCodeTwo) {
        this.productCodeTwo = productCodeTwo;
    }

    public String getHotelRoom() {
        return hotelRoom;
    }

    public void setHotelRoom(String hotelRoom) {
        this.hotelRoom = hotelRoom;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getpNumThree() {
        return pNumThree;
    }

    public void setpNumThree(String pNumThree) {
        this.pNumThree = pNumThree;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getProductCodeOne() {
        return productCodeOne;
    }

    public void setProductCodeOne(String productCodeOne) {
        this.productCodeOne = productCodeOne;
    }

    public String getpNumOne() {
        return pNumOne;
    }

    public void setpNumOne(String pNumOne) {
        this.pNumOne = pNumOne;
    }

    public String getFranchiserName() {
        return franchiserName;
    }

    public void setFranchiserName(String franchiserName) {
        this.franchiserName = franchiserName;
    }

    public String getHotelName() {
        return hotelName;
    }

    public void setHotelName(String hotelName) {
        this.hotelName = hotelName;
    }

    public String getProductCodeThree() {
        return productCodeThree;
    }

    public void setProductCodeThree(String productCodeThree) {
        this.productCodeThree = productCodeThree;
    }

    public String getCreateDateSlot() {
        return createDateSlot;
    }

    public void setCreateDateSlot(String createDateSlot) {
        this.createDateSlot = createDateSlot;
    }

    public String getProductNameTwo() {
        return productNameTwo;
    }

    public void setProductNameTwo(String productNameTwo) {
        this.productNameTwo = productNameTwo;
    }

    public String getFullname() {
        return fullname;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getExpectMeals() {
        return expectMeals;
    }

    public void setExpectMeals(String expectMeals) {
        this.expectMeals = expectMeals;
    }

    /**
     * Returns the stored list, or null if none was set; no copy or empty default is made.
     */
    public List<String> getSummaryPhotos() {
        return summaryPhotos;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show through this object.
     */
    public void setSummaryPhotos(List<String> summaryPhotos) {
        this.summaryPhotos = summaryPhotos;
    }

    public String getApplyNo() {
        return applyNo;
    }

    public void setApplyNo(String applyNo) {
        this.applyNo = applyNo;
    }

    public String getInputWay() {
        return inputWay;
    }

    public void setInputWay(String inputWay) {
        this.inputWay = inputWay;
    }

    public String getYhtOrderNo() {
        return yhtOrderNo;
    }

    public void setYhtOrderNo(String yhtOrderNo) {
        this.yhtOrderNo = yhtOrderNo;
    }

    public String getLinkMan() {
        return linkMan;
    }

    public void setLinkMan(String linkMan) {
        this.linkMan = linkMan;
    }

    /**
     * Last accessor pair; like all the others it stores and returns the value unchanged, and the
     * value is null when never set.
     */
    public String getLinkPhone() {
        return linkPhone;
    }

    public void setLinkPhone(String linkPhone) {
        this.linkPhone = linkPhone;
    }
}
