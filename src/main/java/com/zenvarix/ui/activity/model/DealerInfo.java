package com.zenvarix.ui.activity.model;

/**
 * A franchiser row of the dealer pickers.
 */
public class DealerInfo {

    private String franchiserName;

    public String getFranchiserName() {
        return franchiserName;
    }
}
