/*
 * Static wrappers around the group and agent HTTP endpoints. Each method builds a Request with a
 * base URL taken from the api_group_head string resource, adds a relative path and a POST method,
 * and supplies a body. It also gives a Gson TypeToken that describes the response shape, and
 * requestPI returns an rx Observable of the parsed reply. Bodies come either from a map serialized
 * to JSON with GsonUtil and wrapped in Ason, or from single addBody fields. Some calls read the
 * username or position code from the UserModel singleton at the moment they are called.
 */
package com.zenvarix.ui.group.model;

import com.afollestad.ason.Ason;
import com.biz.http.Request;
import com.biz.http.ResponseJson;
import com.biz.http.RestMethodEnum;
import com.biz.util.GsonUtil;
import com.biz.util.Lists;
import com.biz.util.Maps;
import com.google.gson.reflect.TypeToken;
import com.quavivia.app.R;
import com.quavivia.app.application.SFAApplication;
import com.quavivia.app.model.UserModel;
import com.quavivia.app.model.entity.BasePaging;
import com.zenvarix.ui.group.entity.AgreementEntity;
import com.zenvarix.ui.group.entity.DealerInfo;
import com.zenvarix.ui.group.entity.GroupEntity;
import com.zenvarix.ui.group.entity.GroupKeymanEntity;
import com.zenvarix.ui.group.entity.GroupListEntity;
import com.zenvarix.ui.group.entity.GroupModelsEntity;
import com.zenvarix.ui.group.entity.GroupProductEntity;
import com.zenvarix.ui.group.entity.GroupUnitEntity;
import com.zenvarix.ui.group.entity.GroupUnitInfo;
import com.zenvarix.ui.group.entity.MissScanEntity;
import com.zenvarix.ui.group.entity.ProductEntity;
import com.zenvarix.ui.group.entity.StaffInfo;
import com.zenvarix.ui.group.entity.UnitInfo;

import java.util.List;
import java.util.Map;

import rx.Observable;

public class GroupModel {

    /**
     * 代理商集团信息编辑sfa维护
     */
    public static Observable<ResponseJson> agentGroupEdit(int isCover, String isTyc, String unitTycId, String createId, String reason, String purchaseUnit,
                                                 String purchaseUnitType, int applyType, String isSignProduct, String purchaseUnitAddr, String createName,
                                                 String purchaseUnitCode, List<GroupKeymanEntity> keyManVos, List<GroupProductEntity> productVos) {
        // Map keys become the JSON field names, and the key-person and category lists are
        // serialized by Gson as nested arrays.
        Map<String, Object> map = Maps.newHashMap();
        map.put("isCover", isCover);//是否覆盖
        map.put("isTyc", isTyc);//sfa授权维护
        map.put("unitTycId", unitTycId);//工商信息的unit_tyc_id

        map.put("productVos", productVos);//品类
        map.put("createId", createId);//创建人（申请人）用户名
        map.put("reason", reason);// String	申请原因
        map.put("purchaseUnit", purchaseUnit);//集团名称
        map.put("purchaseUnitType", purchaseUnitType);//集团性质
        map.put("keyManVos", keyManVos);// 关键人
        map.put("applyType", applyType);//申请类型
        map.put("isSignProduct", isSignProduct);//是集团出货品类
        map.put("purchaseUnitAddr", purchaseUnitAddr); //String	地址
        map.put("createName", createName);//申请人  名称
        map.put("purchaseUnitCode", purchaseUnitCode);// 集团编码

        // The whole map is turned into a JSON object body. The TypeToken keeps the generic
        // response type that Java erasure would otherwise lose.
        return Request.<ResponseJson>builder().headUrl(Lists.newArrayList(SFAApplication.getAppContext().getString(R.string.api_group_head))).
                url("smpscancodeapi/agentGroup/apply").
                        addBody(new Ason(GsonUtil.toJson(map))).
                        restMethod(RestMethodEnum.REST_POST).
                        setToJsonType(new TypeToken<ResponseJson>() {
                        }.getType()).
                        requestPI();
    }

    /**
     * 代理商集团信息申请sfa维护
     */
    public static Observable<ResponseJson> agentGroupApply(int isCover, String isTyc, String unitTycId, String createId, String createName, int applyType,
                                                 String isSignProduct, String purchaseUnit, String purchaseUnitType, String purchaseUnitAddr, List<GroupKeymanEntity> keyManVos, List<GroupProductEntity> productVos) {
        // Reuses the edit request with an empty reason and an empty group code. The parameter
        // order differs from agentGroupEdit, so createName moves to the eleventh argument there.
        return agentGroupEdit(isCover, isTyc, unitTycId, createId, "", purchaseUnit, purchaseUnitType, applyType, isSignProduct, purchaseUnitAddr, createName, "", keyManVos, productVos);
    }

