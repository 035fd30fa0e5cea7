/*
 * Loads a paged list of display visits for a selected date, filtered by keyword, org type,
 * terminal code and completion flag. `request` fetches the first page with an empty paging cursor
 * and stores the `lastFlag` cursor the server returns. `requestMore` sends that cursor back to get
 * the next page. Both refresh the completed, pending and total counts whenever the response
 * includes them. `queryTask` turns the server's task periods into a set of yyyyMMdd day strings.
 */
package com.zenvarix.ui.visit.viewmodel;

import android.text.TextUtils;

import com.afollestad.ason.Ason;
import com.afollestad.ason.AsonArray;
import com.biz.base.BaseViewModel;
import com.biz.http.HttpErrorException;
import com.biz.http.ResponseAson;
import com.biz.util.LogUtil;
import com.biz.util.SysTimeUtil;
import com.biz.util.TimeUtil;
import com.quavivia.app.model.DateModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class DisplayMonthViewModel extends BaseViewModel {

    /**
     * These are keys looked up inside the response's `count` object.
     */
    public static final String VISITED = "已完成";
    public static final String UN_VISIT = "未完成";
    public static final String VISIT_TOTAL = "总数";

    /**
     * Paging cursor: empty until a page arrives, then replaced by each response's `lastFlag`.
     */
    private String lastFlag = "";
    /**
     * Values for `flag`, the completion filter sent with each list request.
     */
    public static final String FLAG_UN_VISIT = "0";
    public static final String FLAG_VISITED = "1";
    public static final String FLAG_TOTAL = "";

    private String keyWord="";
    private String orgType;
    private String flag;

    private String terminalCode;

    private long date;

    private int totalNum;
    private int checkedNum;
    private int uncheckedNum;

    /**
     * `date` starts at the app's system time. Passing it through `Calendar` keeps the same
     * milliseconds.
     */
    public DisplayMonthViewModel(Object viewContext) {
        super(viewContext);
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(SysTimeUtil.getSysTime(getActivity()));
        date = instance.getTimeInMillis();
    }

    public String getKeyWord() {
        return keyWord;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public String getLastFlag() {
        return lastFlag;
    }

    public void setLastFlag(String lastFlag) {
        this.lastFlag = lastFlag;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setOrgType(String orgType) {
        this.orgType = orgType;
    }

    public void setTerminalCode(String terminalCode) {
        this.terminalCode = terminalCode;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    /**
     * The filters are read when the call is made, so the setters must run first. The counts change
     * only when the response has `count`. When `pageList` is missing, the callback is not called.
     * A missing `list` gives an empty list.
     */
    public void request(Action1<List<Ason>> callback) {
        submitRequest(DateModel.getDisplayVisitList(keyWord, date, orgType, terminalCode, flag, ""), new Action1<ResponseAson>() {
            @Override
            public void call(ResponseAson responseAson) {
                if (!responseAson.isOk()) {
                    throw new HttpErrorException(responseAson);
                }

                if (responseAson.getData().get("count") != null) {
                    checkedNum = getVisitCount(responseAson, VISITED);
                    uncheckedNum = getVisitCount(responseAson, UN_VISIT);
                    totalNum = getVisitCount(responseAson, VISIT_TOTAL);
                }

                if (responseAson.getData().get("pageList") != null) {
                    lastFlag = responseAson.getData().getJsonObject("pageList").getString("lastFlag");
                    AsonArray jsonArray = responseAson.getData().getJsonObject("pageList").getJsonArray("list");
                    if (jsonArray == null) {
                        Observable.just(new ArrayList<Ason>()).subscribe(callback);
                        return;
                    }
                    Observable.just(Ason.deserializeList(jsonArray, Ason.class)).subscribe(callback);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                error.onNext(getError(throwable));
            }
        });


    }

    /**
     * Relies on `lastFlag` stored by an earlier `request` or `requestMore`. `callback1` receives
     * true only when a non-empty page arrived. An empty or missing list sends false plus an empty
     * list, and a missing `pageList` sends only false.
     */
    public void requestMore(Action1<Boolean> callback1, Action1<List<Ason>> callback) {
        submitRequest(DateModel.getDisplayVisitList(keyWord, date, orgType, terminalCode, flag, lastFlag), new Action1<ResponseAson>() {
            @Override
            public void call(ResponseAson responseAson) {
                if (!responseAson.isOk()) {
                    throw new HttpErrorException(responseAson);
                }
                if (responseAson.getData().get("count") != null) {
                    checkedNum = getVisitCount(responseAson, VISITED);
                    uncheckedNum = getVisitCount(responseAson, UN_VISIT);
                    totalNum = getVisitCount(responseAson, VISIT_TOTAL);
                }
                if (responseAson.getData().get("pageList") != null) {
                    lastFlag = responseAson.getData().getJsonObject("pageList").getString("lastFlag");
                    AsonArray jsonArray = responseAson.getData().getJsonObject("pageList").getJsonArray("list");
                    if (jsonArray == null || jsonArray.isEmpty()) {
                        Observable.just(false).subscribe(callback1);
                        Observable.just(new ArrayList<Ason>()).subscribe(callback);
                    } else {
                        Observable.just(true).subscribe(callback1);
                        Observable.just(Ason.deserializeList(jsonArray, Ason.class)).subscribe(callback);
                    }

                } else {
                    Observable.just(false).subscribe(callback1);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                error.onNext(getError(throwable));
            }
        });
    }

    /**
     * The response is checked inside `map`, so a response that is not OK becomes an error on the
     * stream, which `submitRequestThrowError` handles.
     */
    public void queryTask(Action1<Set<String>> callback) {
        submitRequestThrowError(DateModel.getQueryTask().map(new Func1<ResponseAson, Set<String>>() {
            @Override
            public Set<String> call(ResponseAson responseAson) {
                if (!responseAson.isOk()) {
                    throw new HttpErrorException(responseAson);
                }
                return toDateSet(responseAson.getData());
            }
        }), callback);
    }

    /**
     * Every item's `timeQuantum` is read as `begin~end` in yyyy-MM-dd. Items that are empty, have
     * no "~", or end before they begin add nothing. A valid range adds every day from begin
     * through end. Because the result is a set, overlapping ranges do not repeat days.
     */
    private Set<String> toDateSet(Ason data) {

        Set<String> set = new HashSet<>();
        if (data == null) {
            return set;
        }
        AsonArray jsonArray = data.getJsonArray("list");
        if (jsonArray == null || jsonArray.size() == 0) {
            return set;
        }
        set.clear();
        for (int i = 0; i < jsonArray.size(); i++) {
            Ason ason = (Ason) jsonArray.get(i);
            String timeQuantum = ason.get("timeQuantum", "");
            if (TextUtils.isEmpty(timeQuantum)) {
                continue;
            }
            if (timeQuantum.contains("~")) {
                String begin = timeQuantum.substring(0, timeQuantum.indexOf("~"));
                String end = timeQuantum.substring(timeQuantum.indexOf("~") + 1);
                LogUtil.print("begin:" + begin + " end:" + end);
                Date beginDate = new Date(TimeUtil.parse(begin, "yyyy-MM-dd"));
                Date endDate = new Date(TimeUtil.parse(end, "yyyy-MM-dd"));
                if (endDate.compareTo(beginDate) < 0) {
                    continue;
                }
                // `beginDate` is moved forward one day at a time with `Calendar`, which handles
                // month and year boundaries. The end day is added after the loop, so a range of
                // three days adds three strings, and a one-day range adds one.
                while (endDate.compareTo(beginDate) > 0) {
                    set.add(toDate(beginDate));
                    Calendar instance = Calendar.getInstance();
                    instance.setTime(beginDate);
                    instance.add(Calendar.DATE, 1);
                    beginDate.setTime(instance.getTimeInMillis());
                }
                set.add(toDate(endDate));
            }
        }
        return set;
    }

    /**
     * `Calendar.MONTH` starts at 0, hence the +1. Month and day are padded to two digits, so month
     * index 2 and day 5 give the year followed by "0305".
     */
    public static String toDate(Date date) {
        Calendar instance = Calendar.getInstance();
        instance.setTime(date);
        String str = "" + instance.get(Calendar.YEAR);
        int month = instance.get(Calendar.MONTH) + 1;
        if (month < 10) {
            str += "0" + month;
        } else {
            str += month;
        }
        int day = instance.get(Calendar.DATE);
        if (day < 10) {
            str += "0" + day;
        } else {
            str += day;
        }
        return str;
    }

    /**
     * Here `m` is taken as a 1-based month with no adjustment, unlike the `Date` overload. For
     * example, `(y, 3, 5)` gives `y` followed by "0305", matching the set from `toDateSet`.
     */
    public static String toDate(int y, int m, int d) {
        String str = "" + y;
        int month = m;
        if (month < 10) {
            str += "0" + month;
        } else {
            str += month;
        }
        int day = d;
        if (day < 10) {
            str += "0" + day;
        } else {
            str += day;
        }
        return str;
    }

    /**
     * Returns 0 when the data or its `count` object is missing.
     */
    private int getVisitCount(ResponseAson responseAson, String key) {
        if (responseAson.getData() == null || responseAson.getData().getJsonObject("count") == null) {
            return 0;
        } else {
            return responseAson.getData().getJsonObject("count").getInt(key);
        }
    }


    public int getTotalNum() {
        return totalNum;
    }

    public int getUncheckedNum() {
        return uncheckedNum;
    }

    public int getCheckedNum() {
        return checkedNum;
    }

    public long getDate() {
        return date;
    }
}
