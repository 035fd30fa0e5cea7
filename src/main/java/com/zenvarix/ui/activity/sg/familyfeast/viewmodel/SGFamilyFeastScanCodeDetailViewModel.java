/*
 * Backs the scan-detail screen of one order. The constructor reads the order number, scan flag,
 * product code, product name and an SGFFReturnSales from the launching intent. Each request method
 * sends one call through SGFamilyFeastModel or FamilyFeastModel via submitRequest. On a non-ok
 * response the success lambda throws HttpErrorException instead of calling its action, and the
 * error lambda publishes getError(e) on error.
 */
package com.zenvarix.ui.activity.sg.familyfeast.viewmodel;

import com.afollestad.ason.Ason;
import com.biz.base.BaseViewModel;
import com.biz.http.HttpErrorException;
import com.google.gson.Gson;
import com.zenvarix.ui.activity.familyfeast.entity.FamilyFeastCreateOrderInfo;
import com.zenvarix.ui.activity.sg.familyfeast.entity.SGFFOrderBoxs;
import com.zenvarix.ui.activity.sg.familyfeast.entity.SGFFReturnSales;
import com.zenvarix.ui.activity.sg.familyfeast.entity.SGFamilyFeastBox;
import com.zenvarix.ui.activity.sg.familyfeast.model.SGFamilyFeastModel;
import com.zenvarix.ui.model.FamilyFeastModel;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Action2;

public class SGFamilyFeastScanCodeDetailViewModel extends BaseViewModel {
    public String orderNo;
    public String productCode;
    public String productName;
    public String scanFlag;

    public SGFFReturnSales returnSales;

    public SGFamilyFeastScanCodeDetailViewModel(Object lifeCycleProvider) {
        super(lifeCycleProvider);
        orderNo = getActivity().getIntent().getStringExtra("KEY_ID");
        scanFlag = getActivity().getIntent().getStringExtra("KEY_TYPE");
        productCode = getActivity().getIntent().getStringExtra("KEY1");
        productName = getActivity().getIntent().getStringExtra("KEY2");

        // A missing KEY_DATA extra yields a fresh SGFFReturnSales, and a null boxCodes becomes an
        // empty list, so later code can use returnSales.boxCodes without null checks.
        returnSales = getActivity().getIntent().getParcelableExtra("KEY_DATA");
        if(returnSales == null){
            returnSales = new SGFFReturnSales();
        }

        if(returnSales.boxCodes == null){
            returnSales.boxCodes = new ArrayList<>();
        }
    }

    public void requestFeastOrderScanList(Action1<List<SGFamilyFeastBox>> action){
        submitRequest(SGFamilyFeastModel.getFeastOrderScanList(orderNo),
                s->{
                    if(!s.isOk()){
                        throw new HttpErrorException(s);
                    }
                    action.call(Ason.deserializeList(s.getArrayData(), SGFamilyFeastBox.class));
                },e-> error.onNext(getError(e)));
    }

    /**
     * Serializes orderBoxs with Gson and wraps the JSON in an Ason as the request body. On success
     * it calls action once with an empty string, because the caller needs only the signal that the
     * call succeeded.
     */
    public void delBoxCodeList(SGFFOrderBoxs orderBoxs, Action1<String> action){
        submitRequest(SGFamilyFeastModel.delFeastOrderOutScanBoxCode(new Ason(new Gson().toJson(orderBoxs))),
                s->{
                    if(!s.isOk()){
                        throw new HttpErrorException(s);
                    }
                    Observable.just("").subscribe(action);
                },e-> error.onNext(getError(e)));
    }

    /**
     * Saves the order identified by orderNo and passes action the sale order number found under
     * saleOrderNo in the response data.
     */
    public void saveOrder(Action1<String> action){
        submitRequest(SGFamilyFeastModel.saveOrder(orderNo),
                s->{
                    if(!s.isOk()){
                        throw new HttpErrorException(s);
                    }
                    action.call(s.getData().getString("saleOrderNo"));
                },e-> error.onNext(getError(e)));
    }

    public void saveReturn(Action1<FamilyFeastCreateOrderInfo> action){
        Ason sendAson = new Ason(new Gson().toJson(returnSales));
    }


    /**
     * Fetches the tip for orderNo. A data code of 0 gives action (true, msg), and any other code
     * gives (false, msg); for example, code 1 gives (false, msg).
     */
    public void getTipsMsg(Action2<Boolean,String> action) {
        submitRequest(FamilyFeastModel.getTipsMsg(orderNo),s->{
            if(!s.isOk()){
                throw new HttpErrorException(s);
            }
            if(s.getData().getInt("code") == 0){
                action.call(true,s.getData().getString("msg"));
            }else {
                action.call(false,s.getData().getString("msg"));
            }

        },e->{
            error.onNext(getError(e));
        });
    }

}
