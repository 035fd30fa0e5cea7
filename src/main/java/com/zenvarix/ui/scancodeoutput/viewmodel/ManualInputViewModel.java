/*
 * Holds a code typed by hand and its delivery order, and sends both to
 * ScanCodeOutputModel.requestVallidateScanCode for checking. It matches HardScancodeViewModel but
 * keeps no repeat-scan flag.
 */
package com.zenvarix.ui.scancodeoutput.viewmodel;

import com.afollestad.ason.Ason;
import com.biz.base.BaseViewModel;
import com.biz.http.HttpErrorException;
import com.zenvarix.ui.scancodeoutput.ManualInputFragment;
import com.zenvarix.ui.scancodeoutput.model.ScanCodeOutputModel;

import rx.Observable;
import rx.functions.Action1;
import rx.subjects.BehaviorSubject;

public class ManualInputViewModel extends BaseViewModel {
    private String mScancode;
    private final BehaviorSubject<String> mScancodeValue = BehaviorSubject.create();
    private String mDeliveryCode;
    private ManualInputFragment mFragment;
    public ManualInputViewModel(Object tag,ManualInputFragment fragment) {
        super(tag);
        mFragment = fragment;
    }

    public Action1<String> setScancode(){
        // Trims each value, so " 123 " is stored as "123"; the input must not be null, since trim
        // is called on it.
        return s -> mScancode = s.trim();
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

        submitRequest(ScanCodeOutputModel.requestVallidateScanCode(mScancode,mDeliveryCode), ason -> {
            // On failure the fragment's progress is hidden before HttpErrorException is thrown;
            // otherwise only the response data reaches the action.
            if (!ason.isOk()) {
                mFragment.setProgressVisible(false);
                throw new HttpErrorException(ason);
            }
            Observable.just(ason.getData()).subscribe(action);
        }, throwable -> this.error.onNext(getError(throwable)));
    }
}
