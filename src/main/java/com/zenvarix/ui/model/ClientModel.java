/*
 * Gathers the server calls for terminals, dealers, tags and sales analysis, and holds some
 * organisation data for the whole process. Each request method is static and builds one
 * SFARequest. It sets a URL (usually a string resource id, twice a literal service name), adds
 * body fields and selects POST_SFA. It then ends with either requestPI, which parses into the type
 * given to setToJsonType, or requestAson, which yields a dynamic ResponseAson. The static request
 * methods never touch instance state, so only the cached company, amoeba and job lists and
 * userType need the singleton from getInstance. getProvince is the one method that reads local
 * data instead: a cached area string or the bundled area.json asset.
 */
package com.zenvarix.ui.model;

import android.text.TextUtils;

import com.afollestad.ason.Ason;
import com.biz.http.ResponseAson;
import com.biz.http.ResponseJson;
import com.biz.http.RestMethodEnum;
import com.biz.util.GsonUtil;
import com.biz.util.Lists;
import com.biz.widget.picker.Province;
import com.google.gson.reflect.TypeToken;
import com.quavivia.app.R;
import com.quavivia.app.application.SFAApplication;
import com.quavivia.app.model.UserModel;
import com.quavivia.app.model.entity.BasePaging;
import com.quavivia.app.util.SFARequest;
import com.zenvarix.ui.expressnews.entity.FamilyInfo;
import com.zenvarix.ui.expressnews.entity.SalesInfo;
import com.zenvarix.ui.model.entity.ClientInfo;
import com.zenvarix.ui.model.entity.DealerInfo;
import com.zenvarix.ui.model.entity.H5ClientInfo;
import com.zenvarix.ui.model.entity.ProtocolEntity;
import com.zenvarix.ui.util.AreaInfoManager;
import com.zenvarix.ui.visit.entity.DisplayVisitClientInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;

/**
 * @desc(获取酒店、商超和餐饮数组 新增或修改终端接口)：
 *
 */
public class ClientModel {

    /**
     * Passed as dictType to getTerminalOrChannelType to ask for the terminal-type dictionary;
     * TER_CHANNEL_TYPE_REQUEST_CODE on the next constant asks for the channel-type dictionary
     * instead.
     */
    public static final String TER_TYPE_REQUEST_CODE = "0";//终端类型

    public static final String TER_CHANNEL_TYPE_REQUEST_CODE = "1";//渠道类型编码
    public static final String POSITION_DESC = "positionDesc";//查询列表终端数量字段(同一超市三个终端，在框内输入条码，将该超市的三个终端数量合并，展示一个超市)

    /**
     * 终端
     */
    public static final String BUSINESS_CODE = "extChar1"; // 营业执照号码
    /**
     * The extChar and extNumber strings are keys of generic extension columns of the terminal
     * record. Each constant fixes which column carries which field, so editing a string here moves
     * that value to a different server field for every caller that builds a body with it.
     */
    public static final String BUSINESS_PHOTO_URL = "extChar2"; // 营业执照照片
    public static final String SHOP_PHOTO_URL = "extChar3"; // 门店照片
    public static final String BANK_CARD_NUM = "extChar9"; // 银行卡账号
    public static final String BANK_USER_NAME = "extChar8"; // 开户人名称
    public static final String BANK_NAME = "extChar7";
    public static final String USER_ID_CARD = "extChar10"; // 开户人身份证
    public static final String ADDRESS_DETAIL = "extChar18"; // 业务员填写的地址
    public static final String TERMINAL_APP_ACCOUNT = "extChar19";//app账号
    /**
     * Sent as a number column, extNumber1, unlike the text extChar keys around it, so callers put
     * 1 or 2 here rather than a string.
     */
    public static final String IS_VIPSHOP = "extNumber1";//是否vip店，1-vip 2-非vip
    public static final String PROVINCE_NAME = "extChar15"; // 省名称
    public static final String CITY_NAME = "extChar16"; // 市名称
    public static final String DISTRICT_NAME = "extChar17"; // 县名称

    /**
     * Two-character string codes, so compare them with equals; comparing as numbers or with == on
     * strings would not match reliably.
     */
    public static final String TERMINAL_TYPE_CORE = "01";
    public static final String TERMINAL_TYPE_NOT_CORE = "02";

