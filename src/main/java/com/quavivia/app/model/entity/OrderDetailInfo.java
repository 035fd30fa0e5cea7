/*
 * Plain data holder for one sales order's header fields, with its ProductInfo line items in the
 * capitalised Items field.
 */
package com.quavivia.app.model.entity;

import java.util.List;

public class OrderDetailInfo {
    public String salesOrderId;

    public String terminalName;

    public String arriveDate;

    public String deliverAddress;

    public String createTime;

    public String username;

    public String linkMan;

    public String linkPhone;

    public List<ProductInfo> Items;
}
