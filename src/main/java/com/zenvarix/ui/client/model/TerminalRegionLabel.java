/*
 * Public-field record linking a terminal to a region and one tag, with creator fields and a
 * selection state string.
 */
package com.zenvarix.ui.client.model;

public class TerminalRegionLabel {
    public static final String SELECTED_STATE = "Y";
    public String terminalCode;
    public String terminalName;
    public String regionCode;
    public String tagCode;
    public String tagName;
    public String createId;
    public String createName;
    public String selectedState;
}
