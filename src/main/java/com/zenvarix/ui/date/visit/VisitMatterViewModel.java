/*
 * Holds the state of one terminal visit screen, read in the constructor from the launching
 * activity's intent JSON. It also drives the requests for the visit's item list, the set of
 * completed items and the sign-in and sign-out details. requestVisitMatter fills visitItem and
 * visitTypeActionPages, and requestStatus fills visitStatusSet. getItemAction, checkItemOnClick,
 * isItemComplete and getExhibitPrompt read those fields, so their results depend on those requests
 * having finished; visitItem stays null until requestVisitMatter has run. The sign-in and sign-out
 * detail requests record or remove the matching item status under visitId through VisitModel,
 * while getItemAction builds a navigation entity whose parameter values are copied from
 * asonTransmitData, which some branches write to first.
 */
package com.zenvarix.ui.date.visit;

import android.text.TextUtils;

import com.afollestad.ason.Ason;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.biz.base.BaseViewModel;
import com.biz.http.HttpErrorException;
import com.biz.http.LocationCache;
import com.biz.sfa.widget.SFAActionEntity;
import com.biz.util.AsonUtil;
import com.biz.util.IdsUtil;
import com.biz.util.Lists;
import com.biz.util.SortListUtil;
import com.biz.util.Utils;
import com.quavivia.app.R;
import com.quavivia.app.model.DateModel;
import com.quavivia.app.model.VisitModel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;

public class VisitMatterViewModel extends BaseViewModel {
    public static final String STATUS_REPORT = "REPORT";
    public static final String STATUS_VISITED = "VISITED";
    public static final String STATUS_UN_VISIT = "UN_VISIT";
    public static final String VISIT_TYPE_TERMINAL = "TERMINAL";
    /**
     * Keys read from the intent JSON (isReport, isCheckDistance) and from the visit matter
     * response (visitActions, visitTypeActionPages).
     */
    public static final String SFA_JSON_IS_REPORT = "isReport";
    public static final String SFA_JSON_IS_CHECK_DISTANCE = "isCheckDistance";
    public static final String SFA_JSON_VISIT_ITEM = "visitActions";
    public static final String SFA_JSON_VISIT_ITEM_ACTION_PAGES = "visitTypeActionPages";



    private String visitDate;
    private boolean isCheckDistance;
    private boolean isReport;
    private String terminalCode; //  终端编码
    private String visitType;
    private String visitStatus;
    private String visitId;
    private String visitItemId;
    private String visitCondition;
    private String signinTime;
    private String signoutTime;
    /**
     * These start as empty strings so the getters return non-null before requestDisplayVisitDetail
     * runs; after it they hold whatever the first record's isOrNot and msg values were.
     */
    private String displayShowOrNotFlag = "";
    private String displayShowOrNotMsg = "";
    private double latitude;
    private double longitude;
    private int distance;
    /**
     * Valid distance from checkValidDistance, passed on as a string parameter for SIGNIN and
     * SIGNOUT actions; it stays 0 until that request succeeds.
     */
    private int askDistance;
    /**
     * Names of VisitItemEnum items already done for this visit; null until requestStatus runs, and
     * an empty set when there is no visitId.
     */
    private Set<String> visitStatusSet;
    private List<VisitItemEnum> visitItem;
    private Ason asonTransmitData;
    /**
     * Action config keyed first by item name, then by visitStatus, each entry holding actionType,
     * actionName and a comma-separated actionPara.
     */
    private Ason visitTypeActionPages;
    /**
     * Taken from the intent's "distance" value, 0 when absent; checkValidDistance compares it.
     */
    public double distanceBetween;




