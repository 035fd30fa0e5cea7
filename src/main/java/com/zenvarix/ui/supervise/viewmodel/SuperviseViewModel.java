/*
 * Holds the data behind the inspection-task detail screens. The Inspect comes from the intent, or
 * is built from the KEY_CONFIG_PARA JSON when no parcel was passed. Several label-to-field-key
 * maps are built so the view can show server fields under Chinese labels. The request methods pass
 * server data to callbacks given by the caller: title, detail, terminal, the location of the
 * on-site photo, cancel, task totals. Failures go to the shared error stream, except in
 * getSuperviseDetailInfo and requestTaskTotal. isShowReword and getRequestFormNo decide which form
 * number to query.
 */
package com.zenvarix.ui.supervise.viewmodel;

import android.text.TextUtils;

import com.afollestad.ason.Ason;
import com.afollestad.ason.AsonArray;
import com.biz.base.BaseViewModel;
import com.biz.http.HttpErrorException;
import com.quavivia.app.R;
import com.zenvarix.ui.model.ClientModel;
import com.zenvarix.ui.model.SuperviseModel;
import com.zenvarix.ui.supervise.entity.FormItem;
import com.zenvarix.ui.supervise.entity.Inspect;

import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;

public class SuperviseViewModel extends BaseViewModel {
    public static final String TASK_CANCEL = "3";
    private static final String STATU_COMPLETE = "complete";
    private static final String STATU_NOT_COMPLETE = "not_complete";

    public Inspect inspect;
    /**
     * Each map goes from a display label to the field key to read from the server data. Several
     * labels can point at the same key.
     */
    public HashMap<String, String> taskInfo;
    public HashMap<String, String> manageInfo;
    public HashMap<String, String> financeInfoApply;
    public HashMap<String, String> areaMarketing;
    public HashMap<String, String> finaceInfoPay;
    //照片信息
    private List<Ason> photoList;

    private String totalNum;
    private String actualNum;
    private String doneNum;
    private String undoNum;


    public SuperviseViewModel(Object activity) {
        super(activity);

        // The config JSON is always parsed, but it is only used when the intent has no KEY_DATA
        // parcel.
        Ason ason = new Ason(getActivity().getIntent().getStringExtra("KEY_CONFIG_PARA"));
        String configName = getActivity().getIntent().getStringExtra("KEY_CONFIG_NAME");

        inspect = getActivity().getIntent().getParcelableExtra("KEY_DATA");
        if (inspect == null) {
            inspect = new Inspect();
            inspect.formItem = new FormItem();
            inspect.formNo = ason.getString("formNo");
            inspect.formType = ason.getString("formType");
            inspect.itemNo = ason.getString("itemNo");
            inspect.activityTypeNumber = ason.getString("activityTypeCodeSub");
            inspect.terminalCode = ason.getString("terminalCode");
            inspect.inspectId = ason.getString("inspectId");
            // A missing detailId becomes 0. A value that is not a number throws when Long.valueOf
            // is called.
            inspect.inspectDetailId = ason.getString("detailId") == null ? 0 : Long.valueOf(ason.getString("detailId"));
            inspect.inspectStatus = ason.getString("inspectStatus", "");
            inspect.exeStatus = ason.getString("exeStatus", "");
            inspect.type = configName;
        }

        // These run in the constructor, so the maps are there before any getter or view reads
        // them.
        initTaskInfo();
        initManageInfo();
        initFinanceInfoApply();
        initAreaMarketing();
        initFinanceInfoPay();
    }

    private void initAreaMarketing() {
        areaMarketing = new HashMap<>();
        areaMarketing.put("备注说明", "speNotes");
        areaMarketing.put("省", "provinceName");
        areaMarketing.put("市", "cityName");
        areaMarketing.put("区/县", "countyName");
    }

    private void initFinanceInfoApply() {
    }

    private void initManageInfo() {
        manageInfo = new HashMap<>();
        manageInfo.put("标题", "title");
        manageInfo.put("兑现单号", "formNo");
        manageInfo.put("兑现人", "createName");

        // Registrant and payer both show createName, and both phone labels show tel.
        manageInfo.put("登记人", "createName");
        manageInfo.put("兑现电话", "tel");
        manageInfo.put("登记人电话", "tel");
        manageInfo.put("所属分公司", "department3Name");

        manageInfo.put("登记单号", "formNo");
        manageInfo.put("分公司名称", "companySubName");
    }

    private void initTaskInfo() {
        taskInfo = new HashMap<>();
        taskInfo.put("活动类型", "activityTypeName");
        taskInfo.put("区域市场", "regionMkt");
        taskInfo.put("经销商名称", "dealerName");
        taskInfo.put("登记日期", "createDate");

        taskInfo.put("申请日期", "createDate");
        // "区域市场" is put twice with the same value, so the map holds it once.
        taskInfo.put("区域市场", "regionMkt");
        taskInfo.put("买赠活动说明", "activityNotes");
        taskInfo.put("验收情况说明", "activityNotes");

        // Four different note labels all read activityNotes.
        taskInfo.put("活动说明", "activityNotes");
        taskInfo.put("实施说明", "activityNotes");
        taskInfo.put("厂方支持金额总计", "amount");
        taskInfo.put("报备单号", "formNo");
        taskInfo.put("备注说明", "speNotes");

        taskInfo.put("开始时间", "sDate");
        taskInfo.put("结束时间", "eDate");
        taskInfo.put("活动内容描述", "applyActivityNotes");
        taskInfo.put("活动类型描述", "applyActivityNotes");
    }

