/*
 * Central list of string constants naming JSON keys and values in the widget and page
 * configuration. SFAActionEntity reads the actionType, actionName and actionPara keys.
 * SFASourceEntity reads the source keys, serverParam and postAddKey; the remaining constants are
 * plain identifiers for callers to compare against or look up. All are exact, case-sensitive
 * strings, so a config must spell a key exactly as its value here.
 */
package com.biz.sfa.widget;

/**
 * Only public static final String fields live here. As compile-time constants, their values are
 * copied into each class that uses them when that class is compiled, so changing a value means
 * rebuilding those classes too.
 */
public class SFAConfigName {

    /**
     * Read by SFASourceEntity as a JSON array only when sourceType is SOURCE_TYPE_LOC (0); for
     * other types it is ignored even if present.
     */
    public static final String SFA_JSON_SOURCE_DATA = "sourceData";
    /**
     * Read by SFASourceEntity for every source type, defaulting to an empty string when absent.
     */
    public static final String SFA_JSON_SOURCE_ACTION = "sourceAction";
    /**
     * Read alongside sourceAction for every source type and also defaults to an empty string;
     * sourceAction2 below behaves the same way.
     */
    public static final String SFA_JSON_SOURCE_ACTION1 = "sourceAction1";
    public static final String SFA_JSON_SOURCE_ACTION2 = "sourceAction2";
    /**
     * Parsed by SFASourceEntity as an integer from a string default of "0", so a missing key
     * selects SOURCE_TYPE_LOC; 1 selects HTTP and 2 selects file.
     */
    public static final String SFA_JSON_SOURCE_TYPE = "sourceType";
    public static final String SFA_JSON_SOURCE_SHOW_TITLE = "sourceShowTitle";
    public static final String SFA_JSON_SOURCE_ID_TITLE = "sourceIdTitle";
    /**
     * Unlike the other source keys, its value has no "source" prefix; SFASourceEntity reads it
     * with getString and an empty default.
     */
    public static final String SFA_JSON_SOURCE_DIALOG_TITLE = "dialogTitle";
    public static final String SFA_JSON_TERMINAL_ORDER = "terminalorder";
    /**
     * Same value as SFA_JSON_TITLE, so both constants address one JSON field.
     */
    public static final String SFA_JSON_PAGE_TITLE = "title";
    public static final String SFA_JSON_PAGE_TITLE_KEY = "titleKey";
    /**
     * Read as a JSON object only for SOURCE_TYPE_HTTP; if parsing fails, SFASourceEntity leaves
     * serverParam null and carries on with the other fields.
     */
    public static final String SFA_JSON_SERVER_PARAM = "serverParam";
    public static final String SFA_JSON_CHILD_ITEM = "childItem";

    public static final String SFA_JSON_TERMINAL_VISIT_COVERAGE = "terminalvisitcoverage";
    public static final String SFA_JSON_TITLE = "title";

    /* VISIT  */

    public static final String SFA_JSON_VISIT_PLAN_COMPLETE = "visitplancomplete";

    /**
     * Most visit entries below come in pairs whose values end in Add and View (or Show), and each
     * value must match the config exactly.
     */
    public static final String SFA_JSON_VISIT_SIGNIN = "visitSignAdd";
    public static final String SFA_JSON_VISIT_SIGNIN_VIEW = "visitSignView";
    public static final String SFA_JSON_VISIT_TERMINAL_ATMOSPHERE_ADD = "terminalAtmosphereAdd";
    public static final String SFA_JSON_VISIT_TERMINAL_ATMOSPHERE_VIEW = "terminalAtmosphereView";
    public static final String SFA_JSON_VISIT_SIGNOUT = "visitSignoutAdd";
    public static final String SFA_JSON_VISIT_SIGNOUT_VIEW = "visitSignoutView";
    //业代签到
    public static final String SFA_JSON_FRANCHISER_VISIT_SINGIN = "franchiserVisitQianDaoAdd";
    public static final String SFA_JSON_FRANCHISER_VISIT_SINGIN_VIEW = "franchiseVisitQianDaoShow";
    public static final String SFA_JSON_FRANCHISER_VISIT_SINGOUT_VIEW = "franchiseVisitQianTuiShow";
    public static final String SFA_JSON_FRANCHISER_VISIT_SINGOUT = "franchiserVisitAddQianTui";
    public static final String SFA_JSON_VISIT_FACADE_ICON_COLLECT_VIEW = "facadeIconCollectView";
    public static final String SFA_JSON_VISIT_FACADE_ICON_COLLECT_ADD = "facadeIconCollectAdd";

    /**
     * The only value written in upper case with underscores; lookups are exact, so the config must
     * use the same casing.
     */
    public static final String SFA_JSON_VISIT_EXHIBIT_PHOTO_VIDEO_COLLECT = "EXHIBIT_PHOTO_VIDEO_COLLECT";

    /* VISIT  */

    public static final String SFA_JSON_CUSTOMER_MANAGE = "customerManage";
    public static final String SFA_JSON_CUSTOMER_MANAGE_LOCAL_EMPLOY = "customerManageLocalEmploy";

