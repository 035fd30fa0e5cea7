/*
 * Serializable product row carrying name, code, sale price, franchier code and name, unit, goodNum
 * and scale. Every field is public and also has a plain getter and setter, so either route reads
 * and writes the same value.
 */
package com.zenvarix.ui.order.model.entity;

import java.io.Serializable;

public class ProductInfo implements Serializable {
    public String productName;
    public String productCode;
    /**
     * Primitive long, so a price that is never set reads as 0 rather than null.
     */
    public long salePrice;
    public String franchierCode;
    public String franchierName;
    public String unit;
    /**
     * Boxed and starting at 0 so a new row has a value, but setGoodNum(null) can still make it
     * null.
     */
    public Integer goodNum = 0;
    public String scale;

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public long getSalePrice() {
        return salePrice;
    }

    public void setSalePrice(long salePrice) {
        this.salePrice = salePrice;
    }

    public String getFranchierCode() {
        return franchierCode;
    }

    public void setFranchierCode(String franchierCode) {
        this.franchierCode = franchierCode;
    }

    public String getFranchierName() {
        return franchierName;
    }

    public void setFranchierName(String franchierName) {
        this.franchierName = franchierName;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public Integer getGoodNum() {
        return goodNum;
    }

    public void setGoodNum(Integer goodNum) {
        this.goodNum = goodNum;
    }

    public String getScale() {
        return scale;
    }

    public void setScale(String scale) {
        this.scale = scale;
    }
}
