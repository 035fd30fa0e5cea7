package com.zenvarix.ui.activity.model;

import java.io.Serializable;

/**
 * A line item of a family-feast application form (api_find_feast_item_by_apply_no); it travels in the report as customerFeastApplyVo.
 */
public class FamilyFeastItemVo implements Serializable {

    private int id;
    private String itemNo;
    private String productId;
    private String productName;
    private int activityTableNum;
    private int buyNum;

    public int getId() {
        return id;
    }

    public String getItemNo() {
        return itemNo;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public int getActivityTableNum() {
        return activityTableNum;
    }

    public int getBuyNum() {
        return buyNum;
    }
}
