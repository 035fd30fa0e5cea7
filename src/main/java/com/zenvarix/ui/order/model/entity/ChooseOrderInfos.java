/*
 * One page of choosable orders plus the lastFlag sent back for more.
 */
package com.zenvarix.ui.order.model.entity;

import java.util.List;

public class ChooseOrderInfos {
    public List<ChooseOrderInfo> list;
    public String lastFlag;
}
