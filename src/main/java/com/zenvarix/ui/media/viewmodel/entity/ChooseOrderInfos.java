/*
 * Wraps one batch of ChooseOrderInfo records in list, alongside a lastFlag string.
 */
package com.zenvarix.ui.media.viewmodel.entity;

import java.util.List;

public class ChooseOrderInfos {

    public String lastFlag;
    public List<ChooseOrderInfo> list;
}
