/*
 * Pages through the family-feast orders linked to the logged-in user's position code. request
 * restarts from an empty lastFlag cursor, and requestMore continues from the cursor saved by the
 * previous response. Both read list and lastFlag from the response data and pass the parsed
 * SGFamilyFeastOrderInfo items on; errors go to the error stream.
 */
package com.zenvarix.ui.activity.sg.familyfeast.viewmodel;

import com.afollestad.ason.Ason;
import com.biz.base.BaseViewModel;
import com.biz.http.HttpErrorException;
import com.quavivia.app.model.UserModel;
import com.zenvarix.ui.activity.sg.familyfeast.entity.SGFamilyFeastOrderInfo;
import com.zenvarix.ui.activity.sg.familyfeast.model.SGFamilyFeastModel;

import java.util.List;

import rx.Observable;
import rx.functions.Action1;

/**
 * @描述 ${循宴凭证控货ViewModel}
 */
public class SGFamilyFeastOrderEvidenceListViewModel extends BaseViewModel{

    public int page = 1;
    public int rows = 25;
    public String lastFlag = "";


    public SGFamilyFeastOrderEvidenceListViewModel(Object activity) {
        super(activity);
    }

    public void request(Action1<List<SGFamilyFeastOrderInfo>> action) {
        // Clearing the cursor first makes this call fetch the first page, whatever requestMore
        // loaded before.
        lastFlag = "";
        submitRequest(SGFamilyFeastModel.getFeastOrderList("", "",
                UserModel.getInstance().getPositionCode(), lastFlag), response -> {
            if (!response.isOk()) throw new HttpErrorException(response);
            Ason ason = response.getData();
            List<SGFamilyFeastOrderInfo> result = Ason.deserializeList(ason.getJsonArray("list"),
                    SGFamilyFeastOrderInfo.class);
            // This response's cursor replaces the old one, so the next requestMore asks for the
            // page that follows.
            lastFlag = response.getData().getString("lastFlag");
            Observable.just(result).subscribe(action);
        }, e -> {
            error.onNext(getError(e));
        });
    }

    public void requestMore(Action1<Boolean> action, Action1<List<SGFamilyFeastOrderInfo>> resultAction) {
        submitRequest(SGFamilyFeastModel.getFeastOrderList("", "",
                UserModel.getInstance().getPositionCode(), lastFlag), response -> {
            if (!response.isOk()) throw new HttpErrorException(response);
            Ason ason = response.getData();
            List<SGFamilyFeastOrderInfo> result = Ason.deserializeList(ason.getJsonArray("list"),
                    SGFamilyFeastOrderInfo.class);
            lastFlag = response.getData().getString("lastFlag");
            // An empty or null page sends false to action so the caller can stop loading, while a
            // non-empty page sends true together with the items. For example, a page of 3 items
            // gives true, and a following empty page gives false.
            if (result == null || result.isEmpty()) {
                Observable.just(false).subscribe(action);
                Observable.just(result).subscribe(resultAction);
            } else {
                Observable.just(true).subscribe(action);
                Observable.just(result).subscribe(resultAction);
            }
        }, e -> {
            error.onNext(getError(e));
        });
    }
}
