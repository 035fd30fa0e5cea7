/*
 * Public fields with matching getters, one per terminal field from the list. Cloning makes a
 * shallow field copy, which lets the chosen entry be kept apart from the list's object.
 */
package com.zenvarix.ui.order.model.entity;

/**
 * A terminal an order can be made for (api_get_terminal_choose_order_list), with its contact and
 * address. Cloned when it is chosen (SingletonOrderInfo).
 */
public class ChooseOrderInfo implements Cloneable {
    public String terminalCode;
    public String terminalName;
    public String contact;
    public String contact_tel;
    public String provinceName;
    public String cityName;
    public String districtName;
    public String address;
    public String terminalAddr;
    public String channelTypeName;

    public String getTerminalCode() {
        return terminalCode;
    }

    public String getTerminalName() {
        return terminalName;
    }

    public String getContact() {
        return contact;
    }

    public String getContact_tel() {
        return contact_tel;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    public String getDistrictName() {
        return districtName;
    }

    public String getAddress() {
        return address;
    }

    public String getTerminalAddr() {
        return terminalAddr;
    }

    public String getChannelTypeName() {
        return channelTypeName;
    }

    /**
     * Object.clone copies every field; all fields are Strings, which cannot be changed, so
     * changing a field of the copy does not affect the original. Because the class implements
     * Cloneable, this call does not throw CloneNotSupportedException.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
