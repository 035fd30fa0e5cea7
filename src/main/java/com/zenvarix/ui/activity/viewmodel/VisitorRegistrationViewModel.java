/*
 * Backs a visitor registration form. At construction it creates a VisitorRegistration holding the
 * region from the KEY_VALUE extra and the current user's full name as registrant. It pushes that
 * name and a formatted timestamp into BehaviorSubjects for the view. The setter actions keep the
 * latest non-empty input, and only visit number and reason are also copied into the registration
 * object, which requestSave serializes and posts.
 */
package com.zenvarix.ui.activity.viewmodel;

import android.text.TextUtils;

import com.afollestad.ason.Ason;
import com.biz.base.BaseViewModel;
import com.biz.http.HttpErrorException;
import com.biz.http.ResponseAson;
import com.biz.util.ToastUtils;
import com.google.gson.Gson;
import com.quavivia.app.model.UserModel;
import com.zenvarix.ui.activity.model.VisitorRegistration;
import com.zenvarix.ui.model.VisitRegisterModel;

import java.util.Calendar;

import rx.functions.Action0;
import rx.functions.Action1;
import rx.subjects.BehaviorSubject;

public class VisitorRegistrationViewModel extends BaseViewModel {
    private String visitUserName;
    private String date;
    private String visitNum;
    private String reason;

    private String region;
    private VisitorRegistration visitRegister;

    /**
     * BehaviorSubject replays its last value to new subscribers, so the defaults from setData
     * reach a view that subscribes after construction.
     */
    private final BehaviorSubject<String> visitUserNameSubj = BehaviorSubject.create();
    private final BehaviorSubject<String> dateSubj = BehaviorSubject.create();
    private final BehaviorSubject<String> visitNumSubj = BehaviorSubject.create();

    public VisitorRegistrationViewModel(Object target) {
        super(target);

        setData();
    }

    private void setData(){
        visitRegister = new VisitorRegistration();
        region = getActivity().getIntent().getStringExtra("KEY_VALUE");
        visitRegister.setRegion(region);
        Calendar calendar = Calendar.getInstance();
        String hour = String.valueOf(calendar.get(Calendar.HOUR_OF_DAY));
        if(hour.length() == 1){
            hour = "0" + hour;
        }
        String minute = String.valueOf(calendar.get(Calendar.MINUTE));
        if(minute.length() == 1){
            minute = "0" + minute;
        }
        // Hour and minute are zero-padded but month and day are not, so 9:05 on the 7th of January
        // gives a value ending in "-1-7 09:05".
        date = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-"
                + calendar.get(Calendar.DAY_OF_MONTH) + " " + hour + ":" + minute;

        dateSubj.onNext(date);

        String fullName = UserModel.getInstance().getFullName();
        visitRegister.setRegistrant(fullName);
        visitUserNameSubj.onNext(fullName);
    }

    public Action1<String> setVisitUserName() {
        return visitUserName -> {
            // Empty or unchanged values are ignored, so the field cannot be cleared through this
            // action; the name is kept only in this field.
            if (!TextUtils.isEmpty(visitUserName) && !visitUserName.equals(this.visitUserName)) {
                this.visitUserName = visitUserName;
            }
        };
    }

    public Action1<String> setVisitNum() {
        return visitNum -> {
            if (!TextUtils.isEmpty(visitNum) && !visitNum.equals(this.visitNum)) {
                this.visitNum = visitNum;
                // A rejected value is cleared from the field and the subject gets "", while
                // visitRegister keeps the last accepted number. If "" comes back through this
                // action, the first check ignores it.
                if(isInteger(this.visitNum)) {
                    visitRegister.setVisitNumber(this.visitNum);
                }else {
                    ToastUtils.showShort(getActivity(), "必须为数字");
                    this.visitNum = "";
                    visitNumSubj.onNext("");
                }
            }
        };
    }

    public Action1<String> setDate() {
        return date -> {
            if (!TextUtils.isEmpty(date) && !date.equals(this.date)) {
                this.date = date;
            }
        };
    }

    public Action1<String> setReason() {
        return reason -> {
            if (!TextUtils.isEmpty(reason) && !reason.equals(this.reason)) {
                this.reason = reason;
                visitRegister.setVisitCause(this.reason);
            }
        };
    }

    public BehaviorSubject<String> getVisitUserSubj(){
        return visitUserNameSubj;
    }
    public BehaviorSubject<String> getDateSubj(){return dateSubj;}
    public BehaviorSubject<String> getVisitNumSubj(){return visitNumSubj;}

    /**
     * Only what was set on visitRegister is serialized: region, registrant, and the visit number
     * and cause once accepted. A non-OK reply is raised as an HttpErrorException, and
     * error::onError is the failure handler.
     */
    public void requestSave(Action0 successCallback) {
        Gson gson = new Gson();
        String jsonStr = gson.toJson(visitRegister);
        Ason ason = new Ason(jsonStr);
        submitRequest(VisitRegisterModel.saveVisitRegister(ason),
                ason1 -> {
                    if(ason1.isOk()) {

                    }else {
                        throw new HttpErrorException(ason1);
                    }
                },
                error::onError,
                successCallback
        );
    }

    /**
     * parseInt accepts an optional sign, so "-3" and "+3" pass. "3.5", " 3" and values beyond the
     * int range such as "3000000000" fail.
     */
    boolean isInteger(String str){
        try{
            Integer.parseInt(str);
            return true;
        }catch (NumberFormatException e){
            return false;
        }
    }
}
