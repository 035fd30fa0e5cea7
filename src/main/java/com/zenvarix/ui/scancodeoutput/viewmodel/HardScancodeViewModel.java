/*
 * Keeps the code from a hardware scanner and checks it against a delivery order. Each scan passes
 * through the Action1 from setScancode, which trims it and sets isVerify by comparing it with the
 * previous code; requestVerifyBarcode then sends mScancode with mDeliveryCode to
 * ScanCodeOutputModel and passes the response data to the caller.
 */
package com.zenvarix.ui.scancodeoutput.viewmodel;

import com.afollestad.ason.Ason;
import com.biz.base.BaseViewModel;
import com.biz.http.HttpErrorException;
import com.zenvarix.ui.scancodeoutput.HardScanCodeFragment;
import com.zenvarix.ui.scancodeoutput.model.ScanCodeOutputModel;

import rx.Observable;
import rx.functions.Action1;
import rx.subjects.BehaviorSubject;

/**
 * 功能：扫码枪扫码及校验的ViewModel
 */
public class HardScancodeViewModel extends BaseViewModel {
    private String mScancode;
    private final BehaviorSubject<String> mScancodeValue = BehaviorSubject.create();
    private String mDeliveryCode;
    private boolean isVerify = false;//标志新扫的码是否需要验证
    private HardScanCodeFragment mFragment;

    public HardScancodeViewModel(Object tag, HardScanCodeFragment fragment) {
        super(tag);
        mFragment = fragment;
    }

    /**
     * Case is ignored: abc after ABC gives isVerify false, XYZ after abc gives true, and the first
     * scan compares with null and gives true. The input must not be null, since trim is called on
     * it.
     */
    public Action1<String> setScancode(){
        return s -> {
            //重复扫同一个码时，重置是否验证的标志
            if (s.trim().equalsIgnoreCase(mScancode)){
                isVerify = false;
            }else {
                isVerify = true;
            }
            mScancode = s.trim();
        };
    }

    public boolean getIsVerify(){
        return isVerify;
    }

    /**
     * Stores the value untrimmed and leaves isVerify alone, unlike the Action1 form above.
     */
    public void setScancode(String scancode){
        mScancode = scancode;
    }

    public String getScancode(){
        return mScancode;
    }

    public BehaviorSubject<String> getScancodeValue(){ return mScancodeValue; }

    public String getDeliveryCode() {
        return mDeliveryCode;
    }

    public void setDeliveryCode(String deliveryCode) {
        mDeliveryCode = deliveryCode;
    }

    public void requestVerifyBarcode(Action1<Ason> action) {

        submitRequest(ScanCodeOutputModel.requestVallidateScanCode(mScancode,mDeliveryCode),
                ason -> {
                    if (!ason.isOk()) {
                        mFragment.setProgressVisible(false);
                        throw new HttpErrorException(ason);
                    }
                    Observable.just(ason.getData()).subscribe(action);
                }, throwable -> this.error.onNext(getError(throwable)));
    }
}
