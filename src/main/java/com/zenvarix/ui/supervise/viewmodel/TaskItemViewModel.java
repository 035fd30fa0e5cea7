/*
 * Lists the items of an inspection task page by page, and submits the whole task when it is done.
 * requestTaskItem starts from the beginning and requestLoadMore goes on from there, sharing the
 * lastFlag cursor and the keyWord filter. The first page is also kept for isOneComplete. The
 * summary, advice and launch flag are set through setters or Action1 bindings, and requestComplete
 * sends them. requestTaskTotal fills the four count fields that the getters return.
 */
package com.zenvarix.ui.supervise.viewmodel;

import com.afollestad.ason.Ason;
import com.afollestad.ason.AsonArray;
import com.biz.base.BaseViewModel;
import com.biz.http.HttpErrorException;
import com.zenvarix.ui.model.SuperviseModel;
import com.zenvarix.ui.supervise.entity.Inspect;

import java.util.List;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;

public class TaskItemViewModel extends BaseViewModel {

    public Inspect inspect;
    private String keyWord;

    /**
     * The paging cursor returned by the server. It is null on the first request, and each page
     * that is not empty moves it forward.
     */
    private String lastFlag;
    private String summarizes;
    private String advise;
    /**
     * Sent with the finish request. It is "1" until setLaunchFlag changes it.
     */
    private String launchFlag = "1";
    private List<Ason> mItemList;

    private String title;


    private String totalNum;
    private String actualNum;
    private String doneNum;
    private String undoNum;

    public TaskItemViewModel(Object activity) {
        super(activity);
        inspect = getActivity().getIntent().getParcelableExtra("KEY_DATA");
    }

    /**
     * Returns a setter to bind to a text stream. The new keyword only takes effect on the next
     * request.
     */
    public Action1<String> setKeyWord() {
        return s -> keyWord = s;
    }

    public void requestTaskItem(Action1<List<Ason>> onSuccess) {
        // Clearing the cursor makes this request start again from the first page.
        lastFlag = null;
        submitRequest(SuperviseModel.getTaskItem(Long.valueOf(inspect.inspectId).longValue(), keyWord, lastFlag), response -> {
            if (!response.isOk())
                throw new HttpErrorException(response);
            lastFlag = response.getData().getString("lastFlag");
            // Only this first page is kept for isOneComplete. Pages added by load-more are not.
            setItemList(Ason.deserializeList(response.getData().getJsonArray("list"), Ason.class));
            // The list is turned into objects a second time, so the callback gets its own list
            // rather than the one kept in mItemList.
            Observable.just(Ason.deserializeList(response.getData().getJsonArray("list"), Ason.class)).subscribe(onSuccess);
        }, error -> this.error.onNext(getError(error)));
    }

    public void requestLoadMore(Action1<Boolean> hasMore, Action1<List<Ason>> onSuccess) {

        // Sends the cursor left by the last page that had items.
        submitRequest(SuperviseModel.getTaskItem(Long.valueOf(inspect.inspectId).longValue(), keyWord, lastFlag), response -> {
            if (!response.isOk())
                throw new HttpErrorException(response);
            AsonArray<Ason> array = response.getData().getJsonArray("list");
            // An empty or missing list means the end. The cursor stays as it was, and onSuccess is
            // not called.
            if (array == null || array.size() <= 0) {
                Observable.just(false).subscribe(hasMore);
            } else {
                lastFlag = response.getData().getString("lastFlag");
                Observable.just(true).subscribe(hasMore);
                Observable.just(Ason.deserializeList(response.getData().getJsonArray("list"), Ason.class)).subscribe(onSuccess);
            }
        }, error -> this.error.onNext(getError(error)));
    }

    public void requestComplete(Action0 finallyAction) {
        // summarizes and advise are still null if their bindings never fired.
        submitRequest(SuperviseModel.superviseFinish(Long.valueOf(inspect.inspectId), summarizes, advise, launchFlag), response -> {
            if (!response.isOk())
                throw new HttpErrorException(response);
        }, error -> {
            this.error.onNext(getError(error));
        }, finallyAction);
    }

    public void requestTaskTotal(Action0 finallyAction) {
        // Any count the server leaves out defaults to "0". Errors go straight to the error
        // stream's onError.
        submitRequest(SuperviseModel.getTaskItemTotal(Long.valueOf(inspect.inspectId).longValue()), response -> {
            if (!response.isOk())
                throw new HttpErrorException(response);
            totalNum = response.getData().getString("totalLineNums", "0");
            actualNum = response.getData().getString("totalTerminalNums", "0");
            doneNum = response.getData().getString("completeLineNums", "0");
            undoNum = response.getData().getString("notCompleteLineNums", "0");
        }, error::onError, finallyAction);
    }

    private void setItemList(List<Ason> itemList) {
        mItemList = itemList;
    }

    /**
     * Only call this after requestTaskItem has delivered, because mItemList is null before that.
     */
    public boolean isOneComplete() {
        for (Ason ason : mItemList) {
            // Returns true as soon as an item on the first page has status 0. Items with any other
            // status are passed over.
            if (ason.getInt("inspectDetailExeStatus") == 0) {
                return true;
            }
        }
        return false;
    }

    public Action1<String> setSummarizes() {
        return s -> summarizes = s;
    }

    public Action1<String> setAdvise() {
        return s -> advise = s;
    }

    public void setLaunchFlag(String launchFlag) {
        this.launchFlag = launchFlag;
    }

    public String getLaunchFlag() {
        return launchFlag;
    }

    public String getSummarizes() {
        return summarizes;
    }

    public String getAdvise() {
        return advise;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public String getTotalNum() {
        return totalNum;
    }

    public String getActualNum() {
        return actualNum;
    }

    public String getDoneNum() {
        return doneNum;
    }

    public String getUndoNum() {
        return undoNum;
    }
}
