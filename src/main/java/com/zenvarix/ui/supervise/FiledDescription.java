/*
 * Shared constants used as argument and intent keys, as form type values and as server codes for
 * cost, channel and report types. The codes are compared as plain strings, so they must match
 * exactly the text the server and other screens use. Several constants share one value, such as
 * the REGIST and REPORT pairs. An equality test against either constant of such a pair matches
 * both, and the two cannot both be case labels in the same switch.
 */
package com.zenvarix.ui.supervise;

public class FiledDescription {
    // FRAGMENT参数
    public static final String ITEM_NO = "itemNo";
    public static final String ITEM_TITLE = "itemTitle";
    public static final String MANAGE_INFO = "manageInfo";
    public static final String FROM_NO = "formNo";
    public static final String INSPECT_ID = "inspectId";
    public static final String IS_AUDIT_WITH_HOLD = "idAuditWithhold";
    public static final String INSPECT_DETAIL_ID = "inspectDetailId";
    public static final String STATUS = "status";
    /**
     * TERMINAL_CODE and FROM_TYPE equal the literal extra keys that CheckForensicsInfoFragment
     * reads from its activity intent.
     */
    public static final String TERMINAL_CODE = "terminalCode";
    public static final String INSPECT_STATUS = "inspectStatus";

    public static final int UN_AUDIT_WITH_HOLD = 0;
    public static final int AUDIT_WITH_HOLD = 1;

    //form type
    public static final String FROM_TYPE = "formType";
    public static final String FORM_TYPE_REGIST = "regist";
    public static final String FORM_TYPE_APPLY = "apply";
    public static final String FORM_TYPE_PAY = "pay";
    public static final String FORM_TYPE_REPORT = "reported";
    public static final String FORM_TYPE_FEAST_ORDER = "feastOrder";

    //费用类型代码
    public static final String COST_TYPE = "costType";

    // 档期选择
    public static final String ACTIVITY_TYPE_CODE = "activityTypeCodeSub";
    public static final String SUPPORT_TPYE = "zcmId";

    /**
     * Channel type codes are kept as strings, so "12" and "012" count as different values.
     */
    public static final String CHANNEL_TYPE_BUSINESS_SUPER = "12";//商超类型
    public static final String CHANNEL_TYPE_AREA_SUPER = "70";//区域大BD类型
    public static final String CHANNEL_TYPE_NATION_SUPER = "80";//全国大BD类型

    //费用类型
    public static final String CHANNEL_PROPAGANDA_COST_TYPE_DIDUI = "1030";//地堆
    public static final String CHANNEL_PROPAGANDA_COST_TYPE_MATERIAL_MAKE = "1031";//物料制作
    public static final String CHANNEL_SPENDING_COST_TYPE_LABOUR = "1014";//劳务费
    public static final String DISPLAY_TYPE = "1029";//陈列制作
    public static final String DISPLAY_CIGARETTE_WINE_SHOP_TYPE = "1103";//酒铺制作
    public static final String LARGE_TASTING_COST_TYPE = "1022";//大型品鉴会
    public static final String TASTING_COST_TYPE = "1017";//常规品鉴会费
    public static final String ORDER_WINE_COST_TYPE = "1023";//餐饮订酒费
    public static final String COST_TYPE_CAR_STICKER = "1106";//车贴制作
    public static final String SHOP_BARCODE_REGIST_COST_TYPE_BARCODE = "1039";//条码制作
    /**
     * The SHOP_SUPPORT_TYPE_ values are two-digit codes placed among the four-digit cost type
     * codes of this block.
     */
    public static final String SHOP_SUPPORT_TYPE_RENT = "10";//租赁支持
    public static final String SHOP_SUPPORT_TYPE_DECORATE = "20";//装修支持
    public static final String SHOP_SUPPORT_TYPE_PERSON = "30";//人员支持
    public static final String REGULAR_PROMOTIONAL_PRODUCTS_COST_TYPE = "1044";//常规促销品费用
    public static final String SHOP_SUPPORT_COST_TYPE_RENT = "1042";//门店支持 门店租赁
    public static final String SHOP_SUPPORT_COST_TYPE_DISPLAY = "1071";//门店支持 广告陈列费


