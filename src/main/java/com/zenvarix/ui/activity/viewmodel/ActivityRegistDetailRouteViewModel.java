/*
 * Reads the identifiers an activity-registration detail screen is opened with, and checks that
 * form's page configuration with the server. The constructor fills every field from the hosting
 * activity's intent. For formNo and itemNo it prefers the values in the JSON carried under
 * KEY_CONFIG_PARA and falls back to plain extras. checkPageConfig reads formNo, so any setFormNo
 * call has to come before it. Results go to the caller's Action1, and failures are pushed to the
 * inherited error subject.
 */
package com.zenvarix.ui.activity.viewmodel;

import android.text.TextUtils;

import com.afollestad.ason.Ason;
import com.biz.base.BaseViewModel;
import com.biz.http.HttpErrorException;
import com.zenvarix.ui.model.ActivityRegistrationModel;

import rx.Observable;
import rx.functions.Action1;

//活动报名详情入口
public class ActivityRegistDetailRouteViewModel extends BaseViewModel {

    public String getItemNo() {
        return itemNo;
    }

    public void setItemNo(String itemNo) {
        this.itemNo = itemNo;
    }

    private String itemNo;
    private String formType;
    private String activityTypeCodeSub;
    private String zcmId;
    private String status;
    private int idAuditWithhold;
    private String title;
    public String getIntentConfigName() {
        return intentConfigName;
    }

    public void setIntentConfigName(String intentConfigName) {
        this.intentConfigName = intentConfigName;
    }



    /**
     * Field initializers run after super(activity) returns and before the constructor body, so the
     * intent can be read here and intentConfigData is already set when the constructor parses it.
     */
    private String intentConfigName = getActivity().getIntent().getStringExtra("KEY_CONFIG_NAME");
    private String intentConfigData = getActivity().getIntent().getStringExtra("KEY_CONFIG_PARA");
    private String formNo;

    public void setFormNo(String formNo) {
        this.formNo = formNo;
    }

    public String getFormNo() {
        return formNo;
    }

    public String getIntentConfigData() {
        return intentConfigData;
    }

    public String getFormType() {
        return formType;
    }

    public void setFormType(String formType) {
        this.formType = formType;
    }

    public String getActivityTypeCodeSub() {
        return activityTypeCodeSub;
    }

    public void setActivityTypeCodeSub(String activityTypeCodeSub) {
        this.activityTypeCodeSub = activityTypeCodeSub;
    }

    public String getZcmId() {
        return zcmId;
    }

    public void setZcmId(String zcmId) {
        this.zcmId = zcmId;
    }

    public int getIdAuditWithhold() {
        return idAuditWithhold;
    }

    public void setIdAuditWithhold(int idAuditWithhold) {
        this.idAuditWithhold = idAuditWithhold;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIntentConfigData(String intentConfigData) {
        this.intentConfigData = intentConfigData;
    }

    public ActivityRegistDetailRouteViewModel(Object activity) {
        super(activity);
        Ason ason = new Ason(intentConfigData);

        // A config value is used only when it is non-empty. A missing or empty formNo in the JSON
        // falls back to the KEY_VALUE extra, and itemNo likewise falls back to KEY_ID.
        if(!TextUtils.isEmpty(ason.getString("formNo"))) {
            formNo = ason.getString("formNo");
        }else{
            formNo = getActivity().getIntent().getStringExtra("KEY_VALUE");
        }

        if(!TextUtils.isEmpty(ason.getString("itemNo"))) {
            itemNo = ason.getString("itemNo");
        }else{
            itemNo = getActivity().getIntent().getStringExtra("KEY_ID");
        }

        formType = getActivity().getIntent().getStringExtra("KEY_TYPE");
        activityTypeCodeSub = getActivity().getIntent().getStringExtra("activityTypeCodeSub");
        zcmId = getActivity().getIntent().getStringExtra("zcmId");
        // Stays -1 when the intent carries no idAuditWithhold extra.
        idAuditWithhold = getActivity().getIntent().getIntExtra("idAuditWithhold",-1);
        status = getActivity().getIntent().getStringExtra("status");
        title = getActivity().getIntent().getStringExtra("itemTitle");
    }

    /**
     * Looks up the page configuration for the current formNo and hands its shareRange to next.
     * When the response has no data object, next receives an empty string instead. A non-ok
     * response is turned into an HttpErrorException, and request errors are mapped with getError
     * and pushed to error.
     */
    public void checkPageConfig(Action1<String> next){
        submitRequest(ActivityRegistrationModel.checkPageConfig(formNo), ason -> {
            if(ason.isOk()){
                Observable.just(ason.getData() !=null ? ason.getData().getString("shareRange") : "").subscribe(next);
            }else {
                throw new HttpErrorException(ason);
            }
        }, e -> {
            error.onNext(getError(e));
        });
    }
}