    /**
     * Parses KEY_CONFIG_PARA as JSON. The outer catch means any failure, such as a missing extra,
     * leaves every later field at its default. The two flags fall back to true on their own when
     * their key is absent or unreadable.
     */
    public VisitMatterViewModel(Object host) {
        super(host);
        String stringExtra = "";
        try {
            stringExtra = getActivity().getIntent().getStringExtra("KEY_CONFIG_PARA");
            asonTransmitData = new Ason(stringExtra);
            try {
                isCheckDistance = Utils.getBoolean(asonTransmitData.get(SFA_JSON_IS_CHECK_DISTANCE, "true"), true);
            } catch (Exception e) {
                isCheckDistance = true;
            }
            try {
                isReport = Utils.getBoolean(asonTransmitData.get(SFA_JSON_IS_REPORT, "true"), true);
            } catch (Exception e) {
                isReport = true;
            }
            terminalCode = asonTransmitData.getString("terminalCode");
            visitType = asonTransmitData.getString("visitType");
            visitStatus = asonTransmitData.getString("visitStatus");
            // A non-empty KEY_VISIT_ID extra wins; the JSON visitId is used only when that extra
            // is null or empty.
            visitId = getActivity().getIntent().getStringExtra("KEY_VISIT_ID");
            visitItemId = asonTransmitData.getString("visitItemId");
            visitCondition = asonTransmitData.getString("visitCondition");
            visitDate = asonTransmitData.getString("visitTime", "");
            if (TextUtils.isEmpty(visitId)) {
                try {
                    visitId = asonTransmitData.getString("visitId");
                } catch (Exception e) {

                }
            }
            // Coordinates are parsed only when distance checking is on; otherwise they remain 0.0.
            if (isCheckDistance) {
                latitude = Utils.getDouble(asonTransmitData.get("latitude", "0.0"));
                longitude = Utils.getDouble(asonTransmitData.get("longitude", "0.0"));
            }
            distanceBetween = asonTransmitData.getDouble("distance", 0);
        } catch (Exception e) {

        }
    }


    public Ason getAsonTransmitData() {
        return asonTransmitData;
    }

    public String getVisitDate(){
        return  visitDate;
    }

    public String getSigninTime() {
        return signinTime;
    }

    public String getSignoutTime() {
        return signoutTime;
    }

    /**
     * Needs both the intent flag and a REPORT or UN_VISIT status; for example, isReport true with
     * status VISITED gives false.
     */
    public boolean isReport() {
        if(!isReport){
            return false;
        }
        return STATUS_REPORT.equals(visitStatus)||STATUS_UN_VISIT.equals(visitStatus);
    }

    public boolean isVisited() {
        return STATUS_VISITED.equals(visitStatus);
    }

    public boolean isPlanned() {
        return "PLANNED".equals(visitCondition);
    }

    /**
     * True while no item is recorded as done, including before requestStatus has run and the set
     * is still null.
     */
    public boolean isStartReport(){
        return visitStatusSet==null||visitStatusSet.size()<=0;
    }

    /**
     * Fetches the items for visitType and terminalCode. A non-OK response becomes an error through
     * submitRequestThrowError; otherwise the action gets the sorted list.
     */
    public void requestVisitMatter(Action1<List<VisitItemEnum>> action) {
        submitRequestThrowError(VisitModel.getVisitMatterList(visitType,terminalCode)
                .map(ason -> {
                    if (!ason.isOk()) {
                        throw new HttpErrorException(ason);
                    }

                    initVisitItem(ason.getData());

                    if (visitItem == null) {
                        throw new HttpErrorException(getString(R.string.error_init_visit_item));
                    }

                    return visitItem;
                }), action);
    }



    /**
     * Rebuilds visitItem from the visitActions strings, upper-casing each one and keeping only
     * names that match a VisitItemEnum constant. Blank and unknown names are dropped without
     * notice, and duplicates are kept. Example: ["signin", "", "foo"] yields [SIGNIN].
     */
    private void initVisitItem(Ason data) {
        visitItem = Lists.newArrayList();
        List<String> list = AsonUtil.getList(data, SFA_JSON_VISIT_ITEM);
        if (list != null && list.size() > 0) {
            for (String item : list) {
                if (TextUtils.isEmpty(item)) {
                    continue;
                }
                try {
                    VisitItemEnum itemEnum = VisitItemEnum.valueOf(item.toUpperCase());
                    if (itemEnum != null) {
                        visitItem.add(itemEnum);
                    }
                } catch (Exception e) {

                }

            }
        }

        try {
            // Sorts ascending by the value named getIndex; if sorting fails, the list keeps the
            // response order.
            SortListUtil<VisitItemEnum> sort = new SortListUtil<>();
            sort.Sort(visitItem,"getIndex","asc");
        }catch (Exception e){

        }

        // If reading fails, the field keeps its previous value (null on first load), and
        // getItemAction returns null while it is null.
        try {
           visitTypeActionPages = data.getJsonObject(SFA_JSON_VISIT_ITEM_ACTION_PAGES);

        } catch (Exception e) {
        }
    }

