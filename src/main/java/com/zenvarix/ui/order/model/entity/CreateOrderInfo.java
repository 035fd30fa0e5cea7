package com.zenvarix.ui.order.model.entity;

import java.io.Serializable;

/**
 * A product a terminal can order (api_get_terminal_create_order_list) with the quantity the user
 * picks. Cloned when it is put into the order being built (SingletonOrderInfo).
 */
public class CreateOrderInfo implements Serializable, Cloneable {
    public String productCode;
    public String productName;
    public String productModel;
    public String scale;
    public double price;
    public String franchierCode;
    public String supplyDealer;
    /**
     * 选择数量
     */
    public int count;

    public String getProductCode() {
        return productCode;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductModel() {
        return productModel;
    }

    public String getScale() {
        return scale;
    }

    public double getPrice() {
        return price;
    }

    public String getFranchierCode() {
        return franchierCode;
    }

    public String getSupplyDealer() {
        return supplyDealer;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
