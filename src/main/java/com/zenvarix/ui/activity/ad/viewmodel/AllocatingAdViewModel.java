/*
 * Backs the screen where a manager picks a subordinate to check an evidence record. The
 * constructor reads the record and the manager flag from the Intent and fills an AdEvidenceReq
 * with id, status and role. requestAdSubordinateUsers and its More variant load user rows as raw
 * Ason objects for the list adapter. requestSave reads the rows selected in that adapter, writes
 * the first one in as checker and posts the request. setAdapter must be called before requestSave,
 * which reads the selection through the adapter field.
 */
package com.zenvarix.ui.activity.ad.viewmodel;

import com.afollestad.ason.Ason;
import com.biz.base.BaseViewModel;
import com.biz.http.HttpErrorException;
import com.google.gson.Gson;
import com.quavivia.app.R;
import com.zenvarix.ui.activity.ad.adapter.AllocatingAdListAdapter;
import com.zenvarix.ui.activity.ad.entity.AdEvidence;
import com.zenvarix.ui.activity.ad.entity.AdEvidenceReq;
import com.zenvarix.ui.activity.model.ShareTaskAssigned;
import com.zenvarix.ui.model.ActivityRegistrationModel;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;

public class AllocatingAdViewModel extends BaseViewModel {

    private String lastFlag = "";
    private String keyWord = "";
    /**
     * Set by the screen through setAdapter; requestSave depends on it for the selected users.
     */
    private AllocatingAdListAdapter adapter;

    private AdEvidence adEvidence;
    private AdEvidenceReq adEvidenceReq;

    private boolean isManager;

    public AllocatingAdViewModel(Object activity) {
        super(activity);
        adEvidence = getActivity().getIntent().getParcelableExtra("KEY_INFO");
        isManager = getActivity().getIntent().getBooleanExtra("KEY_BOOLEAN", false);
        initSaveData();
    }

    private void initSaveData(){
        adEvidenceReq = new AdEvidenceReq();
        // Without a record in the Intent, the request has no id, status or manager flag set here.
        if (adEvidence != null){
            adEvidenceReq.setManager(isManager);
            adEvidenceReq.setId(adEvidence.id);
            adEvidenceReq.setStatus(adEvidence.status);
        }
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


    public void requestAdSubordinateUsers(Action1<List<Ason>> onNext){
        // Sends keyWord and lastFlag as they currently stand; an ok reply with a null array
        // produces no callback.
        submitRequest(ActivityRegistrationModel.getAdSubordinateUsers(keyWord, lastFlag),
                ason -> {
                    if (ason.isOk()){
                        if (ason.getArrayData() != null){
                            List<Ason> users = Ason.deserializeList(ason.getArrayData(), Ason.class);
                            Observable.just(users).subscribe(onNext);
                        }
                    }else {
                        throw new HttpErrorException(ason);
                    }
                },
                throwable -> error.onNext(getError(throwable)));
    }

    public void requestAdSubordinateUsersMore(Action1<Boolean> isMore, Action1<List<Ason>> onNext){
        submitRequest(ActivityRegistrationModel.getAdSubordinateUsers(keyWord, lastFlag),
                ason -> {
                    if (ason.isOk()){
                        // A null or empty array gives isMore false and no list callback; otherwise
                        // isMore true is emitted first, then the users.
                        if (ason.getArrayData() != null && ason.getArrayData().size() > 0){
                            Observable.just(true).subscribe(isMore);
                            List<Ason> users = Ason.deserializeList(ason.getArrayData(), Ason.class);
                            Observable.just(users).subscribe(onNext);
                        }else {
                            Observable.just(false).subscribe(isMore);
                        }
                    }else {
                        throw new HttpErrorException(ason);
                    }
                },
                throwable -> error.onNext(getError(throwable)));
    }


    public void requestSave(Action0 onNext){
        // With nothing selected, an error message is shown and no request is made.
        if (getAssignedList().isEmpty()){
            getActivity().error(getString(R.string.text_hint_choose_user));
            return;
        }
        // Only the first selected user becomes the checker, even when several are selected.
        // getAssignedList rebuilds its list from the adapter on each call, so the selection is
        // read three times here.
        adEvidenceReq.setCheckName(getAssignedList().get(0).getAssignedName());
        adEvidenceReq.setCheckUser(getAssignedList().get(0).getAssignedCode());

        Gson gson = new Gson();
        String json = gson.toJson(adEvidenceReq);
        submitRequest(ActivityRegistrationModel.saveAdAllocat(new Ason(json)),
                ason -> {
                    if (!ason.isOk()){
                        throw new HttpErrorException(ason);
                    }
                },
                throwable -> error.onNext(getError(throwable)),
                onNext);

    }

    public void setAdapter(AllocatingAdListAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     ** 获取被下发人员
     ** @Return java.util.List<com.zenvarix.ui.activity.model.ShareTaskAssigned>
     **/
    private List<ShareTaskAssigned> getAssignedList() {
        // Maps each selected adapter row to a ShareTaskAssigned: fullName becomes the name and
        // userName the code. The first entry of userPositionVoList, if there is one, gives the
        // position code; rows with no positions leave the position unset.
        List<ShareTaskAssigned> assignedList = new ArrayList<>();
        List<Ason> dataset = adapter.getSelectItems();
        for (Ason entity :
                dataset) {
            ShareTaskAssigned assigned = new ShareTaskAssigned();
            assigned.setAssignedName(entity.getString("fullName"));
            assigned.setAssignedCode(entity.getString("userName"));
            List<Ason> positions = Ason.deserializeList(entity.getJsonArray("userPositionVoList"), Ason.class);
            if (positions != null && !positions.isEmpty()) {
                assigned.setAssignedPosition(positions.get(0).getString("positionCode"));
            }
            assignedList.add(assigned);
        }
        return assignedList;
    }

}
