/*
 * Plain data holder pairing a terminal code with a list of category strings.
 */
package com.zenvarix.ui.client.model;

import java.util.List;

public class TerminalClaim {
    public List<String> categorys;
    public String terminalCode;
}
