/*
 * Pages through the list of photo forms. currentFlag and keyWord are passed to every list request.
 * request fetches the first page and requestMore fetches the following ones, each storing the
 * lastFlag cursor the server returns. The constructor records the system time in date for the
 * screen.
 */
package com.zenvarix.ui.activity.takephotowithoutregist.viewmodel;

import com.afollestad.ason.Ason;
import com.biz.base.BaseViewModel;
import com.biz.http.HttpErrorException;
import com.biz.util.SysTimeUtil;
import com.zenvarix.ui.activity.takephotowithoutregist.entity.WithoutRegistFormSimple;
import com.zenvarix.ui.model.ActivityRegistrationModel;

import java.util.Calendar;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;

public class WithoutRegistFormListViewModel extends BaseViewModel {
    public static final int REQUEST_CODE = 808;
    public static final String CREATOR_FLAG = "creator";//提交人
    public static final String OWNER_FLAG = "owner";//负责人
    private String lastFlag = "";
    private long date;//当前时间戳
    private String keyWord = "";
    public String currentFlag = "";

    public WithoutRegistFormListViewModel(Object viewHandler) {
        super(viewHandler);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(SysTimeUtil.getSysTime(getActivity()));
        // Setting the calendar and reading it back gives the same millisecond value, so date holds
        // the system time at construction.
        date = calendar.getTimeInMillis();
    }

    public void request(Action1<List<WithoutRegistFormSimple>> onNext) {
        // An empty cursor starts again from the first page. The stored lastFlag is then replaced
        // by the one in the response.
        submitRequest(ActivityRegistrationModel.getPhotosWithoutRegistList(currentFlag, keyWord, ""), responseASon -> {
            if (!responseASon.isOk()) {
                throw new HttpErrorException(responseASon);
            } else {
                List<WithoutRegistFormSimple> list = Ason.deserializeList(responseASon.getData().getJsonArray("list"), WithoutRegistFormSimple.class);
                lastFlag = responseASon.getData().getString("lastFlag");
                Observable.just(list).subscribe(onNext);
            }
        }, throwable -> error.onNext(getError(throwable)));
    }

    public void requestMore(Action1<Boolean> loadMore, Action1<List<WithoutRegistFormSimple>> onNext) {
        submitRequest(ActivityRegistrationModel.getPhotosWithoutRegistList(currentFlag, keyWord, lastFlag), responseASon -> {
            if (!responseASon.isOk()) {
                throw new HttpErrorException(responseASon);
            } else {
                List<WithoutRegistFormSimple> list = Ason.deserializeList(responseASon.getData().getJsonArray("list"), WithoutRegistFormSimple.class);
                // The cursor is replaced on every ok response, even when the page is empty.
                lastFlag = responseASon.getData().getString("lastFlag");
                // onNext runs in both branches, so the screen also receives an empty or null list
                // when paging ends, alongside false for loadMore.
                if (list != null && !list.isEmpty()) {
                    Observable.just(true).subscribe(loadMore);
                    Observable.just(list).subscribe(onNext);
                } else {
                    Observable.just(false).subscribe(loadMore);
                    Observable.just(list).subscribe(onNext);
                }
            }
        }, throwable -> error.onNext(getError(throwable)));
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

    /**
     * Setting lastFlag, for example back to an empty string, changes which page the next
     * requestMore asks for.
     */
    public void setLastFlag(String lastFlag) {
        this.lastFlag = lastFlag;
    }

    public void setDate(long date) {
        this.date = date;
    }
}
