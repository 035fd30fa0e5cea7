/*
 * Backs a screen that picks one subordinate user and sends a pick-wine bill to that user. The
 * constructor reads the bill's id, order number, card number, user type and dealer code from the
 * launching intent, and the user type and dealer code filter the user search.
 * requestSubordinateUsers loads the first page and stores the paging cursor lastFlag, and
 * requestSubordinateUsersMore sends that cursor to fetch the next page. requestSave reads the
 * selection from the adapter, which setAdapter must have supplied first, and submits operation
 * type 0.
 */
package com.zenvarix.ui.giftwine.winecard.viewmodel;

import com.afollestad.ason.Ason;
import com.biz.base.BaseViewModel;
import com.biz.http.HttpErrorException;
import com.google.gson.Gson;
import com.quavivia.app.R;
import com.zenvarix.ui.activity.model.ShareTaskAssigned;
import com.zenvarix.ui.giftwine.winecard.adapter.AllocatingCommonAdapter;
import com.zenvarix.ui.giftwine.winecard.entity.PickWineBillReq;
import com.zenvarix.ui.giftwine.winecard.model.WinecardModel;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;

public class AllocatingPickWineBillViewModel extends BaseViewModel {

    public static final String ALLOCAT_REGULAR = "1";

    public static final String ALLOCAT_THIRD_PARTY = "2";

    public static final String ALLOCAT_FRANCHISER_USER = "3";

    /**
     * Paging cursor from the server. Empty asks for the first page, and each response that carries
     * data replaces it.
     */
    public String lastFlag = "";

    /**
     * Search term sent by both list requests; the screen sets it directly before requesting.
     */
    public String keyWord = "";
    private int id;
    private String orderNo;
    private String cardNo;
    private String userType;
    private String dealerCode;

    public AllocatingCommonAdapter adapter;

    public AllocatingPickWineBillViewModel(Object context) {
        super(context);
        // The id falls back to 0 when KEY_ID is absent, and a missing string extra leaves its
        // field null.
        id = getActivity().getIntent().getIntExtra("KEY_ID", 0);
        orderNo = getActivity().getIntent().getStringExtra("KEY_ORDER_ID");
        cardNo = getActivity().getIntent().getStringExtra("KEY_DATA");
        userType = getActivity().getIntent().getStringExtra("KEY_TYPE");
        dealerCode=getActivity().getIntent().getStringExtra("KEY_VALUE");
    }

    public void requestSubordinateUsers(Action1<List<Ason>> action1) {
        // Always restarts from the first page by sending an empty cursor. A non-OK response is
        // thrown as HttpErrorException instead of being delivered to action1.
        submitRequest(WinecardModel.getPickWineSubordinateUsers(userType,dealerCode, keyWord, ""), rsp -> {
            if (!rsp.isOk()) {
                throw new HttpErrorException(rsp);
            }
            // With no data, action1 is never called, so the shown list stays as it was.
            if (rsp.getData() != null) {
                lastFlag = rsp.getData().getString("lastFlag");
                Observable.just(Ason.deserializeList(rsp.getData().getJsonArray("list"), Ason.class)).subscribe(action1);
            }
        },e->{
            error.onNext(getError(e));
        });
    }

    public void requestSubordinateUsersMore(Action1<Boolean> action, Action1<List<Ason>> itemAction) {
        submitRequest(WinecardModel.getPickWineSubordinateUsers(userType,dealerCode, keyWord, lastFlag), rsp -> {
            if (!rsp.isOk()) {
                throw new HttpErrorException(rsp);
            }
            if (rsp.getData() != null) {
                lastFlag = rsp.getData().getString("lastFlag");
            }
            // true tells the caller that items arrived and is followed by the items. false means
            // the list was missing or empty, and then itemAction is not called at all.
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
        // getAssignedList rebuilds the list from the adapter on every call, here and three times
        // below. Only the first selected user is sent, even when several are selected.
        if (getAssignedList().isEmpty()) {
            getActivity().error(getString(R.string.text_hint_choose_user));
            return;
        }
        final PickWineBillReq req = new PickWineBillReq();
        req.id = id;
        req.orderNo=orderNo;
        req.cardNo=cardNo;
        req.disUserName = getAssignedList().get(0).getAssignedName();
        req.disUserCode = getAssignedList().get(0).getAssignedCode();
        req.disPosCode = getAssignedList().get(0).getAssignedPosition();
        //0:分发  1:标记已读 2:导出 3:关闭
        req.operationType = "0";
        // The request object is serialized with Gson and wrapped in an Ason body, and action0 is
        // passed to submitRequest after the error handler.
        submitRequest(WinecardModel.updatePickWineBill(new Ason(new Gson().toJson(req))), rsp -> {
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
     * Maps each selected adapter row as follows: fullName becomes the name, userName becomes the
     * code, and the positionCode of the first userPositionVoList entry becomes the position. The
     * position stays unset when that list is missing or empty.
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
