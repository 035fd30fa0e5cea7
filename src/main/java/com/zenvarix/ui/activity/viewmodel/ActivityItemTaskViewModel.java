/*
 * Loads a paged list of activity task items for one form, with optional keyword filtering, and
 * checks the user's permission on that form. Paging uses a server cursor. requestItemTask starts
 * over with a null lastFlag and stores the cursor it gets back, and requestLoadMore sends the
 * stored lastFlag to fetch the next page. The form number, form type, cost type and keyword must
 * be set before any request, because each request reads the current field values.
 */
package com.zenvarix.ui.activity.viewmodel;

import com.afollestad.ason.Ason;
import com.afollestad.ason.AsonArray;
import com.biz.base.BaseViewModel;
import com.biz.http.HttpErrorException;
import com.zenvarix.ui.model.ActivityRegistrationModel;

import java.util.List;

import rx.Observable;
import rx.functions.Action1;

public class ActivityItemTaskViewModel extends BaseViewModel {

    private String title;
    private String formNo;
    private String formType;
    private String costType;
    private String lastFlag;
    private String keyWord;

    public ActivityItemTaskViewModel(Object viewOrFragment) {
        super(viewOrFragment);
    }

    public void setFormNo(String formNo) {
        this.formNo = formNo;
    }

    public void setFormType(String formType) {
        this.formType = formType;
    }

    public void setCostType(String costType) {
        this.costType = costType;
    }

    public String getCostType() {
        return costType;
    }

    /**
     * Returns a callback, for example for a search input stream, that stores the keyword. The new
     * keyword takes effect on the next request, not immediately.
     */
    public Action1<String> setKeyWord() {
        return keyWord -> this.keyWord = keyWord;
    }

    public void requestItemTask(Action1<List<Ason>> action) {
        // Cleared so that the first page is requested; the response then stores the cursor for the
        // following page.
        lastFlag = null;
        submitRequest(ActivityRegistrationModel.getActivityTaskItem(formNo, formType, costType, keyWord, null),
                response -> {
                    if (response.isOk()) {
                        // Stored before the list is delivered, so a load-more triggered from the
                        // caller's handler already uses the new cursor.
                        lastFlag = response.getData().getString("lastFlag");
                        Observable.just(Ason.deserializeList(response.getData().getJsonArray("list"), Ason.class)).subscribe(action);
                        return;
                    }
                    throw new HttpErrorException(response);
                },
                throwable -> {
                    error.onNext(getError(throwable));
                });
    }

    public void requestLoadMore(Action1<Boolean> action, Action1<List<Ason>> action1) {
        submitRequest(ActivityRegistrationModel.getActivityTaskItem(formNo, formType, costType, keyWord, lastFlag),
                response -> {
                    if (response.isOk()) {
                        AsonArray array = response.getData().getJsonArray("list");
                        // An absent or empty list means there are no more pages. The action gets
                        // false, the page callback is not called and lastFlag keeps its value.
                        if (array == null || response.getData().getJsonArray("list").size() <= 0) {
                            Observable.just(false).subscribe(action);
                            return;
                        }
                        lastFlag = response.getData().getString("lastFlag");
                        // The caller receives the has-more flag before the page items.
                        Observable.just(true).subscribe(action);
                        Observable.just(Ason.deserializeList(response.getData().getJsonArray("list"), Ason.class)).subscribe(action1);
                        return;
                    }
                    throw new HttpErrorException(response);
                },
                throwable -> {
                    error.onNext(getError(throwable));
                });
    }

    public void requestPersonPermission(Action1<String> action) {
        submitRequest(ActivityRegistrationModel.getManPermission(formNo),
                response -> {
                    if (response.isOk()) {
                        // Passes the server's status string on unchanged; the caller decides what
                        // it means.
                        Observable.just(response.getData().getString("status")).subscribe(action);
                        return;
                    }
                    throw new HttpErrorException(response);
                },
                throwable -> {
                    error.onNext(getError(throwable));
                });
    }


    public String getFormType() {
        return formType;
    }

    public String getFormNo() {
        return formNo;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
