/*
 * Holds one product level's code and name; it is read-only because no setters exist.
 */
package com.zenvarix.ui.pricecheck.model.entity;

public class ProductInfo {
    private String levelCode;
    private String levelName;

    public String getLevelCode() {
        return levelCode;
    }

    public String getLevelName() {
        return levelName;
    }

}
