/*
 * Holds one reimbursement card row and turns its raw fields into display text. The getters that
 * contain logic hide the phone, format the exchange time, map the status to yes or no, and show
 * the award as either cash or a product.
 */
package com.zenvarix.ui.activityCenter.entity;

import android.text.TextUtils;

import com.biz.util.TimeUtil;

import java.math.BigDecimal;

public class ReimburseEntity {

    private String cardCode;
    private String productCode;
    private String productName;
    private String phone;
    private int phoneViewable;
    private String terminalCode;
    private String terminalName;

    private int status;

    private long exchangeTime = 0;

    private String consumerProductName;
    private int consumerNum;
    private String consumerProductUnit;
    private BigDecimal amount;

    public String getCardCode() {
        return cardCode;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductCode() {
        return productCode;
    }

    /**
     * Only phoneViewable == 1 exposes the number; 0 or any other value returns the not-authorized
     * text.
     */
    public String getPhone() {
        if (phoneViewable == 1) {
            return phone;
        } else {
            return "消费者未授权";
        }
    }

    public String getTerminalName() {
        return terminalName;
    }

    /**
     * A time of 0 or less means not yet exchanged and yields "无"; a positive time is formatted as
     * yyyy-MM-dd.
     */
    public String getExchangeTime() {
        if (exchangeTime <= 0) {
            return "无";
        } else {
            return TimeUtil.format(exchangeTime, "yyyy-MM-dd");
        }

    }

    public int getStatus() {
        return status;
    }

    public String getStatusDesc() {
        if (status == 0) {
            return "否";
        } else return "是";
    }

    /**
     * With no product name the award is cash, e.g. amount 5.00 gives "5.00元". Otherwise name,
     * count and unit are joined without spaces, e.g. "Tea", 2, "box" gives "Tea2box".
     */
    public String getAwardProduct() {

        if (TextUtils.isEmpty(consumerProductName)) {
            return amount + "元";
        } else {
            return consumerProductName + consumerNum + consumerProductUnit;
        }
    }

    public String getTerminalCode() {
        return terminalCode;
    }
}
