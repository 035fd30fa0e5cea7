/*
 * Generic page holder that carries items in list or records, plus a lastFlag cursor.
 */
package com.quavivia.app.model.entity;

import java.util.List;

public class BasePaging<T> {
    /**
     * 用来分页用的
     */
    public String lastFlag;

    public List<T> list;

    public List<T> records;
}
