/*
 * Loads the visit counts and the visit list for one selected day, and turns a screen's JSON
 * configuration into the action to start when a list item is chosen. request fetches the counts
 * for the stored day first and fetches the list only inside that response, so the counters are
 * updated before the list callback runs. initJson must run before toStartAction or the getValue
 * family, because it creates the SFAConfigureDataManager those methods read. queryTask separately
 * expands the server's task date ranges into a set of yyyyMMdd keys.
 */
package com.quavivia.app.ui.date;

import android.text.TextUtils;

import com.afollestad.ason.Ason;
import com.afollestad.ason.AsonArray;
import com.biz.http.HttpErrorException;
import com.biz.http.ResponseAson;
import com.biz.sfa.widget.SFAActionEntity;
import com.biz.util.LogUtil;
import com.biz.util.SysTimeUtil;
import com.biz.util.TimeUtil;
import com.quavivia.app.model.DateModel;
import com.quavivia.app.ui.configure.BaseConfigureFragment;
import com.quavivia.app.ui.configure.BaseConfigureViewModel;
import com.quavivia.app.ui.configure.BaseSubmitViewModel;
import com.quavivia.app.util.SFAConfigureDataManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rx.Observable;
import rx.functions.Action1;

public class DateViewModel extends BaseSubmitViewModel implements BaseConfigureViewModel {

    /**
     * Keys read from the countMap object of the count response; each one fills one of the four
     * counters.
     */
    public static final String IN_VISIT = "IN_VISIT";//进店拜访
    public static final String REPORT = "REPORT"; //报告
    public static final String UN_VISIT = "UN_VISIT"; //未拜访
    public static final String VISITED = "VISITED"; //已拜访

    /**
     * Field names read from the configuration JSON passed to initJson.
     */
    public static final String SFA_JSON_NAME_VISIT_TYPE = "visitType";
    public static final String SFA_JSON_NAME_ITEM_ACTION = "itemAction";
    public static final String SFA_JSON_NAME_VISIT_STATUS = "visitStatus";
    public static final String SFA_JSON_NAME_DATA_ACTION_KEY = "dataActionKey";
    public static final String SFA_JSON_NAME_DEF_ACTION = "defAction";

    /**
     * Millisecond time of the selected day, sent as the date of both the count request and the
     * list request; it changes only through setDate.
     */
    private long today;

    /**
     * Counters from the last count response that contained countMap; a response without countMap
     * leaves the earlier values in place.
     */
    private int totalNum;
    private int uncheckedNum;
    private int checkedNum;
    private int reportNum;
    private int inCheckNum;

    private SFAActionEntity defAction;

    /**
     * Raw JSON text of the last list, or null when the last list response had no array.
     */
    private String visitListAson;
    /**
     * Map from a data value to an action object; toStartAction looks up the selected item's value
     * here.
     */
    private Ason itemAction;
    private String dataActionKey;
    /**
     * Set true only as the last step of initJson, so any exception during parsing or setup leaves
     * it false.
     */
    private boolean isEffectiveJson;
    private Set<String> taskSet;
    private SFAConfigureDataManager sfaConfigureDataManager;

    public DateViewModel(Object object) {
        super(object);
        // today starts as the full current instant from SysTimeUtil, not midnight, until setDate
        // replaces it.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(SysTimeUtil.getSysTime(getActivity()));
        today = calendar.getTimeInMillis();
        taskSet = new HashSet<>();
    }

    @Override
    public SFAConfigureDataManager getSFAConfigureDataManager() {
        return sfaConfigureDataManager;
    }

    public void setDate(long date) {
        today = date;
    }