    /**
     * Without a visitId nothing can be recorded yet, so an empty set is stored and passed to the
     * action at once. Otherwise the fetched set replaces visitStatusSet before the action sees it.
     */
    public void requestStatus(Action1<Set<String>> action) {
        if(TextUtils.isEmpty(visitId)){
            visitStatusSet = new HashSet<>();
            Observable.just(visitStatusSet).subscribe(action);
        }else{
            submitRequestThrowError(VisitModel.getVisitItemStatusSet(visitId).doOnNext(sets -> visitStatusSet = sets), action);
        }
    }

    /**
     * Long.valueOf throws NumberFormatException before any request is made if visitItemId is null
     * or not numeric.
     */
    public void requestDeleteVisit(Action0 action) {
        submitRequest(VisitModel.deleteVisitPlan(visitType,Long.valueOf(visitItemId)),ason -> {
            if(!ason.isOk()){
                throw new HttpErrorException(ason);
            }
        },throwable -> error.onNext(getError(throwable)),action);
    }

    /**
     * The action receives "" on a non-OK response, just before the error is thrown, and again
     * after a successful read, so callers can use it as a done signal. A non-empty signoutTime
     * records SIGNOUT as done for this visit; an empty one removes that record.
     */
    void requestSignoutDetail(Action1<String> action) {
        submitRequest(VisitModel.getVisitDetail(visitType, Long.parseLong(visitItemId), VisitItemEnum.SIGNOUT.name()), ason -> {
            if(!ason.isOk()){
                Observable.just("").subscribe(action);
                throw new HttpErrorException("");
            }

           if(ason.getData()!=null) {

               signoutTime = ason.getData().getString("signoutTime","");
               if (!TextUtils.isEmpty(signoutTime)) {
                   saveVisitStatus(VisitItemEnum.SIGNOUT.name());
               }else{
                   delVisitStatus(VisitItemEnum.SIGNOUT.name());
               }

           }

            Observable.just("").subscribe(action);
        }, error::onError);
    }

    /**
     * Same flow as requestSignoutDetail, but for the sign-in time and the SIGNIN status.
     */
    void requestSigninDetail(Action1<String > action) {
        submitRequest(VisitModel.getVisitDetail(visitType, Long.parseLong(visitItemId), VisitItemEnum.SIGNIN.name()), ason -> {
            if(!ason.isOk()){
                Observable.just("").subscribe(action);
                throw new HttpErrorException("");
            }
            if(ason.getData()!=null) {
                signinTime = ason.getData().getString("signinTime","");
                if (!TextUtils.isEmpty(signinTime)) {
                    saveVisitStatus(VisitItemEnum.SIGNIN.name());
                }else{
                    delVisitStatus(VisitItemEnum.SIGNIN.name());
                }
            }


            Observable.just("").subscribe(action);
        }, error::onError);
    }





    /**
     * Requests display detail for the terminal using the current time. The action gets an empty
     * list when the response has no array or deserialization returns null, and the full list
     * otherwise. Only the first record is read: its isOrNot and msg fill the display fields, and
     * an ownFlag of "1" marks EXHIBIT_PHOTO_VIDEO_COLLECT as done for this visit.
     */
    public void requestDisplayVisitDetail(Action1<List<Ason>> action) {
        submitRequest(DateModel.getDisplayVisitDetail(System.currentTimeMillis(),terminalCode), ason -> {
            if(!ason.isOk()){
                throw new HttpErrorException(ason);
            }
           if(ason.getArrayData()!=null) {
               List<Ason> data = Ason.deserializeList(ason.getArrayData(), Ason.class);
               if (data==null){
                   Observable.just(new ArrayList<Ason>()).subscribe(action);
               }else {
                   if (!data.isEmpty()) {
                       displayShowOrNotFlag = (String) data.get(0).get("isOrNot");
                       displayShowOrNotMsg = (String) data.get(0).get("msg");
                       if(!TextUtils.isEmpty((CharSequence) data.get(0).get("ownFlag"))) {
                           if ("1".equals(data.get(0).get("ownFlag"))) {
                               VisitModel.saveVisitItemStatus(visitId, VisitItemEnum.EXHIBIT_PHOTO_VIDEO_COLLECT.name());
                           }
                       }
                   }
                   Observable.just(data).subscribe(action);
               }
           }else{

               Observable.just(new ArrayList<Ason>()).subscribe(action);
           }
        }, throwable -> error.onNext(getError(throwable)));
    }

