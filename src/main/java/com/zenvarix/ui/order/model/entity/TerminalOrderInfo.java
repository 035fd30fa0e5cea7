/*
 * Carries one row of a terminal's order list: the order code, the terminal name, the creation
 * time, and the receiver's name and phone, all read through getters only.
 */
package com.zenvarix.ui.order.model.entity;

/**
 * One order in the terminal order list (api_get_terminal_order_list).
 */
public class TerminalOrderInfo {
    public String orderCode;
    public String terminalName;
    /**
     * Milliseconds.
     */
    public long createOrderTime;
    public String receiver;
    public String receiverPhone;

    public String getOrderCode() {
        return orderCode;
    }

    public String getTerminalName() {
        return terminalName;
    }

    /**
     * Returns the raw value; turning it into a date is left to the caller.
     */
    public long getCreateOrderTime() {
        return createOrderTime;
    }

    public String getReceiver() {
        return receiver;
    }

    public String getReceiverPhone() {
        return receiverPhone;
    }
}
