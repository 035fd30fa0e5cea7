/*
 * Applies status changes to one pick-wine bill received as a parcelable in the launching intent.
 * Each method copies the bill's id, order number and card number into a PickWineBillReq and posts
 * it through updatePickWineBill. The methods differ only in the operation type and flag they set:
 * export, mark read, or close. Each passes its after action to submitRequest.
 */
package com.zenvarix.ui.giftwine.winecard.viewmodel;

import com.afollestad.ason.Ason;
import com.biz.base.BaseViewModel;
import com.biz.http.HttpErrorException;
import com.google.gson.Gson;
import com.zenvarix.ui.giftwine.winecard.entity.PickWineBill;
import com.zenvarix.ui.giftwine.winecard.entity.PickWineBillReq;
import com.zenvarix.ui.giftwine.winecard.model.WinecardModel;

import rx.functions.Action0;

public class PickWineBillViewModel extends BaseViewModel {

    public static final int REQUEST_CODE = 0x2C1;

    public boolean isChanged = false;
    public PickWineBill pickWineBill;
    public PickWineBillReq pickWineBillReq;

    public PickWineBillViewModel(Object context) {
        super(context);

        pickWineBill = getActivity().getIntent().getParcelableExtra("KEY_INFO");
        // This request object is kept and reused by requestSave, so any fields set on it before
        // saving are sent along. The other two methods build fresh requests.
        pickWineBillReq = new PickWineBillReq();

    }

    /**
     * Sends operation type 2, export, on the kept pickWineBillReq rather than on a new object.
     */
    public void requestSave(Action0 after) {
        PickWineBillReq req = pickWineBillReq;
        req.id = pickWineBill.id;
        req.orderNo=pickWineBill.orderNo;
        req.cardNo=pickWineBill.cardNo;
        //0:分发  1:标记已读 2:导出 3:关闭
        pickWineBillReq.operationType = "2";
        submitRequest(WinecardModel.updatePickWineBill(new Ason(new Gson().toJson(req))), rsp -> {
            if (!rsp.isOk()) {
                throw new HttpErrorException(rsp);
            }
        },e->{
            error.onNext(getError(e));
        }, after);
    }

    public void updateMsgState(Action0 after) {
        final PickWineBillReq req = new PickWineBillReq();
        req.id = pickWineBill.id;
        req.orderNo=pickWineBill.orderNo;
        req.cardNo=pickWineBill.cardNo;
        //是否已读
        req.isOrNotRead = "1";
        //0:分发  1:标记已读 2:导出 3:关闭
        req.operationType = "1";
        // Unlike the other two calls, this one does not check the response, and errors are routed
        // to error.onError instead of error.onNext.
        submitRequest(WinecardModel.updatePickWineBill(new Ason(new Gson().toJson(req))), rsp -> {
        },error::onError, after);
    }


    public void closeBill(Action0 after) {
        final PickWineBillReq req = new PickWineBillReq();
        req.id = pickWineBill.id;
        req.cardNo=pickWineBill.cardNo;
        req.orderNo=pickWineBill.orderNo;
        //是否已关闭
        req.isOrNotClose = "1";
        //0:分发  1:标记已读 2:导出 3:关闭
        req.operationType = "3";
        submitRequest(WinecardModel.updatePickWineBill(new Ason(new Gson().toJson(req))), rsp -> {
            if (!rsp.isOk()) {
                throw new HttpErrorException(rsp);
            }
        },e->{
            error.onNext(getError(e));
        }, after);
    }

}
