/*
 * Request body for acting on a pick-up bill, with plain public fields and the string codes that
 * fill them; unlike the entities around it, it is not Parcelable.
 */
package com.zenvarix.ui.giftwine.winecard.entity;

public class PickWineBillReq {
    /**
     * Codes for operationType; ALLCAT_FLAG is "0", which lies outside the 1 to 3 range listed
     * beside that field.
     */
    public static final String ALLCAT_FLAG = "0";
    public static final String READ_FLAG = "1";
    public static final String UPDATE_BOX_CODE_FLAG = "2";
    public static final String CLOSE_FLAG = "3";

    public static final String EQUALLY_STATE = "1";
    public static final String EQUALLY_NOT_STATE = "0";

    /**
     * Unlike the equally and read pairs, yes is "0" and no is "1" here.
     */
    public static final String CLOSE_YES_STATE = "0";
    public static final String CLOSE_NO_STATE = "1";

    public static final String READED_STATE = "1";
    public static final String UNREADED_STATE = "0";

    public int id;
    public String orderNo;
    public String cardNo;//卡号
    public String deliverProductCode;//拟发货物品编码
    public String deliverProductName;//拟发货物品名称
    public String boxCode;//实发箱号
    public String isOrNotEqually;//是 否一致
    public String isOrNotClose;    //是否结单
    public String isOrNotRead;//是否已阅 1 已阅 0未阅
    public String operationType;//操作类型 1-查看，2-更新箱号，3-结单
    public String longitude;
    public String latitude;
    //后台分配用户
    public String disPosCode;
    public String disUserCode;
    public String disUserName;

    public String deliverAddress;
    public String note;
}