    public static final String SFA_JSON_CRM_ACTIVITY_CENTER="crmActivityCenter";
    public static final String SFA_JSON_VALIDATE_EGIFT_WINE_CARD="validateEGiftWineCard";
    public static final String SFA_JSON_MARKET_ELECTRONIC_WINE_CARDLIST="marketElectronicWineCardList";

    /**
     * The activity and inspect groups each pair a per-terminal key with a key whose value ends in
     * Map.
     */
    public static final String SFA_JSON_ACTIVITY_BY_SHOP = "activityByterminal";
    public static final String SFA_JSON_ACTIVITY_MAP = "activityByTerminalMap";

    public static final String SFA_JSON_SUPERVISE_BY_SHOP = "inspectDetailByTerminal";
    public static final String SFA_JSON_SUPERVISE_MAP = "inspectByTerminalMap";
    public static final String SFA_JSON_SUPERVISE_BY_TITLE = "inspectBaseInfo";

    public static final String SFA_JSON_REPORT_TAST_DETAIL = "reportTastDetail";
    public static final String SFA_JSON_REPORT_ACTIVITY_DETAIL_SHARE = "activityShareDetail";
    public static final String SFA_JSON_REPORT_FAMILY_FEAST_DETAIL="familyFeastDetail";

    public static final String SFA_JSON_GROUP_COMPANY_INFO = "groupCompanyInfo";
    public static final String SFA_JSON_PROTOCOL_MANAGE = "protocolManage";

    public static final String SFA_JSON_AD_ALLOCAT_AND_EVIDENCE_LIST = "adAllocatAndEvidenceList";

    //打卡
    public static final String SFA_JSON_CLOCK_IN_ADD = "clockInAdd";
    public static final String SFA_JSON_CLOCK_IN_DETAIL = "clockInDetail";

    public static final String SFA_JSON_FAMILY_ANALYSIS = "familyAnalysis";

    public static final String SFA_JSON_PRICE_CHECK_TERMINAL_SELECT = "priceCheckTerminalSelect";


    //多媒体看板
    public static final String SFA_JSON_MEDIA_MENU = "mediaMenu";
    //家宴活动
    public static final String SFA_JSON_FAMILY_FEAST_ACTIVITY = "familyFeastActivityFragment";
    //高校烟家宴活动
    public static final String SFA_JSON_GXH_FAMILY_FEAST_ACTIVITY = "gxhFamilyFeastActivityFragment";
    //社格联谊家宴活动
    public static final String SFA_JSON_SG_FAMILY_FEAST_ACTIVITY = "sgFamilyFeastActivityFragment";

    //画海报活动新版
    public static final String SFA_JSON_POSTER_H5 = "posterH5";

    /**
     * 页面动态布局配置 layout Json字段
     */

    //页面名称配置-主页面
    public static final String MAIN_PAGE = "mainPage";
    //页面icon名称
    public static final String NAME_WORK_ICON = "icon";

    //页面配置-页面一共有item名称
    public static final String NAME_LIST = "list";
    //页面配置-跳转type配置
    public static final String NAME_ACTION_TYPE = "actionType";
    //页面配置-跳转page 名称配置
    public static final String NAME_ACTION_NAME = "actionName";
    //页面配置-跳转数组参数配置
    public static final String NAME_ACTION_PARA = "actionPara";
    //需要传递的参数多个key
    public static final String SFA_JSON_POST_ADD_KEY = "postAddKey";
    public static final String SFA_JSON_LAST_FLAG = "lastFlag";

    //actionType页面跳转类型配置
    public static final String TYPE_ACTION_CONFIG_PAGE = "configPage";//配置类型页面
    /**
     * These type values, like configPage above, are values of the actionType field rather than
     * keys. SFAActionEntity.isEffective only requires actionType to be non-empty, so a value not
     * listed here still counts as effective.
     */
    public static final String TYPE_ACTION_LIST_PAGE = "listPage";//列表类型页面
    public static final String TYPE_ACTION_TABLE_PAGE = "tablePage";//表格类型页面
    public static final String TYPE_ACTION_DATE_CONFIG = "dateConfig";
    public static final String TYPE_ACTION_OFFLINE = "offLine";
    public static final String TYPE_ACTION_WORK_CONFIG = "workConfig";
    public static final String TYPE_ACTION_MY_CONFIG = "myConfig";
    public static final String TYPE_ACTION_TAB_PAGE = "tabPage";//使用tab页面
    public static final String TYPE_ACTION_VISIT_ITEM = "visitItem";
    public static final String TYPE_ACTION_NEW_VISIT_ITEM = "newVisitItem";
    public static final String TYPE_ACTION_LIST_MENU = "listMenu";
    public static final String TYPE_ACTION_ORDER_CREATE = "orderCreate";
    public static final String TYPE_ACTION_ORDER_CONFIRM = "orderConfirm";
    public static final String TYPE_ACTION_ORDER_HISTORY = "orderHistory";

