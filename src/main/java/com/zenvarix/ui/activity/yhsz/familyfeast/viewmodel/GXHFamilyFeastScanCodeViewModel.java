/*
 * Scans production codes for one order: the constructor reads the order number, scan flag, product
 * code and product name from the launching Intent's extras, and the request methods send them to
 * the server through submitRequest. Results come back through the caller's callbacks, and failures
 * go to the inherited error stream. The two save methods share hasScanNum. Each accepted code
 * raises it by one, and the new count is returned as a string. The view model must be built while
 * its activity's intent still carries these extras.
 */
package com.zenvarix.ui.activity.yhsz.familyfeast.viewmodel;

import com.afollestad.ason.Ason;
import com.biz.base.BaseViewModel;
import com.biz.http.HttpErrorException;
import com.biz.http.LocationCache;
import com.biz.http.ResponseAson;
import com.zenvarix.ui.activity.yhsz.familyfeast.entity.GXHFamilyFeastBox;
import com.zenvarix.ui.activity.yhsz.familyfeast.entity.GXHFamilyFeastBoxList;
import com.zenvarix.ui.activity.yhsz.familyfeast.model.GXHFamilyFeastModel;

import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Action2;

public class GXHFamilyFeastScanCodeViewModel extends BaseViewModel {

    public final static String SCAN_FLAG_OUT_STACK = "1"; //出堆对应的参数
    public final static String SCAN_FLAG_BACK = "0"; //退货对应的参数

    /**
     * Counts codes accepted by either save method during this view model's life. It starts at 0
     * and is never loaded from the server or reset here.
     */
    public int hasScanNum = 0; //已扫描数量
    public String orderNo; //订单号
    public String scanFlag; //扫描标识
    public String productCode; //商品编码
    public String productName; //商品名称

    public GXHFamilyFeastScanCodeViewModel(Object lifeCycleProvider) {
        super(lifeCycleProvider);

        // Each extra is read once. A missing extra leaves the field null, and that null is passed
        // as it stands into the later requests.
        orderNo = getActivity().getIntent().getStringExtra("KEY_ID"); //订单号
        scanFlag = getActivity().getIntent().getStringExtra("KEY_TYPE"); //扫描标识
        productCode = getActivity().getIntent().getStringExtra("KEY1"); //商品编码
        productName = getActivity().getIntent().getStringExtra("KEY2"); //商品名称
    }

    //查询生产码列表
    public void requestFeastOrderScanList(final Action1<List<GXHFamilyFeastBox>> success) {
        Observable<ResponseAson> observable = GXHFamilyFeastModel.getFeastOrderScanList(orderNo);
        submitRequest(observable, result -> {
            if (!result.isOk()) throw new HttpErrorException(result);
            GXHFamilyFeastBoxList data = Ason.deserialize(result.getData(), GXHFamilyFeastBoxList.class);
            // If the payload or its feastSaleList is null, success is never called, so the caller
            // gets no callback at all for that response.
            if(data != null && data.feastSaleList != null){
                success.call(data.feastSaleList);
            }
        }, result -> error.onNext(getError(result)));
    }

    //保存出堆码
    public void saveFeastOrderOutScan(String scanCode, final Action2<Boolean, String> success) {
        // Longitude and latitude are read from LocationCache at call time and turned into strings
        // by concatenation.
        Observable<ResponseAson> observable = GXHFamilyFeastModel.saveFeastOrderScan(orderNo, productCode, scanCode, LocationCache.getInstance().lon()+"", LocationCache.getInstance().lat() + "");
        submitRequest(observable, result -> {
            // The callback learns of the failure with the server's msg first. The throw then hands
            // the exception to the error handler below.
            if (!result.isOk()) {
                success.call(false, result.msg);
                throw new HttpErrorException(result);
            }

            // Even an ok response can reject the code: isSuccess false sends false with the data's
            // message. A missing isSuccess counts as success. For example, the first accepted scan
            // makes hasScanNum 1 and calls success(true, "1").
            if (result.getData().has("isSuccess") && !result.getData().getBool("isSuccess")) {
                success.call(false, result.getData().get("message"));
            } else {
                hasScanNum++;
                success.call(true, hasScanNum + "");
            }

        }, e -> {
            // A server rejection was already handed to success with its message.
            if (!(e instanceof HttpErrorException)) error.onNext(getError(e));
        });
    }

    //保存退货码
    public void saveFeastOrderReturnScan(String scanCode, final Action2<Boolean, String> success) {
        // The return scan sends only the order number and the code, with no product code or
        // location, but it shares the same counter.
        Observable<ResponseAson> observable = GXHFamilyFeastModel.returnFeastOrderScan(orderNo,scanCode);
        submitRequest(observable, result -> {
            if (!result.isOk()) {
                success.call(false, result.msg);
                // Here the error handler forwards every exception, so a non-ok response both calls
                // success with false and posts to error.
                throw new HttpErrorException(result);
            }

            if (result.getData().has("isSuccess") && !result.getData().getBool("isSuccess")) {
                success.call(false, result.getData().get("message"));
            } else {
                hasScanNum++;
                success.call(true, hasScanNum + "");
            }

        }, result -> error.onNext(getError(result)));
    }

}
