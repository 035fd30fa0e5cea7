/*
 * Row model for one box code with its product, dealer and key-contact details, usable as an item
 * in the adapter library's multi-type lists.
 */
package com.zenvarix.ui.scancode.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class CodeItem implements MultiItemEntity {

    private String boxCode;
    /**
     * 所属供货商
     */
    private String productDealerName;
    /**
     * 关键人(联系人) 联系人名字
     */
    private String keyManFullName;
    /**
     * 关键人(联系人)手机
     */
    private String keyManMobile;
    /**
     * 产品编码
     */
    private String productCode;
    /**
     * 产品名称
     */
    private String productName;

    public String getBoxCode() {
        return boxCode;
    }

    public void setBoxCode(String boxCode) {
        this.boxCode = boxCode;
    }

    public String getKeyManMobile() {
        return keyManMobile;
    }

    public void setKeyManMobile(String keyManMobile) {
        this.keyManMobile = keyManMobile;
    }

    public String getKeyManFullName() {
        return keyManFullName;
    }

    public String getProductDealerName() {
        return productDealerName;
    }

    public void setProductDealerName(String productDealerName) {
        this.productDealerName = productDealerName;
    }

    public void setKeyManFullName(String keyManFullName) {
        this.keyManFullName = keyManFullName;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    @Override
    public int getItemType() {
        // Every CodeItem reports view type 1, so a multi-type adapter needs a layout registered
        // for that type, and all items share it.
        return 1;
    }
}
