package com.zenvarix.ui.activity.yhsz.familyfeast.entity;

import java.util.List;

/**
 * description: 订单信息
 */
public class GXHFamilyFeastOrder {

    /**
     * orderNo : 4446443146373
     * applyNo : sadas6d4asd64a6s4d6d
     * activityCode : 546sd4as6d4ad654a
     * feastTitle : 宴会受邀人啊啊啊
     * orderSource : 3
     * operatorPhone : 54646
     * operatorName : 65d64asd
     * relationship : 何何何
     * remark : 41313
     * handlePerson : 怎么办
     * actualFreeAmount : 45d
     * settlePrice : 66644
     * handlePersonTel : 45465
     * rightsData : 6k8j78hjj78
     * returnNum : 502
     * isCancel : 99
     * creatorPhone : 65431
     * terminalCode : 25123
     * returnAmount : 25454
     * createTime : 221656464
     * payTypeCode : 8105
     * picUrl : 56d4654.sd654.651.fg
     * saleOrderNo : 41354564154
     * activityName : 456d456
     * formStatus : 4564465
     * productName : 54654
     * otherInterests :
     * recTerminalCode : 4466666666666
     * positionCode : 456d56a4d
     * actualSaleNum : 8
     * distributeStatus : 654
     * terminalName : dasdas
     * pmRelation : asdasdasdsdasd
     * updateTime : 1000
     * recTerminalName : test
     * dealerName : 140
     * expectFreeAmount : 1411
     * saleAmount : 88
     * mainPersonPhone : 87
     * creatorName : 4151
     * applyPositionCode :
     * productCode : 1222
     * dealerCode : 1222
     * freeOrderMsg : 1200
     * productPrice : 4354
     * mainPersonName : 2121
     * feastSessions : ["sadas6d4asd64a6s4d6d","sadas6d4asd64a6s4d6d"]
     * distributeDesc : 分配描述
     * orderType : 1
     * buyNum : 12
     */

    public String orderNo;
    public String applyNo;
    public String activityCode;
    public String feastTitle;
    public String orderSource;
    public String operatorPhone;
    public String operatorName;
    public String relationship;
    public String remark;
    public String handlePerson;
    /**
     * Amounts and prices are primitive doubles, so absent values read as 0.0 and cannot be told
     * apart from a real zero.
     */
    public double actualFreeAmount;
    public double settlePrice;
    public String handlePersonTel;
    public String rightsData;
    public int returnNum;
    public int isCancel;
    public String creatorPhone;
    public String terminalCode;
    public double returnAmount;
    public long createTime;
    public String payTypeCode;
    public String picUrl;
    public String saleOrderNo;
    public String activityName;
    /**
     * Primitive ints and longs likewise default to 0 when missing.
     */
    public int formStatus;
    public String  productName;
    public String otherInterests;
    public String recTerminalCode;
    public String positionCode;
    public int actualSaleNum;
    public String distributeStatus;
    public String terminalName;
    public String pmRelation;
    public long updateTime;
    public String recTerminalName;
    public String dealerName;
    public double expectFreeAmount;
    public double saleAmount;
    public String mainPersonPhone;
    public String creatorName;
    public String applyPositionCode;
    public String productCode;
    public String dealerCode;
    public String freeOrderMsg;
    public double productPrice;
    public String mainPersonName;
    public String distributeDesc;
    /**
     * Holds ORDER_TYPE_DEALER (1) or ORDER_TYPE_TERMINAL (2); the default 0 matches neither.
     */
    public int orderType;
    public int buyNum;
    /**
     * Each session is a GXHFamilyFeastOrderDesk object carrying its own evidenceStatus.
     */
    public List<GXHFamilyFeastOrderDesk> feastSessions;

    /**
     * Both pairs use 0 for not done and 1 for done; 0 is also what an unset int field holds.
     */
    public static final int ORDER_SALE_STATE_NOT = 0;//未核销
    public static final int ORDER_SALE_STATE_HAD = 1;//已核销

    public static final int ORDER_EVIDENCE_STATE_NOT = 0;//未上传佐证图
    public static final int ORDER_EVIDENCE_STATE_HAD = 1;//已上传佐证图

    public static final int ORDER_TYPE_DEALER = 1;//酿和家渠道
    public static final int ORDER_TYPE_TERMINAL = 2;//我是酿和渠道


}
