package com.zenvarix.ui.order.model.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One level of the product hierarchy (api_product_hierarchies): category, brand, series, big and
 * small category, each holding the level below (childHierarchies, as the price check reads the same answer).
 */
public class ProductHierarchieEntity {
    public String levelCode;
    public String levelName;
    @SerializedName("childHierarchies")
    public ArrayList<ProductHierarchieEntity> list;

    public String getLevelCode() {
        return levelCode;
    }

    public String getLevelName() {
        return levelName;
    }

    public ArrayList<ProductHierarchieEntity> getList() {
        return list;
    }
}
