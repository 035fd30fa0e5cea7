/*
 * Gathers the data for one price check record: terminal, sales org, investigator, administrative
 * area, location, notes and a list of detail rows. Plain getters and setters move the values in
 * and out. The class has no conversion of its own into the Ason body that
 * PriceCheckModel.savePriceCheck takes.
 */
package com.zenvarix.ui.pricecheck.model.entity;

import java.util.List;

public class PriceCheckSaveReqVo {

    /**
     * Stored as a String rather than a boolean; the class puts no limit on its values, and it
     * stays null until set.
     */
    private String haveTerminal; //是否有终端
    /**
     * terminalCode and terminalName form a pair; nothing here keeps them consistent with each
     * other or with haveTerminal.
     */
    private String terminalCode;
    private String terminalName;

    /**
     * Each org level is kept as a code plus a description, and the levels are set independently of
     * each other.
     */
    private String districtOrgCode; //大区
    private String districtOrgDesc;
    /**
     * The field and its accessors use the spelling conpanyOrgCode, which differs from
     * companyOrgCode in BranchCompanyInfo, so the names of the two classes do not match.
     */
    private String conpanyOrgCode; //分公司
    private String conpanyOrgDesc;

    /**
     * A primitive long, so it reads 0 rather than null until setInvestigationDate is called; the
     * unit is not fixed here.
     */
    private long investigationDate; //调查时间
    /**
     * The user and the position each keep a code and description pair, like the org fields.
     */
    private String investigationUser;
    private String investigationUserDesc;
    private String investigationPosition; //调查人职务
    private String investigationPositionDesc;

    /**
     * The four area levels are separate code and description pairs; nothing here checks that a
     * city belongs to its province.
     */
    private String provinceCode; //省
    private String provinceDesc;
    private String cityCode; //市
    private String cityDesc;
    private String countCode; //县
    private String countDesc;
    private String townCode; //区
    private String townDesc;

    /**
     * Coordinates are kept as text, so this class enforces no numeric range or precision.
     */
    private String lon; //经度
    private String lat; //纬度
    /**
     * Free-text fields with no length limit or validation here.
     */
    private String detailAddress;
    private String notes;
    /**
     * channelType is a free String; the class defines no set of allowed values.
     */
    private String channelType;

    /**
     * Null until set. The setter keeps the caller's list reference, so later changes to that list
     * show through the getter.
     */
    private List<PriceCheckDetailSaveReqVo> priceCheckDetailSaveReqVos;

    public String getHaveTerminal() {
        return haveTerminal;
    }

    public void setHaveTerminal(String haveTerminal) {
        this.haveTerminal = haveTerminal;
    }

    public String getTerminalCode() {
        return terminalCode;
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

    public String getDistrictOrgCode() {
        return districtOrgCode;
    }

    public void setDistrictOrgCode(String districtOrgCode) {
        this.districtOrgCode = districtOrgCode;
    }

    public String getDistrictOrgDesc() {
        return districtOrgDesc;
    }

    public void setDistrictOrgDesc(String districtOrgDesc) {
        this.districtOrgDesc = districtOrgDesc;
    }

    public String getConpanyOrgCode() {
        return conpanyOrgCode;
    }

    public void setConpanyOrgCode(String conpanyOrgCode) {
        this.conpanyOrgCode = conpanyOrgCode;
    }

    public String getConpanyOrgDesc() {
        return conpanyOrgDesc;
    }

    public void setConpanyOrgDesc(String conpanyOrgDesc) {
        this.conpanyOrgDesc = conpanyOrgDesc;
    }

    public long getInvestigationDate() {
        return investigationDate;
    }

    /**
     * Takes any long, including negative values; no range check is made.
     */
    public void setInvestigationDate(long investigationDate) {
        this.investigationDate = investigationDate;
    }

    public String getInvestigationUser() {
        return investigationUser;
    }

    public void setInvestigationUser(String investigationUser) {
        this.investigationUser = investigationUser;
    }

    public String getInvestigationUserDesc() {
        return investigationUserDesc;
    }

    public void setInvestigationUserDesc(String investigationUserDesc) {
        this.investigationUserDesc = investigationUserDesc;
    }

    public String getInvestigationPosition() {
        return investigationPosition;
    }

    public void setInvestigationPosition(String investigationPosition) {
        this.investigationPosition = investigationPosition;
    }

    public String getInvestigationPositionDesc() {
        return investigationPositionDesc;
    }

    public void setInvestigationPositionDesc(String investigationPositionDesc) {
        this.investigationPositionDesc = investigationPositionDesc;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public String getProvinceDesc() {
        return provinceDesc;
    }

    public void setProvinceDesc(String provinceDesc) {
        this.provinceDesc = provinceDesc;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCityDesc() {
        return cityDesc;
    }

    public void setCityDesc(String cityDesc) {
        this.cityDesc = cityDesc;
    }

    public String getCountCode() {
        return countCode;
    }

    public void setCountCode(String countCode) {
        this.countCode = countCode;
    }

    public String getCountDesc() {
        return countDesc;
    }

    public void setCountDesc(String countDesc) {
        this.countDesc = countDesc;
    }

    public String getTownCode() {
        return townCode;
    }

    public void setTownCode(String townCode) {
        this.townCode = townCode;
    }

    public String getTownDesc() {
        return townDesc;
    }

    public void setTownDesc(String townDesc) {
        this.townDesc = townDesc;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public void setDetailAddress(String detailAddress) {
        this.detailAddress = detailAddress;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getChannelType() {
        return channelType;
    }

    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }

    /**
     * Returns the same list instance that was set, or null; no empty list is supplied by default.
     */
    public List<PriceCheckDetailSaveReqVo> getPriceCheckDetailSaveReqVos() {
        return priceCheckDetailSaveReqVos;
    }

    /**
     * Accepts null, which clears the detail rows.
     */
    public void setPriceCheckDetailSaveReqVos(List<PriceCheckDetailSaveReqVo> priceCheckDetailSaveReqVos) {
        this.priceCheckDetailSaveReqVos = priceCheckDetailSaveReqVos;
    }
}
