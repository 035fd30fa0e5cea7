/*
 * Pages evidence records for the evidence list in the same way as the allocation list, but through
 * getAdList and with a role the server decides. isManager starts false and only checkManager
 * changes it, so list calls made before checkManager succeeds ask for the non-manager list.
 * request resets paging with an empty cursor and stores lastFlag. requestMore continues from that
 * cursor and reports whether the page had rows.
 */
package com.zenvarix.ui.activity.ad.viewmodel;

import com.afollestad.ason.Ason;
import com.biz.base.BaseViewModel;
import com.biz.http.HttpErrorException;
import com.biz.util.SysTimeUtil;
import com.zenvarix.ui.activity.ad.entity.AdEvidence;
import com.zenvarix.ui.model.ActivityRegistrationModel;

import java.util.Calendar;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;

public class AdEvidenceListViewModel extends BaseViewModel {

    /**
     * Status values sent to the server; this list starts on FLAG_HAD_ALLOCAT.
     */
    public static final String FLAG_UN_ALLOCAT = "0";
    public static final String FLAG_HAD_ALLOCAT = "1";
    public static final String FLAG_HAD_DEAL = "2";

    private String lastFlag = "";
    private String keyWord = "";

    private long date;
    private String status = FLAG_HAD_ALLOCAT;

    private boolean isManager;

    public AdEvidenceListViewModel(Object activity) {
        super(activity);
        // Starts in the non-manager role until checkManager reports otherwise.
        isManager = false;
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(SysTimeUtil.getSysTime(getActivity()));
        date = c.getTimeInMillis();
    }

    public boolean isManager() {
        return isManager;
    }

    public void request(Action1<List<AdEvidence>> onNext){
        // An empty cursor asks for the first page, and the returned lastFlag becomes the cursor
        // for requestMore.
        submitRequest(ActivityRegistrationModel.getAdList(isManager, status, ""),
                ason -> {
                    if (ason.isOk()){
                        List<AdEvidence> adEvidenceList = Ason.deserializeList(ason.getData().getJsonArray("list")
                                , AdEvidence.class);

                        lastFlag = ason.getData().getString("lastFlag");
                        Observable.just(adEvidenceList).subscribe(onNext);
                    }else {
                        throw new HttpErrorException(ason);
                    }
                },
                throwable -> error.onNext(getError(throwable)));
    }

    public void requestMore(Action1<Boolean> isMore, Action1<List<AdEvidence>> onNext){

        submitRequest(ActivityRegistrationModel.getAdList(isManager, status, lastFlag),
                ason -> {
                    if (ason.isOk()){
                        List<AdEvidence> adEvidenceList = Ason.deserializeList(ason.getData().getJsonArray("list")
                                , AdEvidence.class);

                        lastFlag = ason.getData().getString("lastFlag");
                        // A missing or empty page gives isMore false, and it is emitted before the
                        // list itself.
                        if (adEvidenceList == null || adEvidenceList.isEmpty()){
                            Observable.just(false).subscribe(isMore);
                        }else {
                            Observable.just(true).subscribe(isMore);
                        }
                        Observable.just(adEvidenceList).subscribe(onNext);
                    }else {
                        throw new HttpErrorException(ason);
                    }
                },
                throwable -> error.onNext(getError(throwable)));
    }

    /**
     * Asks the server whether the current user is a manager. If the reply is ok but has no
     * "manager" key, isManager keeps its old value and onNext is not called, so the caller gets no
     * callback in that case.
     */
    public void checkManager(Action1<Boolean> onNext){
        submitRequest(ActivityRegistrationModel.checkManager(),
                ason -> {
                    if (ason.isOk()){
                        if (ason.getData().has("manager")) {
                            // The stored flag is what later request and requestMore calls send.
                            isManager = ason.getData().getBool("manager");
                            Observable.just(isManager).subscribe(onNext);
                        }
                    }else {
                        throw new HttpErrorException(ason);
                    }
                },
                throwable -> error.onNext(getError(throwable)));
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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
