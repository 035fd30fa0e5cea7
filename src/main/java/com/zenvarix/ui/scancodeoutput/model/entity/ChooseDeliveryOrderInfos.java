/*
 * lastFlag comes back with each page and is sent with the next request to fetch the page after it.
 */
package com.zenvarix.ui.scancodeoutput.model.entity;

import java.util.List;

//送货单列表及分页标记
public class ChooseDeliveryOrderInfos {
    public List<ChooseDeliveryOrderInfo> list;
    public String lastFlag;
}
