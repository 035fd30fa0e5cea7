/*
 * Wraps the protocol pickup and terminal-assignment endpoints as static methods. Each method
 * builds one POST_SFA request through the SFARequest builder and returns an rx Observable for it.
 * Every method sets the REST method, adds named body fields, names a service.method string as the
 * URL, and passes a Gson TypeToken so that requestPI parses the reply into a ResponseJson with the
 * exact generic payload. The class keeps no state between calls. The paged queries take a lastFlag
 * that the caller carries from one page to the next, and findTerminalList reads the current
 * position code from the UserModel singleton when it builds its request.
 */
package com.zenvarix.ui.model;

import com.biz.http.ResponseJson;
import com.biz.http.RestMethodEnum;
import com.google.gson.reflect.TypeToken;
import com.quavivia.app.model.UserModel;
import com.quavivia.app.model.entity.BasePaging;
import com.quavivia.app.util.SFARequest;
import com.zenvarix.ui.model.entity.ProProductEntity;
import com.zenvarix.ui.model.entity.ProtocolAssignEntity;
import com.zenvarix.ui.model.entity.ProtocolEntity;
import com.zenvarix.ui.model.entity.TerminalInfo;

import java.util.List;

import rx.Observable;

public class ProtocolModel {

    /**
     * 查询协议列表
     * @param lastFlag 上次 flag
     */
    public static Observable<ResponseJson<BasePaging<ProtocolEntity>>> findProtocolVoPage(String searchKey, String lastFlag, int isContainsStat) {
        // The anonymous TypeToken subclass keeps the full type
        // ResponseJson<BasePaging<ProtocolEntity>> at runtime. A plain class literal would lose
        // the type arguments to erasure, and Gson would not build ProtocolEntity objects for the
        // items. isContainsStat is sent as an int, and lastFlag moves the paging forward.
        return SFARequest.<ResponseJson<BasePaging<ProtocolEntity>>>builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .addBody("searchKey", searchKey)
                .addBody("lastFlag", lastFlag)
                .addBody("isContainsStat", isContainsStat)
                .url("terminalScanService.findProtocolVoPage")
                .setToJsonType(new TypeToken<ResponseJson<BasePaging<ProtocolEntity>>>() {
                }.getType())
                .requestPI();
    }

    /**
     * 查询指定协议详细信息
     * @param protocolNo 协议编号
     */
    public static Observable<ResponseJson<ProtocolEntity>> findProtocolRespVoInfo(String protocolNo) {
        // Sends only the protocol number, and the payload is parsed as a single ProtocolEntity
        // rather than a page or a list.
        return SFARequest.<ResponseJson<ProtocolEntity>>builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .addBody("protocolNo", protocolNo)
                .url("terminalScanService.findProtocolRespVoInfo")
                .setToJsonType(new TypeToken<ResponseJson<ProtocolEntity>>() {
                }.getType())
                .requestPI();
    }

    /**
     * 查询指定单号详细信息
     * @param protocolNo 提货单号
     */
    public static Observable<ResponseJson<List<ProtocolEntity>>> findProtocolSingByPosCode(String protocolNo) {
        // Uses the same body key protocolNo as findProtocolRespVoInfo, but the value is a pickup
        // order number and the reply is parsed as a List of ProtocolEntity.
        return SFARequest.<ResponseJson<List<ProtocolEntity>>>builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .addBody("protocolNo", protocolNo)
                .url("terminalScanService.findProtocolSingByPosCode")
                .setToJsonType(new TypeToken<ResponseJson<List<ProtocolEntity>>>() {
                }.getType())
                .requestPI();
    }

    /**
     * 上传提货信息
     *
     * @param protocolId    协议主键ID
     * @param terminalId    零售终端ID
     * @param terminalName  零售终端名称
     * @param proProductList 产品信息
     */
    public static Observable<ResponseJson> saveProtocolSingInfo(String protocolId, String terminalId, String terminalName, List<ProProductEntity> proProductList) {
        // The product list goes under the body key vos, so renaming the Java parameter does not
        // change the field name the server receives. The raw ResponseJson token means any payload
        // is left untyped.
        return SFARequest.<ResponseJson>builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .addBody("protocolId", protocolId)
                .addBody("terminalId", terminalId)
                .addBody("terminalName", terminalName)
                .addBody("vos", proProductList)
                .url("terminalScanService.saveProtocolSingInfo")
                .setToJsonType(new TypeToken<ResponseJson>() {
                }.getType())
                .requestPI();
    }

