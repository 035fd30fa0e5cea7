/*
 * Holds a single degrees value, kept as a String like BasePriceReqInfo.degrees.
 */
package com.zenvarix.ui.pricecheck.model.entity;

public class DegreesRespVo {

    private String degrees;

    public String getDegrees() {
        return degrees;
    }

    public void setDegrees(String degrees) {
        this.degrees = degrees;
    }
}