    public void request(Action1<List<Ason>> listAction1) {
        Observable<ResponseAson> observable = DateModel.getVisitCount(today);
        submitRequestThrowError(observable, ason -> {
            // A non-OK count response throws here, so the list request below never starts and the
            // failure goes through submitRequestThrowError.
            if (!ason.isOk())
                throw new HttpErrorException(ason);

            // Counts change only when countMap is present; for example VISITED 3, UN_VISIT 5,
            // REPORT 1 and IN_VISIT 2 give totalNum 11.
            if (ason.getData().get("countMap") != null) {
                checkedNum = getVisitCount(ason, VISITED);
                uncheckedNum = getVisitCount(ason, UN_VISIT);
                reportNum = getVisitCount(ason, REPORT);
                inCheckNum = getVisitCount(ason, IN_VISIT);
                totalNum = checkedNum + uncheckedNum + reportNum + inCheckNum;
            }

            // The list request starts only after the counts succeeded, and it uses the same today
            // value.
            submitRequest(DateModel.getDateList(today), ason1 -> {
                if (!ason1.isOk()) {
                    // Progress is hidden before throwing because the error handler below only
                    // forwards the throwable.
                    getActivity().setProgressVisible(false);
                    throw new HttpErrorException(ason1);
                }

                AsonArray asonArray = ason1.getArrayData();
                // A missing array still reaches the caller as an empty list, so the screen can
                // clear itself; visitListAson is null in that case.
                visitListAson = asonArray == null ? null : asonArray.toString();
                if (asonArray == null) {
                    Observable.just(new ArrayList<Ason>()).subscribe(listAction1);
                    return;
                }

                List<Ason> list = Ason.deserializeList(asonArray, Ason.class);
                Observable.just(list).subscribe(listAction1);

            }, throwable -> error.onError(throwable));

        });
    }

    public void queryTask(Action1<Set<String>> dateListAction) {
        submitRequestThrowError(
                DateModel.getQueryTask().map(ason -> {
                    if (ason.isOk())
                        return toDateSet(ason.getData());
                    else
                        throw new HttpErrorException(ason);
                }), dateListAction);
    }

    /**
     * Expands each "begin~end" entry in data.list into one yyyyMMdd key per day, with both ends
     * included. A null data, a missing or empty list, an entry without "~" and a range whose end
     * is before its begin all add nothing.
     */
    private Set<String> toDateSet(Ason ason) {
        Set<String> dateSet = new HashSet<>();
        if (ason == null)
            return dateSet;
        AsonArray asonArray = ason.getJsonArray("list");
        if (asonArray == null || asonArray.size() == 0)
            return dateSet;
        dateSet.clear();
        for (int i = 0; i < asonArray.size(); i++) {
            Ason item = (Ason) asonArray.get(i);
            String date = item.get("timeQuantum", "");
            if (TextUtils.isEmpty(date) || !date.contains("~"))
                continue;

            String begin = date.substring(0, date.indexOf("~"));
            String end = date.substring(date.indexOf("~") + 1);
            LogUtil.print("begin:" + begin + " end:" + end);

            Date minDate = new Date(TimeUtil.parse(begin, "yyyy-MM-dd"));
            Date maxDate = new Date(TimeUtil.parse(end, "yyyy-MM-dd"));

            // Walks from begin to end one calendar day at a time and then adds the end itself; a
            // range from day 30 of a 31-day month to day 2 of the next gives keys for days 30, 31,
            // 1 and 2. Days repeated across ranges collapse into one key in the set.
            if (maxDate.compareTo(minDate) >= 0) {
                while (maxDate.compareTo(minDate) > 0) {
                    dateSet.add(toDate(minDate));
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(minDate);
                    calendar.add(Calendar.DAY_OF_MONTH, 1);
                    // minDate is moved in place; it is a fresh Date built for this entry, so
                    // nothing outside the loop sees the change.
                    minDate.setTime(calendar.getTimeInMillis());
                }
                dateSet.add(toDate(maxDate));
            }
        }

        return dateSet;
    }

    /**
     * Month is used as given, so callers pass 1 to 12 rather than the zero-based Calendar.MONTH.
     * Month 3 and day 7 append "0307" to the year, while month 12 and day 25 append "1225".
     */
    public static String toDate(int year, int month, int day) {
        String date = year + "";
        String month1;
        String day1;
        if (month < 10) {
            month1 = date + "0" + month;
        } else {
            month1 = date + month;
        }
        if (day < 10) {
            day1 = month1 + "0" + day;
        } else {
            day1 = month1 + day;
        }

        return day1;
    }

    /**
     * Same yyyyMMdd format as the int version, taking the month as Calendar.MONTH plus one in the
     * default time zone.
     */
    public static String toDate(java.util.Date date) {

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        String date1 = calendar.get(Calendar.YEAR) + "";
        String month;
        String day;
        if ((calendar.get(Calendar.MONTH) + 1) < 10) {
            month = date1 + "0" + (calendar.get(Calendar.MONTH) + 1);
        } else {
            month = date1 + (calendar.get(Calendar.MONTH) + 1);
        }
        if ((calendar.get(Calendar.DAY_OF_MONTH)) < 10) {
            day = month + "0" + (calendar.get(Calendar.DAY_OF_MONTH));
        } else {
            day = month + (calendar.get(Calendar.DAY_OF_MONTH));
        }
        return day;
    }

