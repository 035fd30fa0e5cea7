/*
 * Loads the terminals near the cached location, filtered by an optional keyword and a radius in
 * kilometres. requestNearbyList fetches the first page with a null cursor and then sets lastFlag
 * to "1". requestLoadMore sends lastFlag, advances it to the server's cursor and reports whether
 * more data came back. Each ok page replaces the stored list, so getTerminalInfoList returns only
 * the last page. Keyword, distance and coordinates are set before a request and are read when the
 * next one is sent.
 */
package com.zenvarix.ui.client.viewmodel;

import com.biz.base.BaseViewModel;
import com.biz.http.HttpErrorException;
import com.biz.http.LocationCache;
import com.quavivia.app.model.UserModel;
import com.zenvarix.ui.model.ClientModel;
import com.zenvarix.ui.model.entity.ClientInfo;
import com.zenvarix.ui.model.entity.TerminalInfo;

import java.util.List;

import rx.Observable;
import rx.functions.Action1;

public class NearbyViewModel extends BaseViewModel {

    //500m
    public static final double DISTANCE_500  = 0.5;
    //1km
    public static final double DISTANCE_1O00 = 1.0;
    //2km
    public static final double DISTANCE_2000 = 2.0;
    public final static double DISTANCE_10000 = 10000.0;

    /**
     * Null until setKeyWord is called; sent to the server as it stands.
     */
    private String keyWord;

    //默认500m
    private double distance = DISTANCE_500;

    /**
     * Paging cursor shared by both requests; null means the first page.
     */
    public String lastFlag;

    private List<TerminalInfo> mTerminalInfoList;

    public NearbyViewModel(Object lifeCycleProvider) {
        super(lifeCycleProvider);
    }

    /**
     * 请求附近列表数据
     * @param action
     */
    public void requestNearbyList(Action1<List<TerminalInfo>> action){
        // Reset before sending, so after a failed refresh the cursor stays null and the next
        // load-more asks for the first page again.
        lastFlag = null;
        submitRequest(ClientModel.getNearbyList(keyWord, distance, null),
                    json -> {
                        if(json.isOk()) {
                            // The action runs before the list is stored, so a getTerminalInfoList
                            // call inside the action still returns the previous page.
                            Observable.just(json.data.list).subscribe(action);
                            setTerminalList(json.data.list);
                            // After the first page the cursor is set to the fixed value "1", not
                            // to the server's lastFlag, and requestLoadMore sends it next.
                            lastFlag = "1";
                        }else{
                            throw new HttpErrorException(json);
                        }
                    }, error::onError);
    }

    public void requestLoadMore(Action1<Boolean> loadMoreStatus, Action1<List<TerminalInfo>> action) {
        submitRequest(ClientModel.getNearbyList(keyWord, distance, lastFlag),
                json -> {
                    if (json.isOk()) {

                        // A null or empty page reports false, does not call action, and keeps both
                        // the cursor and the stored list.
                        if (json.data.list != null && json.data.list.size()> 0){
                            lastFlag = json.data.lastFlag;
                            Observable.just(json.data.list).subscribe(action);
                            setTerminalList(json.data.list);
                            Observable.just(true).subscribe(loadMoreStatus);
                        }else{
                            Observable.just(false).subscribe(loadMoreStatus);
                        }
                    } else {
                        throw new HttpErrorException(json);
                    }
                }, error::onError);
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    /**
     * Also written to UserModel; the new radius applies from the next request onward.
     */
    public void setDistance(double distance) {
        this.distance = distance;
        UserModel.getInstance().setDistance(distance);
    }

    public double getDistance() {
        return distance;
    }

    /**
     * Writes straight into the shared LocationCache entry; no request is sent.
     */
    public void setLon(double lon){
        LocationCache.getInstance().getLocationInfo().lon = lon;
    }

    public void setLat(double lat){
        LocationCache.getInstance().getLocationInfo().lat = lat;
    }

    private void setTerminalList(List<TerminalInfo> dataList) {
        this.mTerminalInfoList = dataList;
    }

    /**
     * Null until the first ok response arrives.
     */
    public List<TerminalInfo> getTerminalInfoList() {
        return mTerminalInfoList;
    }
}
