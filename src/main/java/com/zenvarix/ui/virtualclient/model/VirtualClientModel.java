/*
 * Builds the three POST requests behind the virtual-terminal screens: a paged terminal list, one
 * terminal's details by code, and a save call that sends a field map as the body. Each returns an
 * Observable of ResponseJson, and the payload type it is parsed into is fixed by a TypeToken.
 */
package com.zenvarix.ui.virtualclient.model;

import com.afollestad.ason.Ason;
import com.biz.http.ResponseJson;
import com.biz.http.RestMethodEnum;
import com.biz.util.GsonUtil;
import com.google.gson.reflect.TypeToken;
import com.quavivia.app.R;
import com.quavivia.app.util.SFARequest;
import com.zenvarix.ui.virtualclient.entity.VirtualClientInfo;
import com.zenvarix.ui.virtualclient.entity.VirtualTerminalInfo;

import java.util.Map;

import rx.Observable;

/**
 * 虚拟终端list数据
 */
public class VirtualClientModel {

    /**
     * status is sent as the lastFlag body field: the list view model passes null for the first
     * page and a flag from an earlier reply for later pages. channelType is always 18.
     */
    public static Observable<ResponseJson<VirtualClientInfo>> getVirtualTerminalList(String branchCode, String amoebaCode, String positionCodeSearch, String status) {
        return SFARequest.<ResponseJson<VirtualClientInfo>>builder()
                .url(R.string.api_virtual_terminal_list)
                .addBody("channelType", 18)
                .addBody("branchCode", branchCode)
                .addBody("amoebaCode", amoebaCode)
                .addBody("positionCodeSearch", positionCodeSearch)
                .addBody("lastFlag", status)
                .setToJsonType(new TypeToken<ResponseJson<VirtualClientInfo>>() {
                }.getType())
                .restMethod(RestMethodEnum.POST_SFA)
                .requestPI();
    }

    public static Observable<ResponseJson<VirtualTerminalInfo>> getDirectPrizeExConfig(String terminalCode) {
        return SFARequest.<ResponseJson<VirtualTerminalInfo>>builder()
                .url(R.string.api_direct_prize_ext_config)
                .addBody("terminalCode", terminalCode)
                .setToJsonType(new TypeToken<ResponseJson<VirtualTerminalInfo>>() {
                }.getType())
                .restMethod(RestMethodEnum.POST_SFA)
                .requestPI();
    }

    /**
     * The map is serialized with Gson and rewrapped as an Ason body, so every key and value in it
     * is sent as it stands.
     */
    public static Observable<ResponseJson> addDirectPrizeExConfig(Map<String, Object> map) {
        return SFARequest.<ResponseJson>builder()
                .url(R.string.api_add_direct_prize_ext_config)
                .addBody(new Ason(GsonUtil.toJson(map)))
                .setToJsonType(new TypeToken<ResponseJson>() {
                }.getType())
                .restMethod(RestMethodEnum.POST_SFA)
                .requestPI();
    }
}
