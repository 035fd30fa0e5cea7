package com.zenvarix.ui.activity.yhsz.familyfeast.entity;

/**
 * description: 扫码消费记录
 */
public class GXHFFConsumerRecord {
    /**
     * boxCode : 11201904046888
     * scanDate : 1555494000000
     * otherPlace : true
     */

    public String boxCode;
    public String scanDate;
    /**
     * Boxed, so it stays null when the source omits it.
     */
    public Boolean otherPlace;
}
