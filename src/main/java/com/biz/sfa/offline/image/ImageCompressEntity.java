/*
 * Processed image path plus post-upload cache and delete flags.
 */
package com.biz.sfa.offline.image;

public class ImageCompressEntity {

    public String src;
    public boolean isDisCache;
    public boolean isDeleteFile;
}
