/*
 * Carries the parentId filter for the branch company request and serializes it into a JSON body.
 */
package com.zenvarix.ui.pricecheck.model.entity;

import android.text.TextUtils;

import com.afollestad.ason.Ason;

public class BranchCompanyReqVo {

    private String parentId;
    /**
     * A null or empty parentId yields an empty object {}.
     */
    public Ason toAson(){
        Ason ason = new Ason();
        if(!TextUtils.isEmpty(parentId)){
            ason.put("parentId",parentId);
        }
        return ason;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }
}
