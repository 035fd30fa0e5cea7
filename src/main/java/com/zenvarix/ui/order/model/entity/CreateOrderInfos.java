/*
 * One serializable page of product rows for a new order, with the lastFlag sent back to fetch the
 * next page.
 */
package com.zenvarix.ui.order.model.entity;

import java.io.Serializable;
import java.util.List;

public class CreateOrderInfos implements Serializable {
    public List<CreateOrderInfo> list;
    public String lastFlag;

    public List<CreateOrderInfo> getList() {
        return list;
    }

    public void setList(List<CreateOrderInfo> list) {
        this.list = list;
    }
}
