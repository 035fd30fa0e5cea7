/*
 * Drives the screen for one display visit at a single terminal, identified by the terminal code,
 * name, date and visit id passed in the launching intent. request loads the display records for
 * that terminal and date and mirrors each into a DisplayPhotoCollect inside displayPhotoCollects,
 * which the screen edits and submit later sends back. checkDistance checks whether the current
 * position is near the terminal, and getTerminalDetail fetches the terminal record. After a
 * successful submit the matching visit item is marked done when a visit id is present.
 */
package com.zenvarix.ui.visit.viewmodel;

import android.text.TextUtils;

import com.afollestad.ason.Ason;
import com.biz.base.BaseViewModel;
import com.biz.http.HttpErrorException;
import com.biz.http.LocationCache;
import com.quavivia.app.model.DateModel;
import com.quavivia.app.model.VisitModel;
import com.zenvarix.ui.date.visit.VisitItemEnum;
import com.zenvarix.ui.model.ClientModel;
import com.zenvarix.ui.visit.entity.DisplayBrand;
import com.zenvarix.ui.visit.entity.DisplayDealer;
import com.zenvarix.ui.visit.entity.DisplayPhotoCollect;
import com.zenvarix.ui.visit.entity.DisplayPhotoCollects;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;

public class DisplayVisitViewModel extends BaseViewModel {

    private double lat;

    private double lon;

    /**
     * Starts true so the screen is treated as in range until checkDistance reports otherwise; only
     * a response carrying a data value changes it.
     */
    private boolean isInDistance = true;

    private boolean isHasUnSubmit = false;

    private String terminalCode;

    private String terminalName;

    /**
     * Visit date in milliseconds from the intent; 0 when the extra is absent, and it is sent as-is
     * to the detail request.
     */
    private long date;

    private String visitId;

    private Ason headAson;

    private DisplayPhotoCollects displayPhotoCollects;

    public DisplayVisitViewModel(Object lifecycleProvider) {
        super(lifecycleProvider);
        // All four values come from intent extras, so the view model must be built while its
        // activity holds the launching intent; a missing string extra leaves the field null.
        terminalCode = getActivity().getIntent().getStringExtra("KEY");
        terminalName = getActivity().getIntent().getStringExtra("KEY1");
        date = getActivity().getIntent().getLongExtra("KEY2", 0);
        visitId = getActivity().getIntent().getStringExtra("KEY3");

        // Terminal code and name are packed into an Ason object that the screen reads through
        // getHeadAson.
        headAson = new Ason();
        headAson.put("terminalCode", terminalCode);
        headAson.put("terminalName", terminalName);

        // The collection to submit starts empty apart from the terminal code; request fills its
        // list and the screen may replace the whole object through setDisplayPhotoCollects.
        displayPhotoCollects = new DisplayPhotoCollects();
        displayPhotoCollects.terminalCode = terminalCode;
    }

    public Ason getHeadAson() {
        return headAson;
    }

    /**
     * Fetches the display records for date and terminal and passes the raw Ason list to next, with
     * an empty list when the array is null or cannot be read; failures go to error.onNext after
     * conversion by getError.
     */
    public void request(Action1<List<Ason>> next) {
        submitRequest(DateModel.getDisplayVisitDetail(date, terminalCode), data -> {
            if (!data.isOk()) {
                throw new HttpErrorException(data);
            }
            if (data.getArrayData() == null) {
                Observable.just(new ArrayList<Ason>()).subscribe(next);
            } else {
                List<Ason> dataList = Ason.deserializeList(data.getArrayData(), Ason.class);

                if (dataList == null) {
                    Observable.just(new ArrayList<Ason>()).subscribe(next);
                } else {

                    // A fresh list on every successful load, so a repeat call replaces the earlier
                    // entities instead of adding to them.
                    displayPhotoCollects.photoCollectReqVoList = new ArrayList<>();
                    for (int i = 0; i < dataList.size(); i++) {
                        DisplayPhotoCollect entity = new DisplayPhotoCollect();

                        // Number fields read with a default fall back to 0 when missing;
                        // lastPhotos and lastVideos hold the media already recorded for the
                        // display.
                        entity.id = dataList.get(i).getInt("id", 0);
                        entity.dealerCode = dataList.get(i).getString("dealerId");
                        entity.dealerName = dataList.get(i).getString("dealerName");
                        entity.orgType = dataList.get(i).getString("orgType");
                        entity.ownFlag = dataList.get(i).getString("ownFlag");
                        entity.sDate = dataList.get(i).getLong("sDate", 0);
                        entity.eDate = dataList.get(i).getLong("eDate", 0);
                        entity.lastPhotos = dataList.get(i).getList("photos", String.class);
                        entity.lastVideos = dataList.get(i).getList("videos", String.class);
                        entity.orgTypeDesc = dataList.get(i).getString("orgTypeDesc");

                        entity.brandName = dataList.get(i).getString("brandName");
                        entity.isOrNot = dataList.get(i).getString("isOrNot");
                        entity.isAdd = dataList.get(i).getInt("isAdd");
                        entity.displayNum = dataList.get(i).getInt("displayNum");
                        // msg is read only when isOrNot is anything other than "0"; for "0" it
                        // keeps the entity's default.
                        if (!entity.isOrNot.equals("0")) {
                            entity.msg = dataList.get(i).getString("msg");
                        }

                        entity.jointDealer = dataList.get(i).getList("jointDealer", DisplayDealer.class);
                        entity.flag = dataList.get(i).getString("flag");

                        entity.brandVos = dataList.get(i).getList("brandVos", DisplayBrand.class);

                        displayPhotoCollects.photoCollectReqVoList.add(entity);
                    }

                    // next gets the raw Ason list rather than the entities, so the screen and
                    // displayPhotoCollects share the same order by index.
                    Observable.just(dataList).subscribe(next);
                }
            }

        }, e -> error.onNext(getError(e)));
    }

