/*
 * Read-only holder of card counts (total, used, not used) and the list of ReimburseEntity card
 * entries; it has getters only and no setters.
 */
package com.zenvarix.ui.activityCenter.entity;

import java.util.List;

public class ReimburseCardEntity {

    private int total;
    private int usedNum;
    private int noUsedNum;
    private List<ReimburseEntity> prizeCardInfo;

    public int getTotal() {
        return total;
    }

    public int getUsedNum() {
        return usedNum;
    }

    public int getNoUsedNum() {
        return noUsedNum;
    }

    public List<ReimburseEntity> getprizeCardInfo() {
        return prizeCardInfo;
    }
}
