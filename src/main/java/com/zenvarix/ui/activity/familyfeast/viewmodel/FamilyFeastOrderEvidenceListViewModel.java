/*
 * Pages through evidence orders for the current user's position, filtered by a keyword, with 25
 * rows per request. page always holds the next page to ask for. request resets it to 1 and moves
 * it to 2 after a success. requestMore advances it only when a non-empty page came back, so an
 * empty page is asked for again with the same number next time. setKeyWord returns an action that
 * only stores the keyword, which takes effect on the next request or requestMore.
 */
package com.zenvarix.ui.activity.familyfeast.viewmodel;

import com.afollestad.ason.Ason;
import com.biz.base.BaseViewModel;
import com.biz.http.HttpErrorException;
import com.quavivia.app.model.UserModel;
import com.zenvarix.ui.activity.familyfeast.entity.FamilyFeastOrderEvidence;
import com.zenvarix.ui.model.FamilyFeastModel;

import java.util.List;

import rx.Observable;
import rx.functions.Action1;

public class FamilyFeastOrderEvidenceListViewModel extends BaseViewModel {
    public int page = 1;
    public String keywords = "";
    public int rows = 25;

    public FamilyFeastOrderEvidenceListViewModel(Object object) {
        super(object);
    }

    public Action1<String> setKeyWord(){
        return s -> {
            this.keywords = s;
        };
    }

    /**
     * 首次加载数据
     *
     */
    public void request(Action1<List<FamilyFeastOrderEvidence>> next) {
        page = 1;
        // page and rows are sent as text; if this call fails, page stays at 1 because the
        // increment sits inside the success handler.
        submitRequest(FamilyFeastModel.getEvidenceFeastOrderList(keywords, UserModel.getInstance().getPositionCode(),String.valueOf(page),String.valueOf(rows)), responseAson -> {
            if (!responseAson.isOk()) throw  new HttpErrorException(responseAson);
            List<FamilyFeastOrderEvidence> list = Ason.deserializeList(responseAson.getArrayData(), FamilyFeastOrderEvidence.class);
            page ++ ;
            Observable.just(list)
                    .subscribe(next);
        }, throwable -> error.onNext(getError(throwable)));
    }

    /**
     * 加载更多数据
     */
    public void requestMore(final Action1<Boolean> next, Action1<List<FamilyFeastOrderEvidence>> next2){
        submitRequest(FamilyFeastModel.getEvidenceFeastOrderList(keywords, UserModel.getInstance().getPositionCode(),String.valueOf(page),String.valueOf(rows)), responseAson -> {
            if (!responseAson.isOk()) throw  new HttpErrorException(responseAson);
            List<FamilyFeastOrderEvidence> list = Ason.deserializeList(responseAson.getArrayData(), FamilyFeastOrderEvidence.class);
            // A null or empty page sends false to next, still passes the list to next2, and leaves
            // page unchanged.
            if (list == null || list.isEmpty()) {
                Observable.just(false)
                        .subscribe(next);
                Observable.just(list).subscribe(next2);
            } else {
                Observable.just(true)
                        .subscribe(next);
                Observable.just(list).subscribe(next2);
                // page is advanced after both callbacks have run, so code inside next2 still sees
                // the number of the page just loaded.
                page ++ ;
            }
        }, throwable -> error.onNext(getError(throwable)));
    }
}
