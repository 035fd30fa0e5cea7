/*
 * Pages through family-feast evidence orders matching a search text that is set through the action
 * returned by setKeyWord and stored in keyWordLike. request clears the lastFlag cursor before
 * fetching, and every response replaces it. requestMore continues from the stored cursor, so it
 * only extends the list loaded by the most recent request.
 */
package com.zenvarix.ui.activity.yhsz.familyfeast.viewmodel;

import com.afollestad.ason.Ason;
import com.biz.base.BaseViewModel;
import com.biz.http.HttpErrorException;
import com.zenvarix.ui.activity.yhsz.familyfeast.entity.GXHFamilyFeastOrderSimple;
import com.zenvarix.ui.activity.yhsz.familyfeast.model.GXHFamilyFeastModel;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;

/**
 *  家宴凭证 list viewmodel
 */

public class GXHFamilyFeastOrderEvidenceListViewModel extends BaseViewModel {

    public int page = 1;
    public  int rows = 25;
    public String lastFlag = "";
    public String keyWordLike = "";

    public GXHFamilyFeastOrderEvidenceListViewModel(Object proxy) {
        super(proxy);
    }

    public Action1<String> setKeyWord() {
        return s -> keyWordLike = s;
    }

    /**
     * Clearing lastFlag first makes this call start from the beginning even after requestMore has
     * moved the cursor forward.
     */
    public void request(Action1<List<GXHFamilyFeastOrderSimple>> action1) {
        lastFlag = "";
        submitRequest(GXHFamilyFeastModel.getEvidenceOrderList(keyWordLike, lastFlag),
                ob -> {
            if (!ob.isOk()) throw new HttpErrorException(ob);
            List<GXHFamilyFeastOrderSimple> familyFeasts = Ason.deserializeList(ob.getData().getJsonArray("list"), GXHFamilyFeastOrderSimple.class);
            lastFlag = ob.getData().getString("lastFlag");
            Observable.just(familyFeasts).subscribe(action1);
        }, e -> error.onNext(getError(e)));
    }


    public void requestMore(Action1<Boolean> booleanAction1, Action1<List<GXHFamilyFeastOrderSimple>> listAction1) {
        submitRequest(GXHFamilyFeastModel.getEvidenceOrderList(keyWordLike, lastFlag), ob -> {
            if (!ob.isOk()) throw new HttpErrorException(ob);
            List<GXHFamilyFeastOrderSimple> familyFeasts = Ason.deserializeList(ob.getData().getJsonArray("list"), GXHFamilyFeastOrderSimple.class);
            lastFlag = ob.getData().getString("lastFlag");
            if (familyFeasts == null || familyFeasts.isEmpty()) {
                Observable.just(false).subscribe(booleanAction1);
                // A null or empty page is replaced by a new empty ArrayList, so listAction1 never
                // receives null from this method; booleanAction1 has already been given false by
                // this point.
                Observable.just(new ArrayList<GXHFamilyFeastOrderSimple>()).subscribe(listAction1);
            }else {
                Observable.just(true).subscribe(booleanAction1);
                Observable.just(familyFeasts).subscribe(listAction1);
            }
        }, e -> error.onNext(getError(e)));
    }
}
