/*
 * Holds three lists of image file names: facade icons, pre-improvement photos and post-improvement
 * photos. The setters store the given list reference, so the caller and this object share one
 * list.
 */
package com.zenvarix.ui.date.visit.entity;

import java.util.List;

public class VisitFacadeIconCollectDetail {

    private List<String> facadeIcons;
    private List<String> preImprovePhotos;
    private List<String> postImprovePhotos;

    public List<String> getFacadeIcons() {
        return facadeIcons;
    }

    public void setFacadeIcons(List<String> facadeIcons) {
        this.facadeIcons = facadeIcons;
    }

    public List<String> getPreImprovePhotos() {
        return preImprovePhotos;
    }

    public void setPreImprovePhotos(List<String> preImprovePhotos) {
        this.preImprovePhotos = preImprovePhotos;
    }

    public List<String> getPostImprovePhotos() {
        return postImprovePhotos;
    }

    public void setPostImprovePhotos(List<String> postImprovePhotos) {
        this.postImprovePhotos = postImprovePhotos;
    }
}
