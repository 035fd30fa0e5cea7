/*
 * Event carrying the one GroupProductEntity to remove, set at construction and only read
 * afterwards.
 */
package com.zenvarix.ui.group.event;

import com.zenvarix.ui.group.entity.GroupProductEntity;

public class RemoveProtocolEvent {
    private GroupProductEntity removeEntity;

    public GroupProductEntity getRemoveEntity() {
        return removeEntity;
    }

    public RemoveProtocolEvent(GroupProductEntity entity) {
        removeEntity = entity;
    }
}
