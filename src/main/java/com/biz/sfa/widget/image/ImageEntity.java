/*
 * Holds one grid image's url together with a changeUrl string and an isHttp flag.
 */
package com.biz.sfa.widget.image;

public class ImageEntity {
    public String url;
    public String changeUrl;
    public boolean isHttp = false;

    public ImageEntity() {
    }


    public ImageEntity(String url) {
        this.url = url;
    }
}
