/*
 * Holds the code list for one tab of a scan history screen. setList rebuilds that list from the
 * ScanCodeReq, taking the unsubmitted codes or the submitted codes depending on currentTag, whose
 * values match ActivityCommonScanHistoryViewModel.SCANED and SUBMITED. setScanInfo stores new data
 * and rebuilds the list at once. A caller that switches tabs with setCurrentTag must call setList
 * itself to refresh the list.
 */
package com.zenvarix.ui.activity.viewmodel;

import com.biz.base.BaseViewModel;
import com.zenvarix.ui.activity.model.ScanCodeReq;
import com.zenvarix.ui.activity.model.ScanProductInfo;

import java.util.ArrayList;
import java.util.List;

public class ActivityCommonScanCodeListViewModel extends BaseViewModel {
    public static final int REQUEST_CODE = 721;

    /**
     * getList returns this one instance and setList refills it in place, so an adapter that holds
     * it sees every rebuild.
     */
    private List<ScanProductInfo> list = new ArrayList<>();
    private ScanCodeReq scanInfo;
    private int currentTag = 2;//1已提交，2未提交
    private String itemNo;
    private String formNo;
    private boolean canEdit;

    public ActivityCommonScanCodeListViewModel(Object viewOrFragment) {
        super(viewOrFragment);
    }

    public List<ScanProductInfo> getList() {
        return list;
    }

    /**
     * Requires scanInfo to be non-null. A tag other than SCANED or SUBMITED leaves the list empty.
     */
    public void setList() {
        list.clear();
        if (currentTag == ActivityCommonScanHistoryViewModel.SCANED) {
            if (scanInfo.unSubmitCodeList != null) {
                list.addAll(scanInfo.unSubmitCodeList);
            }
        } else if (currentTag == ActivityCommonScanHistoryViewModel.SUBMITED) {
            if (scanInfo.submitedCodeList != null) {
                list.addAll(scanInfo.submitedCodeList);
            }
        }
    }

    public ScanCodeReq getScanInfo() {
        return scanInfo;
    }

    public void setScanInfo(ScanCodeReq scanInfo) {
        // A null argument is ignored, which keeps the previous data and list.
        if (scanInfo != null) {
            this.scanInfo = scanInfo;
            setList();
        }
    }

    public String getItemNo() {
        return itemNo;
    }

    public void setItemNo(String itemNo) {
        this.itemNo = itemNo;
    }

    public String getFormNo() {
        return formNo;
    }

    public void setFormNo(String formNo) {
        this.formNo = formNo;
    }

    public int getCurrentTag() {
        return currentTag;
    }

    public void setCurrentTag(int currentTag) {
        this.currentTag = currentTag;
    }

    public void setCanEdit(boolean canEdit) {
        this.canEdit = canEdit;
    }

    public boolean isCanEdit() {
        return canEdit;
    }
}
