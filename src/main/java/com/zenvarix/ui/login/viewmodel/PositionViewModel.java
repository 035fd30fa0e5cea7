/*
 * Pages through position search results for a keyword, using the server's lastFlag as a cursor.
 * requestPositionInfo fetches the first page and stores the cursor. requestMore then fetches each
 * following page with that cursor.
 */
package com.zenvarix.ui.login.viewmodel;

import com.afollestad.ason.Ason;
import com.biz.base.BaseViewModel;
import com.biz.http.HttpErrorException;
import com.quavivia.app.model.UserModel;

import java.util.List;

import rx.Observable;
import rx.functions.Action1;

/**
 * 岗位
 */

public class PositionViewModel extends BaseViewModel {

    private String keyWord;
    /**
     * Cursor for the next page. When it is null, requestMore issues no request.
     */
    private String lastFlag;

    public PositionViewModel(Object tag) {
        super(tag);
    }

    public Action1<String> setKeyWord() {
        return keyWord -> this.keyWord = keyWord;
    }

    public void requestPositionInfo(Action1<List<Ason>> next) {
        // Cleared before the request, so after a failed first load requestMore reports no more
        // pages.
        lastFlag = null;
        submitRequest(UserModel.getPositionInfo(keyWord, null), ason -> {
            if (ason.isOk()) {
                // Saved for requestMore to continue from.
                lastFlag = ason.getData().getString("lastFlag");
                Observable.just(Ason.deserializeList(ason.getData().getJsonArray("list"), Ason.class))
                        .subscribe(next);
            } else {
                throw new HttpErrorException(ason);
            }
        }, error::onError);
    }

    /**
     * next1 gets true when the page has items. It gets false when there is no cursor, for an empty
     * page or a response that is not ok. next2 only receives non-empty pages.
     */
    public void requestMore(Action1<Boolean> next1, Action1<List<Ason>> next2) {
        if (lastFlag == null) {
            // With no cursor, next1 gets false at once and nothing is sent.
            Observable.just(false).subscribe(next1);
        } else {
            submitRequest(UserModel.getPositionInfo(keyWord, lastFlag), ason -> {
                if (ason.isOk()) {
                    // The cursor is replaced before the list is checked, so an empty page still
                    // moves it forward.
                    lastFlag = ason.getData().getString("lastFlag");

                    if (ason.getData().getJsonArray("list").size() > 0) {
                        Observable.just(true).subscribe(next1);
                        Observable.just(Ason.deserializeList(ason.getData().getJsonArray("list"), Ason.class))
                                .subscribe(next2);
                    } else {
                        Observable.just(false).subscribe(next1);
                    }
                } else {
                    Observable.just(false).subscribe(next1);
                    // next1 has already received false when this error is thrown on to
                    // error::onError.
                    throw new HttpErrorException(ason);
                }
            }, error::onError);
        }
    }

}
