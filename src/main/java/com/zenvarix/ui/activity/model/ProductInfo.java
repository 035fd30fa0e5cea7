/*
 * Plain mutable bean describing one product: identifiers, paired code-and-name fields for unit,
 * type, channel, volume unit, exterior, suit and execution standard, plus size, level, franchise
 * flag and degrees. Every field is set and read only through its own getter and setter, with no
 * validation or derived values, so whatever a caller stores comes back unchanged. It implements
 * neither Serializable nor Parcelable, so it cannot be put into a Bundle or Intent extra as it
 * stands.
 */
package com.zenvarix.ui.activity.model;

public class ProductInfo {

    private String id;
    private String productSaleCode;
    private String materielName;
    /**
     * spartCode and spartName form a pair, as do the other ...Code/...Name fields below; the class
     * does not keep them consistent, so setting one leaves its partner as it was.
     */
    private String spartCode;
    private String spartName;
    private String basicUnitCode;
    private String basicUnitName;
    private String productTypeCode;
    private String productTypeDesc;
    /**
     * channel holds a code with its text in channelDesc; neither setter touches the other.
     */
    private String channel;
    private String channelDesc;
    /**
     * volume is a primitive int, so an unset product reads 0 rather than null, unlike every other
     * field here; its unit is kept separately in volumeUnitCode and volumeUnitName.
     */
    private int volume;
    private String volumeUnitCode;
    private String volumeUnitName;
    /**
     * productSize is free text with no unit field of its own, unlike volume.
     */
    private String productSize;
    private String productExteriorCode;
    private String productExteriorName;
    private String suitCode;
    private String suitName;
    private String executionStandardCode;
    private String executionStandardName;
    private String productLevel;
    /**
     * isFranchise is a String rather than a boolean, so callers must compare text values; null
     * means it was never set.
     */
    private String isFranchise;
    /**
     * degrees is stored as text, not a number, so any arithmetic on it needs parsing by the
     * caller.
     */
    private String degrees;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProductSaleCode() {
        return productSaleCode;
    }

    public void setProductSaleCode(String productSaleCode) {
        this.productSaleCode = productSaleCode;
    }

    public String getMaterielName() {
        return materielName;
    }

    public void setMaterielName(String materielName) {
        this.materielName = materielName;
    }

    public String getSpartCode() {
        return spartCode;
    }

    public void setSpartCode(String spartCode) {
        this.spartCode = spartCode;
    }

    public String getSpartName() {
        return spartName;
    }

    public void setSpartName(String spartName) {
        this.spartName = spartName;
    }

    public String getBasicUnitCode() {
        return basicUnitCode;
    }

    public void setBasicUnitCode(String basicUnitCode) {
        this.basicUnitCode = basicUnitCode;
    }

    public String getBasicUnitName() {
        return basicUnitName;
    }

    public void setBasicUnitName(String basicUnitName) {
        this.basicUnitName = basicUnitName;
    }

    public String getProductTypeCode() {
        return productTypeCode;
    }

    public void setProductTypeCode(String productTypeCode) {
        this.productTypeCode = productTypeCode;
    }

    public String getProductTypeDesc() {
        return productTypeDesc;
    }

    public void setProductTypeDesc(String productTypeDesc) {
        this.productTypeDesc = productTypeDesc;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getChannelDesc() {
        return channelDesc;
    }

    public void setChannelDesc(String channelDesc) {
        this.channelDesc = channelDesc;
    }

    /**
     * Returns 0 both for a product whose volume is zero and for one never set; callers cannot tell
     * these two cases apart.
     */
    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public String getVolumeUnitCode() {
        return volumeUnitCode;
    }

    public void setVolumeUnitCode(String volumeUnitCode) {
        this.volumeUnitCode = volumeUnitCode;
    }

    public String getVolumeUnitName() {
        return volumeUnitName;
    }

    public void setVolumeUnitName(String volumeUnitName) {
        this.volumeUnitName = volumeUnitName;
    }

    public String getProductSize() {
        return productSize;
    }

    public void setProductSize(String productSize) {
        this.productSize = productSize;
    }

    public String getProductExteriorCode() {
        return productExteriorCode;
    }

    public void setProductExteriorCode(String productExteriorCode) {
        this.productExteriorCode = productExteriorCode;
    }

    public String getProductExteriorName() {
        return productExteriorName;
    }

    public void setProductExteriorName(String productExteriorName) {
        this.productExteriorName = productExteriorName;
    }

    public String getSuitCode() {
        return suitCode;
    }

    public void setSuitCode(String suitCode) {
        this.suitCode = suitCode;
    }

    public String getSuitName() {
        return suitName;
    }

    public void setSuitName(String suitName) {
        this.suitName = suitName;
    }

    public String getExecutionStandardCode() {
        return executionStandardCode;
    }

    public void setExecutionStandardCode(String executionStandardCode) {
        this.executionStandardCode = executionStandardCode;
    }

    public String getExecutionStandardName() {
        return executionStandardName;
    }

    public void setExecutionStandardName(String executionStandardName) {
        this.executionStandardName = executionStandardName;
    }

    public String getProductLevel() {
        return productLevel;
    }

    public void setProductLevel(String productLevel) {
        this.productLevel = productLevel;
    }

    /**
     * Named getIsFranchise rather than isFranchise because the value is a String, not a boolean.
     */
    public String getIsFranchise() {
        return isFranchise;
    }

    public void setIsFranchise(String isFranchise) {
        this.isFranchise = isFranchise;
    }

    /**
     * Last accessor pair; like the rest it returns the stored reference with no default, so an
     * unset value is null.
     */
    public String getDegrees() {
        return degrees;
    }

    public void setDegrees(String degrees) {
        this.degrees = degrees;
    }
}
