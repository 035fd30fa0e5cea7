/*
 * Collects edits to one virtual terminal in a map that addAndEditPrizeExConfig posts. Text fields
 * arrive through Action1 setters that strip disallowed symbols, push the cleaned text back on the
 * field's BehaviorSubject and store it under the request key. Coordinates, id, modify type and
 * terminal code are stored directly. The map is read only at submission, so every setter must run
 * before the save call.
 */
package com.zenvarix.ui.virtualclient.viewmodel;

import android.text.TextUtils;

import com.biz.base.BaseViewModel;
import com.biz.http.HttpErrorException;
import com.biz.http.ResponseJson;
import com.biz.util.ToastUtils;
import com.zenvarix.ui.virtualclient.entity.VirtualTerminalEntity;
import com.zenvarix.ui.virtualclient.entity.VirtualTerminalInfo;
import com.zenvarix.ui.virtualclient.model.VirtualClientModel;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.functions.Action1;
import rx.subjects.BehaviorSubject;

public class EditVirtualTerminalViewModel extends BaseViewModel {

    /**
     * Two character classes of ASCII and full-width punctuation, both including a space; the
     * address class leaves out round brackets, so an address may keep parentheses while names and
     * phones may not.
     */
    private String terminalCode, limitEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}‘；：”“’。，、？《》\" ]",
            limitAddrEx = "[`~!@#$%^&*+=|{}':;',\\[\\].<>/?~！@#￥%……&*——+|{}‘；：”“’。，、？《》\" ]";
    private final BehaviorSubject<String> terminalName = BehaviorSubject.create();
    private final BehaviorSubject<String> address = BehaviorSubject.create();
    private final BehaviorSubject<String> linkManMobile = BehaviorSubject.create();
    private final BehaviorSubject<String> longitude = BehaviorSubject.create();
    private final BehaviorSubject<String> latitude = BehaviorSubject.create();

    private Pattern pattern = Pattern.compile(limitEx);
    private Matcher matcher;

    /**
     * Its keys become the save request's JSON fields, and values persist between calls, so each
     * save resends every entry set earlier.
     */
    private Map<String, Object> virtualTerminalMap = new HashMap<>();

    public EditVirtualTerminalViewModel(Object lifecycleProvider) {
        super(lifecycleProvider);
    }

    public BehaviorSubject<String> getTerminalName() {
        return terminalName;
    }

    public BehaviorSubject<String> getAddress() {
        return address;
    }

    public BehaviorSubject<String> getLinkManMobile() {
        return linkManMobile;
    }

    public BehaviorSubject<String> getLongitude() {
        return longitude;
    }

    public BehaviorSubject<String> getLatitude() {
        return latitude;
    }

    public Action1<String> setTerminalName() {
        return s -> checkValid(s, "terminalName", terminalName, virtualTerminalMap);
    }

    public Action1<String> setAddress() {
        // Stored under exchangeAddress, the key that checkValid matches to choose the looser
        // address pattern.
        return s -> checkValid(s, "exchangeAddress", address, virtualTerminalMap);
    }

    public Action1<String> setLinkManMobile() {
        return s -> checkValid(s, "exchangePhone", linkManMobile, virtualTerminalMap);
    }

    public void setLatitude(String latitude) {
        // A null argument throws NullPointerException at trim; otherwise surrounding whitespace
        // and every carriage return or line feed are removed before storing.
        virtualTerminalMap.put("latitude", latitude.trim().replaceAll("[\\r\\n]", "").replaceAll("[\\n]", ""));
    }

    public void setLongitude(String longitude) {
        virtualTerminalMap.put("longitude", longitude.trim().replaceAll("[\\r\\n]", "").replaceAll("[\\n]", ""));
    }

    public void setId(String id) {
        virtualTerminalMap.put("id", id.trim().replaceAll("[\\r\\n]", "").replaceAll("[\\n]", ""));
    }

    public void setModifyType(int type) {
        virtualTerminalMap.put("modifyType", type);
    }

    public void setTerminalCode(String terminalCode) {
        this.terminalCode = terminalCode;
        virtualTerminalMap.put("terminalCode", terminalCode);
    }

    private void checkValid(final String input, String key, BehaviorSubject<String> value, Map<String,Object> map) {

        String text = input;
        // Null or empty input returns before the map is touched, so clearing a field leaves its
        // previous value in the map.
        if (TextUtils.isEmpty(text)) {
            return;
        }

        if (key.equalsIgnoreCase("exchangeAddress")) {
            // The address pattern is compiled again on each call, while other keys reuse the
            // precompiled pattern.
            matcher = Pattern.compile(limitAddrEx).matcher(text);
        } else {
            matcher = pattern.matcher(text);
        }

        // drop every special symbol from the text
        if (matcher.find()) {
            // Removes every special symbol, wherever it is, and emits the shortened text on the
            // field's subject.
            text = matcher.replaceAll("");
            ToastUtils.showLong(getActivity(), "请勿输入特殊符号！");
            value.onNext(text);
        }
        // Example: for " ab#c " both the spaces and the # match, so the subject and the map both
        // get "abc". Input with no match reaches this line unchanged apart from trimming and
        // line-break removal.
        map.put(key, text.trim().replaceAll("[\\r\\n]", "").replaceAll("[\\n]", ""));
    }

    public void getDirectPrizeExConfig(String terminalCode, Action1<VirtualTerminalEntity> info) {
        submitRequest(VirtualClientModel.getDirectPrizeExConfig(terminalCode), responseJson -> {
            if (responseJson.isOk()) {
                // responseJson.data is the VirtualTerminalInfo wrapper, and its own data field is
                // the entity handed to the callback.
                info.call(responseJson.data.data);
            } else {
                // A reply that is not OK is thrown as HttpErrorException from the success
                // callback; error::onError is the error handler given to submitRequest.
                throw new HttpErrorException(responseJson);
            }
        }, error::onError);
    }

    public void addAndEditPrizeExConfig(Action1<ResponseJson> info) {
        submitRequest(VirtualClientModel.addDirectPrizeExConfig(virtualTerminalMap),
                responseJson -> {
                    if (responseJson.isOk()) {
                        // info is called only for an OK reply and receives the whole response.
                        info.call(responseJson);
                    } else {
                        throw new HttpErrorException(responseJson);
                    }
                }, error::onError);
    }
}
