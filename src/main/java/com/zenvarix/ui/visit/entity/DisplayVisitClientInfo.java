/*
 * Plain holder, not Parcelable, pairing a lastFlag with terminal entries.
 */
package com.zenvarix.ui.visit.entity;

import java.util.List;

public class DisplayVisitClientInfo {
    public String lastFlag;
    public List<DisplayVisitTerminalInfo> list;
}
