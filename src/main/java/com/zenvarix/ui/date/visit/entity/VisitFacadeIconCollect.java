/*
 * Holds one facade icon collection record: visit metadata as strings plus an extra block with two
 * nested beans, one for facade icon file names and one for post-improvement photo file names.
 * Every member is a plain getter or setter with no checks, so any field, nested bean or list stays
 * null until it is set.
 */
package com.zenvarix.ui.date.visit.entity;

import java.util.List;

public class VisitFacadeIconCollect {

    private ExtraBean extra;
    private String visitItemId;
    private String visitType;
    /**
     * Distance is stored as text and is never parsed here.
     */
    private String distance;
    /**
     * The timestamp is kept as a string, with no format checked or converted.
     */
    private String createTimestamp;

    public ExtraBean getExtra() {
        return extra;
    }

    public void setExtra(ExtraBean extra) {
        this.extra = extra;
    }

    public String getVisitItemId() {
        return visitItemId;
    }

    public void setVisitItemId(String visitItemId) {
        this.visitItemId = visitItemId;
    }

    public String getVisitType() {
        return visitType;
    }

    public void setVisitType(String visitType) {
        this.visitType = visitType;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getCreateTimestamp() {
        return createTimestamp;
    }

    public void setCreateTimestamp(String createTimestamp) {
        this.createTimestamp = createTimestamp;
    }

    /**
     * Groups the two photo sets; either may be null, so callers must check before reading
     * fileNames.
     */
    public static class ExtraBean {

        private FacadeIconsBean facadeIcons;
        private PostImprovePhotosBean postImprovePhotos;

        public FacadeIconsBean getFacadeIcons() {
            return facadeIcons;
        }

        public void setFacadeIcons(FacadeIconsBean facadeIcons) {
            this.facadeIcons = facadeIcons;
        }

        public PostImprovePhotosBean getPostImprovePhotos() {
            return postImprovePhotos;
        }

        public void setPostImprovePhotos(PostImprovePhotosBean postImprovePhotos) {
            this.postImprovePhotos = postImprovePhotos;
        }

        /**
         * Facade icon images, as a list of file names.
         */
        public static class FacadeIconsBean {
            private List<String> fileNames;

            public List<String> getFileNames() {
                return fileNames;
            }

            public void setFileNames(List<String> fileNames) {
                this.fileNames = fileNames;
            }
        }

        /**
         * Post-improvement photos, as a list of file-name strings with the same shape as the
         * facade icon bean.
         */
        public static class PostImprovePhotosBean {
            private List<String> fileNames;

            public List<String> getFileNames() {
                return fileNames;
            }

            public void setFileNames(List<String> fileNames) {
                this.fileNames = fileNames;
            }
        }
    }
}