    /**
     * 查询代理商集团申请列表
     */
    public static Observable<ResponseJson<BasePaging<GroupListEntity>>> findAgentGroupUnitList(Map<String, Object> map) {

        // The caller's map is sent as the body unchanged, so paging and filter keys are up to the
        // caller; the reply is parsed as a paged list.
        return Request.<ResponseJson<BasePaging<GroupListEntity>>>builder().restMethod(RestMethodEnum.REST_POST).headUrl(Lists.newArrayList(SFAApplication.getAppContext().getString(R.string.api_group_head))).
                url("smpscancodeapi/agentGroup/findAgentGroupUnitVoList").
                        addBody(new Ason(GsonUtil.toJson(map))).
                        setToJsonType(new TypeToken<ResponseJson<BasePaging<GroupListEntity>>>() {
                        }.getType()).
                        requestPI();
    }

    /**
     * 代理商集团信息详情
     */
    public static Observable<ResponseJson<GroupEntity>> findAgentGroupDetail(String purchaseUnitCode, String applyCode) {

        // Posts to the same path as findAgentGroupUnitInfo but sends no username and parses the
        // reply as a GroupEntity.
        return Request.<ResponseJson<GroupEntity>>builder().restMethod(RestMethodEnum.REST_POST).headUrl(Lists.newArrayList(SFAApplication.getAppContext().getString(R.string.api_group_head))).
                url("smpscancodeapi/agentGroup/findAgentGroupUnitVoInfo").
                        addBody("purchaseUnitCode", purchaseUnitCode).
                        addBody("applyCode", applyCode).
                        setToJsonType(new TypeToken<ResponseJson<GroupEntity>>() {
                        }.getType()).
                        requestPI();
    }

    /**
     * 代理商集团信息详情
     */
    public static Observable<ResponseJson<GroupUnitInfo>> findAgentGroupUnitInfo(String purchaseUnitCode, String applyCode) {

        // Adds the current user's username, read from UserModel when called, and parses the same
        // endpoint's reply as a GroupUnitInfo.
        return Request.<ResponseJson<GroupUnitInfo>>builder().restMethod(RestMethodEnum.REST_POST).headUrl(Lists.newArrayList(SFAApplication.getAppContext().getString(R.string.api_group_head))).
                url("smpscancodeapi/agentGroup/findAgentGroupUnitVoInfo").
                        addBody("purchaseUnitCode", purchaseUnitCode).
                        addBody("applyCode", applyCode).
                        addBody("username", UserModel.getInstance().getUsername()).
                        setToJsonType(new TypeToken<ResponseJson<GroupUnitInfo>>() {
                        }.getType()).
                        requestPI();
    }

    /**
     * 协议获取
     */
    public static Observable<ResponseJson<List<AgreementEntity>>> findAgreementTemplate(String loginId) {

        // The loginId argument is sent under the key username.
        return Request.<ResponseJson<List<AgreementEntity>>>builder().restMethod(RestMethodEnum.REST_POST).headUrl(Lists.newArrayList(SFAApplication.getAppContext().getString(R.string.api_group_head))).
                url("smpscancodeapi/agentGroup/findAgreementTemplate").
                        addBody("username", loginId).
                        setToJsonType(new TypeToken<ResponseJson<List<AgreementEntity>>>() {
                        }.getType()).
                        requestPI();
    }


    /**
     * 品类获取
     */
    public static Observable<ResponseJson<List<ProductEntity>>> findProductList(String protocolId) {

        // Sends only the protocol id and expects a list of categories back.
        return Request.<ResponseJson<List<ProductEntity>>>builder().restMethod(RestMethodEnum.REST_POST).headUrl(Lists.newArrayList(SFAApplication.getAppContext().getString(R.string.api_group_head))).
                url("smpscancodeapi/agentGroup/findProductList").
                        addBody("protocolId", protocolId).
                        setToJsonType(new TypeToken<ResponseJson<List<ProductEntity>>>() {
                        }.getType()).
                        requestPI();
    }


    /**
     * 经销商列表获取
     */
    public static Observable<ResponseJson<List<DealerInfo>>> findDealerInfoList(Map<String, Object> map) {

        // The caller's filter map becomes the JSON body; the reply is a plain list with no paging
        // wrapper.
        return Request.<ResponseJson<List<DealerInfo>>>builder().restMethod(RestMethodEnum.REST_POST).headUrl(Lists.newArrayList(SFAApplication.getAppContext().getString(R.string.api_group_head))).
                url("smpscancodeapi/agentGroup/findDealerInfoList").
                        addBody(new Ason(GsonUtil.toJson(map))).
                        setToJsonType(new TypeToken<ResponseJson<List<DealerInfo>>>() {
                        }.getType()).
                        requestPI();
    }


