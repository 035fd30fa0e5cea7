/*
 * Collects one price-check record for saving. The checked product is stored as five desc/code
 * pairs down the product hierarchy: type, brand, series, big level and small level. The record
 * also holds the organization and branch company, the check and basic prices, degrees, a qualified
 * value, a note, a single photo, and photo file names nested under extra. Callers fill it step by
 * step through setters and read most fields back through getters, but extra and unitDesc have
 * setters only. The class and both nested beans are Serializable, so a filled record can go
 * through Java serialization as one object graph.
 */
package com.zenvarix.ui.pricecheck.model.entity;

import java.io.Serializable;
import java.util.List;

public class PriceCheckDetailSaveReqVo implements Serializable {
    private String productTypeDesc;
    /**
     * Prices are doubles, so amounts are binary fractions and sums can show rounding; for example,
     * 0.1 + 0.2 gives 0.30000000000000004 rather than 0.3.
     */
    private double checkPrice;
    private double basicPrice;
    /**
     * Stored as a double, so a whole number such as 52 reads back as 52.0.
     */
    private double degrees;
    private String note;
    private String tempId;
    /**
     * A single photo string kept apart from the file-name list under extra. Each is set on its
     * own, and nothing here keeps the two in step.
     */
    private String photo;
    private String orgDesc;
    private String orgCode;
    private String productTypeCode;
    /**
     * Each hierarchy level is a Desc for display plus a Code, each with its own setter. Nothing
     * ties a code to its desc, so a caller changing a level must set both.
     */
    private String productBrandDesc;
    private String productBrandCode;
    private String seriesDesc;
    private String seriesCode;
    private String bigLevelDesc;
    private String bigLevelCode;
    private String smallLevelDesc;
    private String smallLevelCode;
    /**
     * The branch company is also a separate code/desc pair, independent of orgCode/orgDesc.
     */
    private String branchCompanyCode;
    private String branchCompanyDesc;
    /**
     * Held as text, not a boolean, so its values are whatever strings the caller sets.
     */
    private String qualified;
    /**
     * Wraps the photo file names two levels deep, as extra.photos.fileNames. There is no getter,
     * so the record only ever writes this value.
     */
    private ExtraBean extra;
    /**
     * Set-only like extra; no getter reads it back.
     */
    private String unitDesc;

    public String getProductTypeDesc() {
        return productTypeDesc;
    }

    public double getCheckPrice() {
        return checkPrice;
    }

    public double getBasicPrice() {
        return basicPrice;
    }

    public double getDegrees() {
        return degrees;
    }

    public String getNote() {
        return note;
    }

    public String getTempId() {
        return tempId;
    }

    public String getPhoto() {
        return photo;
    }

    public String getProductTypeCode() {
        return productTypeCode;
    }

    public String getProductBrandDesc() {
        return productBrandDesc;
    }

    public String getProductBrandCode() {
        return productBrandCode;
    }

    public String getSeriesDesc() {
        return seriesDesc;
    }

    public String getSeriesCode() {
        return seriesCode;
    }

    public String getBigLevelDesc() {
        return bigLevelDesc;
    }

    public String getBigLevelCode() {
        return bigLevelCode;
    }

    public String getSmallLevelDesc() {
        return smallLevelDesc;
    }

    public String getSmallLevelCode() {
        return smallLevelCode;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public String getOrgDesc() {
        return orgDesc;
    }

    public String getBranchCompanyCode() {
        return branchCompanyCode;
    }

    public String getBranchCompanyDesc() {
        return branchCompanyDesc;
    }

    public String getQualified() {
        return qualified;
    }

    public void setOrgDesc(String orgDesc) {
        this.orgDesc = orgDesc;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public void setTempId(String tempId) {
        this.tempId = tempId;
    }

    public void setProductTypeDesc(String productTypeDesc) {
        this.productTypeDesc = productTypeDesc;
    }

    public void setProductTypeCode(String productTypeCode) {
        this.productTypeCode = productTypeCode;
    }

    public void setProductBrandDesc(String productBrandDesc) {
        this.productBrandDesc = productBrandDesc;
    }

    public void setProductBrandCode(String productBrandCode) {
        this.productBrandCode = productBrandCode;
    }

    public void setSeriesDesc(String seriesDesc) {
        this.seriesDesc = seriesDesc;
    }

    public void setSeriesCode(String seriesCode) {
        this.seriesCode = seriesCode;
    }

    public void setBigLevelDesc(String bigLevelDesc) {
        this.bigLevelDesc = bigLevelDesc;
    }

    public void setBigLevelCode(String bigLevelCode) {
        this.bigLevelCode = bigLevelCode;
    }

    public void setSmallLevelDesc(String smallLevelDesc) {
        this.smallLevelDesc = smallLevelDesc;
    }

    public void setSmallLevelCode(String smallLevelCode) {
        this.smallLevelCode = smallLevelCode;
    }

    public void setDegrees(double degrees) {
        this.degrees = degrees;
    }

    public void setBranchCompanyDesc(String branchCompanyDesc) {
        this.branchCompanyDesc = branchCompanyDesc;
    }

    public void setBranchCompanyCode(String branchCompanyCode) {
        this.branchCompanyCode = branchCompanyCode;
    }

    public void setBasicPrice(double basicPrice) {
        this.basicPrice = basicPrice;
    }

    public void setCheckPrice(double checkPrice) {
        this.checkPrice = checkPrice;
    }

    public void setQualified(String qualified) {
        this.qualified = qualified;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setExtra(ExtraBean extra) {
        this.extra = extra;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setUnitDesc(String unitDesc) {
        this.unitDesc = unitDesc;
    }

    /**
     * Gives the file names their nesting. It is Serializable because Java serialization of the
     * outer record throws NotSerializableException if any reachable field object is not
     * serializable.
     */
    public static class ExtraBean implements Serializable {
        private PhotosBean photos;

        public void setPhotos(PhotosBean photos) {
            this.photos = photos;
        }

        /**
         * When the record is serialized, the list set here must itself be a serializable List
         * implementation, such as ArrayList.
         */
        public static class PhotosBean implements Serializable {
            private List<String> fileNames;

            public void setFileNames(List<String> fileNames) {
                this.fileNames = fileNames;
            }
        }
    }
}