    /**
     * 餐饮终端
     */
    public static final String LINK_MAN_NAME = "linkman";//联系人名称
    public static final String LINK_MAN_MOBILE = "linkmanMobile";//终端手机号---联系人（手机号，座机）
    public static final String LINK_MAN_PHONE = "linkmanPhone";//联系电话---联系人（手机号，座机）
    public static final String LINK_MAN_WECHAT = "wechat";//联系人微信
    public static final String LINK_MAN_QQ = "qqNum";//联系人qq
    public static final String TERMINAL_LINK_MAN = "terminalLinkManVos";//联系人(联系人微信、联系人qq对应请求参数只会收到一种)
    public static final String FRANCHISER_CODE = "franchiserCode";//一次开票主体
    public static final String FRANCHISER_NAME = "franchiserName";//一次开票主体
    public static final String TERMINAL_NAME = "terminalName";//终端名称
    public static final String TERMINAL_TYPE = "terminalType";//终端类型（请求）
    public static final String CHANNEL_TYPE = "channelType";//渠道类型编码（请求）
    public static final String RECEIVE_ADDRESS = "address";//收货地址
    /**
     * The same key extChar23 is also the body field getSupermarket uses to send the outlet code,
     * so terminal bodies and that lookup agree on one field.
     */
    public static final String SUPERMARKET_CODE = "extChar23";//商超编码
    public static final String SUPERMARKET_NAME = "extChar24";  //商超名称
    public static final String OLD_WINE_TERMINAL_TYPE = "extChar21";  //老酒终端类型
    public static final String SG_TERMINAL_TYPE = "extChar26";  //商管系统终端类型

    /**
     * 保存/修改终端
     */
    //category: 终端类型（该字段用于获取终端类型和渠道类型字典项的）
    public static final String CHANNEL_TYPE_NAME = "channelTypeName";//渠道类型
    /**
     * Same string as TERMINAL_TYPE, so a body map filled through both constants holds one entry,
     * and whichever put runs last wins.
     */
    public static final String TERMINAL_TYPE_NAME = "terminalType";//终端子类型

    /**
     * 所有接口公有字段
     */
    public static final String UNDEFINED_STATUS = "undefinedStatus";

    /**
     * 食亨终端操作类型——新增
     */
    public static final String OPT_TER_ADD = "0";
    /**
     * 食亨终端操作类型——编辑
     */
    public static final String OPT_TER_EDIT = "1";

    /**
     * 类型：同地址同终端名称
     */
    public static final int TYPE_SAME_ADDRESS_AND_TERMINAL_NAME = 1804;
    /**
     * 类型：同地址同业务员
     */
    public static final int TYPE_SAME_ADDRESS_AND_LINK_MAN_NAME = 1805;
    /**
     * 类型：同终端同联系人，分公司职务
     */
    public static final int TYPE_SAME_TERMINAL_NAME_AND_LINK_MAN = 1806;

    /**
     * Organisation option lists kept in memory between screens; they are filled only through the
     * setters, read through the getters, and emptied by clearOrgInfo.
     */
    private List<Ason> companyList;
    private List<Ason> amoebaList;
    private List<Ason> jobList;

    /**
     * 组织级别：1：C6
     **/
    public static final int TYPE_User_lmj = 1805;
    /**
     * 组织级别：C3.5
     **/
    public static final int TYPE_USer_fgs = 1806;

    /**
     * Plain holder with no locking and no default, so it stays null until setUserType is called.
     */
    private String userType;

    /**
     * volatile so that a thread whose unlocked first check in getInstance sees a non-null
     * reference also sees a fully constructed object, not one still being built.
     */
    private static volatile ClientModel clientModel;

    /**
     * Private so the only way to get an instance is getInstance, keeping one shared copy of the
     * cached lists.
     */
    private ClientModel() {

    }

    /**
     * Double-checked locking: the outer null check lets calls after creation skip the lock, and
     * the inner check stops two threads that both saw null from each creating an instance, which
     * would split the cached lists between two objects.
     */
    public static ClientModel getInstance() {
        if (clientModel == null) {
            synchronized (ClientModel.class) {
                if (clientModel == null) {
                    clientModel = new ClientModel();
                }
            }
        }
        return clientModel;
    }

    /**
     * Clears each list in place before dropping the reference. Because the setters keep the
     * caller's list object itself, clear() also empties any list the caller still holds.
     * Afterwards every getter falls back to a new empty list, and a null list is skipped, so
     * calling this twice is harmless.
     */
    public void clearOrgInfo() {
        if (companyList != null) {
            companyList.clear();
            companyList = null;
        }
        if (amoebaList != null) {
            amoebaList.clear();
            amoebaList = null;
        }
        if (jobList != null) {
            jobList.clear();
            jobList = null;
        }
    }

    /**
     * Keeps the given reference, not a copy, so later edits by the caller show through
     * getCompanyList. Null is allowed and reads back as an empty list. The lock on this makes the
     * write visible to other threads that read the field.
     */
    public void setCompanyList(List<Ason> companyList) {
        synchronized (this) {
            this.companyList = companyList;
        }
    }

    public void setAmoebaList(List<Ason> amoebaList) {
        synchronized (this) {
            this.amoebaList = amoebaList;
        }
    }

