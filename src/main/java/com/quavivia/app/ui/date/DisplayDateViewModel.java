/*
 * Fetches a paged list of display visit terminals for one day, together with completed,
 * uncompleted and total counts. The filters (keyword, org type, terminal code, flag) and the
 * paging cursor lastFlag live in fields. request and requestMore send them all in the same call,
 * and both store the lastFlag the server returns, so each call continues from the previous
 * response. request hands the page over as the new list, while requestMore also reports whether a
 * page arrived; queryTask expands task date ranges into yyyyMMdd keys.
 */
package com.quavivia.app.ui.date;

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

public class DisplayDateViewModel extends BaseViewModel {

    /**
     * Keys of the response's count object, one for each counter.
     */
    public static final String VISITED = "已完成";
    public static final String UN_VISIT = "未完成";
    public static final String VISIT_TOTAL = "总数";

    /**
     * Selected day in milliseconds, sent as the date of every list request; it starts as the
     * current SysTimeUtil time.
     */
    private long today;

    private int totalNum;
    private int uncheckedNum;
    private int checkedNum;
    /**
     * Paging cursor that is empty before the first page and is then replaced by pageList.lastFlag
     * from each response; request does not reset it.
     */
    private String lastFlag = "";
    /**
     * Search text sent with every request, empty by default.
     */
    private String keyWord = "";
    /**
     * Extra filters sent as they are; they stay null until their setters are called.
     */
    private String orgType;
    private String terminalCode;
    private String flag;

    public DisplayDateViewModel(Object object) {
        super(object);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(SysTimeUtil.getSysTime(getActivity()));
        today = calendar.getTimeInMillis();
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
        today = date;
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

    public void request(Action1<List<Ason>> listAction1) {
        Observable<ResponseAson> observable = DateModel.getDisplayVisitList(keyWord, today, orgType, terminalCode, flag, lastFlag);
        // Non-OK responses and request failures both reach the error subject through getError.
        submitRequest(observable, ason -> {
            if (!ason.isOk())
                throw new HttpErrorException(ason);

            // Counters change only when count is present, and totalNum is read from the server
            // rather than added up here.
            if (ason.getData().get("count") != null) {
                checkedNum = getVisitCount(ason, VISITED);
                uncheckedNum = getVisitCount(ason, UN_VISIT);
                totalNum = getVisitCount(ason, VISIT_TOTAL);
            }

            // Without pageList, lastFlag keeps its value and the list callback is not called.
            if (ason.getData().get("pageList") != null) {
                // The cursor is saved before the list is checked, so the next requestMore
                // continues after this page even when list is missing.
                lastFlag = ason.getData().getJsonObject("pageList").getString("lastFlag");
                AsonArray asonArray = ason.getData().getJsonObject("pageList").getJsonArray("list");

                if (asonArray == null) {
                    Observable.just(new ArrayList<Ason>()).subscribe(listAction1);
                    return;
                }

                List<Ason> list = Ason.deserializeList(asonArray, Ason.class);
                Observable.just(list).subscribe(listAction1);
            }

        }, throwable -> error.onNext(getError(throwable)));
    }

    /**
     * Sends the same request as request, continuing from the stored lastFlag. moreAction1 fires
     * before listAction1: it gets true along with a page, false along with an empty list when list
     * is missing, and false alone when pageList is missing.
     */
    public void requestMore(Action1<Boolean> moreAction1, Action1<List<Ason>> listAction1) {
        Observable<ResponseAson> observable = DateModel.getDisplayVisitList(keyWord, today, orgType, terminalCode, flag, lastFlag);
        submitRequest(observable, ason -> {
            if (!ason.isOk())
                throw new HttpErrorException(ason);

            if (ason.getData().get("count") != null) {
                checkedNum = getVisitCount(ason, VISITED);
                uncheckedNum = getVisitCount(ason, UN_VISIT);
                totalNum = getVisitCount(ason, VISIT_TOTAL);
            }

            if (ason.getData().get("pageList") != null) {
                lastFlag = ason.getData().getJsonObject("pageList").getString("lastFlag");
                AsonArray asonArray = ason.getData().getJsonObject("pageList").getJsonArray("list");

                if (asonArray == null) {
                    Observable.just(false).subscribe(moreAction1);
                    Observable.just(new ArrayList<Ason>()).subscribe(listAction1);
                } else {
                    Observable.just(true).subscribe(moreAction1);
                    List<Ason> list = Ason.deserializeList(asonArray, Ason.class);
                    Observable.just(list).subscribe(listAction1);
                }
            } else
                Observable.just(false).subscribe(moreAction1);
        }, throwable -> error.onNext(getError(throwable)));
    }

    /**
     * Non-OK responses throw inside the map, so dateListAction only receives sets built from
     * successful responses.
     */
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
     * Turns each "begin~end" entry of data.list into one yyyyMMdd key per day, with both ends
     * included. A null data, an empty list, entries without "~" and ranges that end before they
     * begin all add nothing.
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

            if (maxDate.compareTo(minDate) >= 0) {
                // Steps one calendar day at a time while begin is before end, then adds end; day
                // 28 to day 30 of one month gives keys for days 28, 29 and 30.
                while (maxDate.compareTo(minDate) > 0) {
                    dateSet.add(toDate(minDate));
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(minDate);
                    calendar.add(Calendar.DAY_OF_MONTH, 1);
                    minDate.setTime(calendar.getTimeInMillis());
                }
                dateSet.add(toDate(maxDate));
            }
        }

        return dateSet;
    }

    /**
     * Month is taken as given (1 to 12), and month and day are padded to two digits; month 9 and
     * day 1 append "0901" to the year.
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
     * Same format from a Date, using Calendar.MONTH plus one in the default time zone.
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
     * Returns 0 when data or its count object is missing; otherwise reads the named entry of
     * count.
     */
    private int getVisitCount(ResponseAson ason, String key) {
        if (ason.getData() == null || ason.getData().getJsonObject("count") == null)
            return 0;

        return ason.getData().getJsonObject("count").getInt(key);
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
}
