/*
 * Backs the scan-code detail screen for one order: it lists scanned products and boxes, deletes
 * box codes, loads signing or recycling entries, and confirms or returns the order. orderNo,
 * productCode and scanFlag come from the KEY_ID, KEY_VALUE and KEY_TYPE intent extras at
 * construction, and every request is keyed by orderNo. Each method passes a FamilyFeastModel
 * request to submitRequest and throws HttpErrorException for a non-ok response, so its callback
 * only sees valid data. Failures are reported as getError(e) on error.
 */
package com.zenvarix.ui.activity.familyfeast.viewmodel;

import com.afollestad.ason.Ason;
import com.biz.base.BaseViewModel;
import com.biz.http.HttpErrorException;
import com.biz.http.ResponseAson;
import com.google.gson.Gson;
import com.zenvarix.ui.activity.familyfeast.entity.FamilyFeastBoxCodeDelReq;
import com.zenvarix.ui.activity.familyfeast.entity.FamilyFeastCreateOrderInfo;
import com.zenvarix.ui.activity.familyfeast.entity.FamilyFeastProductWithBox;
import com.zenvarix.ui.activity.familyfeast.entity.PaymentSign;
import com.zenvarix.ui.model.FamilyFeastModel;

import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Action2;

public class FamilyFeastScanCodeDetailViewModel extends BaseViewModel {

    public String orderNo;
    public String productCode;
    public String scanFlag;

    public FamilyFeastScanCodeDetailViewModel(Object lifeCycleOwner) {
        super(lifeCycleOwner);
        orderNo = getActivity().getIntent().getStringExtra("KEY_ID");
        productCode = getActivity().getIntent().getStringExtra("KEY_VALUE");
        // In this class scanFlag is used only as the second argument of getFeastOrderScanList;
        // getStringExtra yields null when KEY_TYPE is missing.
        scanFlag = getActivity().getIntent().getStringExtra("KEY_TYPE");
    }

    /**
     * 获取商品/箱号列表信息
     */
    public void requestFeastOrderScanList(Action1<FamilyFeastProductWithBox> action) {
        submitRequest(FamilyFeastModel.getFeastOrderScanList(orderNo, scanFlag), new Action1<ResponseAson>() {
            @Override
            public void call(ResponseAson ason) {
                if (!ason.isOk()) {
                    throw new HttpErrorException(ason);
                }
                Observable.just(Ason.deserialize(ason.getData(), FamilyFeastProductWithBox.class)).subscribe(action);
            }
        }, e -> error.onNext(getError(e)));
    }

    /**
     * 出库删除箱号
     */
    public void delBoxCodeList(FamilyFeastBoxCodeDelReq req, Action1<String> action) {
        // The request object is serialized with Gson and re-parsed into an Ason body, so its Gson
        // field names are the keys the server receives.
        submitRequest(FamilyFeastModel.delFeastOrderOutScanBoxCode(new Ason(new Gson().toJson(req))), new Action1<ResponseAson>() {
            @Override
            public void call(ResponseAson ason) {
                if (!ason.isOk()) {
                    throw new HttpErrorException(ason);
                }
                // The response body is not read; an empty string is emitted only to signal that
                // the delete succeeded.
                Observable.just("").subscribe(action);
            }
        }, e -> error.onNext(getError(e)));
    }

    /**
     * 获取签单/回收列表
     */
    public void getPaymentSignList(Action1<List<PaymentSign>> action) {
        submitRequest(FamilyFeastModel.getPaymentSignList(orderNo), new Action1<ResponseAson>() {
            @Override
            public void call(ResponseAson ason) {
                if (!ason.isOk()) {
                    throw new HttpErrorException(ason);
                }
                // The array data is mapped straight to PaymentSign objects and passed to action
                // without being kept in the view model.
                action.call(Ason.deserializeList(ason.getArrayData(), PaymentSign.class));
            }
        }, e -> error.onNext(getError(e)));
    }

    /**
     * 签收确认
     */
    public void saveOrder(String payType, String payAmount, String remark, Action1<String> action) {
        // payAmount is passed on as the given text; no parsing or range check happens here.
        submitRequest(FamilyFeastModel.saveOrder(orderNo, payType, payAmount, remark), new Action1<ResponseAson>() {
            @Override
            public void call(ResponseAson ason) {
                if (!ason.isOk()) {
                    throw new HttpErrorException(ason);
                }
                // Only saleOrderNo is taken from the data, and the rest of the response is
                // dropped.
                action.call(ason.getData().getString("saleOrderNo"));
            }
        }, e -> error.onNext(getError(e)));
    }

    /**
     * 签收退回
     */
    public void saveReturn(String remark, Action1<FamilyFeastCreateOrderInfo> action) {
        submitRequest(FamilyFeastModel.saveReturn(orderNo, remark), new Action1<ResponseAson>() {

            @Override
            public void call(ResponseAson ason) {
                if (!ason.isOk()) {
                    throw new HttpErrorException(ason);
                }
                // The returned data is mapped to FamilyFeastCreateOrderInfo for the caller, while
                // saveOrder yields only the saleOrderNo string.
                Observable.just(Ason.deserialize(ason.getData(), FamilyFeastCreateOrderInfo.class)).subscribe(action);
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
                // The data's own code field is checked after isOk, so a successful call can still
                // report false. Code 0 maps to true and any other value to false, and msg is
                // passed in both cases.
                if (ason.getData().getInt("code") == 0) {
                    action.call(true, ason.getData().getString("msg"));
                } else {
                    action.call(false, ason.getData().getString("msg"));
                }
            }
        }, e -> error.onNext(getError(e)));
    }

}
