/*
 * Lists the check-in and customer visit steps. Each pairs a string resource for its display name
 * with a numeric index, and getVisitItemName turns the resource into text through the application
 * context.
 */
package com.zenvarix.ui.date.visit;

import com.quavivia.app.R;
import com.quavivia.app.application.SFAApplication;

/**
 * 签到及客户拜访事项枚举
 * 包括内容：顺序，id，事项名称
 */
public enum VisitItemEnum {
    SIGNIN(R.string.text_visit_item_signin,100),//考勤签到
    VISIT_EVALUATION(R.string.text_score_qrcode,101),//进入签到的评价
    FACADE_ICON_COLLECT(R.string.text_visit_item_facade_icon_collect,1020),//门头图标采集
    TERMINAL_ATMOSPHERE(R.string.text_visit_item_terminal_atmosphere,1021),//终端氛围营造
    EXHIBIT_PHOTO_VIDEO_COLLECT(R.string.text_exhibit_video_collect,103),//展示品照片视频采集
    EXHIBIT_INPROVINCE_CHECK(R.string.text_visit_item_exhibit_inprovince_check,104),//省内展示品巡检与宣导
    EXHIBIT_OUTPROVINCE_CHECK(R.string.text_visit_item_exhibit_outprovince_check,105),//省外展示品巡检与宣导
    SELF_PRODUCT_INFO_COLLECT(R.string.text_visit_item_self_product_info_collect,106),//自有产品信息采集
    OTHER_PRODUCT_INFO_COLLECT(R.string.text_visit_item_other_product_info_collect,107),//他有产品信息采集
    ATMOSPHERE_COUNTER(R.string.text_visit_item_atmosphere_counter,108),//氛围营造-酒柜
    ATMOSPHERE_AMBIANCE(R.string.text_visit_item_atmosphere_ambiance,109),//氛围营造-氛围
    STOCK_CHECK(R.string.text_visit_item_stock_check,110),//库存检查
    PRICE_CHECK(R.string.text_visit_item_price_check,111),//价格检查
    VISIT_SUMMARY(R.string.text_visit_item_visit_summary,112),//拜访总结
    VISIT_REPORT(R.string.text_visit_item_visit_report,113),//拜访报告
    SHOW_LAST_VISIT_RECORD(R.string.text_visit_item_show_last_visit_record,114),//查看上次拜访
    SHOW_LAST_CHECK_VISIT_RECORD(R.string.text_visit_item_last_check_record,115),//查看巡检信息
    LAST_VISIT_RECORD_EVALUATION(R.string.text_visit_item_last_visit_record_evaluation,116),//上次拜访系统评价
    SIGNOUT(R.string.text_visit_item_signout,117);//拜访签退

    /**
     * Index values do not follow declaration order. FACADE_ICON_COLLECT and TERMINAL_ATMOSPHERE
     * use 1020 and 1021 and are declared between 101 and 103, so sorting by index puts them after
     * SIGNOUT's 117, while declaration order puts them third and fourth.
     */
    private Integer resId;
    private int index;

    VisitItemEnum(Integer resId, int index) {
        this.resId = resId;
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    /**
     * A constant declared with this constructor would have a null resId and index 0, and
     * getVisitItemName would return an empty string for it instead of looking up a resource.
     */
    VisitItemEnum() {
    }

    public Integer getResId() {
        return resId;
    }



    public String getVisitItemName(){

        // The null and positive checks cover the constructor with no arguments and any
        // non-positive id. The lookup needs the application context to be available.
        if(resId != null && resId > 0)
            return SFAApplication.getAppContext().getResources().getString(resId);

        return "";

    }

}
