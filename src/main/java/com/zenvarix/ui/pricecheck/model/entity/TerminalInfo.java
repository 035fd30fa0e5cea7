/*
 * Describes a terminal: its name and code, a haveTerminal marker, the company and district
 * organizations, the province, city and count regions as code/desc pairs, the street address, the
 * coordinates and the channel type name. It is Serializable, so it can be passed around as one
 * object. Most fields have both a getter and a setter. terminalCode and the district organization
 * pair have getters only, so they keep whatever value they were filled with outside the setters,
 * for example by deserialization.
 */
package com.zenvarix.ui.pricecheck.model.entity;

import java.io.Serializable;

public class TerminalInfo implements Serializable {
    private String terminalName;
    /**
     * Kept as text, not a boolean, so callers compare it against their own string values.
     */
    private String haveTerminal;
    private String conpanyOrgDesc;
    private String conpanyOrgCode;
    /**
     * Has no setter; only the value this object was built or deserialized with can be read back.
     */
    private String terminalCode;
    /**
     * Each region level is a code plus a display desc, set separately. Changing one without the
     * other leaves the pair out of step.
     */
    private String provinceCode;
    private String provinceDesc;
    private String cityCode;
    private String cityDesc;
    private String countCode;
    private String countDesc;
    private String address;
    /**
     * Coordinates are kept as text and must be parsed before any numeric use. Double.parseDouble
     * throws on null or empty text.
     */
    private String latitude;
    private String longitude;
    /**
     * Like terminalCode, this pair has getters only.
     */
    private String districtOrgDesc;
    private String districtOrgCode;
    private String channelTypeName;

    public String getTerminalName() {
        return terminalName;
    }

    public String getHaveTerminal() {
        return haveTerminal;
    }

    public String getTerminalCode() {
        return terminalCode;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public String getProvinceDesc() {
        return provinceDesc;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getCityDesc() {
        return cityDesc;
    }

    public String getCountCode() {
        return countCode;
    }

    public String getCountDesc() {
        return countDesc;
    }

    public String getAddress() {
        return address;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getDistrictOrgDesc() {
        return districtOrgDesc;
    }

    public String getDistrictOrgCode() {
        return districtOrgCode;
    }

    public String getConpanyOrgDesc() {
        return conpanyOrgDesc;
    }

    public String getConpanyOrgCode() {
        return conpanyOrgCode;
    }

    public String getChannelTypeName() {
        return channelTypeName;
    }

    public void setHaveTerminal(String haveTerminal) {
        this.haveTerminal = haveTerminal;
    }

    public void setConpanyOrgDesc(String conpanyOrgDesc) {
        this.conpanyOrgDesc = conpanyOrgDesc;
    }

    public void setConpanyOrgCode(String conpanyOrgCode) {
        this.conpanyOrgCode = conpanyOrgCode;
    }

    public void setTerminalName(String terminalName) {
        this.terminalName = terminalName;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setCountCode(String countCode) {
        this.countCode = countCode;
    }

    public void setProvinceDesc(String provinceDesc) {
        this.provinceDesc = provinceDesc;
    }

    public void setCityDesc(String cityDesc) {
        this.cityDesc = cityDesc;
    }

    public void setCountDesc(String countDesc) {
        this.countDesc = countDesc;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setChannelTypeName(String channelTypeName) {
        this.channelTypeName = channelTypeName;
    }
}
