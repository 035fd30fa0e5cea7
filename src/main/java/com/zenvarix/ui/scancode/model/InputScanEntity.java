/*
 * A write-only request body: it has setters but no getters, so its private fields can only be read
 * reflectively, for example by a JSON serializer. Location is carried twice, as the doubles
 * latitude and longitude and as the text fields addressLat and addressLon. These are set
 * independently, so callers must keep them in step.
 */
package com.zenvarix.ui.scancode.model;

import java.util.HashMap;
import java.util.List;

/**
 * Body of the stock-in save: who scanned (role, user name, full name), where (address and
 * coordinates), for which group unit, the stock type and the checked codes.
 */
public class InputScanEntity {
    private String roleId;
    /**
     * A plain int, so if it is never set it goes out as 0.
     */
    private int stockType;
    private String userName;
    private String fullName;
    private String address;
    /**
     * Doubles default to 0.0, so unset coordinates are sent as 0.0 rather than left out.
     */
    private double latitude;
    private double longitude;
    private String groupCode;
    /**
     * Each checked code travels as a raw HashMap. Its keys and values are whatever the caller puts
     * in, with no type checking here.
     */
    private List<HashMap> checkCommonVos;
    private String addressLat;
    private String addressLon;
    /**
     * Separate from address; each has its own setter and either may be left null.
     */
    private String receivingAddress;

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setStockType(int stockType) {
        this.stockType = stockType;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setGroupCode(String groupCode) {
        this.groupCode = groupCode;
    }

    public void setCheckCommonVos(List<HashMap> checkCommonVos) {
        this.checkCommonVos = checkCommonVos;
    }

    public void setAddressLat(String addressLat) {
        this.addressLat = addressLat;
    }

    public void setAddressLon(String addressLon) {
        this.addressLon = addressLon;
    }

    public void setReceivingAddress(String receivingAddress) {
        this.receivingAddress = receivingAddress;
    }
}
