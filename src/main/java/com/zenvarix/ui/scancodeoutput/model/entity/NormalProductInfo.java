/*
 * Holds one outbound scan record on the normal side. It has the same setter-only shape as the
 * exception record, with tvbeln in place of mess. Only barcode can be read through a getter; the
 * other seven private fields can be read only reflectively, for example by a JSON serializer.
 */
package com.zenvarix.ui.scancodeoutput.model.entity;

/**
 * 出库扫码正常记录
 */
public class NormalProductInfo {
    private String barcode;
    private String kunnr;
    private String kunnrName;
    private String maktx;
    private String matnr;
    private String tvbeln;
    private String ymblnr;
    private String orderNo;

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public void setKunnr(String kunnr) {
        this.kunnr = kunnr;
    }

    public void setKunnrName(String kunnrName) {
        this.kunnrName = kunnrName;
    }

    public void setMaktx(String maktx) {
        this.maktx = maktx;
    }

    public void setMatnr(String matnr) {
        this.matnr = matnr;
    }

    public void setTvbeln(String tvbeln) {
        this.tvbeln = tvbeln;
    }

    public void setYmblnr(String ymblnr) {
        this.ymblnr = ymblnr;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }
}
