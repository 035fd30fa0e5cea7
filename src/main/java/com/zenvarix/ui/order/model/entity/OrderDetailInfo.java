/*
 * Holds the detail of one terminal order as the server returns it: the terminal name, the
 * receiver's name, phone and address, a remark, the creation time and the product lines. Every
 * field is public and only getters exist, so values are set directly on the fields rather than
 * through setters.
 */
package com.zenvarix.ui.order.model.entity;

import java.util.List;

/**
 * The detail of one terminal order (api_get_terminal_order_detail): header and product lines.
 */
public class OrderDetailInfo {
    public String terminalName;
    public String receiver;
    public String receivePhone;
    public String receivePCCAddress;
    public String reAddress;
    public String remark;
    /**
     * Milliseconds, as text.
     */
    public String createDate;
    /**
     * Typed to the nested subclass rather than the outer ProductInfo, and may be null; toString
     * treats a null list as zero products.
     */
    public List<ProductInfo> productList;

    /**
     * A product line of the order, as the order's ProductInfo holds it.
     */
    public static class ProductInfo extends com.zenvarix.ui.order.model.entity.ProductInfo {
    }

    public String getTerminalName() {
        return terminalName;
    }

    public String getReceiver() {
        return receiver;
    }

    public String getReceivePhone() {
        return receivePhone;
    }

    public String getReceivePCCAddress() {
        return receivePCCAddress;
    }

    public String getReAddress() {
        return reAddress;
    }

    public String getRemark() {
        return remark;
    }

    public String getCreateDate() {
        return createDate;
    }

    public List<ProductInfo> getProductList() {
        return productList;
    }

    @Override
    public String toString() {
        // Prints only the terminal name, receiver, creation time and a product count, not the
        // lines themselves. A null list shows as 0, so toString never dereferences it.
        return "OrderDetailInfo{terminalName=" + terminalName + ", receiver=" + receiver
                + ", createDate=" + createDate + ", products=" + (productList == null ? 0 : productList.size()) + "}";
    }
}
