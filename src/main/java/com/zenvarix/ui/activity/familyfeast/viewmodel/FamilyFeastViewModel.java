/*
 * Lists family-feast activities with keyword filtering and cursor-based paging, and checks whether
 * the user may create new ones. request fetches the first page with an empty cursor and stores the
 * returned lastFlag. requestMore sends that stored lastFlag to get the next page and then
 * overwrites it, so each requestMore continues from the last page fetched. currentFlag and keyWord
 * are read at call time, so changes to them apply to the next request.
 */
package com.zenvarix.ui.activity.familyfeast.viewmodel;

import com.afollestad.ason.Ason;
import com.biz.base.BaseViewModel;
import com.biz.http.HttpErrorException;
import com.biz.http.ResponseAson;
import com.biz.util.SysTimeUtil;
import com.zenvarix.ui.activity.familyfeast.entity.FamilyFeastActivity;
import com.zenvarix.ui.model.FamilyFeastModel;

import java.util.Calendar;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;

public class FamilyFeastViewModel extends BaseViewModel {
    public FamilyFeastViewModel(Object lifeCycleOwner) {
        super(lifeCycleOwner);
        // date starts as the system time from SysTimeUtil for this activity, in milliseconds;
        // setDate can replace it later.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(SysTimeUtil.getSysTime(getActivity()));
        date = calendar.getTimeInMillis();
    }

    public static final int REQUEST_CODE = 808;
    private String lastFlag = "";
    private String keyWord = "";
    /**
     * Sent as the first argument of getFeastActivityList in both request and requestMore.
     */
    public String currentFlag = "";
    public FamilyFeastActivity currentFamilyFeastActivity;
    //选择的日期
    private long date;

    public void request(Action1<List<FamilyFeastActivity>> action) {
        submitRequest(FamilyFeastModel.getFeastActivityList(currentFlag, keyWord, ""), new Action1<ResponseAson>() {
                    @Override
                    public void call(ResponseAson ason) {
                        if (!ason.isOk()) {
                            throw new HttpErrorException(ason);
                        }
                        // The activities sit under the data's list array, and the paging cursor is
                        // in the lastFlag field beside it.
                        List<FamilyFeastActivity> activities = Ason.deserializeList(ason.getData().getJsonArray("list"), FamilyFeastActivity.class);
                        lastFlag = ason.getData().getString("lastFlag");
                        Observable.just(activities).subscribe(action);
                    }
                }, e -> error.onNext(getError(e)));
    }


    public void requestMore(Action1<Boolean> action, Action1<List<FamilyFeastActivity>> listAction) {
        submitRequest(FamilyFeastModel.getFeastActivityList(currentFlag, keyWord,lastFlag)
                , new Action1<ResponseAson>() {
                    @Override
                    public void call(ResponseAson ason) {
                        if (!ason.isOk()) {
                            throw new HttpErrorException(ason);
                        }
                        List<FamilyFeastActivity> activities = Ason.deserializeList(ason.getData().getJsonArray("list"), FamilyFeastActivity.class);

                        // lastFlag is replaced even when the page is empty, so a further call uses
                        // whatever cursor the server sent last.
                        lastFlag = ason.getData().getString("lastFlag");
                        // A null or empty page makes action receive false, which tells the caller
                        // no more items came back. listAction gets the same list in either branch,
                        // even when that list is null or empty.
                        if (activities == null || activities.isEmpty()) {
                            Observable.just(false).subscribe(action);
                            Observable.just(activities).subscribe(listAction);
                        } else {
                            Observable.just(true).subscribe(action);
                            Observable.just(activities).subscribe(listAction);
                        }


                    }

                }, e -> error.onNext(getError(e)));
    }

    public void getCreateButtonPermissions(Action1<Boolean> action){
        submitRequest(FamilyFeastModel.getCreateButtonPermissions()
                , new Action1<ResponseAson>() {
                    @Override
                    public void call(ResponseAson ason) {
                        if (!ason.isOk()) {
                            throw new HttpErrorException(ason);
                        }
                        // Permission is granted only when data.code is 0; any other code emits
                        // false.
                        if (ason.getData().getInt("code") == 0) {
                            Observable.just(true).subscribe(action);
                        } else {
                            Observable.just(false).subscribe(action);
                        }
                    }
                }, e -> error.onNext(getError(e)));
    }


    public long getDate() {
        return date;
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
}
