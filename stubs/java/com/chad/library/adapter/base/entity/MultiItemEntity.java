// Stand-in for BaseRecyclerViewAdapterHelper 2.x (entity.MultiItemEntity), which no registry serves here.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
