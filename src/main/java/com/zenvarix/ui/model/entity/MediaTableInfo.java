/*
 * Collects string keys for media cost types and for media categories. Three cost and media
 * constants share the same text: BROADCAST, URBAN_OUTDOOR and NETWORK. A key string alone
 * therefore cannot tell which group it belongs to, so code that compares keys has to know which
 * group it is handling before it matches against these constants.
 */
package com.zenvarix.ui.model.entity;

import java.util.List;
import java.util.Map;

public class MediaTableInfo {

    public static final String COST_TV_MEDIA_TITLE = "TV_MEDIA_TITLE";
    public static final String COST_URBAN_OUTDOOR = "URBAN_OUTDOOR";//城市户外成本
    public static final String COST_TELL_OUTDOOR = "TELL_OUTDOOR";//高速公路成本
    public static final String COST_BUS_BODY = "BUS_BODY";//交通运输 (公交车体)
    public static final String COST_BROADCAST = "BROADCAST";//广播成本
    public static final String COST_NEWSPAPERS = "NEWSPAPERS";//纸质媒体成本（报纸）
    public static final String COST_NETWORK = "NETWORK";//网络
    public static final String COST_TELEVISION_HRAND_ADVERTISING = "TELEVISION_HRAND_ADVERTISING"; // 电视、手广告成本
    public static final String COST_FLAG_1 = "FLAG_1"; //电视、手广告需求。
    public static final String COST_FLAG_2 = "FLAG_2"; //电视、手广告需求。

    public static final String FEATURE_PROGRAMS = "FEATURE_PROGRAMS";//特约栏目编号
    public static final String SPECIAL_COLLABORATION = "SPECIAL_COLLABORATION";//特别协作
    /**
     * Has the same text as COST_BROADCAST, so equals() treats the two as one key; the same applies
     * to the urban outdoor and network pairs below.
     */
    public static final String MEDIA_BROADCAST = "BROADCAST";//广播
    public static final String MEDIA_CINEMA = "CINEMA";//影院
    public static final String MEDIA_PAPER_MEDIA = "PAPER_MEDIA";//纸质媒体
    public static final String MEDIA_URBAN_OUTDOOR = "URBAN_OUTDOOR";//城市户外
    public static final String MEDIA_HIGH_SPEED_OUTDOOR = "HIGH_SPEED_OUTDOOR";//高速户外
    public static final String MEDIA_NETWORK = "NETWORK";//网络
    public static final String MEDIA_TRANSPORT = "TRANSPORT";//交通运输
    public static final String MEDIA_TV = "TV";//电视
    public static final String MEDIA_TERMINALPRODUCTION = "TERMINALPRODUCTION";//终端制作
    public static final String MEDIA_EVENT = "EVENT";//活动

    public List<Map<String, String>> getItemInfo(String button, String item, String parent1, String parent2) {
        return null;
    }

}
