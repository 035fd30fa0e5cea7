/*
 * Fetches the employee book instead of the contact book, keeping ContactViewModel's keyword
 * handling and error reporting. ContactAdapter checks for this type to show an extra name line in
 * each row.
 */
package com.quavivia.app.ui.more;

import android.text.TextUtils;

import com.biz.http.HttpErrorException;
import com.quavivia.app.model.UserModel;
import com.quavivia.app.model.entity.ContactEntity;

import java.util.List;

import rx.Observable;
import rx.functions.Action1;

public class ClientViewModel extends ContactViewModel {
    private String keyWord;

    public ClientViewModel(Object host) {
        super(host);
    }

    @Override
    public void request(Action1<List<ContactEntity>> action) {
        // A null or empty keyword becomes an empty string before trimming, so trim never sees
        // null.
        keyWord = TextUtils.isEmpty(keyWord) ? "" : keyWord;
        keyWord = keyWord.trim();

        submitRequest(UserModel.employeeBook(keyWord), s -> {
            if (s.isOk()) Observable.just(s.data).subscribe(action);
            else throw new HttpErrorException(s);
        }, e -> {
            error.onNext(getError(e));
        });
    }

}
