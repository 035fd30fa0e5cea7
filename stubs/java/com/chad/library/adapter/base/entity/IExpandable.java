// Stand-in for BaseRecyclerViewAdapterHelper 2.x (entity.IExpandable), which no registry serves here.
package com.chad.library.adapter.base.entity;

import java.util.List;

public interface IExpandable<T> {
    boolean isExpanded();

    void setExpanded(boolean expanded);

    List<T> getSubItems();

    int getLevel();
}
