/*
 * Builds ordered lists of ActivityFieldInfo rows for many activity form types, each row made from
 * a Chinese display label and a data key, and classifies keys as price, date or percent by
 * checking them against three fixed arrays. Every init builder reassigns the shared fieldList from
 * Lists.newArrayList, appends rows through addList and returns that same list. addList therefore
 * only works after a builder has run, and one instance should finish one builder before another
 * starts. Most builders take isHead and isTail flags that independently append a header block and
 * a detail block starting with sDate and eDate, and with both false the list is empty. Three
 * builders also read costTypeId from an Ason object to decide on two extra rows, and the two
 * visitor detail builders take a single flag instead.
 */
package com.zenvarix.ui.model.entity;

import com.afollestad.ason.Ason;
import com.biz.util.Lists;

import java.util.List;

/**
 * The key tables are public mutable fields created per instance by their initialisers, so a caller
 * that replaces or edits priceFiled, timeFiled or percentFiled changes what isPrice, isDate and
 * isPercent report for that instance only.
 */
public class TableInfo {
    /**
     * Shared output buffer: every builder reassigns it and returns it, and addList appends to it.
     * It holds null until the first builder runs on the instance.
     */
    private List<ActivityFieldInfo> fieldList;
    /**
     * Comma-separated keys with no spaces, so splitting on ',' gives seven keys from title to
     * companySubName. None of the seven appears in timeFiled, priceFiled or percentFiled.
     */
    public String manageinfo = "title,payNo,createName,tel,department3Name,formNo,companySubName";
    /**
     * Keys that isDate treats as dates. Besides sDate and eDate, which open every detail block, it
     * covers createDate, gmtDate, feastDate and hotelDate emitted by the task, tasting, feast and
     * hotel builders. endTime is listed twice, which does not change the lookup.
     */
    public String timeFiled[] = new String[]{"createDate", "modifyDate", "sDate", "eDate", "feastDate","startTime","endTime","gmtDate","beginTime","endTime","hotelDate"};
    /**
     * Keys isPrice treats as amounts, among them companyAmount, productPrice, dayPrice, planMeals,
     * barcodeCost, resideCost, liveAmount and the six meal cost keys from initVisitorDineDetail.
     * Spellings must match the builders' keys exactly, including breakfastAmoun, because the
     * lookup uses equals.
     */
    public String priceFiled[] = new String[]{"settlementPrice", "applyAmount", "amount", "companyAmount", "actualAmount","payAmount","compayAmount","planMeals","auditAmount",
            "breakfastCost","breakfastAmoun","lunchCost","lunchAmount","planAmount","relAmount","totalAmount","dinnerCost","dinnerAmount","resideCost","liveAmount","barcodeCost","realAmount","productPrice","dayPrice"};
    /**
     * Consulted only by isPercent, so a key added to a builder needs an entry here to be classed
     * as a percentage.
     */
    public String percentFiled[] = new String[]{"dpLimitQuantityScale", "limitQuantityScale"};
    /**
     * Three comma-separated keys, matching the province, city and county keys that initTaskInfo
     * places in its header. initVisitorReception uses province, city and country instead, which
     * this string does not contain.
     */
    public String areaMarketing = "provinceName,cityName,countyName";
    /**
     * Linear scan with equals, so matching is exact and case-sensitive: isPrice("amount") is true
     * and isPrice("Amount") is false. A null key returns false because each array entry is the
     * receiver of equals.
     */
    public boolean isPrice(String key) {
        for (String item : priceFiled) {
            if (item.equals(key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same scan over timeFiled, and an unknown key yields false. For example, isDate("feastDate")
     * is true while isDate("feastTime") is false, even though the customer feast builders emit
     * both.
     */
    public boolean isDate(String key) {
        for (String item : timeFiled) {
            if (item.equals(key)) {
                return true;
            }
        }
        return false;
    }
    /**
     * Same scan over percentFiled. companyScale from initTaskInfo, whose label ends in %, returns
     * false because only the array decides, not the label.
     */
    public boolean isPercent(String key) {
        for (String item : percentFiled) {
            if (item.equals(key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Appends one row to fieldList, so display order equals the order of addList calls. It
     * requires a builder to have assigned fieldList first, or the call is made on null. Keys are
     * not checked for duplicates, so repeating a key yields two rows.
     */
    private void addList(String label, String name) {
        fieldList.add(new ActivityFieldInfo(label, name));
    }

    /**
     * With both flags the list has 14 rows: four header rows, then ten detail rows. companyAmount
     * is the only detail key isPrice accepts, and sDate and eDate are the only ones isDate
     * accepts.
     */
    public List<ActivityFieldInfo> initExclusiveStoreRegistPerson(boolean isHead, boolean isTail) {
        // Each builder assigns fieldList before its first addList. Without this step addList would
        // append to whatever list the previous builder left, or to null on a fresh instance.
        fieldList = Lists.newArrayList();
        // Every header block in this class starts with title and formNo. Only the label on formNo
        // changes between forms, so code matching rows by key sees the same first two keys for any
        // form.
        if (isHead) {
            addList("标题", "title");
            addList("登记单号", "formNo");
            addList("登记人", "createName");
            addList("经销商名称", "dealerName");
        }
        // The detail block is independent of isHead, so (false, true) returns only the ten detail
        // rows.
        if (isTail) {
            addList("开始时间", "sDate");
            addList("结束时间", "eDate");
            addList("姓名", "contact");
            addList("性别", "sex");
            addList("性质", "contactPosition");
            addList("电话", "mobilePhone");
            addList("工资合计", "companyAmount");
            addList("专卖店名称", "terminalName");
            addList("具体位置", "addressDetail");
            addList("专卖店电话", "functionaryTel");
        }
        return fieldList;
    }

    /**
     * Same header as the other registration builders. The detail block has seven rows, with
     * functionary and functionaryTel as the contact keys, and only sDate and eDate among them are
     * classified by isPrice, isDate or isPercent.
     */
    public List<ActivityFieldInfo> initExclusiveStoreRegistRenovation(boolean isHead, boolean isTail) {
        fieldList = Lists.newArrayList();
        if (isHead) {
            addList("标题", "title");
            addList("登记单号", "formNo");
            addList("登记人", "createName");
            addList("经销商名称", "dealerName");
        }
        if (isTail) {
            addList("开始时间", "sDate");
            addList("结束时间", "eDate");
            addList("推广品牌", "extensionProductName");
            addList("具体位置", "addressDetail");
            addList("专卖店名称", "terminalName");
            addList("联系人", "functionary");
            addList("门店固定电话", "functionaryTel");
        }
        return fieldList;
    }

    /**
     * Like initExclusiveStoreRegistRenovation, but functionaryPhone is added and the terminal and
     * contact rows are reordered. Both flags give 4 + 8 = 12 rows.
     */
    public List<ActivityFieldInfo> initExclusiveStoreRegistRent(boolean isHead, boolean isTail) {
        fieldList = Lists.newArrayList();
        if (isHead) {
            addList("标题", "title");
            addList("登记单号", "formNo");
            addList("登记人", "createName");
            addList("经销商名称", "dealerName");
        }
        if (isTail) {
            addList("开始时间", "sDate");
            addList("结束时间", "eDate");
            addList("专卖店名称", "terminalName");
            addList("具体位置", "addressDetail");
            addList("负责人", "functionary");
            addList("固定电话", "functionaryTel");
            addList("移动电话", "functionaryPhone");
            addList("推广品牌", "extensionProductName");
        }
        return fieldList;
    }

    /**
     * In this form, productPrice is a price key, while limitQuantityScale and dpLimitQuantityScale
     * are the two percent keys.
     */
    public List<ActivityFieldInfo> initWelldoneRewardRegistVo(boolean isHead, boolean isTail) {
        // With both flags the list holds 4 + 13 = 17 rows. Keys such as buyNum and
        // limitCompanyRebate are classified by none of the three tables and stay plain values.
        fieldList = Lists.newArrayList();
        if (isHead) {
            addList("标题", "title");
            addList("登记单号", "formNo");
            addList("登记人", "createName");
            addList("经销商名称", "dealerName");
        }
        if (isTail) {
            addList("开始时间", "sDate");
            addList("结束时间", "eDate");
            addList("终端名称", "terminalName");
            addList("具体地址", "addressDetail");
            addList("负责人", "terminalContact");
            addList("固定电话", "tel");
            addList("移动电话", "mobilePhone");
            addList("产品名称", "productName");
            addList("保量力度/%", "limitQuantityScale");
            addList("本次登记数量", "buyNum");
            addList("包销量（元）", "productPrice");
            addList("厂方单瓶返利上限", "limitCompanyRebate");
            addList("单瓶包量力度/%", "dpLimitQuantityScale");
        }
        return fieldList;
    }

    /**
     * activityJsonData is read only inside the detail block, so it may be null when isTail is
     * false but must be non-null when isTail is true. With both flags the result has 14 rows, or
     * 16 when costTypeId matches.
     */
    public List<ActivityFieldInfo> initmarketChannelReport(boolean isHead, boolean isTail, Ason activityJsonData) {
        fieldList = Lists.newArrayList();
        if (isHead) {
            addList("标题", "title");
            addList("报备单号", "formNo");
            addList("登记人", "createName");
            addList("经销商名称", "dealerName");
        }
        if (isTail) {
            addList("开始时间", "sDate");
            addList("结束时间", "eDate");
            addList("费用类型", "costTypeName");
            addList("终端名称", "terminalName");
            addList("具体位置", "addressDetail");
            addList("负责人", "companyContact");
            addList("职务", "contactPosition");
            addList("移动电话", "mobilePhone");
            addList("固定电话", "tel");
            addList("推广品牌", "brandName");
            // The literal is the receiver of equals, so a null from getString skips the two rows
            // instead of throwing. The comparison is an exact string match. When it matches,
            // dayPrice, a price key, and displayNum are appended last.
            if ("1029".equals(activityJsonData.getString("costTypeId"))) {
                addList("单瓶日投入/元", "dayPrice");
                addList("陈列瓶数", "displayNum");

            }
        }
        return fieldList;
    }

    /**
     * Produces the same rows as initmarketChannelReport, including the costTypeId branch and its
     * non-null requirement. Only the label on the formNo row differs.
     */
    public List<ActivityFieldInfo> initmarketChannelRegistTemp(boolean isHead, boolean isTail, Ason activityJsonData) {
        fieldList = Lists.newArrayList();
        if (isHead) {
            addList("标题", "title");
            addList("登记单号", "formNo");
            addList("登记人", "createName");
            addList("经销商名称", "dealerName");
        }
        if (isTail) {
            addList("开始时间", "sDate");
            addList("结束时间", "eDate");
            addList("费用类型", "costTypeName");
            addList("终端名称", "terminalName");
            addList("具体位置", "addressDetail");
            addList("负责人", "companyContact");
            addList("职务", "contactPosition");
            addList("移动电话", "mobilePhone");
            addList("固定电话", "tel");
            addList("推广品牌", "brandName");
            if ("1029".equals(activityJsonData.getString("costTypeId"))) {
                addList("单瓶日投入/元", "dayPrice");
                addList("陈列瓶数", "displayNum");
            }
        }
        return fieldList;
    }
    /**
     * Same detail rows and costTypeId rule as the two market channel builders. Only the header
     * labels for formNo and createName differ, and activityJsonData must again be non-null when
     * isTail is true.
     */
    public List<ActivityFieldInfo> initDisplay(boolean isHead, boolean isTail, Ason activityJsonData) {
        fieldList = Lists.newArrayList();
        if (isHead) {
            addList("标题", "title");
            addList("申请单号", "formNo");
            addList("申请人", "createName");
            addList("经销商名称", "dealerName");
        }
        if (isTail) {
            addList("开始时间", "sDate");
            addList("结束时间", "eDate");
            addList("费用类型", "costTypeName");
            addList("终端名称", "terminalName");
            addList("具体位置", "addressDetail");
            addList("负责人", "companyContact");
            addList("职务", "contactPosition");
            addList("移动电话", "mobilePhone");
            addList("固定电话", "tel");
            addList("推广品牌", "brandName");
            if ("1029".equals(activityJsonData.getString("costTypeId"))) {
                addList("单瓶日投入/元", "dayPrice");
                addList("陈列瓶数", "displayNum");
            }
        }
        return fieldList;
    }

    /**
     * The header has five rows here because activityNotes follows dealerName. Both flags give 5 +
     * 10 = 15 rows, and doorSize and num are classified by none of the key tables.
     */
    public List<ActivityFieldInfo> initDoorplateMakeRegister(boolean isHead, boolean isTail) {
        fieldList = Lists.newArrayList();
        if (isHead) {
            addList("标题", "title");
            addList("登记单号", "formNo");
            addList("登记人", "createName");
            addList("经销商名称", "dealerName");
            addList("验收情况说明", "activityNotes");
        }
        if (isTail) {
            addList("开始时间", "sDate");
            addList("结束时间", "eDate");
            addList("门头牌店名", "terminalName");
            addList("具体位置", "addressDetail");
            addList("推广品牌", "brandName");
            addList("门店联系人", "contact");
            addList("门店固定电话", "tel");
            addList("门店移动电话", "mobilePhone");
            addList("尺寸（长*宽）", "doorSize");
            addList("数量", "num");
        }
        return fieldList;
    }

    /**
     * The header here is eleven rows and already includes sDate and eDate, and the detail block
     * adds them again, so with both flags the 22-row list holds each of those keys twice.
     * createDate in the header is also a date key, and department3Name is one of the manageinfo
     * keys.
     */
    public List<ActivityFieldInfo> initTaskInfo(boolean isHead, boolean isTail) {
        fieldList = Lists.newArrayList();
        if (isHead) {
            addList("标题", "title");
            addList("申请单号", "formNo");
            addList("申请日期", "createDate");
            addList("所属分公司", "department3Name");
            addList("开始时间", "sDate");
            addList("结束时间", "eDate");
            addList("经销商名称", "dealerName");
            addList("省", "provinceName");
            addList("市", "cityName");
            addList("区/县", "countyName");
            addList("活动类型", "activityTypeName");
        }
        if (isTail) {
            addList("开始时间", "sDate");
            addList("结束时间", "eDate");
            addList("单位名称", "companyAddress");
            addList("姓名", "personName");
            addList("级别", "positionLevel");
            addList("职务", "post");
            addList("联系电话", "contactNumber");
            addList("具体位置", "addressDetail");
            addList("产品名称", "productName");
            addList("本次赠饮数量", "buyNum");
            addList("厂方支持比例%", "companyScale");
        }
        return fieldList;
    }

    /**
     * The header's fifth row uses the costTypeId key. The detail block lists two gift product name
     * and quantity pairs as separate rows, so both flags give 5 + 15 = 20 rows.
     */
    public List<ActivityFieldInfo> initBuyGifts(boolean isHead, boolean isTail) {
        fieldList = Lists.newArrayList();
        if (isHead) {
            addList("标题", "title");
            addList("登记单号", "formNo");
            addList("登记人", "createName");
            addList("经销商名称", "dealerName");
            addList("买赠活动说明", "costTypeId");
        }
        if (isTail) {
            addList("开始时间", "sDate");
            addList("结束时间", "eDate");
            addList("费用类型描述", "costTypeName");
            addList("终端名称", "terminalName");
            addList("具体地址", "addressDetail");
            addList("负责人", "companyContact");
            addList("职位", "contactPosition");
            addList("固定电话", "tel");
            addList("移动电话", "mobilePhone");
            addList("产品名称", "productName");
            addList("数量（瓶）", "productNum");
            addList("赠酒产品名称1", "giftProduct1Name");
            addList("赠酒产品数量1", "giftProduct1Num");
            addList("赠酒产品名称2", "giftProduct2Name");
            addList("赠酒产品数量2", "giftProduct2Num");
        }
        return fieldList;
    }

    /**
     * The header ends with speNotes. The detail block has seven rows including smallMediaName,
     * which initAreaAdRegister210102 replaces with addressDetail.
     */
    public List<ActivityFieldInfo> initAreaAdRegister(boolean isHead, boolean isTail) {
        fieldList = Lists.newArrayList();
        if (isHead) {
            addList("标题", "title");
            addList("登记单号", "formNo");
            addList("登记人", "createName");
            addList("经销商名称", "dealerName");
            addList("验收情况说明", "speNotes");
        }
        if (isTail) {
            addList("开始时间", "sDate");
            addList("结束时间", "eDate");
            addList("费用类型", "costTypeName");
            addList("媒体小类", "smallMediaName");
            addList("推广品牌", "brandName");
            addList("活动形式", "activityDesc");
            addList("媒体内容描述", "mediaContentDesc");
        }
        return fieldList;
    }

    /**
     * Detail block of eleven rows. initAreaPlaneEventRegister builds the identical list
     * separately, so a change to one does not carry over to the other.
     */
    public List<ActivityFieldInfo> initareaPointEventRegister(boolean isHead, boolean isTail) {
        fieldList = Lists.newArrayList();
        if (isHead) {
            addList("标题", "title");
            addList("登记单号", "formNo");
            addList("登记人", "createName");
            addList("经销商名称", "dealerName");
        }
        if (isTail) {
            addList("开始时间", "sDate");
            addList("结束时间", "eDate");
            addList("费用类型", "costTypeName");
            addList("具体位置", "addressDetail");
            addList("推广品牌", "brandName");
            addList("活动形式", "activityForms");
            addList("数量", "buyNum");
            addList("主题", "theme");
            addList("宣传回报", "propagandaRewards");
            addList("参演艺人", "players");
            addList("出席嘉宾", "guests");
        }
        return fieldList;
    }

    /**
     * The three sponsor builders produce the same twelve detail rows. This one differs from
     * initAreaPointSponsorRegister and initAreaPointSponsor only in the formNo label.
     */
    public List<ActivityFieldInfo> initAreaPointSponsorRegisterTemporary(boolean isHead, boolean isTail) {
        fieldList = Lists.newArrayList();
        if (isHead) {
            addList("标题", "title");
            addList("报备单号", "formNo");
            addList("登记人", "createName");
            addList("经销商名称", "dealerName");
        }
        if (isTail) {
            addList("开始时间", "sDate");
            addList("结束时间", "eDate");
            addList("场地名称", "companyName");
            addList("场地电话", "companyTel");
            // The key passed here is an empty string, which matches no entry in the three key
            // arrays.
            addList("活动内容", "");
            addList("赠酒情况", "giftWineNotes");
            addList("受赠单位", "terminalName");
            addList("详细地址", "addressDetail");
            addList("单位负责人", "contact");
            addList("职务", "contactPosition");
            addList("固定电话", "tel");
            addList("手机", "mobilePhone");
        }
        return fieldList;
    }

    /**
     * Same rows as initAreaPointSponsor in the same order; both flags give 4 + 12 = 16 rows.
     */
    public List<ActivityFieldInfo> initAreaPointSponsorRegister(boolean isHead, boolean isTail) {
        fieldList = Lists.newArrayList();
        if (isHead) {
            addList("标题", "title");
            addList("登记单号", "formNo");
            addList("登记人", "createName");
            addList("经销商名称", "dealerName");
        }
        if (isTail) {
            addList("开始时间", "sDate");
            addList("结束时间", "eDate");
            addList("场地名称", "companyName");
            addList("场地电话", "companyTel");
            addList("活动内容", "");
            addList("赠酒情况", "giftWineNotes");
            addList("受赠单位", "terminalName");
            addList("详细地址", "addressDetail");
            addList("单位负责人", "contact");
            addList("职务", "contactPosition");
            addList("固定电话", "tel");
            addList("手机", "mobilePhone");
        }
        return fieldList;
    }

    public List<ActivityFieldInfo> initAreaPointSponsor(boolean isHead, boolean isTail) {
        fieldList = Lists.newArrayList();
        if (isHead) {
            addList("标题", "title");
            addList("登记单号", "formNo");
            addList("登记人", "createName");
            addList("经销商名称", "dealerName");
        }
        if (isTail) {
            addList("开始时间", "sDate");
            addList("结束时间", "eDate");
            addList("场地名称", "companyName");
            addList("场地电话", "companyTel");
            addList("活动内容", "");
            addList("赠酒情况", "giftWineNotes");
            addList("受赠单位", "terminalName");
            addList("详细地址", "addressDetail");
            addList("单位负责人", "contact");
            addList("职务", "contactPosition");
            addList("固定电话", "tel");
            addList("手机", "mobilePhone");
        }
        return fieldList;
    }

    /**
     * Same as initAreaAdRegister except that addressDetail takes the place of smallMediaName in
     * the detail block. With both flags that gives 5 + 7 = 12 rows.
     */
    public List<ActivityFieldInfo> initAreaAdRegister210102(boolean isHead, boolean isTail) {
        fieldList = Lists.newArrayList();
        if (isHead) {
            addList("标题", "title");
            addList("登记单号", "formNo");
            addList("登记人", "createName");
            addList("经销商名称", "dealerName");
            addList("验收情况说明", "speNotes");
        }
        if (isTail) {
            addList("开始时间", "sDate");
            addList("结束时间", "eDate");
            addList("费用类型", "costTypeName");
            addList("具体位置", "addressDetail");
            addList("推广品牌", "brandName");
            addList("活动形式", "activityDesc");
            addList("媒体内容描述", "mediaContentDesc");
        }
        return fieldList;
    }

    public List<ActivityFieldInfo> initAreaPlaneEventRegister(boolean isHead, boolean isTail) {
        fieldList = Lists.newArrayList();
        if (isHead) {
            addList("标题", "title");
            addList("登记单号", "formNo");
            addList("登记人", "createName");
            addList("经销商名称", "dealerName");
        }
        if (isTail) {
            addList("开始时间", "sDate");
            addList("结束时间", "eDate");
            addList("费用类型", "costTypeName");
            addList("具体位置", "addressDetail");
            addList("推广品牌", "brandName");
            addList("活动形式", "activityForms");
            addList("数量", "buyNum");
            addList("主题", "theme");
            addList("宣传回报", "propagandaRewards");
            addList("参演艺人", "players");
            addList("出席嘉宾", "guests");
        }
        return fieldList;
    }

    /**
     * The header has five rows ending with activityNotes. The sixteen detail rows include
     * planMeals, which isPrice accepts. This builder differs from
     * initChannelCustomerRelRegistVoMeetingRegister only in the formNo label.
     */
    public List<ActivityFieldInfo> initChannelCustomerRelRegistVoMeetingTemporaryReport(boolean isHead, boolean isTail) {
        fieldList = Lists.newArrayList();
        if (isHead) {
            addList("标题", "title");
            addList("报备单号", "formNo");
            addList("登记人", "createName");
            addList("经销商名称", "dealerName");
            addList("活动说明", "activityNotes");
        }
        if (isTail) {
            addList("开始时间", "sDate");
            addList("结束时间", "eDate");
            addList("会议名称", "meetingName");
            addList("场地名称", "terminalName");
            addList("具体地址", "addressDetail");
            addList("时间段", "rangeDate");
            addList("酒店包厢", "hotelBox");
            addList("桌数", "tableNum");
            addList("场地电话", "fieldTel");
            addList("联系人", "contactsName");
            addList("联系人电话", "contactsTel");
            addList("预计到会人数", "planAttendance");
            addList("预计餐费", "planMeals");
            addList("产品名称", "productName");
            addList("预计用酒量（瓶）", "planWineNum");
            addList("赠品名称及数量", "giftNameNum");
        }
        return fieldList;
    }

    /**
     * With both flags this gives 5 + 16 = 21 rows. rangeDate is not in timeFiled, so isDate is
     * false for it even though sDate and eDate in the same block are dates.
     */
    public List<ActivityFieldInfo> initChannelCustomerRelRegistVoMeetingRegister(boolean isHead, boolean isTail) {
        fieldList = Lists.newArrayList();
        if (isHead) {
            addList("标题", "title");
            addList("登记单号", "formNo");
            addList("登记人", "createName");
            addList("经销商名称", "dealerName");
            addList("活动说明", "activityNotes");
        }
        if (isTail) {
            addList("开始时间", "sDate");
            addList("结束时间", "eDate");
            addList("会议名称", "meetingName");
            addList("场地名称", "terminalName");
            addList("具体地址", "addressDetail");
            addList("时间段", "rangeDate");
            addList("酒店包厢", "hotelBox");
            addList("桌数", "tableNum");
            addList("场地电话", "fieldTel");
            addList("联系人", "contactsName");
            addList("联系人电话", "contactsTel");
            addList("预计到会人数", "planAttendance");
            addList("预计餐费", "planMeals");
            addList("产品名称", "productName");
            addList("预计用酒量（瓶）", "planWineNum");
            addList("赠品名称及数量", "giftNameNum");
        }
        return fieldList;
    }

    /**
     * Unlike the other tasting builders, the header has six rows because tel is added after
     * createName. In the detail block gmtDate is a date key and planMeals a price key, and both
     * flags give 6 + 13 = 19 rows.
     */
    public List<ActivityFieldInfo> initChannelCustomerRelRegistVoTastingTemporaryReport(boolean isHead, boolean isTail) {
        fieldList = Lists.newArrayList();
        if (isHead) {
            addList("标题", "title");
            addList("报备单号", "formNo");
            addList("登记人", "createName");
            addList("登记人电话", "tel");
            addList("经销商名称", "dealerName");
            addList("活动说明", "activityNotes");
        }
        if (isTail) {
            addList("开始时间", "sDate");
            addList("结束时间", "eDate");
            addList("日期", "gmtDate");
            addList("时间", "rangeDate");
            addList("酒店名称", "terminalName");
            addList("酒店地址", "addressDetail");
            addList("包间", "hotelBox");
            addList("桌数", "tableNum");
            addList("吧台电话", "fieldTel");
            addList("预计参会人数", "planAttendance");
            addList("预计餐费（元）", "planMeals");
            addList("产品名称", "productName");
            addList("数量（瓶）", "planWineNum");
        }
        return fieldList;
    }

    /**
     * Same thirteen detail rows as the temporary tasting report, but with a five-row header that
     * lacks tel, so both flags give 18 rows.
     */
    public List<ActivityFieldInfo> initChannelTastingRegist(boolean isHead, boolean isTail) {
        fieldList = Lists.newArrayList();
        if (isHead) {
            addList("标题", "title");
            addList("登记单号", "formNo");
            addList("登记人", "createName");
            addList("经销商名称", "dealerName");
            addList("活动说明", "activityNotes");
        }
        if (isTail) {
            addList("开始时间", "sDate");
            addList("结束时间", "eDate");
            addList("日期", "gmtDate");
            addList("时间", "rangeDate");
            addList("酒店名称", "terminalName");
            addList("酒店地址", "addressDetail");
            addList("包间", "hotelBox");
            addList("桌数", "tableNum");
            addList("吧台电话", "fieldTel");
            addList("预计参会人数", "planAttendance");
            addList("预计餐费（元）", "planMeals");
            addList("产品名称", "productName");
            addList("数量（瓶）", "planWineNum");
        }
        return fieldList;
    }

    /**
     * Matches initChannelTastingRegist except that feastFormNo is inserted right after eDate,
     * giving 14 detail rows. feastFormNo is not in timeFiled and is not treated as a date.
     */
    public List<ActivityFieldInfo> initChannelTastingBanquet(boolean isHead, boolean isTail) {
        fieldList = Lists.newArrayList();
        if (isHead) {
            addList("标题", "title");
            addList("登记单号", "formNo");
            addList("登记人", "createName");
            addList("经销商名称", "dealerName");
            addList("活动说明", "activityNotes");
        }
        if (isTail) {
            addList("开始时间", "sDate");
            addList("结束时间", "eDate");
            addList("宴会通单号", "feastFormNo");
            addList("日期", "gmtDate");
            addList("时间", "rangeDate");
            addList("酒店名称", "terminalName");
            addList("酒店地址", "addressDetail");
            addList("包间", "hotelBox");
            addList("桌数", "tableNum");
            addList("吧台电话", "fieldTel");
            addList("预计参会人数", "planAttendance");
            addList("预计餐费（元）", "planMeals");
            addList("产品名称", "productName");
            addList("数量（瓶）", "planWineNum");
        }
        return fieldList;
    }

    /**
     * Detail block of ten rows that takes contacts from contactsName, contactsTel and fieldTel,
     * with companyAddress placed under the position label. Only sDate and eDate among its keys are
     * classified.
     */
    public List<ActivityFieldInfo> initChannelCustomerRelRegistOther(boolean isHead, boolean isTail) {
        fieldList = Lists.newArrayList();
        if (isHead) {
            addList("标题", "title");
            addList("登记单号", "formNo");
            addList("登记人", "createName");
            addList("经销商名称", "dealerName");
            addList("活动说明", "activityNotes");
        }
        if (isTail) {
            addList("开始时间", "sDate");
            addList("结束时间", "eDate");
            addList("费用类型", "costTypeName");
            addList("受赠人单位名称", "companyName");
            addList("具体地址", "addressDetail");
            addList("受赠人姓名", "contactsName");
            addList("职务", "companyAddress");
            addList("固定电话", "fieldTel");
            addList("移动电话", "contactsTel");
            addList("赠品名称及数量", "giftNameNum");
        }
        return fieldList;
    }

    /**
     * Uses the detailAddress key rather than the addressDetail key most builders use, and phone
     * rather than mobilePhone, so code that looks rows up by key must use these spellings for this
     * form.
     */
    public List<ActivityFieldInfo> initChannelLaborRegist(boolean isHead, boolean isTail) {
        fieldList = Lists.newArrayList();
        if (isHead) {
            addList("标题", "title");
            addList("登记单号", "formNo");
            addList("登记人", "createName");
            addList("经销商名称", "dealerName");
            addList("活动说明", "activityNotes");
        }
        if (isTail) {
            addList("开始时间", "sDate");
            addList("结束时间", "eDate");
            addList("促销员名称", "promotionUser");
            addList("性别", "sex");
            addList("电话", "phone");
            addList("促销员类型", "promotionUserType");
            addList("负责促销点名称", "terminalName");
            addList("具体地址", "detailAddress");
            addList("促销点电话", "tel");
        }
        return fieldList;
    }

    /**
     * The header has four rows and no dealerName, and its fourth row is activityNotes. Both flags
     * give 4 + 8 = 12 rows, with count as the quantity key instead of buyNum or num.
     */
    public List<ActivityFieldInfo> initCountryPlaneAdRegist(boolean isHead, boolean isTail) {
        fieldList = Lists.newArrayList();
        if (isHead) {
            addList("标题", "title");
            addList("登记单号", "formNo");
            addList("登记人", "createName");

            addList("验收情况说明", "activityNotes");
        }
        if (isTail) {
            addList("开始时间", "sDate");
            addList("结束时间", "eDate");
            addList("费用类型", "costTypeName");
            addList("推广品牌", "brandName");
            addList("实施方", "implementingParty");
            addList("电话", "contactWay");
            addList("活动形式", "activityForms");
            addList("数量", "count");
        }
        return fieldList;
    }

    /**
     * barcodeCost, the last detail row, is a price key. Both flags give 4 + 9 = 13 rows.
     */
    public List<ActivityFieldInfo> initLogoBarcodeRegister(boolean isHead, boolean isTail) {
        fieldList = Lists.newArrayList();
        if (isHead) {
            addList("标题", "title");
            addList("登记单号", "formNo");
            addList("登记人", "createName");
            addList("经销商名称", "dealerName");
        }
        if (isTail) {
            addList("开始时间", "sDate");
            addList("结束时间", "eDate");
            addList("商超名称", "terminalName");
            addList("具体地址", "addressDetail");
            addList("负责人", "contact");
            addList("固定电话", "tel");
            addList("移动电话", "mobilePhone");
            addList("产品名称", "productName");
            addList("条码费用", "barcodeCost");
        }
        return fieldList;
    }

    /**
     * A five-row header ending with speNotes plus 21 detail rows, 26 in all. feastDate is a date
     * key while feastTime is not, and this builder differs from initCustomerFeastRegistVoRegister
     * only in the formNo label.
     */
    public List<ActivityFieldInfo> initCustomerFeastRegistVoTemporaryReport(boolean isHead, boolean isTail) {
        fieldList = Lists.newArrayList();
        if (isHead) {
            addList("标题", "title");
            addList("报备单号", "formNo");
            addList("登记人", "createName");
            addList("经销商名称", "dealerName");
            addList("备注说明", "speNotes");
        }
        if (isTail) {
            addList("开始时间", "sDate");
            addList("结束时间", "eDate");
            addList("费用类型", "costTypeName");
            addList("日期", "feastDate");
            addList("时段", "feastTime");
            addList("家宴性质", "feastTypeName");
            addList("宴会地点", "terminalName");
            addList("具体地址", "addressDetail");
            addList("宴会地点电话", "tel");
            addList("桌数", "tableNum");
            addList("产品名称", "productName");
            addList("购买数量（瓶）", "buyNum");
            addList("赠酒产品名称1", "giftProduct1Name");
            addList("赠酒数量1", "giftProduct1Num");
            addList("赠酒产品名称2", "giftProduct2Name");
            addList("赠酒数量2", "giftProduct2Num");
            addList("搭赠情况", "giftNotes");
            addList("当事人", "person");
            addList("联系电话", "personTel");
            addList("经办人", "handlePerson");
            addList("经办人电话", "handlePersonTel");
        }
        return fieldList;
    }

    /**
     * Both flags give 26 rows. The two gift product pairs appear as four separate rows, as in
     * initBuyGifts, but buyNum rather than productNum holds the purchase quantity.
     */
    public List<ActivityFieldInfo> initCustomerFeastRegistVoRegister(boolean isHead, boolean isTail) {
        fieldList = Lists.newArrayList();
        if (isHead) {
            addList("标题", "title");
            addList("登记单号", "formNo");
            addList("登记人", "createName");
            addList("经销商名称", "dealerName");
            addList("备注说明", "speNotes");
        }
        if (isTail) {
            addList("开始时间", "sDate");
            addList("结束时间", "eDate");
            addList("费用类型", "costTypeName");
            addList("日期", "feastDate");
            addList("时段", "feastTime");
            addList("家宴性质", "feastTypeName");
            addList("宴会地点", "terminalName");
            addList("具体地址", "addressDetail");
            addList("宴会地点电话", "tel");
            addList("桌数", "tableNum");
            addList("产品名称", "productName");
            addList("购买数量（瓶）", "buyNum");
            addList("赠酒产品名称1", "giftProduct1Name");
            addList("赠酒数量1", "giftProduct1Num");
            addList("赠酒产品名称2", "giftProduct2Name");
            addList("赠酒数量2", "giftProduct2Num");
            addList("搭赠情况", "giftNotes");
            addList("当事人", "person");
            addList("联系电话", "personTel");
            addList("经办人", "handlePerson");
            addList("经办人电话", "handlePersonTel");
        }
        return fieldList;
    }

    /**
     * Detail block of nine rows with terminalContact as the contact key, the same key
     * initWelldoneRewardRegistVo uses. Both flags give 13 rows.
     */
    public List<ActivityFieldInfo> initTerminalAccess(boolean isHead, boolean isTail) {
        fieldList = Lists.newArrayList();
        if (isHead) {
            addList("标题", "title");
            addList("登记单号", "formNo");
            addList("登记人", "createName");
            addList("经销商名称", "dealerName");
        }
        if (isTail) {
            addList("开始时间", "sDate");
            addList("结束时间", "eDate");
            addList("费用类型", "costTypeName");
            addList("终端名称", "terminalName");
            addList("具体位置", "addressDetail");
            addList("负责人", "terminalContact");
            addList("固定电话", "tel");
            addList("移动电话", "mobilePhone");
            addList("产品名称", "productName");
        }
        return fieldList;
    }

    /**
     * Uses fixedTel and contactsTel for the two phone rows. Both flags give 4 + 8 = 12 rows.
     */
    public List<ActivityFieldInfo> initTroopCareRegist(boolean isHead, boolean isTail) {
        fieldList = Lists.newArrayList();
        if (isHead) {
            addList("标题", "title");
            addList("登记单号", "formNo");
            addList("登记人", "createName");
            addList("经销商名称", "dealerName");
        }
        if (isTail) {
            addList("开始时间", "sDate");
            addList("结束时间", "eDate");
            addList("具体位置", "addressDetail");
            addList("联系人", "contactsName");
            addList("固定电话", "fixedTel");
            addList("移动电话", "contactsTel");
            addList("产品名称", "productName");
            addList("数量", "buyNum");
        }
        return fieldList;
    }

    /**
     * The detail block uses detailAddress, contactName and contactTel, spellings that differ from
     * the addressDetail and contactsName keys of other builders. Both flags give 4 + 9 = 13 rows.
     */
    public List<ActivityFieldInfo> initCompanyGiftWineApply(boolean isHead, boolean isTail) {
        fieldList = Lists.newArrayList();
        if (isHead) {
            addList("标题", "title");
            addList("申请单号", "formNo");
            addList("登记人", "createName");
            addList("经销商名称", "dealerName");
        }
        if (isTail) {
            addList("开始时间", "sDate");
            addList("结束时间", "eDate");
            addList("产品名称", "productName");
            addList("本次赠饮数量", "buyNum");
            addList("单位名称", "terminalName");
            addList("具体位置", "detailAddress");
            addList("联系人", "contactName");
            addList("联系人电话", "contactTel");
            addList("联系人职务", "contactPosition");
        }
        return fieldList;
    }

    /**
     * The location rows use province, city and country, not the provinceName, cityName and
     * countyName keys listed in areaMarketing, so a key check against that string matches none of
     * them. Both flags give 4 + 11 = 15 rows.
     */
    public List<ActivityFieldInfo> initVisitorReception(boolean isHead, boolean isTail) {
        fieldList = Lists.newArrayList();
        if (isHead) {
            addList("标题", "title");
            addList("申请单号", "formNo");
            addList("登记人", "createName");
            addList("经销商名称", "dealerName");
        }
        if (isTail) {
            addList("开始时间", "sDate");
            addList("结束时间", "eDate");
            addList("单位名称", "company");
            addList("姓名", "peopleName");
            addList("级别", "positionLevel");
            addList("职务", "post");
            addList("联系电话", "tel");
            addList("省", "province");
            addList("市", "city");
            addList("区/县", "country");
            addList("具体位置", "addressDetail");
        }
        return fieldList;
    }

    /**
     * Skips the header and detail scheme and builds its rows in a fixed order. flagTrue only
     * controls whether liveAmount is inserted after liveDay, giving 14 rows when false and 15 when
     * true. sDate and hotelDate are the date keys here.
     */
    public List<ActivityFieldInfo> initVisitorHotelDetail(boolean flagTrue) {
        fieldList = Lists.newArrayList();
        addList("参观区域名称", "visitArea");
        addList("抵达日期", "sDate");
        addList("酒店名称", "hotelName");
        addList("入店日期", "hotelDate");
        addList("具体地址", "exactAddr");
        addList("负责人", "wheelMan");
        addList("职务", "post");
        addList("固定电话", "telephone");
        addList("移动电话", "phone");
        addList("住宿标准", "resideCost");
        addList("住宿人数", "peoplesNum");
        addList("住宿天数", "liveDay");
        // liveAmount is a price key, so with flagTrue false the only price key left in the list is
        // resideCost.
        if (flagTrue) {
            addList("住宿金额", "liveAmount");
        }
        addList("用酒名称", "alcoholName");
        addList("用酒数量", "alcoholNum");
        return fieldList;
    }

    /**
     * Builds 19 rows in three meal groups. Breakfast has seven because sDate sits inside it, and
     * lunch and dinner have six each. Labels repeat across groups while the keys stay distinct by
     * their prefix, and the first two keys of each group are price keys.
     */
    public List<ActivityFieldInfo> initVisitorDineDetail(boolean flagTrue) {
        fieldList = Lists.newArrayList();
        addList("早餐标准(元/人)", "breakfastCost");
        addList("早餐费用(元/人)", "breakfastAmoun");
        addList("用餐酒店", "breakfastHotal");
        addList("用餐时间", "sDate");
        addList("酒店地址", "breakfastHotalAddr");
        addList("包厢/大厅", "breakfastHotalLocal");
        addList("订餐电话", "breakfastOrderTel");
        addList("午餐标准", "lunchCost");
        addList("午餐费用", "lunchAmount");
        addList("用餐酒店", "lunchHotal");
        addList("酒店地址", "lunchHotalAddr");
        addList("包厢/大厅", "lunchHotalLocal");
        addList("订餐电话", "lunchOrderTel");
        addList("晚餐标准", "dinnerCost");
        addList("晚餐费用", "dinnerAmount");
        addList("用餐酒店", "dinnerHotal");
        addList("酒店地址", "dinnerHotalAddr");
        addList("包厢/大厅", "dinnerHotalLocal");
        addList("订餐电话", "dinnerOrderTel");
        return fieldList;
    }
    /**
     * initRegularPromotions, initCoordinatingCustomerServiceFees, initExperienceShopSupportTable
     * and initCommonTable build identical lists: four header rows and five detail rows ending with
     * statusName and level1Channel, 9 rows with both flags.
     */
    public List<ActivityFieldInfo> initRegularPromotions(boolean isHead, boolean isTail) {
        fieldList = Lists.newArrayList();
        if (isHead) {
            addList("标题", "title");
            addList("申请单号", "formNo");
            addList("登记人", "createName");
            addList("经销商名称", "dealerName");
        }
        if (isTail) {
            addList("开始时间", "sDate");
            addList("结束时间", "eDate");
            addList("费用类型", "costTypeName");
            addList("审批状态", "statusName");
            addList("渠道类型", "level1Channel");
        }
        return fieldList;
    }
    public List<ActivityFieldInfo> initCoordinatingCustomerServiceFees(boolean isHead, boolean isTail) {
        fieldList = Lists.newArrayList();
        if (isHead) {
            addList("标题", "title");
            addList("申请单号", "formNo");
            addList("登记人", "createName");
            addList("经销商名称", "dealerName");
        }
        if (isTail) {
            addList("开始时间", "sDate");
            addList("结束时间", "eDate");
            addList("费用类型", "costTypeName");
            addList("审批状态", "statusName");
            addList("渠道类型", "level1Channel");
        }
        return fieldList;
    }
    public List<ActivityFieldInfo> initExperienceShopSupportTable(boolean isHead, boolean isTail) {
        fieldList = Lists.newArrayList();
        if (isHead) {
            addList("标题", "title");
            addList("申请单号", "formNo");
            addList("登记人", "createName");
            addList("经销商名称", "dealerName");
        }
        if (isTail) {
            addList("开始时间", "sDate");
            addList("结束时间", "eDate");
            addList("费用类型", "costTypeName");
            addList("审批状态", "statusName");
            addList("渠道类型", "level1Channel");
        }
        return fieldList;
    }
    /**
     * With isHead only it returns four rows and with isTail only five. Neither block depends on
     * the other, so (false, false) returns an empty list.
     */
    public List<ActivityFieldInfo> initCommonTable(boolean isHead, boolean isTail) {
        fieldList = Lists.newArrayList();
        if (isHead) {
            addList("标题", "title");
            addList("申请单号", "formNo");
            addList("登记人", "createName");
            addList("经销商名称", "dealerName");
        }
        if (isTail) {
            addList("开始时间", "sDate");
            addList("结束时间", "eDate");
            addList("费用类型", "costTypeName");
            addList("审批状态", "statusName");
            addList("渠道类型", "level1Channel");
        }
        return fieldList;
    }
}
