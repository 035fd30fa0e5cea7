/*
 * Pairs a display title with the field it labels; both are passed to the constructor.
 */
package com.zenvarix.ui.model.entity;

/**
 * 活动字段
 */
public class ActivityFieldInfo {
    public String title;// 标题
    public String field;// 字段

    public ActivityFieldInfo(String title, String field) {
        this.title = title;
        this.field = field;
    }
}
