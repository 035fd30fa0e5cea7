/*
 * Public-field record carrying a terminal code, an operation code string, a remark, an address
 * image URL and a category list.
 */
package com.zenvarix.ui.client.model;

import java.util.List;

public class TerminalUseOrStop {
    public static final String STOP_FLAG = "unuse";
    public static final String USE_FLAG = "use";
    public String optCodeDesc;
    public String terminalCode;
    public String remark;
    public String addressImgUrl;
    public List<String> categorys;
}
