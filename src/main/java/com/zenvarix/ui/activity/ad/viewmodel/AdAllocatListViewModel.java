/*
 * Loads pages of evidence records for the allocation list, always in the manager role. request
 * starts from the first page and stores the server's lastFlag cursor. requestMore sends that
 * cursor to fetch the next page and updates it again, so request must run before requestMore, and
 * calling request again restarts paging. Replies that are not ok are thrown as HttpErrorException,
 * and failures go to the inherited error stream.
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

public class AdAllocatListViewModel extends BaseViewModel {

    private String lastFlag = "";
    private String keyWord = "";

    private long date;
    /**
     * Status sent with every list call; it starts at "0" and can be changed through setStatus.
     */
    private String status = "0";

    private boolean isManager;

    public AdAllocatListViewModel(Object activity) {
        super(activity);
        // Fixed to true here, so every list call is made in the manager role.
        isManager = true;
        Calendar c = Calendar.getInstance();
        // date starts as the app's system time in milliseconds, read back through a Calendar.
        c.setTimeInMillis(SysTimeUtil.getSysTime(getActivity()));
        date = c.getTimeInMillis();
    }

    public boolean isManager() {
        return isManager;
    }

    public void request(Action1<List<AdEvidence>> onNext){
        // An empty cursor asks for the first page.
        submitRequest(ActivityRegistrationModel.getUnsupervisionList(isManager, status, ""),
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

        submitRequest(ActivityRegistrationModel.getUnsupervisionList(isManager, status, lastFlag),
                ason -> {
                    if (ason.isOk()){
                        List<AdEvidence> adEvidenceList = Ason.deserializeList(ason.getData().getJsonArray("list")
                                , AdEvidence.class);

                        lastFlag = ason.getData().getString("lastFlag");
                        // isMore gets false for a null or empty page and true otherwise, and it is
                        // emitted before the list, so the caller can stop paging before the rows
                        // arrive.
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
