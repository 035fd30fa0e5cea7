/*
 * Lists the items of one family-feast application for selection. The application number comes from
 * the intent's KEY_VALUE and the search text from the action returned by setKeyWord.
 * requestApplyItemInfo fetches the matching items and delivers them as a list of Ason, and the
 * chosen item is kept through setFamilyFeastItem.
 */
package com.zenvarix.ui.activity.viewmodel;

import com.afollestad.ason.Ason;
import com.biz.http.HttpErrorException;
import com.google.gson.Gson;
import com.quavivia.app.ui.configure.SearchViewModel;
import com.zenvarix.ui.activity.model.FamilyFeastItemVo;
import com.zenvarix.ui.activity.model.SfaDeskReqVo;
import com.zenvarix.ui.model.FamilyFeastModel;

import java.util.List;

import rx.Observable;
import rx.functions.Action1;

public class FamilyFeastItemSelectViewModel extends SearchViewModel {

    private FamilyFeastItemVo familyFeastItem;
    private String keyWord = "";
    private String applyNo = "";
    private String lastFlag;


    public FamilyFeastItemSelectViewModel(Object object) {
        super(object);
        // Replaces the "" initialiser, and becomes null when the intent has no KEY_VALUE.
        applyNo = getActivity().getIntent().getStringExtra("KEY_VALUE");

    }

    public FamilyFeastItemVo getFamilyFeastItem() {
        return familyFeastItem;
    }

    public void setFamilyFeastItem(FamilyFeastItemVo familyFeastItem) {
        this.familyFeastItem = familyFeastItem;
    }

    /**
     * keyWord changes only when the returned action runs.
     */
    public Action1<String> setKeyWord() {
        return (String text) -> {
            this.keyWord = text;

        };
    }

    public void requestApplyItemInfo(Action1<List<Ason>> action1) {
        SfaDeskReqVo sfaDeskReqVo = new SfaDeskReqVo();
        sfaDeskReqVo.setTitle(keyWord);
        Gson gson = new Gson();
        String json = gson.toJson(sfaDeskReqVo);
        Ason ason1 = new Ason(json);
        // Sends the search text first and the application number second; the items are read from
        // the response's top-level array data.
        submitRequest(FamilyFeastModel.getItemByApplyNo(keyWord,applyNo), ason -> {
            if (!ason.isOk()) {
                throw new HttpErrorException(ason);
            }
            Observable.just(Ason.deserializeList(ason.getArrayData(), Ason.class)).subscribe(action1);
        }, e -> super.error.onNext(getError(e)));
    }

}
