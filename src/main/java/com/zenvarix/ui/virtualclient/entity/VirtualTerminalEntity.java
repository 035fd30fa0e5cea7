package com.zenvarix.ui.virtualclient.entity;

/**
 * 虚拟终端: one virtual terminal and the prize-exchange address and phone kept for it.
 */
public class VirtualTerminalEntity {
    public String id;
    public String terminalCode;
    public String terminalName;
    public String exchangeAddress;
    public String exchangePhone;
    /**
     * 0: the exchange address and phone are not maintained yet.
     */
    public int configFlag;

    public String getId() {
        return id;
    }

    public String getTerminalCode() {
        return terminalCode;
    }

    public String getTerminalName() {
        return terminalName;
    }

    public String getExchangeAddress() {
        return exchangeAddress;
    }

    public String getExchangePhone() {
        return exchangePhone;
    }

    public int getConfigFlag() {
        return configFlag;
    }
}