    //报备类型
    public static final String NATIONAL_SURFACE_ADVERTISING = "210101";//	全国性地面广告投放
    /**
     * AREA_MARKETING is a word, unlike the numeric codes around it, so parsing these values as
     * numbers would fail on it.
     */
    public static final String AREA_MARKETING = "areaMarketing";//	区域大BD营销费用主表
    public static final String AREA_POINT_ADVERTISING = "210103";//	区域性点状广告投放
    public static final String AREA_SURFACE_ADVERTISING = "210102";//	区域性地面广告投放
    public static final String SHOP_MAKING = "210801";// 现场陈列品制作费

    /**
     * The regist and report variants hold the same code, so comparing a value against either
     * constant matches both.
     */
    public static final String AREA_POINT_HELP_REGIST = "210201";//点状物帮扶
    public static final String AREA_POINT_HELP_REPORT = "210201";//点状物帮扶
    public static final String AREA_POINT_EVENT = "210301";//点状事件帮扶
    public static final String AREA_SURFACE_EVENT = "210302";//地面事件帮扶

    //区域大BD其他费用
    public static final String CHANNEL_PROPAGANDA_REPORT = "210901";//宣传品费用
    public static final String CHANNEL_PROPAGANDA_REGIST = "210901";//宣传品费用
    public static final String CHANNEL_SPENDING = "210401";//渠道物料
    public static final String CHANNEL_TROOP_CARE = "211003";//队伍关怀
    public static final String BUY_GIVING = "211701";//员工购酒赠送
    //中小商超服务费
    public static final String CHANNEL_TASTING_REGIST = "210701";//中小型品鉴会报备
    public static final String CHANNEL_TASTING_REPORT = "210701";//中小型品鉴会报备
    public static final String CHANNEL_MEETING_REGIST = "210702";//品鉴会
    public static final String CHANNEL_MEETING_REPORT = "210702";//宴会
    /**
     * CHANNEL_TASTING_BANQUET repeats the code of the two tasting constants above.
     */
    public static final String CHANNEL_TASTING_BANQUET = "210701";
    public static final String GRAPE_WINE = "210703";//葡萄酒
    public static final String CHANNEL_OTHER = "210704";//其他
    public static final String CHANNEL_COMPANY_GIFT = "211002";//公司赠现

    //费用报备
    public static final String SELF_TASTING = "211001";//	员工自品
    public static final String CONSUMER_BANQUET_REGIST = "211801";//	消费者宴会
    public static final String CONSUMER_BANQUET_REPORT = "211801";//	消费者宴会

    public static final String EXPERIENCE_SHOP_SUPPORT = "211502";//	专卖店扶持
    public static final String COORDINATING_CUSTOMER_SERVICE_FEES = "220401";// 协商客服费
    /**
     * SHOP_SUPPORT_DECORATE, SHOP_SUPPORT_RENT and SHOP_SUPPORT_PERSON hold the same code, so an
     * equality test on it cannot distinguish them.
     */
    public static final String SHOP_SUPPORT_DECORATE = "211501";//扶持申请
    public static final String SHOP_SUPPORT_RENT = "211501";//扶持申请
    public static final String SHOP_SUPPORT_PERSON = "211501";//扶持申请
    public static final String TERMINAL_STANDARD_REWARD = "211101";//网点达标奖
    public static final String HOTEL_PRODUCT_REWARDS = "211301";//酒店产品奖励
    public static final String TERMINAL_ENTER = "211201";//	年节进店费
    public static final String CONSUMERS_REDEEM_REWARD = "211302";//消费者抵现奖励
    public static final String SHOP_BARCODE_REGIST = "211401";//免费发放条形码DM物插入费用
    public static final String REGULAR_PROMOTIONAL_PRODUCTS = "211601";//常规促销品(月/季/半年)
    public static final String VISITOR_RECEPTION = "212501";//宴会购酒返利客户费用
    /**
     * Shares its code with HOTEL_PRODUCT_REWARDS, so a value matching one constant matches the
     * other.
     */
    public static final String HOTEL_INDIVIDUATION = "211301";//酒店个性化产品合同费用

    /**
     * Not to be confused with DISPLAY_TYPE: this one is a six-digit report code, and that one is a
     * four-digit cost type.
     */
    public static final String DISPLAY_APPLY = "210902";//广宣品制作费
}
