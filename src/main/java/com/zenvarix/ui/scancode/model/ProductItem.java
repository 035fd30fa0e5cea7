package com.zenvarix.ui.scancode.model;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * Header row of the scan detail list: one product with the number of its boxes; its box rows
 * (CodeItem) are the sub items.
 */
public class ProductItem extends AbstractExpandableItem<CodeItem> implements MultiItemEntity {
    private String productName;
    private String codeNum;

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getCodeNum() {
        return codeNum;
    }

    public void setCodeNum(String codeNum) {
        this.codeNum = codeNum;
    }

    @Override
    public int getLevel() {
        return 0;
    }

    @Override
    public int getItemType() {
        return 0;
    }
}