    private void saveVisitStatus(String status){
        VisitModel.saveVisitItemStatus(visitId,status);
    }

    private void delVisitStatus(String status){
        VisitModel.delVisitItemStatus(visitId,status);
    }

    /**
     * Returns null when the action pages, the item or visitStatus is missing, or when a configured
     * item has no entry for the current status. The two SHOW_LAST_* items use fixed settings
     * instead of config. For sign-in/out, display-collection and exhibit video items, the
     * configured parameter list is replaced by a fixed one. Example: FACADE_ICON_COLLECT passes
     * visitId, visitItemId, visitType, terminalName and distance.
     */
    public SFAActionEntity getItemAction(VisitItemEnum item) {
        if(visitTypeActionPages == null || item == null || TextUtils.isEmpty(visitStatus)){
            return null;
        }
        Ason itemPages = visitTypeActionPages.getJsonObject(item.name());
        Ason jsonObject = itemPages == null ? null : itemPages.getJsonObject(visitStatus);
        SFAActionEntity itemActionEntity = new SFAActionEntity();
        if(item == VisitItemEnum.SHOW_LAST_VISIT_RECORD){
            itemActionEntity.actionType = "SHOW_LAST_VISIT_RECORD";
            itemActionEntity.actionPara = Lists.newArrayList("visitType", "visitItemId");
            itemActionEntity.actionName = "";
        }else if(item == VisitItemEnum.SHOW_LAST_CHECK_VISIT_RECORD){
            itemActionEntity.actionType = "SHOW_LAST_CHECK_VISIT_RECORD";
            itemActionEntity.actionPara = Lists.newArrayList("visitType", "visitItemId");
            itemActionEntity.actionName = "";
        }else{
            if (jsonObject == null) {
                return null;
            }
            try {
                // actionPara is split on commas; if that throws, the entity's default is kept, and
                // later branches may replace it anyway.
                itemActionEntity.actionPara = IdsUtil.getList(jsonObject.getString("actionPara"), ",", false);
            } catch (Exception e) {
            }
            itemActionEntity.actionName = jsonObject.getString("actionName");
            itemActionEntity.actionType = jsonObject.getString("actionType");
        }

        if (item == VisitItemEnum.SIGNIN || item == VisitItemEnum.SIGNOUT) {
            // The value is written into asonTransmitData so buildPara can copy it, and it stays
            // there for later calls; it is "0" until checkValidDistance has succeeded.
            asonTransmitData.put("askDistance", askDistance + "");
            itemActionEntity.actionPara = Lists.newArrayList("visitId","visitItemId",
                    "visitType", "terminalCode", "terminalName", "address", "longitude", "latitude",
                    "signinLongitude", "signinLatitude","signoutLongitude","signoutLatitude", "visitTime","askDistance");
        }

        if(item == VisitItemEnum.FACADE_ICON_COLLECT||item == VisitItemEnum.EXHIBIT_INPROVINCE_CHECK
                ||item == VisitItemEnum.EXHIBIT_OUTPROVINCE_CHECK||item == VisitItemEnum.TERMINAL_ATMOSPHERE){
            // The freshly computed distance overwrites any earlier "distance" value in
            // asonTransmitData before buildPara reads it.
            asonTransmitData.put("distance", getDistance());
            itemActionEntity.actionPara = Lists.newArrayList("visitId","visitItemId",
                    "visitType","terminalName","distance");
        }

        if(item == VisitItemEnum.EXHIBIT_PHOTO_VIDEO_COLLECT){
            asonTransmitData.put("signoutTime", signoutTime);
            itemActionEntity.actionPara = Lists.newArrayList("visitId","visitItemId",
                    "terminalName","visitType","longitude","latitude","signoutTime");
        }

        itemActionEntity.visitId = visitId;
        itemActionEntity.visitName = item.name();
        itemActionEntity.buildPara(asonTransmitData,null);
        return itemActionEntity;
    }

