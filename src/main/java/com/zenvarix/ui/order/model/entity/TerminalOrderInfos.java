/*
 * One page of terminal orders plus the lastFlag sent back for more.
 */
package com.zenvarix.ui.order.model.entity;

import java.util.List;

public class TerminalOrderInfos {
    public List<TerminalOrderInfo> list;
    public String lastFlag;
}
