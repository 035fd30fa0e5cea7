package com.zenvarix.ui.base;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.util.Pair;

import com.biz.http.ResponseJson;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * View model of the LiveData screens (BaseLiveDataFragment). Requests run on the io scheduler;
 * their failures, and the failed answers passed to sendError, go to the error LiveData that the
 * fragment observes. Requests still running end when the view model is cleared.
 */
public class BaseLiveViewModel extends ViewModel {

    private CompositeSubscription mSubscription = new CompositeSubscription();
    /**
     * Code and message of each error.
     */
    final MutableLiveData<Pair<Integer, String>> mErrorLiveData = new MutableLiveData<>();

    protected <T> void submitRequest(Observable<T> observable, Action1<T> onNext) {
        submitRequest(observable, onNext, this::sendError);
    }

    protected <T> void submitRequest(Observable<T> observable, Action1<T> onNext, Action1<Throwable> onError) {
        mSubscription.add(observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext, onError));
    }

    protected void sendError(ResponseJson responseJson) {
        mErrorLiveData.postValue(new Pair<>(responseJson.code, responseJson.msg));
    }

    protected void sendError(Throwable throwable) {
        mErrorLiveData.postValue(new Pair<>(-1, throwable.getMessage()));
    }

    @Override
    protected void onCleared() {
        mSubscription.clear();
        super.onCleared();
    }
}
