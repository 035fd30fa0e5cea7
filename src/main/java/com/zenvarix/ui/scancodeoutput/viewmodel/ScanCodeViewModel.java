/*
 * Holds the scanned code and the delivery code for the scan screen, and checks them with the
 * server through ScanCodeOutputModel.requestVallidateScanCode. Both values must be set through the
 * setters before requestVallidate is called, because it reads the fields at call time.
 */
package com.zenvarix.ui.scancodeoutput.viewmodel;

import com.afollestad.ason.Ason;
import com.biz.base.BaseViewModel;
import com.biz.http.HttpErrorException;
import com.biz.http.ResponseAson;
import com.zenvarix.ui.scancodeoutput.ScanCodeFragment;
import com.zenvarix.ui.scancodeoutput.model.ScanCodeOutputModel;

import rx.Observable;
import rx.functions.Action1;

public class ScanCodeViewModel extends BaseViewModel {
    private String mScancode;

    private String mDeliveryCode;
    private ScanCodeFragment mFragment;

    public ScanCodeViewModel(Object tag, ScanCodeFragment fragment) {
        super(tag);
        mFragment = fragment;
    }

    public String getSearchKey() {
        return mScancode;
    }

    /**
     * A response that is not ok hides the fragment's progress and is thrown inside an
     * HttpErrorException; otherwise its data goes to action1 synchronously, and stream errors
     * reach the inherited error subject.
     */
    public void requestVallidate(Action1<Ason> action1) {
        Observable<ResponseAson> action = ScanCodeOutputModel.requestVallidateScanCode(mScancode, mDeliveryCode);
        submitRequest(action, response -> {
            if (!response.isOk()) {
                mFragment.setProgressVisible(false);
                throw new HttpErrorException(response);
            }
            Observable.just(response.getData())
                    .subscribe(action1);
        }, e -> error.onNext(getError(e)));
    }

    public String getScancode() {
        return mScancode;
    }

    public void setScancode(String mScancode) {
        this.mScancode = mScancode;
    }

    public String getDeliveryCode() {
        return mDeliveryCode;
    }

    public void setDeliveryCode(String mDeliveryCode) {
        this.mDeliveryCode = mDeliveryCode;
    }
}