    /**
     * Returns 0 when data or countMap is missing; otherwise reads the named entry of countMap.
     */
    private int getVisitCount(ResponseAson ason, String key) {
        if (ason.getData() == null || ason.getData().getJsonObject("countMap") == null)
            return 0;

        return ason.getData().getJsonObject("countMap").getInt(key);
    }

    /**
     * Parses the configuration and creates the SFAConfigureDataManager from the fragment. It lets
     * the manager read the transmitted data, set the title and attach the action button listener,
     * then stores itemAction, the default action and dataActionKey. Any exception is swallowed,
     * leaving isEffectiveJson false while keeping whatever fields were set before the failure.
     * defAction is built only when both itemAction and a defAction key exist.
     */
    @Override
    public void initJson(BaseConfigureFragment fragment, String json) {
        Ason jsonDataAson;
        try {
            jsonDataAson = new Ason(json);
            sfaConfigureDataManager = new SFAConfigureDataManager(fragment);
            sfaConfigureDataManager.readTransmit();
            sfaConfigureDataManager.setFragmentTitle(jsonDataAson);
            sfaConfigureDataManager.setActionButtonClick(actionButtonOnClickListener);

            itemAction = jsonDataAson.getJsonObject(SFA_JSON_NAME_ITEM_ACTION);
            String defActionKey = jsonDataAson.get(SFA_JSON_NAME_DEF_ACTION, "");
            if (itemAction != null && !TextUtils.isEmpty(defActionKey)) {
                Ason defActionAson = itemAction.getJsonObject(defActionKey);
                defAction = new SFAActionEntity(defActionAson);
            }
            dataActionKey = jsonDataAson.get(SFA_JSON_NAME_DATA_ACTION_KEY, "");
            isEffectiveJson = true;
        } catch (Exception e) {
        }
    }

    @Override
    public boolean isEffectiveJson() {
        return isEffectiveJson;
    }

    /**
     * Chooses the action for a selected item: the value under dataActionKey in the selection names
     * an entry of itemAction, and defAction is used when any of these is missing or no entry
     * matches. For example, with dataActionKey "status" and a selection holding
     * "status":"VISITED", itemAction's "VISITED" object becomes a new action. The result is null
     * when nothing matches and no default exists.
     */
    public SFAActionEntity toStartAction(Ason selectKeyAson) {
        SFAActionEntity startAction = null;
        if (selectKeyAson == null || itemAction == null || TextUtils.isEmpty(dataActionKey))
            startAction = defAction;

        if (selectKeyAson != null && itemAction != null && !TextUtils.isEmpty(dataActionKey)) {
            String dataKey = selectKeyAson.get(dataActionKey, "");
            Ason dataKeyAson = itemAction.getJsonObject(dataKey);
            if (dataKeyAson != null)
                startAction = new SFAActionEntity(dataKeyAson);
        }

        if (startAction == null)
            startAction = defAction;

        // Parameters from the selection and the transmitted data are added to whichever action
        // was chosen.
        if (startAction != null)
            startAction.buildPara(selectKeyAson, sfaConfigureDataManager.getTransmitAson());

        return startAction;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public int getUncheckedNum() {
        return uncheckedNum;
    }

    public int getInCheckNum() {
        return inCheckNum;
    }

    public int getCheckedNum() {
        return checkedNum;
    }

    public int getReportNum() {
        return reportNum;
    }

    public String getVisitListAson() {
        return visitListAson;
    }

    /**
     * These delegate to the manager created in initJson, so they need initJson to have run first.
     */
    @Override
    public Object getValue(String key) {
        return sfaConfigureDataManager.getValue(key);
    }

    @Override
    public Ason getAson(String key) {
        return sfaConfigureDataManager.getAson(key);
    }

    @Override
    public AsonArray getAsonArray(String key) {
        return sfaConfigureDataManager.getAsonArray(key);
    }

    //<editor-fold desc="Json Field Name">
    public static String getSfaJsonNameDefAction() {
        return SFA_JSON_NAME_DEF_ACTION;
    }
    //</editor-fold>
}