    /**
     * 集团信息查询
     */
    public static Observable<ResponseJson<GroupUnitEntity>> findGroupUnitVoList(String loginId) {

        // The loginId is sent as username, and the reply is a single GroupUnitEntity rather than a
        // list.
        return Request.<ResponseJson<GroupUnitEntity>>builder().restMethod(RestMethodEnum.REST_POST).headUrl(Lists.newArrayList(SFAApplication.getAppContext().getString(R.string.api_group_head))).
                url("smpscancodeapi/agentGroup/findGroupUnitVoList2").
                        addBody("username", loginId).
                        setToJsonType(new TypeToken<ResponseJson<GroupUnitEntity>>() {
                        }.getType()).
                        requestPI();
    }




    /**
     * 单位信息查询
     */
    public static Observable<ResponseJson<List<UnitInfo>>> findCompanyPage(Map<String,Object> map) {

        // Like findDealerInfoList, the map is sent as-is and the reply is a plain list of
        // UnitInfo.
        return Request.<ResponseJson<List<UnitInfo>>>builder().restMethod(RestMethodEnum.REST_POST).headUrl(Lists.newArrayList(SFAApplication.getAppContext().getString(R.string.api_group_head))).
                url("smpscancodeapi/agentGroup/findCompanyPage").
                        addBody(new Ason(GsonUtil.toJson(map))).
                        setToJsonType(new TypeToken<ResponseJson<List<UnitInfo>>>() {
                        }.getType()).
                        requestPI();
    }

    /**
     * 员工信息查询
     */
    public static Observable<ResponseJson<List<StaffInfo>>> findStaffPage(String unitName,String staffNameOrPhone) {

        // Both search terms go as separate body fields; either may be whatever the caller passes.
        return Request.<ResponseJson<List<StaffInfo>>>builder().restMethod(RestMethodEnum.REST_POST).headUrl(Lists.newArrayList(SFAApplication.getAppContext().getString(R.string.api_group_head))).
                url("smpscancodeapi/agentGroup/findStaffPage").
                        addBody("unitName", unitName).
                        addBody("staffNameOrPhone", staffNameOrPhone).
                        setToJsonType(new TypeToken<ResponseJson<List<StaffInfo>>>() {
                        }.getType()).
                        requestPI();
    }


    /**
     * 判断是否有SFA集团权限
     */
    public static Observable<ResponseJson<Boolean>> hasSfaGroupAuth() {

        // Sends the current user's position code and expects a Boolean inside the response
        // wrapper.
        return Request.<ResponseJson<Boolean>>builder().restMethod(RestMethodEnum.REST_POST).headUrl(Lists.newArrayList(SFAApplication.getAppContext().getString(R.string.api_group_head))).
                url("smpscancodeapi/terminalAccount/hasSfaGroupAuth").
                        addBody("positionCode", UserModel.getInstance().getPositionCode()).
                        setToJsonType(new TypeToken<ResponseJson<Boolean>>() {
                        }.getType()).
                        requestPI();
    }

    /**
     * 获取sfa集团代理商不同模式下的信息
     */
    public static Observable<ResponseJson<GroupModelsEntity>> getSfaGroupModel() {

        // This call sends the key userName with a capital N, while other calls here use username.
        return Request.<ResponseJson<GroupModelsEntity>>builder().restMethod(RestMethodEnum.REST_POST).headUrl(Lists.newArrayList(SFAApplication.getAppContext().getString(R.string.api_group_head))).
                url("smpscancodeapi/terminalAccount/getSfaGroupModel").
                        addBody("userName", UserModel.getInstance().getUsername()).
                        setToJsonType(new TypeToken<ResponseJson<GroupModelsEntity>>() {
                        }.getType()).
                        requestPI();

    }

    /**
     * 漏扫详情
     */
    public static Observable<ResponseJson<MissScanEntity>> missScanDetail(String applyCode) {

        // Uses the applyRecord path prefix instead of agentGroup and sends only the apply code.
        return Request.<ResponseJson<MissScanEntity>>builder().restMethod(RestMethodEnum.REST_POST).headUrl(Lists.newArrayList(SFAApplication.getAppContext().getString(R.string.api_group_head))).
                url("smpscancodeapi/applyRecord/getScannerCheckApplyInfo").
                        addBody("applyCode", applyCode).
                        setToJsonType(new TypeToken<ResponseJson<MissScanEntity>>() {
                        }.getType()).
                        requestPI();

    }

}
