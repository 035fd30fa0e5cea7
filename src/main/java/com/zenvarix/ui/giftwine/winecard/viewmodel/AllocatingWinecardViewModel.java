/*
 * Backs the screen that hands a wine card over to one chosen subordinate. Only the card id comes
 * from the launching intent, and the user search is filtered by keyWord alone.
 * requestSubordinateUsers fetches the first page and records the cursor lastFlag, and
 * requestSubordinateUsersMore continues from it. requestSave takes the first user selected in the
 * adapter given to setAdapter and submits an update with operation type 1.
 */
package com.zenvarix.ui.giftwine.winecard.viewmodel;

import com.afollestad.ason.Ason;
import com.biz.base.BaseViewModel;
import com.biz.http.HttpErrorException;
import com.google.gson.Gson;
import com.quavivia.app.R;
import com.zenvarix.ui.activity.model.ShareTaskAssigned;
import com.zenvarix.ui.giftwine.winecard.adapter.AllocatingCommonAdapter;
import com.zenvarix.ui.giftwine.winecard.entity.WinecardUpdateReq;
import com.zenvarix.ui.giftwine.winecard.model.WinecardModel;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;

/**
 * @Description :酒卡分发领导viewmodel
 */
public class AllocatingWinecardViewModel extends BaseViewModel {

    /**
     * Paging cursor. It is empty before the first load and is replaced by each response that
     * carries data.
     */
    public String lastFlag = "";

    public String keyWord = "";
    private int id;

    public AllocatingCommonAdapter adapter;

    public AllocatingWinecardViewModel(Object context) {
        super(context);
        // Falls back to 0 when KEY_ID is absent, in which case the update is sent for id 0.
        id = getActivity().getIntent().getIntExtra("KEY_ID", 0);
    }

    public void requestSubordinateUsers(Action1<List<Ason>> action1) {
        // The empty cursor always restarts from the first page. If the response has no data,
        // neither lastFlag nor the list changes.
        submitRequest(WinecardModel.getSubordinateUsers(keyWord, ""), rsp -> {
            if (!rsp.isOk()) {
                throw new HttpErrorException(rsp);
            }
            if (rsp.getData() != null) {
                lastFlag = rsp.getData().getString("lastFlag");
                Observable.just(Ason.deserializeList(rsp.getData().getJsonArray("list"), Ason.class)).subscribe(action1);
            }
        },e->{
            error.onNext(getError(e));
        });
    }

    public void requestSubordinateUsersMore(Action1<Boolean> action, Action1<List<Ason>> itemAction) {
        submitRequest(WinecardModel.getSubordinateUsers(keyWord, lastFlag), rsp -> {
            if (!rsp.isOk()) {
                throw new HttpErrorException(rsp);
            }
            if (rsp.getData() != null) {
                lastFlag = rsp.getData().getString("lastFlag");
            }
            // Example: a response with an empty list reports false and leaves itemAction uncalled,
            // while lastFlag still takes the returned value.
            if (rsp.getData() != null && rsp.getData().getJsonArray("list") != null && rsp.getData().getJsonArray("list").size() > 0) {
                Observable.just(true).subscribe(action);
                Observable.just(Ason.deserializeList(rsp.getData().getJsonArray("list"), Ason.class))
                        .subscribe(itemAction);
            } else {
                Observable.just(false).subscribe(action);
            }
        },e->{
            error.onNext(getError(e));
        });
    }


    public void requestSave(Action0 action0) {
        // Stops with a hint when nothing is selected. Otherwise only the first selected user's
        // position, code and name go into the request.
        if (getAssignedList().isEmpty()) {
            getActivity().error(getString(R.string.text_hint_choose_user));
            return;
        }
        final WinecardUpdateReq req = new WinecardUpdateReq();
        req.id = id;
        req.disPosCode = getAssignedList().get(0).getAssignedPosition();
        req.disUserCode = getAssignedList().get(0).getAssignedCode();
        req.disUserName = getAssignedList().get(0).getAssignedName();
        // Operation type 1 here has the same value as OPERAT_FLAG_ALLCAT, the distribute flag in
        // WinecardItemViewModel, which uses the same updateItemAllocat call.
        req.operationType = "1";
        submitRequest(WinecardModel.updateItemAllocat(new Ason(new Gson().toJson(req))), rsp -> {
            if (!rsp.isOk()) {
                throw new HttpErrorException(rsp);
            }
        },e->{
            error.onNext(getError(e));
        }, action0);
    }

    public void setAdapter(AllocatingCommonAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * A user whose userPositionVoList is missing or empty gets no position, so the request then
     * carries no position code.
     */
    private List<ShareTaskAssigned> getAssignedList() {
        List<ShareTaskAssigned> shareTaskAssignedList = new ArrayList<>();
        for (Ason item : adapter.getSelectItems()) {
            ShareTaskAssigned assigned = new ShareTaskAssigned();
            assigned.setAssignedName(item.getString("fullName"));
            assigned.setAssignedCode(item.getString("userName"));
            List<Ason> ammontStaff = Ason.deserializeList(item.getJsonArray("userPositionVoList"), Ason.class);
            if (ammontStaff != null && !ammontStaff.isEmpty()) {
                assigned.setAssignedPosition(ammontStaff.get(0).getString("positionCode"));
            }
            shareTaskAssignedList.add(assigned);
        }
        return shareTaskAssignedList;
    }

}