    public void checkDistance(Action1<Boolean> next) {
        // If either coordinate is still 0 the cached location is used; once filled it stays in the
        // fields, so later checks reuse it unless setLat or setLon change it.
        if (lon == 0 || lat == 0) {
            lat = LocationCache.getInstance().getLocationInfo().lat;
            lon = LocationCache.getInstance().getLocationInfo().lon;
        }

        // Longitude is passed before latitude, both as decimal strings.
        submitRequest(DateModel.displayCheckDistance(terminalCode, String.valueOf(lon), String.valueOf(lat)), data -> {
            if (!data.isOk()) {
                throw new HttpErrorException(data);
            }
            // The response's data value is cast to boolean and stored; when it is absent next gets
            // false, but isInDistance keeps its earlier value.
            if (null != data.getData() && null != data.getData().get("data")) {
                isInDistance = (boolean) data.getData().get("data");
                Observable.just(isInDistance).subscribe(next);
            } else {
                Observable.just(false).subscribe(next);
            }
        }, e -> error.onNext(getError(e)));
    }

    public void getTerminalDetail(Action1<Ason> next) {
        submitRequest(ClientModel.getTerminalDetail(terminalCode), data -> {
            if (!data.isOk()) {
                throw new HttpErrorException(data);
            }
            Observable.just(data.getData()).subscribe(next);
        }, e -> error.onNext(getError(e)));
    }

    /**
     * Sends the whole displayPhotoCollects object; next(true) and the visit-status update happen
     * only after the server reports success.
     */
    public void submit(Action1<Boolean> next) {
        submitRequest(DateModel.saveCollectPhotoAndVideo(displayPhotoCollects), data -> {
            if (!data.isOk()) {
                throw new HttpErrorException(data);
            }

            // Runs before next so the visit item is marked before the caller reacts, for example
            // by closing the screen.
            saveVisitStatus();

            Observable.just(true).subscribe(next);
        }, e -> error.onNext(getError(e)));
    }

    /**
     * Visits opened without a visit id skip the status update, so only the photo collection itself
     * is saved.
     */
    private void saveVisitStatus() {
        if (!TextUtils.isEmpty(visitId)) {
            VisitModel.saveVisitItemStatus(visitId, VisitItemEnum.EXHIBIT_PHOTO_VIDEO_COLLECT.name());
        }
    }

    public DisplayPhotoCollects getDisplayPhotoCollects() {
        return displayPhotoCollects;
    }

    public void setDisplayPhotoCollects(DisplayPhotoCollects displayPhotoCollect) {
        this.displayPhotoCollects = displayPhotoCollect;
    }

    public String getVisitId() {
        return visitId;
    }

    public void setVisitId(String visitId) {
        this.visitId = visitId;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public boolean isInDistance() {
        return isInDistance;
    }

    public boolean isHasUnSubmit() {
        return isHasUnSubmit;
    }

    public void setHasUnSubmit(boolean hasUnSubmit) {
        isHasUnSubmit = hasUnSubmit;
    }

    public String getTerminalCode() {
        return terminalCode;
    }

    public String getTerminalName() {
        return terminalName;
    }

}
