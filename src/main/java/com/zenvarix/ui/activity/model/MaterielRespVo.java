/*
 * Read-only materiel entry with a code and a name; there are no setters, so the values arrive
 * through direct field access.
 */
package com.zenvarix.ui.activity.model;

public class MaterielRespVo {

    private String materielCode;
    private String materielName;

    public String getMaterielCode() {
        return materielCode;
    }

    public String getMaterielName() {
        return materielName;
    }
}
