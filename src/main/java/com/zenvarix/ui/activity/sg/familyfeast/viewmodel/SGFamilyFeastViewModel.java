/*
 * Loads the paged list of SGFamilyFeastActivity items for the current keyword. request fetches
 * with an empty cursor, and requestMore fetches with the lastFlag returned by the previous
 * response. Both methods replace the stored lastFlag with the one in the response, so each
 * requestMore continues from the page last received. A keyword set through setKeyWord applies from
 * the next call.
 */
package com.zenvarix.ui.activity.sg.familyfeast.viewmodel;

import com.afollestad.ason.Ason;
import com.biz.base.BaseViewModel;
import com.biz.http.HttpErrorException;
import com.biz.util.SysTimeUtil;
import com.zenvarix.ui.activity.sg.familyfeast.entity.SGFamilyFeastActivity;
import com.zenvarix.ui.activity.sg.familyfeast.model.SGFamilyFeastModel;

import java.util.Calendar;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;

public class SGFamilyFeastViewModel extends BaseViewModel {
    public static final int REQUEST_CODE = 908;
    public SGFamilyFeastActivity currentFamilyFeastActivity;
    /**
     * 下一次请求查询列表的时候判断最后一页用的flag
     */
    private String lastFlag = "";

    private String keyWord = "";
    private long date;
    public String currentFlag = "";

    public SGFamilyFeastViewModel(Object lifeCycleProvider) {
        super(lifeCycleProvider);
        // date starts as the system time from SysTimeUtil. Passing it through the Calendar returns
        // the same milliseconds.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(SysTimeUtil.getSysTime(getActivity()));
        date = calendar.getTimeInMillis();
    }

    /**
     * 请求网络、获取初次数据
     */
    public void request(Action1<List<SGFamilyFeastActivity>> action) {
        // An empty cursor is sent whatever lastFlag currently holds. The response's lastFlag then
        // replaces the stored one.
        submitRequest(SGFamilyFeastModel.getApplyForm(keyWord, ""),
                s -> {
                    if (!s.isOk()) {
                        throw new HttpErrorException(s);
                    }
                    List<SGFamilyFeastActivity> results = Ason.deserializeList(s.getData().getJsonArray("list"), SGFamilyFeastActivity.class);

                    lastFlag = s.getData().getString("lastFlag");

                    Observable.just(results)
                            .subscribe(action);
                }, e -> error.onNext(getError(e)));
    }

    public void requestMore(Action1<Boolean> action, Action1<List<SGFamilyFeastActivity>> action1) {
        submitRequest(SGFamilyFeastModel.getApplyForm(keyWord, lastFlag),
                s -> {
                    if (!s.isOk()) {
                        throw new HttpErrorException(s);
                    }
                    List<SGFamilyFeastActivity> results = Ason.deserializeList(s.getData().getJsonArray("list"), SGFamilyFeastActivity.class);

                    lastFlag = s.getData().getString("lastFlag");

                    //通知列表是否还能加载
                    if (results != null && !results.isEmpty()) {
                        Observable.just(true).subscribe(action);
                        Observable.just(results).subscribe(action1);
                    } else {
                        Observable.just(false).subscribe(action);
                        Observable.just(results).subscribe(action1);
                    }

                }, e -> error.onNext(getError(e)));
    }


    public long getDate() {
        return date;
    }

    public java.lang.String getKeyWord() {
        return keyWord;
    }

    public void setKeyWord(java.lang.String keyWord) {
        this.keyWord = keyWord;
    }

    public java.lang.String getLastFlag() {
        return lastFlag;
    }

    public void setLastFlag(java.lang.String lastFlag) {
        this.lastFlag = lastFlag;
    }

    public void setDate(long date) {
        this.date = date;
    }
}
