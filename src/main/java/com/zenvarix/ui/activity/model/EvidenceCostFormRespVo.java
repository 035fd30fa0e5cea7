/*
 * Serializable bean carrying a single string, ifHave, through a plain getter and setter.
 */
package com.zenvarix.ui.activity.model;

import java.io.Serializable;

public class EvidenceCostFormRespVo implements Serializable {
    private String ifHave;


    public String getIfHave() {
        return ifHave;
    }

    public void setIfHave(String ifHave) {
        this.ifHave = ifHave;
    }
}
