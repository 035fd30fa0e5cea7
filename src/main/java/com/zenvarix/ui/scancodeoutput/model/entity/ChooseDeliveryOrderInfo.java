/*
 * Carries one delivery-order entry from the list response; the JSON parser fills the fields by
 * their names, and each public field and its get/set pair reach the same value, so either may be
 * used. Serializable lets the whole entry go through Java serialization.
 */
package com.zenvarix.ui.scancodeoutput.model.entity;

import java.io.Serializable;

//由JSON转化的送货单对象
public class ChooseDeliveryOrderInfo implements Serializable {

    public String rtname;
    public String tname;
    public String bwart;
    public String tvbeln;
    public String ymblnr;
    /**
     * Stays 0 when the JSON has no isscan key, since an int field defaults to zero.
     */
    public int isscan;
    private String status;
    public String dangshiren;
    public String jingbanren;
    /**
     * detailAddress and time have getters but no setters, so they hold only what parsing put
     * there, or null.
     */
    private String detailAddress;
    private String time;

    public String getTvbeln() {
        return tvbeln;
    }

    public void setTvbeln(String tvbeln) {
        this.tvbeln = tvbeln;
    }

    public String getYmblnr() {
        return ymblnr;
    }

    public void setYmblnr(String ymblnr) {
        this.ymblnr = ymblnr;
    }

    /**
     * The order-type accessors work on bwart, so the JSON key for this value is bwart, not
     * orderType.
     */
    public String getOrderType() {
        return bwart;
    }

    public void setOrderType(String bwart) {
        this.bwart = bwart;
    }

    public int getIsscan() {
        return isscan;
    }

    public void setIsscan(int isscan) {
        this.isscan = isscan;
    }



    public String getRtname() {
        return rtname;
    }

    public void setRtname(String rtname) {
        this.rtname = rtname;
    }

    public String getTname() {
        return tname;
    }

    public void setTname(String tname) {
        this.tname = tname;
    }

    public String getTime() {
        return time;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDangshiren() {
        return dangshiren;
    }

    public void setDangshiren(String dangshiren) {
        this.dangshiren = dangshiren;
    }

    public String getJingbanren() {
        return jingbanren;
    }

    public void setJingbanren(String jingbanren) {
        this.jingbanren = jingbanren;
    }
}
