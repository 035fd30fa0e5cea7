/*
 * Builds every HTTP request of the scan-code flow as static methods returning an rx Observable of
 * ResponseJson. Each call sets POST, a base URL read from string resources through the application
 * context, a path and a body, then a TypeToken so the JSON is parsed into the typed payload. The
 * scan head URL serves validation, saving and the two detail queries; the group head URL serves
 * queryConditions and queryGroupDealer. InputScanCodeViewModel submits these observables and maps
 * their results into LiveData.
 */
package com.zenvarix.ui.scancode.model;

import com.afollestad.ason.Ason;
import com.biz.http.Request;
import com.biz.http.ResponseJson;
import com.biz.http.RestMethodEnum;
import com.biz.util.GsonUtil;
import com.biz.util.Lists;
import com.google.gson.reflect.TypeToken;
import com.quavivia.app.R;
import com.quavivia.app.application.SFAApplication;
import com.quavivia.app.model.UserModel;
import com.zenvarix.ui.group.entity.InfoEntity;

import java.util.List;
import java.util.Map;

import rx.Observable;

public class InputScanCodeModel {

    /**
     * Checks one scanned code against the chosen group and product filter, tagging the request
     * with the fixed source system "sfa" and the caller's coordinates. The payload lists matching
     * products, protocol groups and a code-info map.
     */
    public static Observable<ResponseJson<BoxCodeAllEntity>> validateCode(String roleId, String code,
                                                                          String groupCode, String productCode,
                                                                          String productDealer, String productName,
                                                                          double latitude, double longitude) {
        return Request.<ResponseJson<BoxCodeAllEntity>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .headUrl(Lists.newArrayList(SFAApplication.getAppContext().getString(R.string.api_scan_head)))
                .url("smpscancodeapi/flowableScan/validate")
                .addBody("roleId", roleId)
                .addBody("code", code)
                .addBody("sourceSystemCode", "sfa")
                .addBody("latitude", latitude)
                .addBody("longitude", longitude)
                .addBody("groupCode", groupCode)
                .addBody("productCode", productCode)
                .addBody("productDealer", productDealer)
                .addBody("productName", productName)
                .setToJsonType(new TypeToken<ResponseJson<BoxCodeAllEntity>>() {
                }.getType())
                .requestPI();
    }

    /**
     * Field-based save: the user name and full name are taken from the UserModel singleton at call
     * time, and the box list is sent whole as checkCommonVos.
     */
    public static Observable<ResponseJson<String>> saveCode(String roleId, int stockType,
                                                            String address, String groupCode,
                                                            double latitude, double longitude,
                                                            List<BoxCodeEntity> checkCommonVos) {
        return Request.<ResponseJson<String>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .headUrl(Lists.newArrayList(SFAApplication.getAppContext().getString(R.string.api_scan_head)))
                .url("smpscancodeapi/flowableScan/save")
                .addBody("roleId", roleId)
                .addBody("sourceSystemCode", "sfa")
                .addBody("stockType", stockType)
                .addBody("userName", UserModel.getInstance().getUsername())
                .addBody("fullName", UserModel.getInstance().getFullName())
                .addBody("address", address)
                .addBody("latitude", latitude)
                .addBody("longitude", longitude)
                .addBody("groupCode", groupCode)
                .addBody("checkCommonVos", checkCommonVos)
                .setToJsonType(new TypeToken<ResponseJson<String>>() {
                }.getType())
                .requestPI();
    }

    /**
     * Body-based save: the caller's Ason object is the entire body and no field is added here. The
     * view model's saveCode fills in the role, user and address fields before calling this.
     */
    public static Observable<ResponseJson<String>> saveCode(Ason ason) {
        return Request.<ResponseJson<String>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .headUrl(Lists.newArrayList(SFAApplication.getAppContext().getString(R.string.api_scan_head)))
                .url("smpscancodeapi/flowableScan/save")
                .addBody(ason)
                .setToJsonType(new TypeToken<ResponseJson<String>>() {
                }.getType())
                .requestPI();
    }

    /**
     * Fetches the results of one submission by its id; this is the payload the submission detail
     * screen shows.
     */
    public static Observable<ResponseJson<SubmitCodeEntity>> queryScanDetail(String submitId) {
        return Request.<ResponseJson<SubmitCodeEntity>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .headUrl(Lists.newArrayList(SFAApplication.getAppContext().getString(R.string.api_scan_head)))
                .url("smpscancodeapi/flowableScan/queryScanDetailsBySubmitId")
                .addBody("submitId", submitId)
                .setToJsonType(new TypeToken<ResponseJson<SubmitCodeEntity>>() {
                }.getType())
                .requestPI();
    }

    public static Observable<ResponseJson<ScanCodeTotalEntity>> queryTotalScanDetails(Map<String, Object> para){
        return Request.<ResponseJson<ScanCodeTotalEntity>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .headUrl(Lists.newArrayList(SFAApplication.getAppContext().getString(R.string.api_scan_head)))
                .url("smpscancodeapi/flowableScan/queryTotalScanDetails")
                .addBody(new Ason(GsonUtil.toJson(para)))
                .setToJsonType(new TypeToken<ResponseJson<ScanCodeTotalEntity>>() {
                }.getType())
                .requestPI();
    }

    /**
     * Fetches the available query buttons from the group service with no body; the user id is
     * passed as smpCode through addPublicPara instead of the body.
     */
    public static Observable<ResponseJson<QueryConditionsEntity>> queryConditions(){
        return Request.<ResponseJson<QueryConditionsEntity>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .headUrl(Lists.newArrayList(SFAApplication.getAppContext().getString(R.string.api_group_head)))
                .url("smpscancodeapi/terminalScan/getQueryButton")
                .addPublicPara("smpCode", UserModel.getInstance().getUserId())
                .setToJsonType(new TypeToken<ResponseJson<QueryConditionsEntity>>() {
                }.getType())
                .requestPI();
    }

    /**
     * Looks up dealers for a group, a key-man phone and a product code on the group service; the
     * payload is a list of InfoEntity.
     */
    public static Observable<ResponseJson<List<InfoEntity>>> queryGroupDealer(String groupCode,String keyManMobile,String productCode){
        return Request.<ResponseJson<List<InfoEntity>>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .headUrl(Lists.newArrayList(SFAApplication.getAppContext().getString(R.string.api_group_head)))
                .url("smpscancodeapi/terminalScan/queryGroupDealer")
                .addBody("groupCode", groupCode)
                .addBody("keyManMobile", keyManMobile)
                .addBody("productCode",productCode)
                .setToJsonType(new TypeToken<ResponseJson<List<InfoEntity>>>() {
                }.getType())
                .requestPI();
    }
}
