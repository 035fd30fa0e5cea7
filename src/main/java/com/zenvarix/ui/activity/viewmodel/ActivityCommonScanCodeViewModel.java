/*
 * Validates scanned QR codes for one form item and collects the accepted ones. The constructor
 * reads the scan data, form number and item number from the launching intent and makes both code
 * lists non-null. checkCode first rejects any code that is already in the local submitted or
 * unsubmitted list, and only then asks the server to validate it. On success, the returned product
 * record is stamped with location, time and the code, then appended to the unsubmitted list. The
 * caller's Action1 receives true for an accepted code and false for a duplicate or a server
 * rejection.
 */
package com.zenvarix.ui.activity.viewmodel;

import android.text.TextUtils;

import com.afollestad.ason.Ason;
import com.biz.base.BaseViewModel;
import com.biz.http.HttpErrorException;
import com.biz.http.LocationCache;
import com.biz.util.ToastUtils;
import com.quavivia.app.R;
import com.zenvarix.ui.activity.model.ScanCodeReq;
import com.zenvarix.ui.activity.model.ScanProductInfo;
import com.zenvarix.ui.model.ActivityRegistrationModel;

import java.util.ArrayList;

import rx.Observable;
import rx.functions.Action1;
import rx.subjects.BehaviorSubject;

public class ActivityCommonScanCodeViewModel extends BaseViewModel {

    private ScanCodeReq scanInfo;
    private String formNo;
    private String itemNo;

    private final BehaviorSubject<String> alreadyNumSubj = BehaviorSubject.create();

    public ActivityCommonScanCodeViewModel(Object viewOrFragment) {
        super(viewOrFragment);
        scanInfo = getActivity().getIntent().getParcelableExtra("KEY_INFO");
        formNo = getActivity().getIntent().getStringExtra("KEY_ID");
        itemNo = getActivity().getIntent().getStringExtra("KEY_FIELD");

        if (scanInfo != null) {
            // Empty lists replace nulls so that isCodeRepeat and the success callback can iterate
            // and add without null checks.
            if (scanInfo.submitedCodeList == null) {
                scanInfo.submitedCodeList = new ArrayList<>();
            }
            if (scanInfo.unSubmitCodeList == null) {
                scanInfo.unSubmitCodeList = new ArrayList<>();
            }
        }
    }

    /**
     * Shows a toast and returns true when the code exactly equals an entry in the submitted list,
     * which is checked first, or in the unsubmitted list. A null or empty code returns false and
     * still goes on to the server check.
     */
    private boolean isCodeRepeat(String qrCode) {
        if (!TextUtils.isEmpty(qrCode)) {
            for (int i = 0; i < scanInfo.submitedCodeList.size(); i++) {
                if (!TextUtils.isEmpty(scanInfo.submitedCodeList.get(i).qrCode)
                        && scanInfo.submitedCodeList.get(i).qrCode.equals(qrCode)) {
                    ToastUtils.showLong(getActivity(), "该码已被提交");
                    return true;
                }
            }
            for (int i = 0; i < scanInfo.unSubmitCodeList.size(); i++) {
                if (!TextUtils.isEmpty(scanInfo.unSubmitCodeList.get(i).qrCode)
                        && scanInfo.unSubmitCodeList.get(i).qrCode.equals(qrCode)) {
                    ToastUtils.showLong(getActivity(), "该码已被扫描");
                    return true;
                }
            }
        }
        return false;
    }

    public void checkCode(String qrCode, Action1<Boolean> action) {
        if (!isCodeRepeat(qrCode)) {
            requestCheckCode(qrCode, action);
        } else {
            // Emits false synchronously, so a duplicate reaches the caller through the same
            // callback as a server rejection.
            Observable.just(false).subscribe(action);
        }
    }

    public ScanCodeReq getScanInfo() {
        return scanInfo;
    }

    public BehaviorSubject<String> getAlreadyScanSubj() {
        return alreadyNumSubj;
    }

    private void requestCheckCode(String qrCode, Action1<Boolean> action) {
        getActivity().setProgressVisible(true);
        submitRequest(ActivityRegistrationModel.validateScanCode(formNo, itemNo,
                qrCode, scanInfo.scanType + ""),
                response -> {
                    getActivity().setProgressVisible(false);
                    if (response.isOk()) {
                        //扫码校验
                        ScanProductInfo scanProductInfo = Ason.deserialize(response.getData(), ScanProductInfo.class);
                        // Location comes from the shared LocationCache at the moment the response
                        // arrives, not at the moment the code was scanned.
                        scanProductInfo.latitude = String.valueOf(LocationCache.getInstance().lat());
                        scanProductInfo.longitude = String.valueOf(LocationCache.getInstance().lon());
                        scanProductInfo.scanAddress = LocationCache.getInstance().getLocationInfo().address;
                        scanProductInfo.scanDate = System.currentTimeMillis();
                        scanProductInfo.qrCode = qrCode;
                        // Once the code is added here, the next isCodeRepeat call rejects it as
                        // already scanned.
                        scanInfo.unSubmitCodeList.add(scanProductInfo);
                        Observable.just(true).subscribe(action);
                        ToastUtils.showLong(getActivity(), getString(R.string.text_verify_suc));
                        return;
                    } else {
                        // The caller learns of the rejection first; the response is then thrown as
                        // an HttpErrorException for the request's error handling.
                        Observable.just(false).subscribe(action);
                    }
                    throw new HttpErrorException(response);
                },
                throwable -> error.onNext(getError(throwable)));
    }

}
