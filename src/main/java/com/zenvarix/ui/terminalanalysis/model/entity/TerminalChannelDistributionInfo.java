/*
 * Receives the channel-distribution response through Gson in the fragment, which matches JSON keys
 * to these field names. Each count is a String; the fragment parses the four channel counts with
 * Float.parseFloat and shows them unchanged in legend labels, while totalNum is not read there.
 */
package com.zenvarix.ui.terminalanalysis.model.entity;

public class TerminalChannelDistributionInfo {
    /**
     * Any field absent from the JSON stays null.
     */
    private String totalNum;            // 总数
    private String groupChannelNum;     // 团购渠道家数
    private String hotelNum;            // 酒店渠道家数
    private String superStoreNum;       // 超市渠道家数
    private String smokeStoreNum;       // 烟草渠道家数

    public String getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(String totalNum) {
        this.totalNum = totalNum;
    }

    public String getGroupChannelNum() {
        return groupChannelNum;
    }

    public void setGroupChannelNum(String groupChannelNum) {
        this.groupChannelNum = groupChannelNum;
    }

    public String getHotelNum() {
        return hotelNum;
    }

    public void setHotelNum(String hotelNum) {
        this.hotelNum = hotelNum;
    }

    public String getSuperStoreNum() {
        return superStoreNum;
    }

    public void setSuperStoreNum(String superStoreNum) {
        this.superStoreNum = superStoreNum;
    }

    public String getSmokeStoreNum() {
        return smokeStoreNum;
    }

    public void setSmokeStoreNum(String smokeStoreNum) {
        this.smokeStoreNum = smokeStoreNum;
    }
}
