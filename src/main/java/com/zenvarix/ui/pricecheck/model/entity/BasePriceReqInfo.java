/*
 * Holds a product and organization selection as code and description pairs and turns it into a
 * JSON request body. Setters fill the fields one at a time. toAson then copies the non-empty
 * codes, the degrees value and the branch company description into a new Ason. PriceCheckModel
 * sends that body for the degree and base price lookups.
 */
package com.zenvarix.ui.pricecheck.model.entity;

import android.text.TextUtils;

import com.afollestad.ason.Ason;

public class BasePriceReqInfo {

    /**
     * Each level of the selection is kept as a code plus a description; most of the descriptions
     * are never read by toAson.
     */
    private String productTypeCode;
    private String productTypeDesc;
    private String productBrandCode;
    private String productBrandDesc;
    private String seriesCode;
    private String seriesDesc;
    private String bigLevelCode;
    private String bigLevelDesc;
    private String smallLevelCode;
    private String smallLevelDesc;
    /**
     * Kept as a String, so toAson forwards whatever text was set without parsing it as a number.
     */
    private String degrees;
    private String orgCode;
    private String orgDesc;
    /**
     * Unlike the other pairs, toAson writes both the code and the description of the branch
     * company.
     */
    private String branchCompanyCode;
    private String branchCompanyDesc;


    /**
     * Builds a fresh Ason on every call, so later setter changes need another call before they
     * reach a request. TextUtils.isEmpty treats null and "" alike, so unset or cleared fields
     * leave no key at all rather than a null entry. Example: productTypeCode "A1", degrees "" and
     * orgCode null give {"productTypeCode":"A1"}.
     */
    public Ason toAson() {
        Ason ason = new Ason();
        if (!TextUtils.isEmpty(productTypeCode)) {
            ason.put("productTypeCode", productTypeCode);
        }
        if (!TextUtils.isEmpty(productBrandCode)) {
            ason.put("productBrandCode", productBrandCode);
        }
        if (!TextUtils.isEmpty(seriesCode)) {
            ason.put("seriesCode", seriesCode);
        }
        if (!TextUtils.isEmpty(bigLevelCode)) {
            ason.put("bigLevelCode", bigLevelCode);
        }
        if (!TextUtils.isEmpty(smallLevelCode)) {
            ason.put("smallLevelCode", smallLevelCode);
        }
        if (!TextUtils.isEmpty(degrees)) {
            ason.put("degrees", degrees);
        }
        if (!TextUtils.isEmpty(orgCode)) {
            ason.put("orgCode", orgCode);
        }
        if(!TextUtils.isEmpty(branchCompanyCode)){
            ason.put("branchCompanyCode",branchCompanyCode);
        }
        // productTypeDesc, productBrandDesc, seriesDesc, bigLevelDesc, smallLevelDesc and orgDesc
        // are never written here.
        if(!TextUtils.isEmpty(branchCompanyDesc)){
            ason.put("branchCompanyDesc",branchCompanyDesc);
        }
        // When no field is set, an empty Ason is returned, never null.
        return ason;
    }

    public String getProductTypeCode() {
        return productTypeCode;
    }

    /**
     * Setters store the value as given, with no trimming or validation, so whitespace-only text
     * passes the isEmpty check in toAson.
     */
    public void setProductTypeCode(String productTypeCode) {
        this.productTypeCode = productTypeCode;
    }

    public String getProductTypeDesc() {
        return productTypeDesc;
    }

    public void setProductTypeDesc(String productTypeDesc) {
        this.productTypeDesc = productTypeDesc;
    }

    public String getProductBrandCode() {
        return productBrandCode;
    }

    public void setProductBrandCode(String productBrandCode) {
        this.productBrandCode = productBrandCode;
    }

    public String getProductBrandDesc() {
        return productBrandDesc;
    }

    public void setProductBrandDesc(String productBrandDesc) {
        this.productBrandDesc = productBrandDesc;
    }

    public String getSeriesCode() {
        return seriesCode;
    }

    public void setSeriesCode(String seriesCode) {
        this.seriesCode = seriesCode;
    }

    public String getSeriesDesc() {
        return seriesDesc;
    }

    public void setSeriesDesc(String seriesDesc) {
        this.seriesDesc = seriesDesc;
    }

    public String getBigLevelCode() {
        return bigLevelCode;
    }

    public void setBigLevelCode(String bigLevelCode) {
        this.bigLevelCode = bigLevelCode;
    }

    public String getBigLevelDesc() {
        return bigLevelDesc;
    }

    public void setBigLevelDesc(String bigLevelDesc) {
        this.bigLevelDesc = bigLevelDesc;
    }

    public String getSmallLevelCode() {
        return smallLevelCode;
    }

    public void setSmallLevelCode(String smallLevelCode) {
        this.smallLevelCode = smallLevelCode;
    }

    public String getSmallLevelDesc() {
        return smallLevelDesc;
    }

    public void setSmallLevelDesc(String smallLevelDesc) {
        this.smallLevelDesc = smallLevelDesc;
    }

    public String getDegrees() {
        return degrees;
    }

    public void setDegrees(String degrees) {
        this.degrees = degrees;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public String getOrgDesc() {
        return orgDesc;
    }

    public void setOrgDesc(String orgDesc) {
        this.orgDesc = orgDesc;
    }

    public String getBranchCompanyCode() {
        return branchCompanyCode;
    }

    public void setBranchCompanyCode(String branchCompanyCode) {
        this.branchCompanyCode = branchCompanyCode;
    }

    public String getBranchCompanyDesc() {
        return branchCompanyDesc;
    }

    public void setBranchCompanyDesc(String branchCompanyDesc) {
        this.branchCompanyDesc = branchCompanyDesc;
    }
}
