/*
 * Loads the contact book, filtered by an optional keyword, and hands the list to the caller's
 * action. Request failures become errors on the inherited error stream.
 */
package com.quavivia.app.ui.more;

import android.text.TextUtils;

import com.biz.base.BaseViewModel;
import com.biz.http.HttpErrorException;
import com.quavivia.app.model.UserModel;
import com.quavivia.app.model.entity.ContactEntity;

import java.util.List;

import rx.Observable;
import rx.functions.Action1;

public class  ContactViewModel extends BaseViewModel {
    public ContactViewModel(Object host) {
        super(host);
    }

    protected String keyWord;

    public Action1<String> setKeyWord() {
        return s -> this.keyWord = s;
    }

    public void request(Action1<List<ContactEntity>> action) {
        keyWord = TextUtils.isEmpty(keyWord) ? "" : keyWord;
        keyWord = keyWord.trim();

        submitRequest(UserModel.contactsBook(keyWord), s -> {
            // A response that is not OK is thrown as HttpErrorException before anything is emitted
            // to action.
            if (!s.isOk()) throw new HttpErrorException(s);
            Observable.just(s.data).subscribe(action);
        }, e -> {
            error.onNext(getError(e));
        });
    }

}
