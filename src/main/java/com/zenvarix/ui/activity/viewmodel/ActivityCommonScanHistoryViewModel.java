/*
 * Backs the scan history screen for a form item. It reads edit permission, identifiers and a
 * ScanCodeReq from the launching intent, loads previously submitted codes from the server and
 * saves newly scanned ones. requestScanCodeInfo appends the server's history to submitedCodeList
 * and updates submitedNum, while setScanedNum counts the local unsubmitted codes. saveScanCodeInfo
 * copies the unsubmitted codes into botOrBarVos and posts the whole ScanCodeReq. It reports
 * FLAG_CLOSE on success and FLAG_CLEAR on failure through the caller's Action1.
 */
package com.zenvarix.ui.activity.viewmodel;

import com.afollestad.ason.Ason;
import com.biz.base.BaseViewModel;
import com.biz.http.HttpErrorException;
import com.google.gson.Gson;
import com.zenvarix.ui.activity.model.ScanCodeReq;
import com.zenvarix.ui.model.ActivityRegistrationModel;

import java.util.ArrayList;

import rx.Observable;
import rx.functions.Action1;

public class ActivityCommonScanHistoryViewModel extends BaseViewModel {

    /**
     * Flags passed to the save callback: FLAG_CLEAR follows a failed save and FLAG_CLOSE follows a
     * successful one.
     */
    public static final String FLAG_CLEAR = "1";
    public static final String FLAG_CLOSE = "2";

    /**
     * Tab values that ActivityCommonScanCodeListViewModel also compares with its currentTag;
     * SCANED selects the unsubmitted list there.
     */
    public static final int SUBMITED = 1;
    public static final int SCANED = 2;
    /**
     * These counters change only when setScanedNum and requestScanCodeInfo run, not when the lists
     * change elsewhere.
     */
    public int scanedNum = 0;
    public int submitedNum = 0;
    public static final int REQUEST_CODE = 700;

    private ScanCodeReq scanInfo;
    private boolean canEdit;//是否可以编辑
    private String formNo;
    private String itemNo;

    public ActivityCommonScanHistoryViewModel(Object viewOrFragment) {
        super(viewOrFragment);
        // Editing is allowed by default when the KEY_TYPE extra is absent.
        canEdit = getActivity().getIntent().getBooleanExtra("KEY_TYPE", true);
        formNo = getActivity().getIntent().getStringExtra("KEY_ID");
        itemNo = getActivity().getIntent().getStringExtra("KEY_FIELD");
        scanInfo = getActivity().getIntent().getParcelableExtra("KEY_INFO");

        // KEY_INFO must be present. The three lists are made non-null so the save and load paths
        // can use them directly.
        if (scanInfo.submitedCodeList == null) {
            scanInfo.submitedCodeList = new ArrayList<>();
        }
        if (scanInfo.unSubmitCodeList == null) {
            scanInfo.unSubmitCodeList = new ArrayList<>();
        }
        if (scanInfo.botOrBarVos == null) {
            scanInfo.botOrBarVos = new ArrayList<>();
        }

    }

    public void setFormNo(String formNo) {
        this.formNo = formNo;
    }

    public String getFormNo() {
        return formNo;
    }

    public String getItemNo() {
        return itemNo;
    }

    public void setItemNo(String itemNo) {
        this.itemNo = itemNo;
    }

    public void setScanInfo(ScanCodeReq scanInfo) {
        this.scanInfo = scanInfo;
    }

    public ScanCodeReq getScanInfo() {
        return scanInfo;
    }

    public boolean isCanEdit() {
        return canEdit;
    }

    /**
     * botOrBarVos is cleared and then filled with the unsubmitted codes, so each call sends them
     * once. The whole scanInfo is then sent as JSON.
     */
    public void saveScanCodeInfo(Action1<String> action) {
        scanInfo.botOrBarVos.clear();
        scanInfo.botOrBarVos.addAll(scanInfo.unSubmitCodeList);
        submitRequest(ActivityRegistrationModel.saveOrUpdateScan(new Ason(new Gson().toJson(scanInfo))),
                response -> {
                    if (response.isOk()) {
                        Observable.just(FLAG_CLOSE).subscribe(action);
                        return;
                    }
                    // Emitted before the throw, so the caller can react even though the request
                    // then goes on to report an error.
                    Observable.just(FLAG_CLEAR).subscribe(action);
                    throw new HttpErrorException(response);
                },
                throwable -> error.onNext(getError(throwable)));
    }

    public void requestScanCodeInfo(Action1<String> action) {
        // Uses the formNo and itemNo stored inside scanInfo, not the fields set by setFormNo and
        // setItemNo.
        submitRequest(ActivityRegistrationModel.getScanHistory(scanInfo.formNo, scanInfo.itemNo),
                response -> {
                    if (response.isOk()) {
                        ScanCodeReq scanCodeReq = Ason.deserialize(response.getData(), ScanCodeReq.class);
                        if (scanCodeReq != null && scanCodeReq.botOrBarVos != null) {
                            // Needed because setScanInfo may have replaced scanInfo with an object
                            // whose list is null.
                            if (scanInfo.submitedCodeList == null) {
                                scanInfo.submitedCodeList = new ArrayList<>();
                            }
                            // Entries are appended to whatever the list already holds. For
                            // example, 3 codes from the intent plus 5 from the server give a
                            // submitedNum of 8.
                            scanInfo.submitedCodeList.addAll(scanCodeReq.botOrBarVos);
                            submitedNum = scanInfo.submitedCodeList.size();
                        }
                        // The empty string only signals completion; callers then read the updated
                        // scanInfo and counters.
                        Observable.just("").subscribe(action);
                        return;
                    }
                    throw new HttpErrorException(response);
                },
                throwable -> error.onNext(getError(throwable)));
    }

    public void setScanedNum() {
        if (scanInfo != null && scanInfo.unSubmitCodeList != null) {
            scanedNum = scanInfo.unSubmitCodeList.size();
        }
    }
}
