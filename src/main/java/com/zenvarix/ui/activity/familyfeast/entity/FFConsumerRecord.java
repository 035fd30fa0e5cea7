package com.zenvarix.ui.activity.familyfeast.entity;

/**
 * 消费者扫码记录对象
 */

public class FFConsumerRecord {

    /**
     * scanDate : string
     * boxCode : string
     * otherPlace : true
     */

    public String scanDate;//扫码时间
    public String boxCode;//盒码
    /**
     * Boxed, so a missing value stays null and is distinct from false.
     */
    public Boolean otherPlace;//是否异地
}
