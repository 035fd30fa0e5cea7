/*
 * Holds one outbound scan record on the exception side: a barcode and seven more text fields, each
 * set through its own setter. Only barcode has a getter. The other fields are private and
 * set-only, so outside this class only reflective access, such as a JSON serializer, can read
 * them.
 */
package com.zenvarix.ui.scancodeoutput.model.entity;

/**
 * 出库扫码异常记录
 */
public class ExceptionProductInfo {
    private String barcode;
    private String ymblnr;
    private String kunnrName;
    private String matnr;
    private String maktx;
    private String kunnr;
    private String mess;
    private String orderNo;

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public void setYmblnr(String ymblnr) {
        this.ymblnr = ymblnr;
    }

    public void setKunnrName(String kunnrName) {
        this.kunnrName = kunnrName;
    }

    public void setMatnr(String matnr) {
        this.matnr = matnr;
    }

    public void setMaktx(String maktx) {
        this.maktx = maktx;
    }

    public void setKunnr(String kunnr) {
        this.kunnr = kunnr;
    }

    public void setMess(String mess) {
        this.mess = mess;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }
}
