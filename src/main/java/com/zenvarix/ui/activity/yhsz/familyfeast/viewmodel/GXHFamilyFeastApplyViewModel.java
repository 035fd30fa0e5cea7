/*
 * Pages through family-feast applications that match a keyword and holds a date value for the
 * screen. The date is taken at construction from SysTimeUtil.getSysTime for the activity and can
 * be replaced with setDate. request asks for the first page and requestMore sends the stored
 * lastFlag, each keeping the cursor the server returns. The keyword used by both and the cursor
 * itself are exposed through setters, so callers can steer which page comes next.
 */
package com.zenvarix.ui.activity.yhsz.familyfeast.viewmodel;

import com.afollestad.ason.Ason;
import com.biz.base.BaseViewModel;
import com.biz.http.HttpErrorException;
import com.biz.util.SysTimeUtil;
import com.zenvarix.ui.activity.yhsz.familyfeast.entity.GXHFamilyFeastApplyInfo;
import com.zenvarix.ui.activity.yhsz.familyfeast.model.GXHFamilyFeastModel;

import java.util.Calendar;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;

public class GXHFamilyFeastApplyViewModel extends BaseViewModel {

    private String lastFlag = "";
    private long date;
    public static final int REQUEST_CODE = 908;
    private String keyWord = "";
    public String currentFlag = "";
    public GXHFamilyFeastApplyInfo currentFamilyFeastApply;

    public GXHFamilyFeastApplyViewModel(Object proxy) {
        super(proxy);

        // Setting a Calendar's milliseconds and reading them back returns the same number, so date
        // ends up equal to the system time from SysTimeUtil, for example 1000 in gives 1000 out.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(SysTimeUtil.getSysTime(getActivity()));
        date = calendar.getTimeInMillis();
    }

    public void request(Action1<List<GXHFamilyFeastApplyInfo>> listAction1) {
        // This request asks for the first page and stores the lastFlag returned by the server.
        submitRequest(GXHFamilyFeastModel.getApplyList(keyWord, ""),
                ob -> {
                    if (!ob.isOk()) throw new HttpErrorException(ob);
                    List<GXHFamilyFeastApplyInfo> familyFeasts = Ason.deserializeList(ob.getData().getJsonArray("list"), GXHFamilyFeastApplyInfo.class);
                    // Keeping the returned cursor is what lets the first requestMore continue
                    // right after this page.
                    lastFlag = ob.getData().getString("lastFlag");
                    Observable.just(familyFeasts).subscribe(listAction1);
                }, e -> error.onNext(getError(e)));
    }


    /**
     * Depends on lastFlag from an earlier request or setLastFlag. A null or empty page reports
     * false before that page, possibly null, is handed on, while a non-empty page reports true.
     */
    public void requestMore(Action1<Boolean> booleanAction1, Action1<List<GXHFamilyFeastApplyInfo>> listAction1) {
        submitRequest(GXHFamilyFeastModel.getApplyList(keyWord, lastFlag),
                ob -> {
                    if (!ob.isOk()) throw new HttpErrorException(ob);
                    List<GXHFamilyFeastApplyInfo> familyFeasts = Ason.deserializeList(ob.getData().getJsonArray("list"), GXHFamilyFeastApplyInfo.class);
                    lastFlag = ob.getData().getString("lastFlag");
                    if (familyFeasts == null || familyFeasts.isEmpty()) {
                        Observable.just(false).subscribe(booleanAction1);
                        Observable.just(familyFeasts).subscribe(listAction1);
                    }else {
                        Observable.just(true).subscribe(booleanAction1);
                        Observable.just(familyFeasts).subscribe(listAction1);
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

    /**
     * Replacing the cursor changes which page the next requestMore asks for.
     */
    public void setLastFlag(String lastFlag) {
        this.lastFlag = lastFlag;
    }

    public void setDate(long date) {
        this.date = date;
    }
}