    public void setJobList(List<Ason> jobList) {
        synchronized (this) {
            this.jobList = jobList;
        }
    }

    /**
     * Never returns null. When nothing is stored it returns a fresh Lists.newArrayList() without
     * saving it, so items added to that result are lost; store a list through setCompanyList
     * instead.
     */
    public List<Ason> getCompanyList() {
        return companyList == null ? Lists.newArrayList() : companyList;
    }

    /**
     * Same fallback as getCompanyList: an unset list yields a new, unsaved empty list on every
     * call.
     */
    public List<Ason> getAmoebaList() {
        return amoebaList == null ? Lists.newArrayList() : amoebaList;
    }

    /**
     * Same fallback as getCompanyList: an unset list yields a new, unsaved empty list on every
     * call.
     */
    public List<Ason> getJobList() {
        return jobList == null ? Lists.newArrayList() : jobList;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    /**
     * desc(附近终端列表)：
     */
    public static Observable<ResponseJson<ClientInfo>> getNearbyList(String keyWord, double distance,
                                                                     String lastFlag) {
        // lastFlag is the paging parameter, as the javadoc of getSaleAnalysisList notes; distance
        // is added as a number and keyWord as text. The anonymous TypeToken subclass keeps the
        // full generic type ResponseJson<ClientInfo> at runtime, so Gson can build ClientInfo
        // items rather than plain maps.
        return SFARequest.<ResponseJson<ClientInfo>>builder()
                .url(R.string.api_nearby_terminal_list)
                .addBody("keyWord", keyWord)
                .addBody("distance", distance)
                .addBody("lastFlag", lastFlag)
                .setToJsonType(new TypeToken<ResponseJson<ClientInfo>>() {
                }.getType())
                .restMethod(RestMethodEnum.POST_SFA)
                .requestPI();
    }

    /**
     * desc(分公司附近终端列表)：
     */
    public static Observable<ResponseJson<ClientInfo>> getBranchNearbyList(String keyWord, double distance,
                                                                           String lastFlag) {
        // Same body fields and response type as getNearbyList; only the endpoint differs, so a
        // caller switches between branch and ordinary nearby lists by choosing the method.
        return SFARequest.<ResponseJson<ClientInfo>>builder()
                .url(R.string.api_branch_nearby_terminal_list)
                .addBody("keyWord", keyWord)
                .addBody("distance", distance)
                .addBody("lastFlag", lastFlag)
                .setToJsonType(new TypeToken<ResponseJson<ClientInfo>>() {
                }.getType())
                .restMethod(RestMethodEnum.POST_SFA)
                .requestPI();
    }

    /**
     * desc(附近终端列表)：
     */
    public static Observable<ResponseJson<ClientInfo>> getTerminalList(String keyWord,
                                                                       double distance,
                                                                       String branchCode,
                                                                       String amoebaCode,
                                                                       String positionCodeSearch,
                                                                       String lastFlag) {
        // Adds the organisation filters branchCode, amoebaCode and positionCodeSearch to the
        // nearby fields. Every field is added whether or not it is null, so how a null filter
        // reaches the server is up to SFARequest.
        return SFARequest.<ResponseJson<ClientInfo>>builder()
                .url(R.string.api_terminal_list)
                .addBody("keyWord", keyWord)
                .addBody("distance", distance)
                .addBody("branchCode", branchCode)
                .addBody("amoebaCode", amoebaCode)
                .addBody("positionCodeSearch", positionCodeSearch)
                .addBody("lastFlag", lastFlag)
                .setToJsonType(new TypeToken<ResponseJson<ClientInfo>>() {
                }.getType())
                .restMethod(RestMethodEnum.POST_SFA)
                .requestPI();
    }

    /**
     * 我的客户列表
     */
    public static Observable<ResponseJson<ClientInfo>> getMyCollectList(String keyWord, double distance,
                                                                        String lastFlag) {
        // Same shape as getNearbyList with the collected-terminal endpoint, returning ClientInfo
        // pages.
        return SFARequest.<ResponseJson<ClientInfo>>builder()
                .url(R.string.api_my_collect_list)
                .addBody("keyWord", keyWord)
                .addBody("distance", distance)
                .addBody("lastFlag", lastFlag)
                .setToJsonType(new TypeToken<ResponseJson<ClientInfo>>() {
                }.getType())
                .restMethod(RestMethodEnum.POST_SFA)
                .requestPI();
    }

    /**
     * desc(获取附近终端列表)：
     */
    public static Observable<ResponseJson<DisplayVisitClientInfo>> getDealerTerminalList(String keyWord, double distance,
                                                                                         String lastFlag) {
        // Same body as getNearbyList, but the response is parsed into DisplayVisitClientInfo
        // items, so the TypeToken here must stay in step with the declared return type.
        return SFARequest.<ResponseJson<DisplayVisitClientInfo>>builder()
                .url(R.string.api_find_dealer_terminal_list)
                .addBody("keyWord", keyWord)
                .addBody("distance", distance)
                .addBody("lastFlag", lastFlag)
                .setToJsonType(new TypeToken<ResponseJson<DisplayVisitClientInfo>>() {
                }.getType())
                .restMethod(RestMethodEnum.POST_SFA)
                .requestPI();
    }

    /**
     * desc(获取收藏的每日一店数量)：
     */
    public static Observable<ResponseAson> getCollectShotCount(String positionCode) {
        // Uses the untyped builder and requestAson, so the result stays a dynamic ResponseAson. It
        // is the only call here that also attaches a user id, read from UserModel when this method
        // runs rather than at subscription.
        return SFARequest.builder()
                .addBody("positionCode", positionCode)
                .url(R.string.api_get_collect_shot_count)
                .restMethod(RestMethodEnum.POST_SFA)
                .userId(UserModel.getInstance().getUserId())
                .requestAson();
    }

    /**
     * 经销商列表
     */
    public static Observable<ResponseJson<DealerInfo>> getDealerList(String keyWord, String lastFlag) {
        // No distance field, unlike the terminal lists; keyWord and lastFlag are the whole body.
        return SFARequest.<ResponseJson<DealerInfo>>builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_dealer_list)
                .addBody("keyWord", keyWord)
                .addBody("lastFlag", lastFlag)
                .setToJsonType(new TypeToken<ResponseJson<DealerInfo>>() {
                }.getType())
                .requestPI();
    }