    /**
     * data 配置json字段
     */
    /**
     * 拜访详情 json
     */
    //visitId
    public static final String SFA_JSON_DATE_VISIT_ID = "visitId";
    //visitDate
    public static final String SFA_JSON_DATE_VISIT_DATE = "visitDate";
    //终端ID
    public static final String SFA_JSON_DATE_TERMINAL_ID = "terminalId";
    //终端名称
    public static final String SFA_JSON_DATE_TERMINAL_NAME = "terminalName";
    //终端编号
    public static final String SFA_JSON_DATE_TERMINAL_CODE = "terminalCode";
    //终端类型
    public static final String SFA_JSON_DATE_TERMINAL_TYPE = "terminalType";
    //拜访路线
    public static final String SFA_JSON_DATE_ROUTE_ID = "routeId";
    //渠道信息 channelType
    public static final String SFA_JSON_DATE_CHANNEL_TYPE = "channelType";
    //联系人信息 contacts
    public static final String SFA_JSON_DATE_VISIT_CONTACTS = "contacts";
    //签到地址
    public static final String SFA_JSON_DATE_ADDRESS = "address";
    //拜访状态
    public static final String SFA_JSON_DATE_VISIT_STATUS_TEXT = "visitStatus";
    /**
     * Holds the same value as SFA_JSON_DATE_VISIT_STATUS_TEXT, so the status and its text are read
     * from one JSON field.
     */
    public static final String SFA_JSON_DATE_VISIT_STATUS = "visitStatus";
    //拜访状态文本
    public static final String SFA_JSON_DATE_VISIT_CONDITION_TEXT = "visitConditionDesc";
    /**
     * Unlike the status pair, the condition and its text use two separate keys, visitCondition and
     * visitConditionDesc.
     */
    public static final String SFA_JSON_DATE_VISIT_CONDITION = "visitCondition";
    //联系电话
    public static final String SFA_JSON_DATE_VISIT_MOBILE = "mobile";
    //本地配置
    public static final String SFA_JSON_DATE_CONFIG_LOCAL_EMPLOY = "dateConfigLocalEmploy";

    public static final String SFA_JSON_DATE_LON = "lon";

    public static final String SFA_JSON_DATE_LAT = "lat";

    /**
     * Equal to SFAView.SFA_JSON_EXTRA, the key under which SFAView.getJson nests fixed-widget
     * values and which SFAActionEntity.putAsonData checks before the top level.
     */
    public static final String SFA_JSON_DATE_EXTRA = "extra";


    //提醒内容
    public static final String SFA_JSON_DATE_NOTICE = "notice";

    //出差打卡列表
    public static final String SFA_JSON_BUSINESS_TRIP_CLOCK_IN_LIST = "businessTripClockInList";

    //出差函列表
    public static final String SFA_JSON_BUSINESS_LETTERS = "businessLetters";

    /**
     * 拜访项数据配置
     */
    //节假日家宴活动页面配置
    public static final String SFA_JSON_REPORT_FAMILY_FEAST_ADD ="familyFeastAdd";


    /**
     * switch 配置json字段
     */
    public static final String SFA_JSON_PICK_WINE_FORM_LIST = "pickWineFormList";
    //走势分析
    public static final String SFA_JSON_SALE_ANALYSIS = "saleAnalysis";


    //客户报表
    public static final String SFA_JSON_SCAN_CODE_OUTPUT = "scancodeoutput";

    //微信扫码
    public static final String SFA_JSON_SCAN_CODE_INFO = "scanCodeInfo";

    public static final String SFA_JSON_FIGHT_FAKE_ADD = "fightFakeAddUseNative";

    public static final String SFA_JSON_EMPLOYEE_RANK = "employeeRank";

    public static final String SFA_JSON_DISPLAY_VISIT = "displayVisit";

    //终端新增分析
    public static final String SFA_JSON_TERMINAL_ADD_ANALYSIS = "terminalAddAnalysis";

    //终端渠道对比
    public static final String SFA_JSON_TERMINAL_CHANNEL_DISTRIBUTION = "terminalChannelDistribution";

    //照片墙
    public static final String SFA_JSON_PHOTO_GALLERY_LIST = "photoGalleryList";

    //工作大报
    public static final String SFA_JSON_WORK_MONTHLY_REPORT = "workMonthlyReport";

    //上班时间考核字段
    public static final String SFA_JSON_WORK_TIME_CHECK_ANALYSIS = "workTimeCheckAnalysis";

    //分享朋友圈抽奖活动
    public static final String SFA_JSON_SHARE_IN_MOMENTS_LOTTERY_LIST = "shareInMomentsLotteryList";

    //访客登记
    public static final String SFA_JSON_VISITOR_REGISTRATION = "visitorRegistration";


    public static final String SFA_JSON_ACTIVITY_TITLE = "activityByTitle";


    public static final String SFA_JSON_REPORT_TAST_ADD = "reportTastAdd";
    //虚拟终端管理
    public static final String SFA_JSON_VIRTUAL_TERMINAL_MANAGE = "virtualTerminalManage";
}
