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

    /**
     * Items is a raw List, so its elements have no declared type.
     */
    public List Items;
}
