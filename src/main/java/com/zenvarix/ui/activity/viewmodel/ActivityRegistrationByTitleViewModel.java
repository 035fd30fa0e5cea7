/*
 * Fetches a brand activity's registration info by form number and keeps its form and cost types
 * for later use. Callers set formNo first and then call getActivityInfo, which caches formType and
 * costType before passing the response data on.
 */
package com.zenvarix.ui.activity.viewmodel;

import com.afollestad.ason.Ason;
import com.biz.base.BaseViewModel;
import com.biz.http.HttpErrorException;
import com.zenvarix.ui.model.ActivityRegistrationModel;

import rx.Observable;
import rx.functions.Action1;

/**
 * 功能描述: 品牌活动报名信息
 */
public class ActivityRegistrationByTitleViewModel extends BaseViewModel {

    public String formNo;
    public String title;
    public String formType;
    public String costType;

    public void setFormNo(String formNo) {
        this.formNo = formNo;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ActivityRegistrationByTitleViewModel(Object activity) {
        super(activity);
    }

    /**
     * next receives the data object even when it is null, and in that case formType and costType
     * keep their previous values.
     */
    public void getActivityInfo(Action1<Ason> next){
        submitRequest(ActivityRegistrationModel.getActivityByTitle(formNo), ason -> {
            if (ason.isOk()){
                if (ason.getData() != null)
                {
                    formType = ason.getData().getString("formType");
                    costType = ason.getData().getString("costType");
                }
                Observable.just(ason.getData()).subscribe(next);
            }else {
                throw new HttpErrorException(ason);
            }
        }, e -> {
            error.onNext(getError(e));
        });
    }
}
