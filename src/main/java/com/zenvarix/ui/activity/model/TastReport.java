/*
 * Holds one report's values as plain fields with getters and setters, and no logic beyond storing
 * and returning them. It has three product slots, each spread over a code, a name and an int
 * count, along with venue, user, franchiser and creation fields, a list of photo strings and an
 * expectMeals string. Each count field has two getter and setter pairs, one spelled pNum and one
 * spelled pnum; both pairs read and write the same field, so either spelling reaches the same
 * value.
 */
package com.zenvarix.ui.activity.model;

import java.util.List;

public class TastReport {
    /**
     * Stays 0 until setId is called.
     */
    private int id;
    /**
     * First of three product slots; the slot number is spelled into the field names, so each slot
     * takes its own code, name and count field.
     */
    private String productCodeOne;
    private String productNameOne;
    private String productCodeTwo;
    private String productNameTwo;
    private String productCodeThree;
    private String productNameThree;
    private String positionCode;
    private String hotelName;
    private String hotelAddress;
    private String hotelRoom;
    private String fullname;
    private String username;
    private String franchiserName;
    private String franchiserCode;
    private String barPhone;
    /**
     * The date and its slot are kept as strings; nothing here parses or checks their format.
     */
    private String createDate;
    private String createDateSlot;

    /**
     * Counts are primitive ints, so a slot that was never set reads 0, the same as an explicit
     * zero count.
     */
    private int pNumOne;
    private int pNumTwo;
    private int pNumThree;

    /**
     * Stays null until setSummaryPhotos is called.
     */
    private List<String> summaryPhotos;

    private String expectMeals;

    /**
     * Reads the same field as getpNumTwo; setting through either pair changes what both getters
     * return.
     */
    public int getPNumTwo() {
        return pNumTwo;
    }

    public void setPNumTwo(int pNumTwo) {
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

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPNumThree() {
        return pNumThree;
    }

    public void setPNumThree(int pNumThree) {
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

    public int getPNumOne() {
        return pNumOne;
    }

    public void setPNumOne(int pNumOne) {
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

    /**
     * Second accessor pair for pNumTwo; for example, setPNumTwo(3) followed by getpNumTwo()
     * returns 3.
     */
    public int getpNumTwo() {
        return pNumTwo;
    }

    public void setpNumTwo(int pNumTwo) {
        this.pNumTwo = pNumTwo;
    }

    public int getpNumThree() {
        return pNumThree;
    }

    public void setpNumThree(int pNumThree) {
        this.pNumThree = pNumThree;
    }

    public int getpNumOne() {
        return pNumOne;
    }

    public void setpNumOne(int pNumOne) {
        this.pNumOne = pNumOne;
    }

    public String getExpectMeals() {
        return expectMeals;
    }

    public void setExpectMeals(String expectMeals) {
        this.expectMeals = expectMeals;
    }

    public List<String> getSummaryPhotos() {
        return summaryPhotos;
    }

    /**
     * Keeps the list reference it is given rather than a copy, so later changes to that list also
     * show through getSummaryPhotos.
     */
    public void setSummaryPhotos(List<String> summaryPhotos) {
        this.summaryPhotos = summaryPhotos;
    }
}
