/*
 * Holder of an int result code and a nested ScanCodeData naming the delivered product's code and
 * name. It has no setters, and getData returns null if data was never filled.
 */
package com.zenvarix.ui.giftwine.winecard.entity;

/**
 * 提货单箱码校验结果
 */
public class ScanCodeResult {
    private int code;
    private ScanCodeData data;

    public int getCode() {
        return code;
    }

    public ScanCodeData getData() {
        return data;
    }

    public static class ScanCodeData {
        private String deliverProductCode;
        private String deliverProductName;

        public String getDeliverProductCode() {
            return deliverProductCode;
        }

        public String getDeliverProductName() {
            return deliverProductName;
        }
    }
}
