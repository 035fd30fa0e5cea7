/*
 * Backs a screen that hands an unregistered-photo record over to another user.
 * requestSubordinateUsers loads the first page of candidates filtered by keyWord, and
 * requestSubordinateUsersMore fetches later pages using the lastFlag cursor that each response
 * stores. The screen sets the adapter through setAdapter and edits remark. requestSave then reads
 * the adapter's selected rows, turns them into assignment objects, and submits a record that pairs
 * the old owner, taken from the intent's base info, with the first selected user.
 */
package com.zenvarix.ui.activity.takephotowithoutregist.viewmodel;

import com.afollestad.ason.Ason;
import com.biz.base.BaseViewModel;
import com.biz.http.HttpErrorException;
import com.google.gson.Gson;
import com.quavivia.app.R;
import com.zenvarix.ui.activity.model.ShareTaskAssigned;
import com.zenvarix.ui.activity.takephotowithoutregist.entity.AllocatRecord;
import com.zenvarix.ui.activity.takephotowithoutregist.entity.WithoutRegistFormBaseInfo;
import com.zenvarix.ui.giftwine.winecard.adapter.AllocatingCommonAdapter;
import com.zenvarix.ui.model.ActivityRegistrationModel;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;

public class AllocatFormViewModel extends BaseViewModel {

    public AllocatingCommonAdapter adapter;
    public String lastFlag = "";
    public String keyWord = "";
    public String remark = "";
    /**
     * Field initializers run after the super constructor returns, so getActivity() here relies on
     * BaseViewModel already holding the view handler. The base info comes from the launching
     * intent's KEY_INFO extra and supplies the record code and old owner in requestSave.
     */
    private WithoutRegistFormBaseInfo withoutRegistFormBaseInfo = getActivity().getIntent().getParcelableExtra("KEY_INFO");

    public AllocatFormViewModel(Object viewHandler) {
        super(viewHandler);
    }

    /**
     * 检索可调整人列表
     */
    public void requestSubordinateUsers(Action1<List<Ason>> onNext) {
        // An empty cursor asks for the first page. The returned lastFlag is kept for
        // requestSubordinateUsersMore. When the response has no data, lastFlag keeps its old value
        // and onNext is not called.
        submitRequest(ActivityRegistrationModel.getCanHandList(keyWord, ""), responseASon -> {
            // Throwing inside the success handler means no list is delivered for a non-ok
            // response.
            if (!responseASon.isOk()) {
                throw new HttpErrorException(responseASon);
            } else {
                if (responseASon.getData() != null) {
                    lastFlag = responseASon.getData().getString("lastFlag");
                    Observable.just(Ason.deserializeList(responseASon.getData().getJsonArray("list"), Ason.class)).subscribe(onNext);
                }
            }
        }, throwable -> error.onNext(getError(throwable)));
    }

    /**
     * 加载更多
     */
    public void requestSubordinateUsersMore(Action1<Boolean> loadMore, Action1<List<Ason>> onNext) {
        submitRequest(ActivityRegistrationModel.getCanHandList(keyWord, lastFlag), responseASon -> {
            if (!responseASon.isOk()) {
                throw new HttpErrorException(responseASon);
            } else {
                // The cursor only advances when data is present, so a response without data leaves
                // the next request asking from the same point.
                lastFlag = responseASon.getData() != null ? responseASon.getData().getString("lastFlag") : lastFlag;
                // loadMore receives true together with the new rows when the page is non-empty.
                // For a missing or empty list only false is sent and onNext is not called, so the
                // screen can stop paging.
                if (responseASon.getData() != null && responseASon.getData().getJsonArray("list") != null && responseASon.getData().getJsonArray("list").size() > 0) {
                    Observable.just(true).subscribe(loadMore);
                    Observable.just(Ason.deserializeList(responseASon.getData().getJsonArray("list"), Ason.class)).subscribe(onNext);
                } else {
                    Observable.just(false).subscribe(loadMore);
                }
            }
        }, throwable -> error.onNext(getError(throwable)));
    }

    /**
     * 请求调整
     */
    public void requestSave(Action0 onAction) {
        // setAdapter must have been called first, because the selection is read from the adapter.
        // With nothing selected an error message is shown and no request is made.
        if (getAssignedList().isEmpty()) {
            getActivity().error(getString(R.string.text_hint_choose_user));
        } else {
            AllocatRecord record = new AllocatRecord();
            record.baseInfoCode = withoutRegistFormBaseInfo.baseInfoCode;
            record.remark = remark;
            record.ownerNameOld = withoutRegistFormBaseInfo.ownerName;
            record.ownerCodeOld = withoutRegistFormBaseInfo.ownerCode;
            record.ownerIdOld = withoutRegistFormBaseInfo.ownerId;
            // Only the first selected user becomes the new owner, and getAssignedList rebuilds the
            // list on each of these calls. The new owner code is that user's first position code
            // and the new id is their userName, matching how getAssignedList fills the fields.
            record.ownerNameNew = getAssignedList().get(0).getAssignedName();
            record.ownerCodeNew = getAssignedList().get(0).getAssignedPosition();
            record.ownerIdNew = getAssignedList().get(0).getAssignedCode();
            // The record is serialized with Gson and wrapped as Ason. onAction is passed to
            // submitRequest after the result and error handlers.
            submitRequest(ActivityRegistrationModel.saveHandOverRecord(new Ason(new Gson().toJson(record))), responseASon -> {
                if (!responseASon.isOk()) {
                    throw new HttpErrorException(responseASon);
                }
            }, throwable -> error.onNext(getError(throwable)), onAction);
        }
    }

    public void setAdapter(AllocatingCommonAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Turns each selected row into a ShareTaskAssigned: fullName becomes the name, userName the
     * code, and the positionCode of the first entry in userPositionVoList the position. The
     * position is left unset when that list is null or empty. A row with two positions, for
     * example, uses only the first one's code.
     */
    private List<ShareTaskAssigned> getAssignedList() {
        List<ShareTaskAssigned> assigneds = new ArrayList<>();
        for (Ason selectItem : adapter.getSelectItems()) {
            ShareTaskAssigned assigned = new ShareTaskAssigned();
            assigned.setAssignedName(selectItem.getString("fullName"));
            assigned.setAssignedCode(selectItem.getString("userName"));
            List<Ason> positionList = Ason.deserializeList(selectItem.getJsonArray("userPositionVoList"), Ason.class);
            if (positionList != null) {
                if (!positionList.isEmpty()) {
                    assigned.setAssignedPosition(positionList.get(0).getString("positionCode"));
                }
            }
            assigneds.add(assigned);
        }
        return assigneds;
    }
}
