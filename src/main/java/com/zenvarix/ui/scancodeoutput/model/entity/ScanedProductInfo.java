/*
 * Holds one scanned product: barcode, product name, item number and status, all as text. Plain
 * getters and setters apply no checks, so null or empty values pass through unchanged.
 */
package com.zenvarix.ui.scancodeoutput.model.entity;

/**
 * 已扫码的产品
 */
public class ScanedProductInfo {
    private String barcode;
    private String productName;
    private String itemNo;
    /**
     * Free text; the values it takes are decided by whoever sets it.
     */
    private String status;

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getItemNo() {
        return itemNo;
    }

    public void setItemNo(String itemNo) {
        this.itemNo = itemNo;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
