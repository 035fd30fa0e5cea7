/*
 * Bean holding one title string; the field is package-private, not private.
 */
package com.zenvarix.ui.activity.model;

public class SfaDeskReqVo {
    String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
