/*
 * Loads nearby terminals page by page through ClientModel.getBranchNearbyList, filtered by a
 * keyword and a distance radius. requestNearbyList starts from a null paging flag and resets the
 * merge state; requestLoadMore then reuses the flag the server last returned. Each response passes
 * through getTerminalPageList, which remembers every terminal seen since the last refresh in
 * terminalMap, so a terminal already stored with enableStatus 0 is dropped from later pages.
 * Location is written into the shared LocationCache entry rather than kept in this view model.
 */
package com.zenvarix.ui.client.viewmodel;

import com.biz.base.BaseViewModel;
import com.biz.http.HttpErrorException;
import com.biz.http.LocationCache;
import com.biz.http.ResponseJson;
import com.quavivia.app.model.UserModel;
import com.zenvarix.ui.model.ClientModel;
import com.zenvarix.ui.model.entity.ClientInfo;
import com.zenvarix.ui.model.entity.TerminalInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Action1;

public class DealerNearbyViewModel extends BaseViewModel {

    public DealerNearbyViewModel(Object activityOrFragment) {
        super(activityOrFragment);
    }

    public static final double DISTANCE_500 = 0.5;
    public static final double DISTANCE_1O00 = 1;
    public static final double DISTANCE_2000 = 2;
    public static final double DISTANCE_10000 = 10000;

    public String lastFlag;
    private String keyWord;
    /**
     * Default radius is 0.5, passed as is to getBranchNearbyList; setDistance also persists any
     * new value to UserModel.
     */
    private double distance = DISTANCE_500;//0.5公里

    private Map<String, TerminalInfo> terminalMap = new HashMap<>();

    public void requestNearbyList(Action1<List<TerminalInfo>> action) {
        lastFlag = null;
        // The first page is requested with a null lastFlag; only after the list has been delivered
        // does the flag become "1", so the next requestLoadMore sends "1" instead of null.
        submitRequest(ClientModel.getBranchNearbyList(keyWord, distance, lastFlag), json -> {
            if (json.isOk()) {
                Observable.just(getTerminalPageList(true, json.data.list)).subscribe(action);

                lastFlag = "1";
            } else {
                throw new HttpErrorException(json);
            }
        }, (e) -> {
            error.onNext(getError(e));
        });
    }

    public void requestLoadMore(Action1<Boolean> action, Action1<List<TerminalInfo>> action1) {
        submitRequest(ClientModel.getBranchNearbyList(keyWord, distance, lastFlag), json -> {
            if (json.isOk()) {
                // A null or empty page reports false and keeps lastFlag, so another load-more
                // repeats the same request.
                if (json.data.list != null && json.data.list.size() > 0) {
                    lastFlag = json.data.lastFlag;

                    Observable.just(getTerminalPageList(false, json.data.list)).subscribe(action1);

                    Observable.just(true).subscribe(action);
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

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public void setDistance(double distance) {
        this.distance = distance;
        UserModel.getInstance().setDistance(distance);
    }

    public double getDistance() {
        return distance;
    }

    public void setLon(double lon) {
        LocationCache.getInstance().getLocationInfo().lon = lon;
    }

    public void setLat(double lat) {
        LocationCache.getInstance().getLocationInfo().lat = lat;
    }

    private List<TerminalInfo> getTerminalPageList(boolean isRefresh, List<TerminalInfo> list) {

        // A refresh forgets terminals from earlier pages; a load-more keeps them, so a disabled
        // entry stays blocked across pages.
        if (isRefresh) terminalMap.clear();

        Map<String, TerminalInfo> tempMap = new LinkedHashMap<>();
        if (list == null || list.isEmpty()) {
        } else {
            for (int i = 0; i < list.size(); i++) {

                // Example: page [A(status 1), B, A(status 0)] returns [A(status 0), B], with A
                // keeping its first position; a later page holding A again is skipped because
                // terminalMap now stores A with status 0.
                if (terminalMap.containsKey(list.get(i).terminalCode) && terminalMap.get(list.get(i).terminalCode).enableStatus == 0)
                    continue;

                //保存全部请求数据
                terminalMap.put(list.get(i).terminalCode, list.get(i));

                if (tempMap.containsKey(list.get(i).terminalCode) && tempMap.get(list.get(i).terminalCode).enableStatus == 0)
                    continue;

                //保存本次请求刷新或者分页数据
                tempMap.put(list.get(i).terminalCode, list.get(i));

            }
        }

        return new ArrayList<>(tempMap.values());
    }

}
