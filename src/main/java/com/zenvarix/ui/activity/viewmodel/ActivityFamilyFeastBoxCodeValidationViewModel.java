/*
 * Flattens per-product box scan data into a single list of rows for display. The constructor reads
 * the form and item numbers and a ScanBoxInfo list from the launching intent, then builds the rows
 * at once. Each row is an Ason holding productCode, productName and one boxCode. For each product,
 * its submitted codes come first and its unsubmitted codes follow. Unlike the common scan screens,
 * formNo comes from the KEY_VALUE extra and itemNo from KEY_ID.
 */
package com.zenvarix.ui.activity.viewmodel;

import com.afollestad.ason.Ason;
import com.biz.base.BaseViewModel;
import com.zenvarix.ui.activity.model.ScanBoxInfo;

import java.util.ArrayList;
import java.util.List;

public class ActivityFamilyFeastBoxCodeValidationViewModel extends BaseViewModel {
    public static final int REQUEST_CODE = 700;
    /**
     * Intent extra key shared with the screen that starts this one; the extra must carry an
     * ArrayList of ScanBoxInfo.
     */
    public static final String SCAN_INFO_LIST = "scan_info_list";

    private ArrayList<ScanBoxInfo> scanBoxList;
    private List<Ason> list = new ArrayList<>();
    private String itemNo;
    private String formNo;

    public ActivityFamilyFeastBoxCodeValidationViewModel(Object viewOrFragment) {
        super(viewOrFragment);
        formNo = getActivity().getIntent().getStringExtra("KEY_VALUE");
        itemNo = getActivity().getIntent().getStringExtra("KEY_ID");
        scanBoxList = getActivity().getIntent().getParcelableArrayListExtra(SCAN_INFO_LIST);
        setList();
    }

    public List<Ason> getList() {
        return list;
    }

    /**
     * Rebuilds the rows from scratch on each call. For example, product A with 2 submitted codes
     * and 1 unsubmitted code, plus product B with null lists, yields 3 rows, all for A. A null
     * scanBoxList leaves the list empty.
     */
    public void setList() {
        list.clear();
        if (scanBoxList != null) {
            for (int i = 0; i < scanBoxList.size(); i++) {
                if (scanBoxList.get(i).submitedBoxCodeList != null) {
                    for (int j = 0; j < scanBoxList.get(i).submitedBoxCodeList.size(); j++) {
                        Ason ason = new Ason();
                        ason.put("productCode", scanBoxList.get(i).productCode);
                        ason.put("productName", scanBoxList.get(i).productName);
                        ason.put("boxCode", scanBoxList.get(i).submitedBoxCodeList.get(j));
                        list.add(ason);
                    }
                }
                if (scanBoxList.get(i).unSubmitBoxCodeList != null) {
                    for (int j = 0; j < scanBoxList.get(i).unSubmitBoxCodeList.size(); j++) {
                        Ason ason = new Ason();
                        ason.put("productCode", scanBoxList.get(i).productCode);
                        ason.put("productName", scanBoxList.get(i).productName);
                        ason.put("boxCode", scanBoxList.get(i).unSubmitBoxCodeList.get(j));
                        list.add(ason);
                    }
                }
            }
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

    /**
     * Returns the same list the constructor stored, so changes made to its entries show up on the
     * next setList call.
     */
    public ArrayList<ScanBoxInfo> getScanBoxList() {
        return scanBoxList;
    }
}
