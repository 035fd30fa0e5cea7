/*
 * Fetches what the map screen draws: the nearby terminal list, kept in a field the activity reads
 * back, and the supervise and activity summaries, handed straight to a callback as lists of Ason
 * rows. Each request goes through submitRequest with error::onError, and a non-OK response is
 * thrown as HttpErrorException from the success handler.
 */
package com.zenvarix.ui.map;

import com.afollestad.ason.Ason;
import com.biz.base.BaseViewModel;
import com.biz.http.HttpErrorException;
import com.biz.http.LocationCache;
import com.biz.util.Lists;
import com.quavivia.app.model.UserModel;
import com.zenvarix.ui.model.ActivityRegistrationModel;
import com.zenvarix.ui.model.ClientModel;
import com.zenvarix.ui.model.SuperviseModel;
import com.zenvarix.ui.model.entity.TerminalInfo;

import java.util.List;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;

public class MapViewModel extends BaseViewModel {
    private List<TerminalInfo> mTerminalInfoList;
    /**
     * Starts at 0.5 but is overwritten from the user's settings on every nearby request.
     */
    private double distance = 0.5;
    private String keyWord;

    MapViewModel(Object object) {
        super(object);
    }

    /**
     * run goes to submitRequest after the error handler, and the activity reads
     * getTerminalInfoList inside it; a response with a null list keeps the previous one.
     */
    void requestNearbyList(Action0 run) {
        distance = UserModel.getInstance().getDistance();
        submitRequest(ClientModel.getNearbyList(keyWord, distance, null), (res) -> {
            if (!res.isOk()) throw new HttpErrorException(res);
            if (res.data.list != null) {
                setTerminalList(res.data.list);
            }
        }, error::onError, run);
    }

    void requestSuperviseTaskInfo(Action1<List<Ason>> run) {
        submitRequest(SuperviseModel.getTerminalMapData(), (res) -> {
            if (!res.isOk()) throw new HttpErrorException(res);
            // Observable.just(...).subscribe(run) calls run once, synchronously, with the parsed
            // list.
            Observable.just(Ason.deserializeList(res.getArrayData(), Ason.class))
                    .subscribe(run);
        }, error::onError);
    }

    void requestActivityTaskInfo(Action1<List<Ason>> run) {
        submitRequest(ActivityRegistrationModel.getActivityMap(), (res) -> {
            if (!res.isOk()) throw new HttpErrorException(res);
            Observable.just(Ason.deserializeList(res.getData().getJsonArray("list"), Ason.class))
                    .subscribe(run);
        }, error::onError);
    }

    /**
     * These write into the shared LocationCache record, not into this object.
     */
    void setLon(double lon) {
        LocationCache.getInstance().getLocationInfo().lon = lon;
    }

    void setLat(double lat) {
        LocationCache.getInstance().getLocationInfo().lat = lat;
    }

    private void setTerminalList(List<TerminalInfo> list) {
        this.mTerminalInfoList = list;
    }

    List<TerminalInfo> getTerminalInfoList() {
        return mTerminalInfoList == null ? Lists.newArrayList() : mTerminalInfoList;
    }
}
