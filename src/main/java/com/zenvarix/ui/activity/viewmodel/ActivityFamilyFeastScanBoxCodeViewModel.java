/*
 * Validates scanned box codes for one product of a form item and tracks progress toward a required
 * quantity. The constructor reads the product code, form and item numbers and a ScanBoxInfo from
 * the intent, makes its code lists non-null and computes the remaining count. setBoxCode drops
 * codes already in the submitted or unsubmitted list and otherwise calls the server. A
 * VALIDATE_PASS answer appends the code to the unsubmitted list, increments alreadyScanNum,
 * recomputes unScanNum and publishes the new count on alreadyNumSubj.
 */
package com.zenvarix.ui.activity.viewmodel;

import android.text.TextUtils;

import com.afollestad.ason.AsonArray;
import com.biz.base.BaseViewModel;
import com.biz.http.HttpErrorException;
import com.biz.util.ToastUtils;
import com.zenvarix.ui.activity.model.ScanBoxInfo;
import com.zenvarix.ui.model.ActivityRegistrationModel;

import java.util.ArrayList;

import rx.subjects.BehaviorSubject;

public class ActivityFamilyFeastScanBoxCodeViewModel extends BaseViewModel {
    public static final String PRODUCT_CODE = "product_code";
    public static final String SCAN_INFO = "scan_info";

    private AsonArray<String> boxCodes;
    private ScanBoxInfo scanBoxInfo;
    private String productCode;
    private String formNo;
    private String itemNo;
    private String boxCode;
    /**
     * Derived as needScanNum minus alreadyScanNum; for example, 10 needed and 4 scanned gives 6.
     */
    private int unScanNum;

    private final BehaviorSubject<String> alreadyNumSubj = BehaviorSubject.create();

    public ActivityFamilyFeastScanBoxCodeViewModel(Object viewOrFragment) {
        super(viewOrFragment);
        productCode = getActivity().getIntent().getStringExtra(PRODUCT_CODE);
        formNo = getActivity().getIntent().getStringExtra("KEY_VALUE");
        itemNo = getActivity().getIntent().getStringExtra("KEY_ID");
        scanBoxInfo = getActivity().getIntent().getParcelableExtra(SCAN_INFO);
        if (scanBoxInfo != null) {
            if (scanBoxInfo.submitedBoxCodeList == null) {
                scanBoxInfo.submitedBoxCodeList = new ArrayList<>();
            }
            // Computed only when scanBoxInfo exists; otherwise the count stays 0.
            unScanNum = scanBoxInfo.needScanNum - scanBoxInfo.alreadyScanNum;
            if (scanBoxInfo.unSubmitBoxCodeList == null) {
                scanBoxInfo.unSubmitBoxCodeList = new ArrayList<>();
            }
        }
    }

    /**
     * The field is stored even for an empty or duplicate code, but requestCheckCode runs only for
     * a new, non-empty code. A duplicate gets a toast and no further callback. scanBoxInfo must be
     * non-null here.
     */
    public void setBoxCode(String boxCode) {
        this.boxCode = boxCode;
        if (!TextUtils.isEmpty(boxCode)) {
            for (int i = 0; i < scanBoxInfo.submitedBoxCodeList.size(); i++) {
                if (scanBoxInfo.submitedBoxCodeList.get(i).equals(boxCode)) {
                    ToastUtils.showShort(getActivity(), "该条码已被提交");
                    return;
                }
            }
            for (int i = 0; i < scanBoxInfo.unSubmitBoxCodeList.size(); i++) {
                if (scanBoxInfo.unSubmitBoxCodeList.get(i).equals(boxCode)) {
                    ToastUtils.showShort(getActivity(), "该条码已被扫描");
                    return;
                }
            }
            requestCheckCode();
        }
    }

    public int getUnScanNum() {
        return unScanNum;
    }

    public int getNeedScanNum() {
        return scanBoxInfo.needScanNum;
    }

    public int getAlreadyScanNum() {
        return scanBoxInfo.alreadyScanNum;
    }

    public ScanBoxInfo getScanBoxInfo() {
        return scanBoxInfo;
    }

    public BehaviorSubject<String> getAlreadyScanSubj() {
        return alreadyNumSubj;
    }

    /**
     * The callback adds the code that was current when the request was sent, even if setBoxCode
     * runs again in the meantime.
     */
    private void requestCheckCode() {
        getActivity().setProgressVisible(true);
        final String checkCode = boxCode;
        submitRequest(ActivityRegistrationModel.checkBoxQRCode(formNo, itemNo, boxCode, productCode),
                response -> {
                    getActivity().setProgressVisible(false);
                    if (response.isOk()) {
                        //扫码校验
                        String code = response.getData().getString("code");
                        // Any other code, or a missing one, shows the server's message (or an
                        // empty text when there is none) and leaves the counts unchanged.
                        if (!TextUtils.isEmpty(code) && code.equals("VALIDATE_PASS")) {
                            ToastUtils.showLong(getActivity(), "扫码校验成功！");
                            scanBoxInfo.unSubmitBoxCodeList.add(checkCode);
                            scanBoxInfo.alreadyScanNum++;
                            unScanNum = scanBoxInfo.needScanNum - scanBoxInfo.alreadyScanNum;
                            // The BehaviorSubject keeps the latest count, so a subscriber that
                            // attaches later still receives it, sent as a string.
                            alreadyNumSubj.onNext(scanBoxInfo.alreadyScanNum + "");
                        } else {
                            ToastUtils.showLong(getActivity(), response.getData().getString("message", ""));
                        }
                    } else {
                        throw new HttpErrorException(response);
                    }
                },
                throwable -> {
                    error.onNext(getError(throwable));
                });
    }

}
