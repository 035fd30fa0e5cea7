/*
 * Loads the user's H5 terminal list page by page, filtered by a name keyword, the current position
 * code from UserModel and a status string, and fetches state data for a position.
 * requestTerminalList restarts paging with a null lastFlag and then sets it to "1";
 * requestLoadMore sends the current flag and adopts the server's flag from each non-empty page.
 * Every page passes through getTerminalPageList, which removes duplicate ids within that page.
 */
package com.zenvarix.ui.client.viewmodel;

import com.afollestad.ason.Ason;
import com.biz.base.BaseViewModel;
import com.biz.http.HttpErrorException;
import com.biz.http.ResponseJson;
import com.quavivia.app.model.UserModel;
import com.zenvarix.ui.model.ClientModel;
import com.zenvarix.ui.model.entity.H5ClientInfo;
import com.zenvarix.ui.model.entity.H5TerminalInfo;
import com.zenvarix.ui.model.entity.TerminalInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Action1;

public class H5TerminalListViewModel extends BaseViewModel {

    private String lastFlag;
    private String terminalName;
    /**
     * The empty string is sent as the status filter on every list request.
     */
    private String status = "";
    private String sharePositionCode;
    private Map<String, TerminalInfo> terminalMap = new HashMap<>();

    public H5TerminalListViewModel(Object activityOrFragment) {
        super(activityOrFragment);
    }

    public Action1<String> setKeyWord() {
        return name -> terminalName = name;
    }

    //获取终端列表
    public void requestTerminalList(Action1<List<H5TerminalInfo>> action) {
        lastFlag = null;
        submitRequest(ClientModel.getH5TerminalList(terminalName, UserModel.getInstance().getPositionCode(), status, lastFlag), json -> {
            if (json.isOk()) {
                lastFlag = "1";
                Observable.just(getTerminalPageList(true, json.data.list)).subscribe(action);
            } else {
                throw new HttpErrorException(json);
            }
        }, (e) -> {
            error.onNext(getError(e));
        });
    }

    public void requestLoadMore(Action1<Boolean> action, Action1<List<H5TerminalInfo>> action1) {
        submitRequest(ClientModel.getH5TerminalList(terminalName, UserModel.getInstance().getPositionCode(), status, lastFlag), json -> {
            if (json.isOk()) {
                // Here true is reported before the page is delivered; a null or empty page reports
                // false and keeps lastFlag.
                if (json.data.list != null && json.data.list.size() != 0) {
                    lastFlag = json.data.lastFlag;
                    Observable.just(true).subscribe(action);
                    Observable.just(getTerminalPageList(false, json.data.list)).subscribe(action1);
                } else {
                    Observable.just(false).subscribe(action);
                }
            } else {
                throw new HttpErrorException(json);
            }
        }, (e) -> {
            error.onNext(getError(e));
        });
    }

    public void requestTerminalStateData(String code, Action1<String> action1) {

        // The body holds a single positionCode field; the response data is delivered as its JSON
        // string, and errors go to error.onError unmapped.
        Ason ason = new Ason();
        ason.put("positionCode", code);
        submitRequest(ClientModel.getTerminalStateData(ason), json -> {
            if (json.isOk()) {
                Observable.just(json.getAsonData().toString()).subscribe(action1);
            } else {
                throw new HttpErrorException(json);
            }
        }, (e) -> error.onError(e));
    }

    /**
     * Deduplicates only within the given list; nothing from earlier pages is consulted.
     */
    private List<H5TerminalInfo> getTerminalPageList(boolean isRefresh, List<H5TerminalInfo> list) {
        if (isRefresh) terminalMap.clear();


        Map<Long, H5TerminalInfo> resultMap = new LinkedHashMap<>();

        if (list == null || list.isEmpty()) {

        } else {
            for (int i = 0; i < list.size(); i++) {
                // Keyed by id: for ids [5, 7, 5] the second 5 replaces the first but keeps its
                // first position, so two items are returned.
                resultMap.put(list.get(i).id, list.get(i));
            }

        }

        return new ArrayList<>(resultMap.values());
    }
}
