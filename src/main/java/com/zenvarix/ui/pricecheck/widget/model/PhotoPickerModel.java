/*
 * Plain data holder for one photo picker widget's settings, with every value kept as a String,
 * including counts, rates and options whose names start with is, plus a nested WatermarkBean for
 * watermark options. It only stores and returns values: nothing here parses, validates or defaults
 * them, so any conversion falls to the code that reads the getters.
 */
package com.zenvarix.ui.pricecheck.widget.model;

/**
 * No field has an initializer, so each getter returns null until its setter is called.
 */
public class PhotoPickerModel {
    /**
     * key, widget and title are stored exactly as set.
     */
    private String key;
    private String widget;
    private String title;

    private String viewId;
    private String fixed;
    private String showDivider;
    private String isShowTitle;

    /**
     * Fields whose names start with is hold strings rather than booleans, so the caller decides
     * how to compare them against whatever values the source uses.
     */
    private String isRequired;
    private String tips;
    private String isHighlight;
    private String textColor;

    /**
     * These settings read like numbers but arrive as strings; a caller must parse maxNumber,
     * compressSize and compressRate itself and handle null or non-numeric text.
     */
    private String maxNumber;
    private String photoFrom;
    private String compressSize;
    private String compressRate;
    /**
     * Watermark options live in a separate object, which stays null unless setWatermark is called,
     * while watermarkColor sits directly on this model.
     */
    private WatermarkBean watermark;
    private String watermarkColor;
    private String isShowDesc;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getWidget() {
        return widget;
    }

    public void setWidget(String widget) {
        this.widget = widget;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getViewId() {
        return viewId;
    }

    public void setViewId(String viewId) {
        this.viewId = viewId;
    }

    public String getFixed() {
        return fixed;
    }

    public void setFixed(String fixed) {
        this.fixed = fixed;
    }

    public String getShowDivider() {
        return showDivider;
    }

    public void setShowDivider(String showDivider) {
        this.showDivider = showDivider;
    }

    public String getIsShowTitle() {
        return isShowTitle;
    }

    public void setIsShowTitle(String isShowTitle) {
        this.isShowTitle = isShowTitle;
    }

    public String getIsRequired() {
        return isRequired;
    }

    public void setIsRequired(String isRequired) {
        this.isRequired = isRequired;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getIsHighlight() {
        return isHighlight;
    }

    public void setIsHighlight(String isHighlight) {
        this.isHighlight = isHighlight;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public String getMaxNumber() {
        return maxNumber;
    }

    public void setMaxNumber(String maxNumber) {
        this.maxNumber = maxNumber;
    }

    public String getPhotoFrom() {
        return photoFrom;
    }

    public void setPhotoFrom(String photoFrom) {
        this.photoFrom = photoFrom;
    }

    public String getCompressSize() {
        return compressSize;
    }

    public void setCompressSize(String compressSize) {
        this.compressSize = compressSize;
    }

    public String getCompressRate() {
        return compressRate;
    }

    public void setCompressRate(String compressRate) {
        this.compressRate = compressRate;
    }

    /**
     * Returns the stored WatermarkBean itself, so changes made through it show up in this model.
     */
    public WatermarkBean getWatermark() {
        return watermark;
    }

    /**
     * Keeps the reference passed in, so later changes to that object are seen here.
     */
    public void setWatermark(WatermarkBean watermark) {
        this.watermark = watermark;
    }

    public String getWatermarkColor() {
        return watermarkColor;
    }

    public void setWatermarkColor(String watermarkColor) {
        this.watermarkColor = watermarkColor;
    }

    public String getIsShowDesc() {
        return isShowDesc;
    }

    public void setIsShowDesc(String isShowDesc) {
        this.isShowDesc = isShowDesc;
    }

    /**
     * A static nested bean, so it can be created without an outer PhotoPickerModel; its five
     * options are also strings that default to null.
     */
    public static class WatermarkBean {
        private String isLocationPlace;
        private String isPoint;
        private String isUserName;
        private String isClientName;
        private String isTime;

        public String getIsLocationPlace() {
            return isLocationPlace;
        }

        public void setIsLocationPlace(String isLocationPlace) {
            this.isLocationPlace = isLocationPlace;
        }

        public String getIsPoint() {
            return isPoint;
        }

        public void setIsPoint(String isPoint) {
            this.isPoint = isPoint;
        }

        public String getIsUserName() {
            return isUserName;
        }

        public void setIsUserName(String isUserName) {
            this.isUserName = isUserName;
        }

        public String getIsClientName() {
            return isClientName;
        }

        public void setIsClientName(String isClientName) {
            this.isClientName = isClientName;
        }

        public String getIsTime() {
            return isTime;
        }

        public void setIsTime(String isTime) {
            this.isTime = isTime;
        }
    }
}
