/*
 * Holds the values of an ad evidence submission, including a list of photos. Callers fill it
 * through setters. Only normal has a getter, so every other value leaves the object only through
 * direct access to its private fields.
 */
package com.zenvarix.ui.activity.ad.entity;

import java.util.List;

public class AdEvidenceReq {

    private long id;
    private String status;
    private boolean manager;
    private String checkUser;
    private String checkName;
    private String normal;
    private String point;
    /**
     * Holds the caller's list itself, not a copy, so later changes to that list show up here.
     */
    private List<String> photos;

    public void setId(long id) {
        this.id = id;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setManager(boolean manager) {
        this.manager = manager;
    }

    public void setCheckUser(String checkUser) {
        this.checkUser = checkUser;
    }

    public void setCheckName(String checkName) {
        this.checkName = checkName;
    }

    public String getNormal() {
        return normal;
    }

    public void setNormal(String normal) {
        this.normal = normal;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public void setPhotos(List<String> photos) {
        this.photos = photos;
    }
}