    /**
     * 上传绑定指定终端信息
     * @param respVoList 绑定信息
     */
    public static Observable<ResponseJson> saveProtocolAssignInfo(List<ProtocolAssignEntity> respVoList) {
        // Has the same body shape as deleteProtocolAssign, and only the URL differs. The entries
        // in respVoList decide which terminal assignments are saved.
        return SFARequest.<ResponseJson>builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .addBody("respVoList", respVoList)
                .url("terminalScanService.saveProtocolAssignInfo")
                .setToJsonType(new TypeToken<ResponseJson>() {
                }.getType())
                .requestPI();
    }

    /**
     * 取消绑定指定终端
     * @param respVoList 绑定信息
     */
    public static Observable<ResponseJson> deleteProtocolAssign(List<ProtocolAssignEntity> respVoList) {
        // Mirrors saveProtocolAssignInfo with the same respVoList key. The entries passed here
        // name the assignments to remove.
        return SFARequest.<ResponseJson>builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .addBody("respVoList", respVoList)
                .url("terminalScanService.deleteProtocolAssign")
                .setToJsonType(new TypeToken<ResponseJson>() {
                }.getType())
                .requestPI();
    }

    /**
     * 查询可指定终端信息列表
     * @param protocolId 指定协议ID主键
     * @param searchKey 搜索关键字
     */
    public static Observable<ResponseJson<List<ProtocolAssignEntity>>> findProtocolAssignVoList(String protocolId, String searchKey) {
        // Takes no lastFlag, so this list is requested in one call rather than page by page.
        return SFARequest.<ResponseJson<List<ProtocolAssignEntity>>>builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .addBody("protocolId", protocolId)
                .addBody("searchKey", searchKey)
                .url("terminalScanService.findProtocolAssignVoList")
                .setToJsonType(new TypeToken<ResponseJson<List<ProtocolAssignEntity>>>() {
                }.getType())
                .requestPI();
    }

    /**
     * 查询大区下人员信息列表
     * @param lastFlag 上次 flag
     * @param fullName 搜索关键字
     */
    public static Observable<ResponseJson<BasePaging<ProtocolAssignEntity>>> findBigRegionPosition(String lastFlag, String fullName) {
        // Paged by lastFlag like findProtocolVoPage. The search text is sent as fullName, and the
        // page items are parsed as ProtocolAssignEntity.
        return SFARequest.<ResponseJson<BasePaging<ProtocolAssignEntity>>>builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .addBody("fullName", fullName)
                .addBody("lastFlag", lastFlag)
                .url("terminalScanService.findBigRegionPosition")
                .setToJsonType(new TypeToken<ResponseJson<BasePaging<ProtocolAssignEntity>>>() {
                }.getType())
                .requestPI();
    }

    /**
     * 搜索终端列表
     */
    public static Observable<ResponseJson<BasePaging<TerminalInfo>>> findTerminalList(String keyWord, String lastFlag) {
        // branchCode is always sent as the constant 1. positionCodeSearch is read from the
        // UserModel singleton at build time, so the result follows whoever is signed in then. This
        // URL is under terminalService, not terminalScanService.
        return SFARequest.<ResponseJson<BasePaging<TerminalInfo>>>builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .addBody("branchCode", 1)
                .addBody("positionCodeSearch", UserModel.getInstance().getPositionCode())
                .addBody("keyWord", keyWord)
                .addBody("lastFlag", lastFlag)
                .url("terminalService.findTerminalList")
                .setToJsonType(new TypeToken<ResponseJson<BasePaging<TerminalInfo>>>() {
                }.getType())
                .requestPI();
    }

}
