/*
 * Drives barcode scanning for one order, both outbound and return. The constructor reads the
 * order, flag and product from the intent and picks status from the scan flag. Each save method
 * then posts one scanned code with that status plus the cached longitude and latitude as strings.
 * Each accepted scan raises hasScanNum and gives the caller the new count as text, and each
 * rejection reaches the caller as false with a message.
 */
package com.zenvarix.ui.activity.sg.familyfeast.viewmodel;

import android.text.TextUtils;

import com.afollestad.ason.Ason;
import com.biz.base.BaseViewModel;
import com.biz.http.HttpErrorException;
import com.biz.http.LocationCache;
import com.zenvarix.ui.activity.sg.familyfeast.entity.SGFamilyFeastBox;
import com.zenvarix.ui.activity.sg.familyfeast.model.SGFamilyFeastModel;

import java.util.List;

import rx.functions.Action1;
import rx.functions.Action2;

public class SGFamilyFeastScanCodeViewModel extends BaseViewModel {
    public static final String SCAN_FLAG_BACK = "0";//还回扫码
    public static final String SCAN_FLAG_OUT_STACK = "1";//出库扫码
    public static final String STATUS_FLAG_DEL = "0";//0取消该单码
    public static final String STATUS_FLAG_SAVE = "1";//1添加该单码

    public String orderNo;
    public String scanFlag;
    public String productCode;
    public String productName;

    /**
     * Counts the codes accepted during this view model's life. It starts at 0 and only grows, so
     * the first accepted scan reports "1" and the second reports "2".
     */
    public int hasScanNum = 0;

    public String status;

    public SGFamilyFeastScanCodeViewModel(Object lifeCycleProvider) {
        super(lifeCycleProvider);
        orderNo = getActivity().getIntent().getStringExtra("KEY_ID");
        scanFlag = getActivity().getIntent().getStringExtra("KEY_TYPE");
        productCode = getActivity().getIntent().getStringExtra("KEY1");
        productName = getActivity().getIntent().getStringExtra("KEY2");

        // An out-stack flag "1" sets status "1" (add the code). Any other flag, including "0" or a
        // missing extra, sets status "0" (cancel the code).
        if(TextUtils.equals(scanFlag, SCAN_FLAG_OUT_STACK)){
            status = STATUS_FLAG_SAVE;
        }else{
            status = STATUS_FLAG_DEL;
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

    public void saveFeastOrderOutScan(String code, Action2<Boolean, String> action){
        submitRequest(SGFamilyFeastModel.saveFeastOrderOutScan(orderNo,code,status,LocationCache.getInstance().lon()+"",LocationCache.getInstance().lat()+""),
                s->{
                    // A non-ok response first tells action (false, s.msg), then throws so the
                    // failure also leaves the success path.
                    if(!s.isOk()){
                        action.call(false, s.msg);
                        throw new HttpErrorException(s);
                    }else {
                        // An ok response can still reject the code. Data with isSuccess false
                        // reports the data's message and leaves the count unchanged, while data
                        // without isSuccess counts as a success.
                        if (s.getData().has("isSuccess") && !s.getData().getBool("isSuccess")) {
                            action.call(false, s.getData().get("message"));
                        }else {
                            hasScanNum++;
                            action.call(true, hasScanNum + "");
                        }

                    }
                },e-> {
                    // A server rejection was already handed to action with its message.
                    if (!(e instanceof HttpErrorException)) error.onNext(getError(e));
                });
    }
    /**
     * Follows the same flow as saveFeastOrderOutScan but posts through saveReturn. Its error
     * lambda forwards every error, including the HttpErrorException thrown after a non-ok response
     * was already reported to action.
     */
    public void saveFeastOrderReturnScan(String code, Action2<Boolean, String> action){
        submitRequest(SGFamilyFeastModel.saveReturn(orderNo,code,status,LocationCache.getInstance().lon()+"",LocationCache.getInstance().lat()+""),
                s->{
                    if(!s.isOk()){
                        action.call(false, s.msg);
                        throw new HttpErrorException(s);
                    } else {
                        if (s.getData().has("isSuccess") && !s.getData().getBool("isSuccess")) {
                            action.call(false, s.getData().get("message"));
                        }else {
                            hasScanNum++;
                            action.call(true, hasScanNum + "");
                        }

                    }
                },e-> error.onNext(getError(e)));
    }
}