    /**
     * Resolves to true at once, with no request, when checking is off or the visit is already
     * VISITED. Otherwise it fetches the terminal's validDistance and keeps it in askDistance for
     * later sign-in/out actions. It then resolves with distanceBetween < 1000000000; for example,
     * 350.0 gives true.
     */
    public void checkValidDistance(Action1<Boolean> action) {
        if(!isCheckDistance || STATUS_VISITED.equals(visitStatus)){
            Observable.just(true).subscribe(action, throwable -> {
                error.onNext(getError(throwable));
            });
            return;
        }



        submitRequestThrowError(DateModel.getTerminalValidDistance(terminalCode,visitType).map(responseAson -> {
            if (!responseAson.isOk()){
                throw new HttpErrorException(responseAson);
            }
            return responseAson.getData().getInt("validDistance");
        }).map(integer -> {
            this.askDistance = integer;
            distance = 1000000000;
            return distanceBetween<1000000000;
        }),action);
    }

    /**
     * Returns the message to show when the item may not be opened, or "" when it may. The checks
     * run in order. VISITED allows everything and REPORT blocks everything. The last-visit record
     * is then open, every other item except SIGNIN needs SIGNIN done, and nothing opens after
     * SIGNOUT. SIGNOUT itself also needs the required items finished. A null visitStatusSet skips
     * both set checks. Example: status UN_VISIT, set {SIGNIN}, item PRICE_CHECK gives "".
     */
    public String checkItemOnClick(VisitItemEnum item){
        if(item == null){
            return "";
        }
        if(STATUS_VISITED.equals(visitStatus)){
            return "";
        }
        if(STATUS_REPORT.equals(visitStatus)){
            return getString(R.string.error_item_report_not_click);
        }

        if(item== VisitItemEnum.SHOW_LAST_VISIT_RECORD){
            return "";
        }

        if (item != VisitItemEnum.SIGNIN) {
            if (visitStatusSet !=null &&
                    !visitStatusSet.contains(VisitItemEnum.SIGNIN.name())) {
                return getString(R.string.error_item_not_signin_not_click);
            }
        }
        if (visitStatusSet !=null && visitStatusSet.contains(VisitItemEnum.SIGNOUT.name())) {
           return getString(R.string.error_item_signout_not_click);
        }
        if (item == VisitItemEnum.SIGNOUT) {
            return isItemComplete();
        }
        return "";
    }

