/*
 * Holds one activity type in private fields with getters and setters and no checks.
 * ActivityTypeAdapter reads only the name; the code, the creation timestamp and the two status
 * strings are carried as they are.
 */
package com.zenvarix.ui.activity.takephotowithoutregist.entity;

public class ActivityType {
    private String code;
    private long createTimestamp;
    private String deleteStatus;
    private String name;
    private String priceStatus;

    public String getDeleteStatus() {
        return deleteStatus;
    }

    public void setDeleteStatus(String deleteStatus) {
        this.deleteStatus = deleteStatus;
    }

    public long getCreateTimestamp() {
        return createTimestamp;
    }

    public void setCreateTimestamp(long createTimestamp) {
        this.createTimestamp = createTimestamp;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getPriceStatus() {
        return priceStatus;
    }

    public void setPriceStatus(String priceStatus) {
        this.priceStatus = priceStatus;
    }

    /**
     * This is the one accessor that ActivityTypeAdapter reads. It returns null until setName is
     * called.
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
