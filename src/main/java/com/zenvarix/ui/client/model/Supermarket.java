package com.zenvarix.ui.client.model;

/**
 * A supermarket (chain) a terminal can belong to, from api_get_supermaket.
 */
public class Supermarket {
    public String marketCode;
    public String marketName;

    public String getMarketCode() {
        return marketCode;
    }

    public String getMarketName() {
        return marketName;
    }
}