    /**
     * Needs visitItem to be filled by requestVisitMatter first. It walks visitItem in sorted order
     * and returns the message for the first checked item whose name is missing from
     * visitStatusSet. Items without a check here never block. A null visitStatusSet blocks at the
     * first checked item found.
     */
    private String isItemComplete() {
        for (VisitItemEnum vie : visitItem) {

            if (vie.name().equals(VisitItemEnum.FACADE_ICON_COLLECT.name())) {
                if(visitStatusSet == null || !visitStatusSet.contains(VisitItemEnum.FACADE_ICON_COLLECT.name())) {
                    return getString(R.string.error_item_photo_collect_not_click);
                }
            }

            if (vie.name().equals(VisitItemEnum.TERMINAL_ATMOSPHERE.name())) {
                if(visitStatusSet == null || !visitStatusSet.contains(VisitItemEnum.TERMINAL_ATMOSPHERE.name())) {
                    return getString(R.string.error_item_terminal_atmosphere_not_click);
                }
            }

            if (vie.name().contains(VisitItemEnum.EXHIBIT_INPROVINCE_CHECK.name())) {
                if (visitStatusSet == null || !visitStatusSet.contains(VisitItemEnum.EXHIBIT_INPROVINCE_CHECK.name())) {
                    return getString(R.string.error_item_exhibit_inprovince_not_click);
                }
            }
            if (vie.name().contains(VisitItemEnum.EXHIBIT_OUTPROVINCE_CHECK.name())) {
                if (visitStatusSet == null || !visitStatusSet.contains(VisitItemEnum.EXHIBIT_OUTPROVINCE_CHECK.name())) {
                    return getString(R.string.error_item_exhibit_outprovince_not_click);
                }
            }
            if (vie.name().contains(VisitItemEnum.SELF_PRODUCT_INFO_COLLECT.name())) {
                if (visitStatusSet == null || !visitStatusSet.contains(VisitItemEnum.SELF_PRODUCT_INFO_COLLECT.name())) {
                    return getString(R.string.error_item_self_product_info_not_click);
                }
            }
            if (vie.name().contains(VisitItemEnum.OTHER_PRODUCT_INFO_COLLECT.name())) {
                if (visitStatusSet == null || !visitStatusSet.contains(VisitItemEnum.OTHER_PRODUCT_INFO_COLLECT.name())) {
                    return getString(R.string.error_item_other_product_info_not_click);
                }
            }
            if (vie.name().contains(VisitItemEnum.ATMOSPHERE_COUNTER.name())) {
                if (visitStatusSet == null || !visitStatusSet.contains(VisitItemEnum.ATMOSPHERE_COUNTER.name())) {
                    return getString(R.string.error_item_atmosphere_counter_not_click);
                }
            }
            if (vie.name().contains(VisitItemEnum.ATMOSPHERE_AMBIANCE.name())) {
                if (visitStatusSet == null || !visitStatusSet.contains(VisitItemEnum.ATMOSPHERE_AMBIANCE.name())) {
                    return getString(R.string.error_item_atmosphere_ambiance_not_click);
                }
            }

            if (vie.name().contains(VisitItemEnum.STOCK_CHECK.name())) {
                if (visitStatusSet == null || !visitStatusSet.contains(VisitItemEnum.STOCK_CHECK.name())) {
                    return getString(R.string.error_item_stock_check_not_click);
                }
            }

            if (vie.name().contains(VisitItemEnum.PRICE_CHECK.name())) {
                if (visitStatusSet == null || !visitStatusSet.contains(VisitItemEnum.PRICE_CHECK.name())) {
                    return getString(R.string.error_item_price_check_not_click);
                }
            }
            if (vie.name().contains(VisitItemEnum.VISIT_SUMMARY.name())) {
                if (visitStatusSet == null || !visitStatusSet.contains(VisitItemEnum.VISIT_SUMMARY.name())) {
                    return getString(R.string.error_item_visit_summary_not_click);
                }
            }

            if (vie.name().contains(VisitItemEnum.LAST_VISIT_RECORD_EVALUATION.name())) {
                if (visitStatusSet == null || !visitStatusSet.contains(VisitItemEnum.LAST_VISIT_RECORD_EVALUATION.name())) {
                    return getString(R.string.error_item_visit_record_evaluation_not_click);
                }
            }
        }
        return "";
    }

    /**
     * Kept apart from the SIGNOUT checks: it returns the exhibit video prompt only when that item
     * is configured for this visit and not yet done, and "" otherwise.
     */
    public String getExhibitPrompt() {
        for (VisitItemEnum vie : visitItem) {
            if (vie.name().equals(VisitItemEnum.EXHIBIT_PHOTO_VIDEO_COLLECT.name())) {
                if (visitStatusSet == null || !visitStatusSet.contains(VisitItemEnum.EXHIBIT_PHOTO_VIDEO_COLLECT.name())) {
                    return getString(R.string.error_item_exhibit_video_collect_not_click);
                }
            }
        }
        return "";
    }
    /**
     * Distance from the terminal coordinates in the intent JSON to the cached current location,
     * with the fraction cut off; for example, 152.8 becomes "152". Both coordinates must be
     * present and numeric, or Double.valueOf throws.
     */
    private String getDistance() {
        String longitudeE = asonTransmitData.getString("longitude","");
        String latitudeE= asonTransmitData.getString("latitude","");
        LatLng originLatLng = new LatLng(Double.valueOf(latitudeE), Double.valueOf(longitudeE));
        LatLng destLatLng = new LatLng(LocationCache.getInstance().lat(), LocationCache.getInstance().lon());
        return (long) DistanceUtil.getDistance(destLatLng, originLatLng) + "";
    }

    public String getVisitType() {
        return visitType;
    }

    public String getVisitItemId() {
        return visitItemId;
    }



    public String getTerminalCode() {
        return terminalCode;
    }

    public String getDisplayShowOrNotFlag() {
        return displayShowOrNotFlag;
    }

    public String getDisplayShowOrNotMsg() {
        return displayShowOrNotMsg;
    }
}