    /**
     * desc(终端拜访情况列表)：
     */
    public static Observable<ResponseAson> getVisitList(String terminalCode, String lastFlag) {
        // Sends the fixed relationFlag value "terminal" next to terminalCode. getPriceList,
        // getReportList and getActivityList send the same three fields and differ only in URL. The
        // dealer variants further down send "franshiser" with a franshiserCode key instead.
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_terminal_visit_list)
                .addBody("relationFlag", "terminal")
                .addBody("terminalCode", terminalCode)
                .addBody("lastFlag", lastFlag)
                .requestAson();
    }

    /**
     * desc(终端价格情况列表)：
     */
    public static Observable<ResponseAson> getPriceList(String terminalCode, String lastFlag) {
        // Same body as getVisitList; only the endpoint changes.
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_terminal_price_check_list)
                .addBody("relationFlag", "terminal")
                .addBody("terminalCode", terminalCode)
                .addBody("lastFlag", lastFlag)
                .requestAson();
    }

    /**
     * desc(终端陈列情况列表)：
     */
    public static Observable<ResponseAson> getReportList(String terminalCode, String lastFlag) {
        // Same body as getVisitList; only the endpoint changes.
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_terminal_report_list)
                .addBody("relationFlag", "terminal")
                .addBody("terminalCode", terminalCode)
                .addBody("lastFlag", lastFlag)
                .requestAson();
    }

    /**
     * desc(终端活动情况列表)：
     */
    public static Observable<ResponseAson> getActivityList(String terminalCode, String lastFlag) {
        // Same body as getVisitList; only the endpoint changes.
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_terminal_activity_list)
                .addBody("relationFlag", "terminal")
                .addBody("terminalCode", terminalCode)
                .addBody("lastFlag", lastFlag)
                .requestAson();
    }

    /**
     * desc(终端详细信息)：
     */
    public static Observable<ResponseAson> getTerminalDetail(String terminalCode) {
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_terminal_particular_info)
                .addBody("terminalCode", terminalCode)
                .requestAson();
    }

    /**
     * desc(认领终端)：
     */
    public static Observable<ResponseAson> claimTerminal(Ason ason) {
        // The caller's Ason becomes the whole body and nothing is added here, so the caller must
        // supply every key the claim endpoint needs.
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_claim_terminal)
                .addBody(ason)
                .requestAson();
    }

    /**
     * desc(收藏或取消收藏)：
     */
    public static Observable<ResponseAson> collectOrCancelTerminal(String terminalCode, String flag) {
        // flag is passed through unchanged, so the caller chooses between collect and cancel by
        // its value.
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_collect_or_cancel_terminal)
                .addBody("terminalCode", terminalCode)
                .addBody("flag", flag)
                .requestAson();
    }

    /**
     * desc(新增终端：获取分公司或者阿米巴组织信息)：
     */
    public static Observable<ResponseAson> getBranchOrAmiba(String branchCode) {
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_get_branch_or_amiba)
                .addBody("branchCode", branchCode)
                .requestAson();
    }


    /**
     * 获取6C、IBP采集的岗位信息
     * {@link ClientModel#TYPE_User_lmj} 6C采集的岗位信息
     * {@link ClientModel#TYPE_USer_fgs} IBP采集的岗位信息
     *
     * @param amoebaCode        阿米巴 Code（当uiHierarchyCode=1805参数时候，该参数传null）
     * @param orgHierarchyCode  组织层级
     */
    public static Observable<ResponseAson> getOrgInfo(String amoebaCode, String orgHierarchyCode) {
        // Both fields are always added, so amoebaCode goes out even when null, as the javadoc
        // expects for level 1805.
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_get_org_info)
                .addBody("amoebaCode",amoebaCode)
                .addBody("orgHierarchyCode",orgHierarchyCode)
                .requestAson();
    }

    /**
     * desc(终端停用/恢复)：
     *
     * @param remark          停用备注
     * @param terminalCode    终端编码
     * @param optCodeDesc     停用：0 ，恢复：1
     * @param addressImageUri 地址图片
     */
    public static Observable<ResponseAson> startOrStopUse(String remark, String terminalCode,
                                                          String optCodeDesc, String addressImageUri) {
        // The image parameter goes out under the key addressImgUrl, not under its Java name.
        // optCodeDesc is sent as the string given. The Ason overload below calls the same endpoint
        // with a body the caller builds.
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_start_or_stop_use)
                .addBody("remark", remark)
                .addBody("terminalCode", terminalCode)
                .addBody("optCodeDesc", optCodeDesc)
                .addBody("addressImgUrl", addressImageUri)
                .requestAson();
    }

    /**
     * 终端停用/恢复
     */
    public static Observable<ResponseAson> startOrStopUse(Ason ason) {
        // Same endpoint as the four-argument overload; the Ason must carry the remark, terminal
        // code, operation code and image fields itself.
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_start_or_stop_use)
                .addBody(ason)
                .requestAson();
    }

    /**
     * desc(获取终端的组织类别)：
     *
     * @param terminalCode
     */
    public static Observable<ResponseAson> getTerminalOrgCategory(String terminalCode) {
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_find_term_pos_category)
                .addBody("terminalCode", terminalCode)
                .requestAson();
    }

    /**
     * 根据查询到的终端邀约终端
     */
    public static Observable<ResponseAson> invitationMemberTerminal(String terminalCode, String queryButtonFlag) {
        // queryButtonFlag is sent alongside terminalCode and passed through unchanged; its meaning
        // is defined by the caller and the server.
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_invitation_member_terminal)
                .addBody("queryButtonFlag", queryButtonFlag)
                .addBody("terminalCode", terminalCode)
                .requestAson();
    }

    /**
     * 获取终端的操作按钮
     */
    public static Observable<ResponseAson> getOperationButton(String terminalCode) {
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_get_operation_btn)
                .addBody("terminalCode", terminalCode)
                .requestAson();
    }

    /**
     * 新增终端
     */
    public static Observable<ResponseAson> addNewOrUpdateTerminal(Map<String, Object> terminalMsg) {
        // Serialises the map with GsonUtil into a JSON string and wraps it in an Ason. Every value
        // must therefore be something Gson can serialise, and each map key, such as the extChar
        // constants above, becomes a top-level body field. It posts to the same endpoint as the
        // Ason overload.
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_add_or_update_terminal)
                .addBody(new Ason(GsonUtil.toJson(terminalMsg)))
                .requestAson();
    }


    /**
     * 巡店情况
     *
     */
    public static Observable<ResponseAson> getDealerVisitList(String franshiserCode, String lastFlag) {
        // The key is spelled franshiserCode here and in the next two dealer lists, while
        // getDealerDetail sends franchiserCode. These are separate keys, each tied to its own
        // endpoint.
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_dealer_visit_list)
                .addBody("relationFlag", "franshiser")
                .addBody("franshiserCode", franshiserCode)
                .addBody("lastFlag", lastFlag)
                .requestAson();
    }

    /**
     * 陈列情况
     *
     */
    public static Observable<ResponseAson> getDealerReportList(String franshiserCode, String lastFlag) {
        // Same body as getDealerVisitList; only the endpoint changes.
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_dealer_report_list)
                .addBody("relationFlag", "franshiser")
                .addBody("franshiserCode", franshiserCode)
                .addBody("lastFlag", lastFlag)
                .requestAson();
    }

    /**
     * 活动情况
     *
     */
    public static Observable<ResponseAson> getDealerActivityList(String franshiserCode, String lastFlag) {
        // Same body as getDealerVisitList; only the endpoint changes.
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_dealer_activity_list)
                .addBody("relationFlag", "franshiser")
                .addBody("franshiserCode", franshiserCode)
                .addBody("lastFlag", lastFlag)
                .requestAson();
    }

    /**
     * desc(经销商详细信息)：
     *
     * @param franchiserCode
     */
    public static Observable<ResponseAson> getDealerDetail(String franchiserCode) {
        // Uses the franchiserCode spelling, unlike the dealer list calls above.
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_dealer_detail)
                .addBody("franchiserCode", franchiserCode)
                .requestAson();
    }


    /**
     * Emits the area JSON once and completes. It prefers the string cached by AreaInfoManager and
     * reads the bundled area.json asset only when that string is null or empty. The body runs
     * inside Observable.create, so it executes on subscription, on the subscribing thread, and
     * again for each subscriber.
     */
    private static Observable<String> getAreaJson() {
        return Observable.create((Subscriber<? super String> subscriber) -> {
            try {
                String areaInfo = AreaInfoManager.getInstance().getAreaInfo();
                if (TextUtils.isEmpty(areaInfo)) {
                    StringBuffer buffer = new StringBuffer();
                    InputStream inputStream = SFAApplication.getAppContext().getAssets().open("area.json");
                    // available() is only an estimate of readable bytes, so the loop does not
                    // trust one read and keeps going until read returns -1.
                    byte[] b = new byte[inputStream.available()];
                    int len = -1;
                    while ((len = inputStream.read(b)) != -1) {
                        // Each chunk is decoded as UTF-8 and appended. For example, with a
                        // 4096-byte buffer and a 5000-byte file, the first pass appends 4096
                        // bytes, the second 904, and the third read returns -1 and ends the loop.
                        buffer.append(new String(b, 0, len, "utf-8"));
                    }
                    inputStream.close();
                    areaInfo = buffer.toString();
                }
                // The cached path and the asset path both end here. An IOException from open or
                // read goes to onError instead, and then no value is emitted.
                subscriber.onNext(areaInfo);
                subscriber.onCompleted();
            } catch (IOException e) {
                subscriber.onError(e);
            }
        });
    }

    /**
     * desc(获取省列表)：
     */
    public static Observable<List<Province>> getProvince() {
        // Parses the whole JSON array into Province objects. The TypeToken keeps the List element
        // type for Gson, and an exception thrown inside map reaches the subscriber as onError.
        return getAreaJson().map(json -> GsonUtil.fromJson(json, new
                TypeToken<List<Province>>(){}.getType()));
    }


    /**
     * 销量分析列表接口
     *
     * @param startTime 开始时间
     * @param endTime   结束时间
     * @param jobCode   岗位编码
     * @param lastFlag  分页参数
     */
    public static Observable<ResponseJson<SalesInfo>> getSaleAnalysisList(String startTime, String endTime,
                                                                          String jobCode, String lastFlag) {
        // Start and end times, job code and lastFlag are sent as given, with no checks here; the
        // response is parsed into SalesInfo pages.
        return SFARequest.<ResponseJson<SalesInfo>>builder()
                .url(R.string.api_get_express_saleAnalysis_list)
                .addBody("startTime", startTime)
                .addBody("endTime", endTime)
                .addBody("jobCode", jobCode)
                .addBody("lastFlag", lastFlag)
                .restMethod(RestMethodEnum.POST_SFA)
                .setToJsonType(new TypeToken<ResponseJson<SalesInfo>>() {
                }.getType())
                .requestPI();
    }

    /**
     * 家系分析列表接口
     */
    public static Observable<ResponseJson<FamilyInfo>> getFamilyAnalysisList(String startTime, String endTime,
                                                                             String jobCode, String lastFlag) {
        // Same body as getSaleAnalysisList; only the endpoint and the FamilyInfo element type
        // differ.
        return SFARequest.<ResponseJson<FamilyInfo>>builder()
                .url(R.string.api_get_express_familyAnalysis_list)
                .addBody("startTime", startTime)
                .addBody("endTime", endTime)
                .addBody("jobCode", jobCode)
                .addBody("lastFlag", lastFlag)
                .restMethod(RestMethodEnum.POST_SFA)
                .setToJsonType(new TypeToken<ResponseJson<FamilyInfo>>() {
                }.getType())
                .requestPI();
    }

    /**
     * 实际终端访销率接口
     *
     * @param startTime 开始时间
     * @param endTime   结束时间
     * @param jobCode   岗位编码
     */
    public static Observable<ResponseAson> getTerminalVisitData(String startTime, String endTime, String jobCode) {
        // Same time range and job code as the analysis lists but no paging field, and an untyped
        // ResponseAson result.
        return SFARequest.builder()
                .url(R.string.api_get_express_terminalVisit)
                .addBody("startTime", startTime)
                .addBody("endTime", endTime)
                .addBody("jobCode", jobCode)
                .restMethod(RestMethodEnum.POST_SFA)
                .requestAson();
    }

    /**
     * 计划内终端拜访接口
     *
     * @param startTime 开始时间
     * @param endTime   结速时间
     * @param jobCode   岗位编码
     */
    public static Observable<ResponseAson> getPlanVisitData(String startTime, String endTime, String jobCode) {
        // Same body as getTerminalVisitData; only the endpoint changes.
        return SFARequest.builder()
                .url(R.string.api_get_express_planVisit)
                .addBody("startTime", startTime)
                .addBody("endTime", endTime)
                .addBody("jobCode", jobCode)
                .restMethod(RestMethodEnum.POST_SFA)
                .requestAson();
    }

    /**
     * desc(增加终端或者修改终端前判断是否有相同的终端)：
     *
     * @param terminalMsg
     */
    public static Observable<ResponseAson> checkRepetitionTerminal(Map<String, Object> terminalMsg) {
        // Converts the map exactly as addNewOrUpdateTerminal(Map) does. Passing the same map to
        // both keeps the duplicate check in step with what is then saved.
        return SFARequest.builder()
                .url(R.string.api_check_repetition_terminal)
                .restMethod(RestMethodEnum.POST_SFA)
                .addBody(new Ason(GsonUtil.toJson(terminalMsg)))
                .requestAson();
    }


    /**
     * desc(获取终端状态数量信息)：
     */
    public static Observable<ResponseAson> getTerminalStateData(Ason ason) {
        // Caller-built Ason is sent as the whole body; no fields are added.
        return SFARequest.builder()
                .url(R.string.api_get_terminal_num)
                .addBody(ason)
                .restMethod(RestMethodEnum.POST_SFA)
                .requestAson();
    }

    /**
     * 获取此人可以采集的标签
     */
    public static Observable<ResponseAson> getAllTags() {
        // No body fields; the server decides the tag set for the calling user.
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_get_tags)
                .requestAson();
    }

    /**
     * 获取终端已采集的标签
     */
    public static Observable<ResponseAson> getTerminalTags(String terminalCode, String terminalName) {
        // Sends both terminalCode and terminalName; the region-tag variant below sends only the
        // code.
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_get_terminal_tags)
                .addBody("terminalCode", terminalCode)
                .addBody("terminalName", terminalName)
                .requestAson();
    }

    /**
     * 保存终端标签
     */
    public static Observable<ResponseAson> saveTerminalTags(Ason ason) {
        // The caller's Ason is the entire body for the save.
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_save_terminal_tags)
                .addBody(ason)
                .requestAson();
    }


    /**
     * 获取此人可以采集的标签（目前指市场区域上级标签）
     */
    public static Observable<ResponseAson> getAllRegionTags() {
        // Mirrors getAllTags for region tags, again with an empty body.
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_get_all_region_tags)
                .requestAson();
    }

    /**
     * 获取终端已采集的标签
     */
    public static Observable<ResponseAson> getTerminalRegionTags(String terminalCode) {
        // Mirrors getTerminalTags but sends only terminalCode.
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_get_terminal_region_tags)
                .addBody("terminalCode", terminalCode)
                .requestAson();
    }

    /**
     * 保存终端标签
     */
    public static Observable<ResponseAson> saveTerminalRegionTags(Ason ason) {
        // Mirrors saveTerminalTags; the caller's Ason is the entire body.
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_save_terminal_region_tags)
                .addBody(ason)
                .requestAson();
    }

    /**
     * 获取商超信息
     * @param outletCode  网点编码
     */
    public static Observable<ResponseAson> getSupermarket(String outletCode){
        // The outlet code goes out under SUPERMARKET_CODE, that is extChar23, the same key
        // terminal bodies use for the supermarket code.
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA).addBody(SUPERMARKET_CODE,outletCode)
                .url(R.string.api_get_supermaket)
                .requestAson();
    }

    /**
     * 获取终端类型及渠道类型
     * @param dictType   终端字典类型 0：终端类型，1：渠道类型
     * @param category   网点类别编码
     * @param channel    渠道编码
     */
    public static Observable<ResponseAson> getTerminalOrChannelType(String dictType,String category,String channel){
        // category goes out under the key "opt" and channel under "channelType". dictType is meant
        // to be TER_TYPE_REQUEST_CODE or TER_CHANNEL_TYPE_REQUEST_CODE from the top of this class.
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .addBody("dictType",dictType)
                .addBody("opt",category)
                .addBody("channelType",channel)
                .url(R.string.api_get_terminal_or_channel_type)
                .requestAson();
    }

    /**
     * desc(查找经销商)：
     *
     * @param keyWords      关键字
     * @param positionCode  岗位编码
     */
    public static Observable<ResponseAson> requestFranchisers(String keyWords, String positionCode) {
        // The parameter keyWords is sent under the singular key keyWord, matching the other
        // searches in this class.
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .addBody("keyWord", keyWords)
                .addBody("positionCode", positionCode)
                .url(R.string.api_find_franchiser_position_code)
                .requestAson();
    }

    /**
     * desc(终端位置信息是否可以修改 )：
     *
     * @param terminalCode 终端编码
     */
    public static Observable<ResponseAson> checkChangeLocation(String terminalCode) {
        // Only asks whether a change is allowed; the answer comes back in the ResponseAson, and
        // nothing is updated here.
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .addBody("terminalCode", terminalCode)
                .url(R.string.api_check_change_location)
                .requestAson();
    }

    /**
     * 获取公司组织编码
     */
    public static Observable<ResponseAson> findOrgCategories() {
        // No body fields; the result depends on the calling user alone.
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_find_org_categories)
                .requestAson();
    }

    /**
     * 获取餐饮终端协议列表
     *
     * @param terminalCode 终端编码
     * @param lastFlag     分页参数
     * @return 协议列表
     */
    public static Observable<ResponseJson<BasePaging<ProtocolEntity>>> findTerminalIntegratorPage(String terminalCode, String lastFlag,String dealerName) {
        // Uses a literal service name as the URL rather than a string resource. The response is
        // parsed as ResponseJson wrapping a BasePaging of ProtocolEntity, and dealerName is sent
        // as one more filter beside terminalCode and lastFlag.
        return SFARequest.<ResponseJson<BasePaging<ProtocolEntity>>>builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .addBody("terminalCode", terminalCode)
                .addBody("lastFlag", lastFlag)
                .addBody("dealerName",dealerName)
                .url("terminalScanService.findTerminalIntegratorPage")
                .setToJsonType(new TypeToken<ResponseJson<BasePaging<ProtocolEntity>>>(){}.getType())
                .requestPI();
    }

    /**
     * 保存提货券申请
     *
     * @param terminalId       终端编码
     * @param protocolId       协议编码
     * @param integrationPoint 提货券积分
     */
    public static Observable<ResponseJson> saveCashApplication(final String terminalId, final String protocolId,
                                                               final String integrationPoint) {
        // The type token is the raw ResponseJson, so no element type is given for parsing.
        // integrationPoint goes out under the key redemptionIntegral, and the URL is a literal
        // service name like the one above.
        return SFARequest.<ResponseJson>builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .addBody("terminalId", terminalId)
                .addBody("protocolId", protocolId)
                .addBody("redemptionIntegral", integrationPoint)
                .url("terminalScanService.saveCashApplication")
                .setToJsonType(new TypeToken<ResponseJson>(){}.getType())
                .requestPI();
    }

    /**
     * desc(终端列表)：
     */
    public static Observable<ResponseJson<H5ClientInfo>> getH5TerminalList(String terminalName, String sharePositionCode, String status, String lastFlag) {
        // Filters by terminalName, sharePositionCode and status, with lastFlag for paging; the
        // response is parsed into H5ClientInfo pages.
        return SFARequest.<ResponseJson<H5ClientInfo>>builder()
                .url(R.string.api_h5_terminal_list)
                .addBody("terminalName", terminalName)
                .addBody("sharePositionCode", sharePositionCode)
                .addBody("status", status)
                .addBody("lastFlag", lastFlag)
                .setToJsonType(new TypeToken<ResponseJson<H5ClientInfo>>() {
                }.getType())
                .restMethod(RestMethodEnum.POST_SFA)
                .requestPI();
    }


    /**
     * desc(增加终端或者修改终端前判断是否有相同的终端)：
     */
    public static Observable<ResponseAson> checkRepetitionTerminal(Ason ason) {
        // Ason overload of the duplicate check: the caller builds the body directly instead of
        // passing a map through GsonUtil.
        return SFARequest.builder()
                .url(R.string.api_check_repetition_terminal)
                .restMethod(RestMethodEnum.POST_SFA)
                .addBody(ason)
                .requestAson();
    }

    /**
     * desc(新增终端)：
     */
    public static Observable<ResponseAson> addNewOrUpdateTerminal(Ason ason) {
        // Ason overload of addNewOrUpdateTerminal; same endpoint, with the body sent as given.
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_add_or_update_terminal)
                .addBody(ason)
                .requestAson();
    }

    /**
     * desc(根据id修改终端状态接口)：
     */
    public static Observable<ResponseAson> updateTerminalState(String id, String terminalState) {
        // Posts id and status as strings to a separate state endpoint, not the add-or-update one,
        // so only the status changes.
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_add_or_update_terminal_state)
                .addBody("id",id)
                .addBody("status",terminalState)
                .requestAson();
    }

}
