/*
 * Holds one terminal's contact record (code, name, address, contact person and phone) as public
 * strings, with accessor names that differ from the fields: contact maps to linkman, contact_tel
 * to linkmanMobile and terminalAddr to extChar18.
 */
package com.zenvarix.ui.media.viewmodel.entity;

import java.io.Serializable;

public class ChooseOrderInfo implements Serializable, Cloneable{

    public String extChar18;//	终端地址

    public String linkmanMobile;//	联系人电话

    public String linkman;//	联系人

    public String terminalName;// 终端名称

    public String terminalCode;// 终端



    public String getTerminalCode() {
        return terminalCode;
    }

    public void setTerminalCode(String terminalCode) {
        this.terminalCode = terminalCode;
    }

    public String getTerminalName() {
        return terminalName;
    }

    public void setTerminalName(String terminalName) {
        this.terminalName = terminalName;
    }

    /**
     * Reads and writes linkman, so callers using the contact accessors and code reading the field
     * share one value.
     */
    public String getContact() {
        return linkman;
    }

    public void setContact(String contact) {
        this.linkman = contact;
    }

    public String getContact_tel() {
        return linkmanMobile;
    }

    public void setContact_tel(String contact_tel) {
        this.linkmanMobile = contact_tel;
    }

    public String getTerminalAddr() {
        return extChar18;
    }

    public void setTerminalAddr(String terminalAddr) {
        this.extChar18 = terminalAddr;
    }

    /**
     * Object.clone copies the field references, which gives an independent copy here because every
     * field is an immutable String.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

}
