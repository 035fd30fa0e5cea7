/*
 * Static request factories for the activity registration server calls. Each method starts an
 * SFARequest builder, sets POST_SFA and a URL string resource, and adds body fields. Those fields
 * come from its arguments, from a whole Ason the caller built, or in one case from the UserModel
 * singleton and the device clock. It then returns the Observable<ResponseAson> from requestAson.
 * The class holds no fields, so calls share no state and need no set order on this side.
 */
package com.zenvarix.ui.model;

import com.afollestad.ason.Ason;
import com.afollestad.ason.AsonArray;
import com.biz.http.ResponseAson;
import com.biz.http.RestMethodEnum;
import com.quavivia.app.R;
import com.quavivia.app.model.UserModel;
import com.quavivia.app.util.SFARequest;

import rx.Observable;

/**
 * 活动登记
 **/

public class ActivityRegistrationModel {

    //获取网点活动列表
    public static Observable<ResponseAson> getActivityListByShop(String terminalCode) {
        // The body holds only "terminalCode"; the caller reads the activity list out of the
        // returned ResponseAson.
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_get_activity_list)
                .addBody("terminalCode", terminalCode)
                .requestAson();
    }

    //获取创建/不分享活动人员列表
    public static Observable<ResponseAson> getShareRangePersons(String keyword, String userType, String formNo, String lastFlag) {
        // All four arguments go in as strings under their parameter names. lastFlag is forwarded
        // unchanged, as it is in the other list queries here.
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_share_range_person)
                .addBody("keyword", keyword)
                .addBody("userType", userType)
                .addBody("formNo", formNo)
                .addBody("lastFlag", lastFlag)
                .requestAson();
    }

    //根据活动编号获取活动数据
    public static Observable<ResponseAson> getActivityByTitle(String formNo) {
        // Despite the method name, the body carries only "formNo"; no title field is sent.
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_activity_by_title_head_by_form)
                .addBody("formNo", formNo)
                .requestAson();
    }

    //查询陈列品类型列表
    public static Observable<ResponseAson> getActivityTaskItem(String formNo, String formType, String costType, String name, String lastFlag) {
        // Five string fields are sent under their parameter names, with lastFlag forwarded
        // unchanged like the other list calls.
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_activity_item_task)
                .addBody("formNo", formNo)
                .addBody("formType", formType)
                .addBody("costType", costType)
                .addBody("name", name)
                .addBody("lastFlag", lastFlag)
                .requestAson();
    }

    //获取活动详情
    public static Observable<ResponseAson> getActivityDetail(String formNo, String itemNo) {
        // Same body shape as getActivityConfigDetail (formNo and itemNo); only the URL resource
        // differs.
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_activity_detail)
                .addBody("formNo", formNo)
                .addBody("itemNo", itemNo)
                .requestAson();
    }

    //获取活动详情配置
    public static Observable<ResponseAson> getActivityConfigDetail(String formNo, String itemNo) {
        // Same formNo/itemNo body as getActivityDetail but aimed at the config URL resource.
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_activity_config_detail)
                .addBody("formNo", formNo)
                .addBody("itemNo", itemNo)
                .requestAson();
    }

    //检测活动页面配置数据
    public static Observable<ResponseAson> checkPageConfig(String formNo) {
        // The body is only "formNo", so the check is keyed to the form alone, not to an item.
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_check_page_config)
                .addBody("formNo", formNo)
                .requestAson();
    }

    //活动登记-提醒设置-是否有待收明细
    public static Observable<ResponseAson> checkHasValidatePayInfos(String formNo, String itemNo) {
        // Sends the formNo/itemNo pair; the result comes back in the ResponseAson for the caller
        // to inspect.
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_check_has_validate_pay)
                .addBody("formNo", formNo)
                .addBody("itemNo", itemNo)
                .requestAson();
    }

    //活动登记-提醒设置-提交
    public static Observable<ResponseAson> uploadEvidenceInfo(String formNo, String itemNo, String evidenceDescribe, AsonArray photoList) {
        // Two fields do not come from the arguments. evidencePosCode and evidenceUserName are read
        // from the UserModel singleton when this method runs, and createDate is
        // System.currentTimeMillis() taken at that same moment, not when the Observable is
        // subscribed. photoList is added as an AsonArray, not flattened into strings.
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_activity_receive_evidence_info)
                .addBody("formNo", formNo)
                .addBody("itemNo", itemNo)
                .addBody("evidencePosCode", UserModel.getInstance().getPositionCode())
                .addBody("evidenceUserName", UserModel.getInstance().getFullName())
                .addBody("evidenceDescribe", evidenceDescribe)
                .addBody("photoList", photoList)
                .addBody("createDate", System.currentTimeMillis())
                .requestAson();
    }

    //查询照片类型列表
    public static Observable<ResponseAson> getPhotoType(String costType) {
        // The only body field is costType.
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_get_photo_type_by_activity)
                .addBody("costType", costType)
                .requestAson();
    }

    //定位预精确化
    public static Observable<ResponseAson> getActivityMap() {
        // No body fields are added; only the URL resource chooses the data.
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_activity_map)
                .requestAson();
    }

    //获取凭证基础数据、证明人集合
    public static Observable<ResponseAson> getEvidenceInfo(String formNo, String itemNo) {
        // Keyed by the formNo/itemNo pair, like the other per-item queries in this class.
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_get_evidence_info)
                .addBody("formNo", formNo)
                .addBody("itemNo", itemNo)
                .requestAson();
    }

    //判断是否有活动登记权限
    public static Observable<ResponseAson> getManPermission(String formNo) {
        // Only formNo is sent, so the answer covers the form as a whole.
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_is_register_position)
                .addBody("formNo", formNo)
                .requestAson();
    }

    //会员关注度活动表详情
    public static Observable<ResponseAson> getVisitorDetail(String formNo) {
        // Takes just formNo, with no itemNo.
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_get_visitor_detail)
                .addBody("formNo", formNo)
                .requestAson();
    }

    //校验瓶码
    public static Observable<ResponseAson> checkQRCode(String bottleCode, AsonArray productCodes) {
        // productCodes is added as an AsonArray next to the single bottleCode string.
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_check_code)
                .addBody("bottleCode", bottleCode)
                .addBody("productCodes", productCodes)
                .requestAson();
    }

    //根据箱码查询整箱数据
    public static Observable<ResponseAson> checkBoxQRCode(String formNo, String itemNo, String scanCode, String productSaleCode) {
        // Four string fields, two of them the formNo/itemNo pair. scanCode and productSaleCode are
        // forwarded unchanged.
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_check_box_code)
                .addBody("formNo", formNo)
                .addBody("itemNo", itemNo)
                .addBody("scanCode", scanCode)
                .addBody("productSaleCode", productSaleCode)
                .requestAson();
    }

    //保存二维码详情
    public static Observable<ResponseAson> saveCodeDetail(String formNo, String itemNo, String bottleCode, String boxCode, String fullName, String address) {
        // Six string fields are sent. Both bottleCode and boxCode are always present in the call,
        // and each takes whatever value the caller passes, null included.
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_save_code_detail)
                .addBody("formNo", formNo)
                .addBody("itemNo", itemNo)
                .addBody("bottleCode", bottleCode)
                .addBody("boxCode", boxCode)
                .addBody("fullName", fullName)
                .addBody("address", address)
                .requestAson();
    }

    //扫码查询数量
    public static Observable<ResponseAson> getScanCodeNum(String formNo, String itemNo) {
        // Sends formNo and itemNo only; the count is read from the returned ResponseAson.
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_get_scan_code_num)
                .addBody("formNo", formNo)
                .addBody("itemNo", itemNo)
                .requestAson();
    }

    //查询证明人列表
    public static Observable<ResponseAson> getEvidenceConfigure(String formNo, String itemNo) {
        // Same formNo/itemNo body as getEvidenceInfo, but sent to a separate URL resource.
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_get_evidence_configure)
                .addBody("formNo", formNo)
                .addBody("itemNo", itemNo)
                .requestAson();
    }

    //活动赠品配置列表 用于箱码验证
    public static Observable<ResponseAson> getMateriels() {
        // Takes no arguments and adds no body fields.
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_get_materiels)
                .requestAson();
    }

    //判断取酒人是否是终端指定联系人
    public static Observable<ResponseAson> getIsBelongGuiJiu() {
        // No body fields are sent; the request carries only its URL resource.
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_is_belong_to_gui_jiu)
                .requestAson();
    }

    //替换照片地址
    public static Observable<ResponseAson> replacePhotoUrl(AsonArray<Ason> photoList) {
        // photoList is an AsonArray of Ason objects added under one key, so the structure of each
        // entry is up to the caller.
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_replace_photo_url)
                .addBody("photoList", photoList)
                .requestAson();
    }

    //提交实际数量
    public static Observable<ResponseAson> updateCustomerNum(String formNo, String itemNo, String realityTableNum, String realityGiftProduct1Num, String realityGiftProduct2Num, String boxCodeMap) {
        // Each count string goes through Integer.valueOf before the request is built, so the
        // server gets numbers. For example "12" becomes 12. A null, empty or non-numeric value
        // such as "3a", or one past int range such as "3000000000", throws NumberFormatException
        // in the caller and no request is made. boxCodeMap stays a string.
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_update_customer_reality_num)
                .addBody("formNo", formNo)
                .addBody("itemNo", itemNo)
                .addBody("realityTableNum", Integer.valueOf(realityTableNum))
                .addBody("realityGiftProduct1Num", Integer.valueOf(realityGiftProduct1Num))
                .addBody("realityGiftProduct2Num", Integer.valueOf(realityGiftProduct2Num))
                .addBody("boxCodeMap", boxCodeMap)
                .requestAson();
    }

    //C端商城-提交物流信息
    public static Observable<ResponseAson> createYsjStDeliveryhd(String registNo, String rowId, String deliveryId, String deliveryName, String deliveryTel, String stringListMap) {
        // All six fields are strings. stringListMap is passed as a single string, so any structure
        // inside it must already be encoded by the caller.
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_create_ysjst_delivery_hd)
                .addBody("registNo", registNo)
                .addBody("rowId", rowId)
                .addBody("deliveryId", deliveryId)
                .addBody("deliveryName", deliveryName)
                .addBody("deliveryTel", deliveryTel)
                .addBody("stringListMap", stringListMap)
                .requestAson();
    }

    //查询终端地理位置
    public static Observable<ResponseAson> getTermialLatLng(String formNo, String itemNo) {
        // The location lookup is keyed by the formNo/itemNo pair.
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_get_terminal_location)
                .addBody("formNo", formNo)
                .addBody("itemNo", itemNo)
                .requestAson();
    }

    //识别发票信息
    public static Observable<ResponseAson> checkInvoice(String base64Url) {
        // The whole base64 text goes into the body under "base64Url", so the request size grows
        // with the encoded content.
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_check_invoice)
                .addBody("base64Url", base64Url)
                .requestAson();
    }

    // 验证e券卡
    public static Observable<ResponseAson> validateEGiftWineCard(String eGiftWineCode, String positionCode, boolean justValidate) {
        // justValidate is added as a boolean. Unlike uploadEvidenceInfo, positionCode comes from
        // the caller here, not from UserModel.
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_validate_egift_wine_code)
                .addBody("eGiftWineCode", eGiftWineCode)
                .addBody("positionCode", positionCode)
                .addBody("justValidate", justValidate)
                .requestAson();
    }

    //获取二维码配置
    public static Observable<ResponseAson> getScanConfig(String formNo, String itemNo, String costTypeCode, String productId) {
        // The body is formNo, itemNo, costTypeCode and productId, all strings.
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_get_scan_config)
                .addBody("formNo", formNo)
                .addBody("itemNo", itemNo)
                .addBody("costTypeCode", costTypeCode)
                .addBody("productId", productId)
                .requestAson();
    }

    //获取扫码历史记录
    public static Observable<ResponseAson> getScanHistory(String formNo, String itemNo) {
        // Like getScanCodeNum, this sends only formNo and itemNo but uses its own URL resource.
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_get_scan_list)
                .addBody("formNo", formNo)
                .addBody("itemNo", itemNo)
                .requestAson();
    }

    //验证二维码是否合法
    public static Observable<ResponseAson> validateScanCode(String formNo, String itemNo, String barOrBoxCode, String codeFlag) {
        // barOrBoxCode holds either kind of code in one field. codeFlag is forwarded unchanged so
        // the server can tell them apart.
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_validate_scan_code)
                .addBody("formNo", formNo)
                .addBody("itemNo", itemNo)
                .addBody("barOrBoxCode", barOrBoxCode)
                .addBody("codeFlag", codeFlag)
                .requestAson();
    }

    //保存扫码信息
    public static Observable<ResponseAson> saveOrUpdateScan(Ason params) {
        // The whole params Ason becomes the body, so the keys sent are decided entirely by the
        // caller.
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_save_or_update_scan)
                .addBody(params)
                .requestAson();
    }

    //判断是不是经理
    public static Observable<ResponseAson> checkManager() {
        // Takes no arguments and adds no body; the request is just its URL resource.
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_check_manager)
                .requestAson();
    }

    //获取广告媒介库列表
    public static Observable<ResponseAson> getAdList(boolean isManager, String type, String lastFlag) {
        // The parameter names differ from the keys sent: isManager goes out under "manager" and
        // type under "status".
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_get_ad_mediaList)
                .addBody("manager", isManager)
                .addBody("status", type)
                .addBody("lastFlag", lastFlag)
                .requestAson();
    }

    //上传广告媒介信息
    public static Observable<ResponseAson> saveAdEvidence(Ason ason) {
        // The caller's Ason is the entire body, as in saveAdAllocat and updateAdEvidence; these
        // three calls differ only in URL resource.
        return SFARequest.builder().restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_save_ad_evidence)
                .addBody(ason)
                .requestAson();
    }

    //保存广告媒介分配
    public static Observable<ResponseAson> saveAdAllocat(Ason ason) {
        // The body is whatever the caller put into the Ason.
        return SFARequest.builder().restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_save_ad_allocat)
                .addBody(ason)
                .requestAson();
    }

    //更新广告媒介证明类
    public static Observable<ResponseAson> updateAdEvidence(Ason ason) {
        // Sends the caller's Ason unchanged as the body.
        return SFARequest.builder().restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_update_ad_evidence)
                .addBody(ason)
                .requestAson();
    }

    //获取广告媒介下属人员
    public static Observable<ResponseAson> getAdSubordinateUsers(String keyword, String lastFlag) {
        // Sends keyword and lastFlag, the same two fields as getCanHandList.
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_get_subordinate_users)
                .addBody("keyword", keyword)
                .addBody("lastFlag", lastFlag)
                .requestAson();
    }

    //获取待办任务列表
    public static Observable<ResponseAson> getUnsupervisionList(boolean isManager, String status, String lastFlag) {
        // Uses the same keys as getAdList: isManager is sent under "manager" and status under
        // "status".
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_get_unsupervision_list)
                .addBody("manager", isManager)
                .addBody("status", status)
                .addBody("lastFlag", lastFlag)
                .requestAson();
    }

    //拍摄照片 获取分类列表
    public static Observable<ResponseAson> getPhotosWithoutRegistList(String flag, String keyword, String lastFlag) {
        // Three string fields are sent under their own names: flag, keyword and lastFlag.
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_get_photo_without_regist_list)
                .addBody("flag", flag)
                .addBody("keyword", keyword)
                .addBody("lastFlag", lastFlag)
                .requestAson();
    }

    //拍摄照片 保存
    public static Observable<ResponseAson> saveTakePhotosWithoutRegist(Ason params) {
        // The caller builds the whole body as an Ason.
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_save_photo_without_regist)
                .addBody(params)
                .requestAson();
    }

    //拍摄照片 获取本地照片指派信息和竞品信息
    public static Observable<ResponseAson> getTakePhotosWithoutRegistDetail(long baseInfoId) {
        // baseInfoId is added as a long. Here addBody is called before url, the reverse of the
        // other methods.
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .addBody("baseInfoId", baseInfoId)
                .url(R.string.api_get_photo_without_regist_detail)
                .requestAson();
    }

    //获取活动类型
    public static Observable<ResponseAson> getActivityType() {
        // No body fields are added.
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_get_activity_type)
                .requestAson();
    }

    //补登记-根据活动类型获取费用类型
    public static Observable<ResponseAson> getCostType(Ason ason) {
        // The entire body comes from the caller's Ason.
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_get_cost_type)
                .addBody(ason)
                .requestAson();
    }

    //获取补登记活动列表
    public static Observable<ResponseAson> getCanHandList(String keyword, String lastFlag) {
        // Same keyword/lastFlag body as getAdSubordinateUsers, sent to a different URL resource.
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_get_can_hand_list)
                .addBody("keyword", keyword)
                .addBody("lastFlag", lastFlag)
                .requestAson();
    }

    //保存补登记
    public static Observable<ResponseAson> saveHandOverRecord(Ason params) {
        // params is passed whole as the body.
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_save_hand_over_record)
                .addBody(params)
                .requestAson();
    }

    //获取推广活动编号
    public static Observable<ResponseAson> weChatActivityList() {
        // No arguments and no body fields.
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_we_chat_activity_list)
                .requestAson();
    }

    //判断日期是否在活动日期内
    public static Observable<ResponseAson> weChatActivityCheckDate() {
        // No date is sent in the body; the request carries only its URL resource.
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_we_chat_activity_check_date)
                .requestAson();
    }

    //保存zs_d_we_chat_activity
    public static Observable<ResponseAson> weChatActivitySave(Ason params) {
        // The whole params Ason becomes the body.
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_we_chat_activity_save)
                .addBody(params)
                .requestAson();
    }

    //判断终端是否满足现场照片上传的条件
    public static Observable<ResponseAson> getScenePhotoAllowedFlag(String terminalCode, String positionId) {
        // The argument names do not match the keys: terminalCode is sent as "formNo" and
        // positionId as "itemNo". The body therefore has the same keys as
        // getScenePhotoAllowedFlagNew, and only the URL resource differs.
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_is_scene_photo_allowed)
                .addBody("formNo", terminalCode)
                .addBody("itemNo", positionId)
                .requestAson();
    }

    //判断终端是否可以进行可自传照
    public static Observable<ResponseAson> getScenePhotoAllowedFlagNew(String formNo, String itemNo) {
        // Sends formNo and itemNo under their own names to the newer URL resource.
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_is_scene_photo_allowed_new)
                .addBody("formNo", formNo)
                .addBody("itemNo", itemNo)
                .requestAson();
    }
}
