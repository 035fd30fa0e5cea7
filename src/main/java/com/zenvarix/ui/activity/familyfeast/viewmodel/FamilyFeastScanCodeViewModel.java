/*
 * Drives box-code scanning for one order and product. orderNo, productCode and scanFlag come from
 * the KEY_ID, KEY_KEY and KEY_TYPE extras. saveScan posts a scanned box code with the current
 * longitude and latitude from LocationCache. The list, delete and tip requests follow the same
 * submit, check and deliver pattern and report failures through error.
 */
package com.zenvarix.ui.activity.familyfeast.viewmodel;

import com.afollestad.ason.Ason;
import com.biz.base.BaseViewModel;
import com.biz.http.HttpErrorException;
import com.biz.http.LocationCache;
import com.biz.http.ResponseAson;
import com.google.gson.Gson;
import com.zenvarix.ui.activity.familyfeast.entity.FamilyFeastBoxCodeDelReq;
import com.zenvarix.ui.activity.familyfeast.entity.FamilyFeastProductWithBox;
import com.zenvarix.ui.model.FamilyFeastModel;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Action2;

public class FamilyFeastScanCodeViewModel extends BaseViewModel {

    /**
     * These are string values scanFlag may hold; the view model forwards scanFlag unchanged to
     * saveScan and getFeastOrderScanList.
     */
    public static final String SCAN_FLAG_BACK = "0";
    public static final String SCAN_FLAG_OUT_STACK = "1";

    public String orderNo;
    public String productCode;
    public String scanFlag;

    public FamilyFeastScanCodeViewModel(Object lifeCycleOwner) {
        super(lifeCycleOwner);
        orderNo = getActivity().getIntent().getStringExtra("KEY_ID");
        productCode = getActivity().getIntent().getStringExtra("KEY_KEY");
        scanFlag = getActivity().getIntent().getStringExtra("KEY_TYPE");
    }

    public void saveScan(String boxCode, Action2<Boolean, String> action) {
        // Longitude and latitude are concatenated onto an empty string, which turns them into
        // their decimal text form.
        submitRequest(FamilyFeastModel.saveScan(orderNo, productCode, scanFlag, boxCode,
                "" + LocationCache.getInstance().lon(), "" + LocationCache.getInstance().lat()), new Action1<ResponseAson>() {
            @Override
            public void call(ResponseAson ason) {
                if (!ason.isOk()) {
                    // action is told of the rejection, with the server message, before the throw,
                    // so the caller can react to a failed scan, for example by showing that
                    // message.
                    action.call(false, ason.msg);
                    throw new HttpErrorException(ason);
                }
                // On success the integer saleCount is sent back as text; for example, 12 becomes
                // "12".
                action.call(true,"" + ason.getData().getInt("saleCount"));
            }
        }, e -> {
            // A server rejection was already handed to action with its message.
            if (!(e instanceof HttpErrorException)) error.onNext(getError(e));
        });
    }

    public void requestFeastOrderScanList(Action1<FamilyFeastProductWithBox> action){
        submitRequest(FamilyFeastModel.getFeastOrderScanList(orderNo, scanFlag), new Action1<ResponseAson>() {
            @Override
            public void call(ResponseAson ason) {
                if (!ason.isOk()) {
                    throw new HttpErrorException(ason);
                }
                action.call(Ason.deserialize(ason.getData(), FamilyFeastProductWithBox.class));
            }
        }, e -> error.onNext(getError(e)));
    }

    /**
     * 出库删除箱号
     */
    public void delBoxCodeList(FamilyFeastBoxCodeDelReq req, Action1<String> action) {
        submitRequest(FamilyFeastModel.delFeastOrderOutScanBoxCode(new Ason(new Gson().toJson(req))), new Action1<ResponseAson>() {
            @Override
            public void call(ResponseAson ason) {
                if (!ason.isOk()) {
                    throw new HttpErrorException(ason);
                }
                Observable.just("").subscribe(action);
            }
        }, e -> error.onNext(getError(e)));
    }

    /**
     * 获取当前活动执行情况
     * 返回Boolean值和对应的提示msg；
     */
    public void getTipsMsg(Action2<Boolean, String> action) {
        submitRequest(FamilyFeastModel.getTipsMsg(orderNo), new Action1<ResponseAson>() {

            @Override
            public void call(ResponseAson ason) {
                if (!ason.isOk()) {
                    throw new HttpErrorException(ason);
                }
                // Code 0 in the data means true and any other code means false; msg is passed
                // either way.
                if (ason.getData().getInt("code") == 0) {
                    action.call(true, ason.getData().getString("msg"));
                } else {
                    action.call(false, ason.getData().getString("msg"));
                }
            }
        }, e -> error.onNext(getError(e)));
    }

}
