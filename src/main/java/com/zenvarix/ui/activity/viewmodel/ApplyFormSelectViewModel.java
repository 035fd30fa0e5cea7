/*
 * Backs a searchable picker of apply forms. Text reaches keyWord through the action returned by
 * setKeyWord, and requestApplyInfo sends it as the title of an SfaDeskReqVo and hands the returned
 * array to the caller. The screen keeps the chosen form and franchiser details through the plain
 * setters.
 */
package com.zenvarix.ui.activity.viewmodel;

import com.afollestad.ason.Ason;
import com.biz.http.HttpErrorException;
import com.google.gson.Gson;
import com.quavivia.app.ui.configure.SearchViewModel;
import com.zenvarix.ui.activity.model.SfaDeskReqVo;
import com.zenvarix.ui.model.TastModel;

import java.util.List;

import rx.Observable;
import rx.functions.Action1;

public class ApplyFormSelectViewModel extends SearchViewModel {
    private String applyFormCode;
    private String applyFormName;
    private String franchiserCode;
    private String franchiserName;
    private String inputWay;
    private String keyWord = "";
    private String lastFlag;

    public ApplyFormSelectViewModel(Object object) {
        super(object);
    }

    public String getApplyFormCode() {
        return applyFormCode;
    }

    public void setApplyFormCode(String applyFormCode) {
        this.applyFormCode = applyFormCode;
    }

    public String getApplyFormName() {
        return applyFormName;
    }

    public void setApplyFormName(String applyFormName) {
        this.applyFormName = applyFormName;
    }

    public String getFranchiserCode() {
        return franchiserCode;
    }

    public void setFranchiserCode(String franchiserCode) {
        this.franchiserCode = franchiserCode;
    }

    public String getFranchiserName() {
        return franchiserName;
    }

    public void setFranchiserName(String franchiserName) {
        this.franchiserName = franchiserName;
    }

    public String getInputWay() {
        return inputWay;
    }

    public void setInputWay(String inputWay) {
        this.inputWay = inputWay;
    }

    /**
     * Returns an Action1 instead of setting the field, so keyWord changes only when the returned
     * action runs, for example from a text-change subscription.
     */
    public Action1<String> setKeyWord() {
        return (String text) -> {
            this.keyWord = text;

        };
    }

    public void requestApplyInfo(Action1<List<Ason>> action1) {
        // Only title is set; the object is serialized with Gson and reparsed as Ason to form the
        // request body. keyWord starts as "", so a request made before any input sends that value.
        SfaDeskReqVo sfaDeskReqVo = new SfaDeskReqVo();
        sfaDeskReqVo.setTitle(keyWord);
        Gson gson = new Gson();
        String json = gson.toJson(sfaDeskReqVo);
        Ason ason = new Ason(json);
        submitRequest(TastModel.getApplyForm( ason), ason1 -> {
            if (!ason1.isOk()){
                throw new HttpErrorException(ason1);
            }
            // Items come from the response's top-level array data, and the whole result arrives in
            // one callback.
            Observable.just(Ason.deserializeList(ason1.getArrayData(),Ason.class)).subscribe(action1);
        }, e -> super.error.onNext(getError(e)));


    }



}
