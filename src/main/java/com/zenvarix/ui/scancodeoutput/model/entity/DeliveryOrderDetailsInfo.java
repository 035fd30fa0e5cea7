/*
 * Holds the details of one delivery order parsed from JSON, with a nested product type for each
 * line. Several accessors carry names unlike the fields they touch: getDeliveryAddr and
 * setDeliveryAddr use rtkunnr, getDeliveryMan uses pener and getPhotos uses photoUrl, so the JSON
 * keys follow the field names, not the accessor names. DeliveryOrderDetailViewModel walks
 * getProductList to decide whether any line still has a not-scanned count above zero.
 */
package com.zenvarix.ui.scancodeoutput.model.entity;

import java.io.Serializable;
import java.util.List;

//送货单详情实体类
public class DeliveryOrderDetailsInfo implements Serializable{

    private String tvbeln;//交货单号
    private String ymblnr;

    private String pener;//配送人 司机
    private String dangshiren;

    private String rtkunnr;//配送地址
    private String photoUrl;//签名照片URL
    private List<ProductInfo> productList;//商品信息

    /**
     * Public, unlike the fields above it, yet also reached through getDangshirenPhone and
     * setDangshirenPhone; both paths share this one field.
     */
    public String dangshirenPhone;

    public String getYmblnr() {
        return ymblnr;
    }

    public void setYmblnr(String ymblnr) {
        this.ymblnr = ymblnr;
    }

    public String getDeliveryAddr() {
        return rtkunnr;
    }

    public void setDeliveryAddr(String deliveryAddr) {
        this.rtkunnr = deliveryAddr;
    }

    public String getDeliveryMan() {
        return pener;
    }

    public void setDeliveryMan(String deliveryMan) {
        this.pener = deliveryMan;
    }

    /**
     * Stays null when the JSON carries no product list.
     */
    public List<ProductInfo> getProductList() {
        return productList;
    }

    public void setProductList(List<ProductInfo> productList) {
        this.productList = productList;
    }

    public String getTvbeln() {
        return tvbeln;
    }

    public void setTvbeln(String tvbeln) {
        this.tvbeln = tvbeln;
    }

    /**
     * Despite the plural name, holds a single string, the photoUrl value.
     */
    public String getPhotos() {
        return photoUrl;
    }

    public void setPhotos(String photos) {
        this.photoUrl = photos;
    }

    public String getDangshiren() {
        return dangshiren;
    }

    public String getDangshirenPhone() {
        return dangshirenPhone;
    }

    public void setDangshirenPhone(String dangshirenPhone) {
        this.dangshirenPhone = dangshirenPhone;
    }

    public void setDangshiren(String dangshiren) {
        this.dangshiren = dangshiren;
    }

    //商品信息类
    public class ProductInfo implements Serializable, Cloneable{
        /**
         * Non-static inner class, so each product line is tied to an enclosing
         * DeliveryOrderDetailsInfo; the counts are Integer, so a key missing from the JSON leaves
         * them null rather than 0.
         */
        private String orderNo;
        private String maktx;//产品名称
        private Integer smenge;//送货量
        private Integer alScanCode;//已扫码
        private Integer suScanCode;//未扫码
        private String itemNo;//行号
        private String kunnr;
        private String matnr;
        private String meins;
        private String dealer;
        private String groes;

        public String getProductName() {
            return maktx;
        }
        public void setProductName(String productName) {
            this.maktx = productName;
        }

        public String getUnit(){
            return meins;
        }

        public void setUnit(String meins){
            this.meins = meins;
        }

        public String getGroes(){
            return groes;
        }

        public void setGroes(String groes){
            this.groes = groes;
        }

        public Integer getDeliveryCount() {
            return smenge;
        }
        public void setDeliveryCount(Integer deliveryCount) {
            this.smenge = deliveryCount;
        }
        public Integer getScanedCount() {
            return alScanCode;
        }
        public void setScanedCount(Integer scanedCount) {
            this.alScanCode = scanedCount;
        }
        public Integer getNotScanCount() {
            return suScanCode;
        }
        public void setNotScanCount(Integer notScanCount) {
            this.suScanCode = notScanCount;
        }

        /**
         * Spelled getItmeNo and setItmeNo, but both read and write itemNo.
         */
        public String getItmeNo(){
            return itemNo;
        }

        public void setItmeNo(String itmeNo){
            this.itemNo = itmeNo;
        }

        public String getKunnr(){
            return kunnr;
        }

        public void setKunnr(String kunnr){
            this.kunnr = kunnr;
        }

        public String getMatnr(){
            return matnr;
        }

        public void setMatnr(String matnr){
            this.matnr = matnr;
        }

        public String getDealer(){
            return dealer;
        }

        public void setDealer(String dealer){
            this.dealer = dealer;
        }
        public String getOrderNo() {
            return orderNo;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        /**
         * Object.clone gives a shallow copy that shares the same String and Integer objects; since
         * those types are immutable, calling a setter on the copy leaves the original unchanged.
         * Implementing Cloneable is what keeps super.clone from throwing
         * CloneNotSupportedException.
         */
        @Override
        public Object clone() throws CloneNotSupportedException {
            return super.clone();
        }
    }
}
