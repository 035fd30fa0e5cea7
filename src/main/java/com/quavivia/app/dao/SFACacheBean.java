/*
 * Holds one row of the cache table as plain fields, which SFACacheBeanDao copies to and from the
 * columns in declaration order.
 */
package com.quavivia.app.dao;

/**
 * Entity mapped to table "SFACACHE_BEAN": one cached item (login record, user, page data) kept by
 * type, id and parent id for a user.
 */
public class SFACacheBean {

    /**
     * The primary key. It must be set before insert, because the DAO keeps this value as the key
     * rather than a row id, and the column is NOT NULL.
     */
    private String id;
    private String cacheType;
    private String cacheId;
    private String cacheParentId;
    private String cacheData;
    /**
     * A Long rather than a long, so it can be null: a null is stored as SQL NULL and read back as
     * null.
     */
    private Long cacheTs;
    private String userId;

    public SFACacheBean() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCacheType() {
        return cacheType;
    }

    public void setCacheType(String cacheType) {
        this.cacheType = cacheType;
    }

    public String getCacheId() {
        return cacheId;
    }

    public void setCacheId(String cacheId) {
        this.cacheId = cacheId;
    }

    public String getCacheParentId() {
        return cacheParentId;
    }

    public void setCacheParentId(String cacheParentId) {
        this.cacheParentId = cacheParentId;
    }

    public String getCacheData() {
        return cacheData;
    }

    public void setCacheData(String cacheData) {
        this.cacheData = cacheData;
    }

    public Long getCacheTs() {
        return cacheTs;
    }

    public void setCacheTs(Long cacheTs) {
        this.cacheTs = cacheTs;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
