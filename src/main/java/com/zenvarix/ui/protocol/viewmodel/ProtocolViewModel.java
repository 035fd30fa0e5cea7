/*
 * Wraps the protocol network calls for screens, turning each reply into a single callback. Each
 * public method passes a request built by ProtocolModel to submitRequest. When the reply is ok,
 * the caller's Action1 receives the response data, or true for the save and delete calls. When the
 * reply is not ok, or the request throws, the error goes to sendError and the caller's Action1 is
 * not called. No state is kept between calls, so the methods can be called in any order.
 */
package com.zenvarix.ui.protocol.viewmodel;

import com.biz.base.BaseViewModel;
import com.quavivia.app.model.entity.BasePaging;
import com.zenvarix.ui.model.ProtocolModel;
import com.zenvarix.ui.model.entity.ProProductEntity;
import com.zenvarix.ui.model.entity.ProtocolAssignEntity;
import com.zenvarix.ui.model.entity.ProtocolEntity;
import com.zenvarix.ui.model.entity.TerminalInfo;

import java.util.List;

import rx.functions.Action1;

public class ProtocolViewModel extends BaseViewModel {

    public ProtocolViewModel(Object tag) {
        super(tag);
    }

    /**
     * The result arrives as a BasePaging of ProtocolEntity rather than a bare list. All three
     * filter arguments are forwarded to ProtocolModel unchanged.
     */
    public void findProtocolVoPage(String searchKey,final String lastFlag,  final int isContainsStat,Action1<BasePaging<ProtocolEntity>> action1) {
        submitRequest(ProtocolModel.findProtocolVoPage(searchKey,lastFlag, isContainsStat), responseJson -> {
            if (responseJson.isOk()) {
                action1.call(responseJson.data);
            } else {
                sendError(responseJson);
            }
        }, throwable -> sendError(throwable));
    }
    /**
     * Also returns a BasePaging page; keyWord and lastFlag are forwarded as given.
     */
    public void findTerminalList(String keyWord,String lastFlag,  Action1<BasePaging<TerminalInfo>> action1) {
        submitRequest(ProtocolModel.findTerminalList(keyWord,lastFlag), responseJson -> {
            if (responseJson.isOk()) {
                action1.call(responseJson.data);
            } else {
                sendError(responseJson);
            }
        }, throwable -> sendError(throwable));
    }
    /**
     * Loads one ProtocolEntity for protocolNo, and responseJson.data is handed to action1 exactly
     * as received.
     */
    public void findProtocolRespVoInfo(String protocolNo, Action1<ProtocolEntity> action1) {
        submitRequest(ProtocolModel.findProtocolRespVoInfo(protocolNo), responseJson -> {
            if (responseJson.isOk()) {
                action1.call(responseJson.data);
            } else {
                sendError(responseJson);
            }
        }, throwable -> sendError(throwable));
    }
    /**
     * The single protocolNo argument is forwarded to ProtocolModel.findProtocolSingByPosCode. The
     * reply is a list of protocols rather than one entity.
     */
    public void findProtocolSingByPosCode(String protocolNo, Action1<List<ProtocolEntity>> action1){
        submitRequest(ProtocolModel.findProtocolSingByPosCode(protocolNo), responseJson -> {
            if (responseJson.isOk()) {
                action1.call(responseJson.data);
            } else {
                sendError(responseJson);
            }
        }, throwable -> sendError(throwable));
    }
    /**
     * Unlike the paged lookups, this returns the plain list of assignments for protocolId filtered
     * by qry.
     */
    public void findProtocolAssignVoList(String protocolId,String qry,  Action1<List<ProtocolAssignEntity>> action1){
        submitRequest(ProtocolModel.findProtocolAssignVoList(protocolId,qry), responseJson -> {
            if (responseJson.isOk()) {
                action1.call(responseJson.data);
            } else {
                sendError(responseJson);
            }
        }, throwable -> sendError(throwable));
    }
    public void findBigRegionPosition(String lastFlag,String qry,  Action1<BasePaging<ProtocolAssignEntity>> action1){
        submitRequest(ProtocolModel.findBigRegionPosition(lastFlag,qry), responseJson -> {
            if (responseJson.isOk()) {
                action1.call(responseJson.data);
            } else {
                sendError(responseJson);
            }
        }, throwable -> sendError(throwable));
    }
    /**
     * Dispatches on type. A value of 0 saves the list through saveProtocolAssignInfo, and every
     * other value, for example 1 or -1, deletes it through deleteProtocolAssign. Both report
     * through the same action1.
     */
    public void delOrAddProtocolAssign(int type,List<ProtocolAssignEntity> list, Action1<Boolean> action1){
        if (type==0){
            saveProtocolAssignInfo(list,action1);
        }else{
            deleteProtocolAssign(list,action1);
        }

    }
    /**
     * On success action1 always receives true, and a failure never reaches action1. A false value
     * is therefore never delivered, so callers must watch the error path to learn of failures.
     */
    public void deleteProtocolAssign(List<ProtocolAssignEntity> list, Action1<Boolean> action1){
                submitRequest(ProtocolModel.deleteProtocolAssign(list), responseJson -> {
            if (responseJson.isOk()) {
                action1.call(true);
            } else {
                sendError(responseJson);
            }
        }, throwable -> sendError(throwable));
    }
    /**
     * Same contract as deleteProtocolAssign: true on an ok reply, and sendError otherwise.
     */
    public void saveProtocolAssignInfo(List<ProtocolAssignEntity> list, Action1<Boolean> action1){
                submitRequest(ProtocolModel.saveProtocolAssignInfo(list), responseJson -> {
            if (responseJson.isOk()) {
                action1.call(true);
            } else {
                sendError(responseJson);
            }
        }, throwable -> sendError(throwable));
    }
    /**
     * Sends the terminal id and name together with product_list in one request, and reports only
     * true on success.
     */
    public void saveProtocolSingInfo(String protocolId, String terminalId,String terminalName,List<ProProductEntity> product_list, Action1<Boolean> action1){
        submitRequest(ProtocolModel.saveProtocolSingInfo(protocolId,terminalId,terminalName,product_list), responseJson -> {
            if (responseJson.isOk()) {
                action1.call(true);
            } else {
                sendError(responseJson);
            }
        }, throwable -> sendError(throwable));
    }

}
