package com.biz.sfa.widget.video;

/**
 * 视频实体  存放缩略图地址 视频地址
 */
public class VideoEntity {
    /**
     * Address of the thumbnail image.
     */
    public String thumbnailUrl;
    /**
     * Address of the video itself.
     */
    public String videoUrl;
}
