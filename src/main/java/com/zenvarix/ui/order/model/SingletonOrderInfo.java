/*
 * Holds one process-wide order draft: the chosen order and the product rows picked for it, shared
 * by every caller of getInstance. Setters and add store clones rather than the caller's objects,
 * so later edits to the originals do not reach the draft. Rows are added or removed one at a time,
 * and clear empties both parts for the next order.
 */
package com.zenvarix.ui.order.model;

import com.biz.util.Lists;
import com.zenvarix.ui.order.model.entity.ChooseOrderInfo;
import com.zenvarix.ui.order.model.entity.CreateOrderInfo;

import java.util.List;

public class SingletonOrderInfo {
    /**
     * Volatile so the double-checked creation in getInstance hands other threads a fully built
     * instance.
     */
    private volatile static SingletonOrderInfo sOrderInfo;
    private ChooseOrderInfo mOrderInfo;
    private List<CreateOrderInfo> mChooseProductInfos = Lists.newArrayList();

    public static SingletonOrderInfo getInstance() {
        if (sOrderInfo == null) {
            synchronized (SingletonOrderInfo.class) {
                if (sOrderInfo == null) {
                    sOrderInfo = new SingletonOrderInfo();
                }
            }
        }
        return sOrderInfo;
    }

    public ChooseOrderInfo getOrderInfo() {
        return mOrderInfo;
    }

    public void setOrderInfo(ChooseOrderInfo orderInfo) {
        try {
            // If cloning fails the exception is only printed and the previous order info is kept.
            this.mOrderInfo = (ChooseOrderInfo) orderInfo.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
    }

    public List<CreateOrderInfo> getChooseProductInfos() {
        // Returns the field itself, so changes made by callers alter the shared draft.
        return mChooseProductInfos;
    }

    /**
     * Appends clones to the rows already held instead of replacing them; call clear first for a
     * fresh set. A row whose clone fails is skipped.
     */
    public void setChooseProductInfos(List<CreateOrderInfo> chooseProductInfos) {
        int leng = chooseProductInfos.size();
        for (int i = 0; i < leng; i++) {
            CreateOrderInfo info = null;
            try {
                info = (CreateOrderInfo) chooseProductInfos.get(i).clone();
                this.mChooseProductInfos.add(info);
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }
    }

    public void addCreateOrderInfo(CreateOrderInfo createOrderInfo) {
        CreateOrderInfo info = null;
        try {
            info = (CreateOrderInfo) createOrderInfo.clone();
            this.mChooseProductInfos.add(info);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
    }

    public void removeCreateOrderInfo(CreateOrderInfo createOrderInfo) {
        int leng = mChooseProductInfos.size();
        for (int i = 0; i < leng; i++) {
            CreateOrderInfo info = mChooseProductInfos.get(i);
            // A match needs equal trimmed product code, franchier code and product model. Only the
            // first match is removed, and returning at once keeps the index loop off the shortened
            // list. A null code on either side throws NullPointerException.
            if (createOrderInfo.getProductCode().trim().equals(info.getProductCode().trim())
                    && createOrderInfo.getFranchierCode().trim().equals(info.getFranchierCode().trim())
                    && createOrderInfo.getProductModel().trim().equals(info.getProductModel().trim())) {
                mChooseProductInfos.remove(info);
                return;
            }
        }
    }

    public void clear() {
        if (mOrderInfo != null) {
            mOrderInfo = null;
        }
        if (mChooseProductInfos != null && mChooseProductInfos.size() > 0) {
            mChooseProductInfos.clear();
        }
    }
}
