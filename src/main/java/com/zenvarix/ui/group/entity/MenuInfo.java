/*
 * A menu entry that pairs a title with an int icon value, both fixed at construction.
 */
package com.zenvarix.ui.group.entity;

public class MenuInfo {

    public String title;
    public int icon;

    public MenuInfo(String title, int icon) {
        this.title = title;
        this.icon = icon;
    }
}
