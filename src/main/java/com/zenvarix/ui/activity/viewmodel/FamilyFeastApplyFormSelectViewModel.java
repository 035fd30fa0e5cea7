/*
 * Backs a searchable picker of family-feast apply forms. Search text is stored by the action from
 * setKeyWord, requestApplyInfo passes it to FamilyFeastModel.getApplyForm and delivers the
 * response's array data as a list of Ason, and the chosen form is kept in familyFeastApplyVo.
 */
package com.zenvarix.ui.activity.viewmodel;

import com.afollestad.ason.Ason;
import com.biz.http.HttpErrorException;
import com.google.gson.Gson;
import com.quavivia.app.ui.configure.SearchViewModel;
import com.zenvarix.ui.activity.model.FamilyFeastApplyVo;
import com.zenvarix.ui.activity.model.SfaDeskReqVo;
import com.zenvarix.ui.model.FamilyFeastModel;

import java.util.List;

import rx.Observable;
import rx.functions.Action1;

public class FamilyFeastApplyFormSelectViewModel extends SearchViewModel {

    private FamilyFeastApplyVo familyFeastApplyVo;
    private String keyWord = "";
    private String lastFlag;

    public FamilyFeastApplyFormSelectViewModel(Object object) {
        super(object);

    }

    public FamilyFeastApplyVo getFamilyFeastApplyVo() {
        return familyFeastApplyVo;
    }

    public void setFamilyFeastApplyVo(FamilyFeastApplyVo familyFeastApplyVo) {
        this.familyFeastApplyVo = familyFeastApplyVo;
    }

    /**
     * keyWord changes only when the returned action runs; until then it stays "".
     */
    public Action1<String> setKeyWord() {
        return (String text) -> {
            this.keyWord = text;

        };
    }

    public void requestApplyInfo(Action1<List<Ason>> action1) {
        SfaDeskReqVo sfaDeskReqVo = new SfaDeskReqVo();
        sfaDeskReqVo.setTitle(keyWord);
        Gson gson = new Gson();
        String json = gson.toJson(sfaDeskReqVo);
        Ason ason1 = new Ason(json);
        // Only keyWord is passed to getApplyForm. A non-OK status is raised as HttpErrorException,
        // and failures are pushed to the error subject through getError.
        submitRequest(FamilyFeastModel.getApplyForm(keyWord), ason -> {
            if (!ason.isOk()) {
                throw new HttpErrorException(ason);
            }
            Observable.just(Ason.deserializeList(ason.getArrayData(), Ason.class)).subscribe(action1);
        }, e -> super.error.onNext(getError(e)));
    }


}