    private void initFinanceInfoPay() {
    }

    public void getSuperviseTitleInfo(Action1<Ason> onNext) {
        submitRequest(SuperviseModel.getSuperviseInfo(inspect.formNo, inspect.formType), response -> {
            if (!response.isOk())
                throw new HttpErrorException(response);
            // When the data is null, onNext is never called.
            if (response.getData() == null) {
                return;
            }
            Observable.just(response.getData()).subscribe(onNext);
        }, error -> this.error.onNext(getError(error)));
    }

    public void getSuperviseDetailInfo(Action1<Ason> onNext, Action1<String> onError) {
        submitRequest(SuperviseModel.getSuperviseDetail(inspect.formNo, inspect.formType, inspect.itemNo), response -> {
            // onError gets an empty string first. After that, the thrown exception goes to the raw
            // throwable path, not the converted error stream.
            if (!response.isOk()) {
                Observable.just("").subscribe(onError);
                throw new HttpErrorException(response);
            }
            Observable.just(response.getData()).subscribe(onNext);
        }, error::onError);
    }

    public void getTerminalDetail(Action1<Ason> onNext) {
        submitRequest(ClientModel.getTerminalDetail(inspect.terminalCode), response -> {
            if (!response.isOk())
                throw new HttpErrorException(response);
            Observable.just(response.getData()).subscribe(onNext);
        }, error -> this.error.onNext(getError(error)));
    }

    /**
     * The action may be called more than once. It gets null for each on-site photo that has no
     * coordinates, then either the first photo that has both coordinates or a final null.
     */
    public void requestPhotoLocation(Action1<Object> action) {
        submitRequest(SuperviseModel.getForensicsInfo(inspect.formNo, inspect.itemNo), response -> {
            if (!response.isOk())
                throw new HttpErrorException(getString(R.string.text_no_address));
            AsonArray<Object> objArray = response.getArrayData();
            //数据结构:[{photoList:[...]}]
            Ason obj = objArray.getJsonObject(0);
            photoList = Ason.deserializeList(obj.getJsonArray("photoList"), Ason.class);
            if (photoList != null && photoList.size() > 0) {
                boolean allDone = false;
                for (Ason photo : photoList) {
                    if ("现场照片".equals(photo.getString("photoType"))) {
                        // Both latitude and longitude have to be non-empty. Missing fields count
                        // as "".
                        if (!TextUtils.isEmpty(photo.getString("latitude", "")) && !TextUtils.isEmpty(photo.getString("longitude", ""))) {
                            Observable.just(photo).subscribe(action);
                            allDone = true;
                            break;
                        } else {
                            Observable.just(null).subscribe(action);
                        }
                    }
                }
                // When no on-site photo had coordinates, one more null is sent at the end.
                if (!allDone)
                    Observable.just(null).subscribe(action);
            } else {
                Observable.just(null).subscribe(action);
            }
        }, error -> this.error.onNext(getError(error)));
    }

    public void requestCancelTask(String reason, Action0 finallyAction) {
        // inspectId must be a number as a string. Long.valueOf throws before the request is sent
        // otherwise.
        submitRequest(SuperviseModel.superviseCancel(Long.valueOf(inspect.inspectId), reason), response -> {
            if (!response.isOk())
                throw new HttpErrorException(response);
        }, error -> {
            this.error.onNext(getError(error));
        }, finallyAction);
    }

    public void requestTaskTotal(Action0 finallyAction) {
        submitRequest(SuperviseModel.getTaskItemTotal(Long.valueOf(inspect.inspectId).longValue()), response -> {
            if (!response.isOk())
                throw new HttpErrorException(response);
            // Any count the server leaves out defaults to "0". All four stay null until the first
            // success.
            totalNum = response.getData().getString("totalLineNums", "0");
            actualNum = response.getData().getString("totalTerminalNums", "0");
            doneNum = response.getData().getString("completeLineNums", "0");
            undoNum = response.getData().getString("notCompleteLineNums", "0");
        }, error::onError, finallyAction);
    }

    public String getTotalNum() {
        return totalNum;
    }

    public String getActualNum() {
        return actualNum;
    }

    public String getDoneNum() {
        return doneNum;
    }

    public String getUndoNum() {
        return undoNum;
    }

    /**
     * 是否显示兑现信息：需为兑现类型，且活动类型在兑现活动列表中
     */
    public boolean isShowReword() {
        // Only pay-type inspections are checked, and then the sub activity type code must appear
        // in reward_activity_array.
        if (inspect.payType) {
            String[] sArrays = getActivity().getResources().getStringArray(R.array.reward_activity_array);
            for (String s : sArrays) {
                if (s.equals(inspect.activityTypeCodeSub)) {
                    return true;
                }
            }
        }
        return false;
    }

    public String getRequestFormNo() {
        // In the reward case, a non-empty formNo sends the request with applyNo instead.
        if (isShowReword() && !TextUtils.isEmpty(inspect.formNo)) {
            return inspect.applyNo;
        } else {
            return inspect.formNo;
        }
    }
}
