package com.biz.base;

import android.support.v4.app.Fragment;
import android.util.Pair;

import com.biz.http.HttpErrorException;
import com.biz.http.ResponseJson;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;

/**
 * View-model base: built with the activity or fragment it serves. Requests run on the io scheduler
 * and report on the main thread; their errors reach the owner that called initViewModel, which
 * shows them through error(code, message).
 */
public class BaseViewModel {

    private Object mViewOrFragment;
    private CompositeSubscription mSubscription = new CompositeSubscription();
    /**
     * The owner subscribes to this in initViewModel: code and message of each error.
     */
    final PublishSubject<Pair<Integer, String>> mErrorSubject = PublishSubject.create();

    /**
     * Errors of this view model. onNext and onError both send the error to the owner; neither
     * ends the stream, so later errors still arrive. onCompleted sends nothing.
     */
    protected Observer<Throwable> error = new Observer<Throwable>() {
        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
            sendError(e);
        }

        @Override
        public void onNext(Throwable e) {
            sendError(e);
        }
    };

    public BaseViewModel(Object viewOrFragment) {
        this.mViewOrFragment = viewOrFragment;
    }

    /**
     * The activity of the owner: itself, or the activity the fragment is attached to.
     */
    public BaseActivity getActivity() {
        if (mViewOrFragment instanceof BaseFragment) {
            return ((BaseFragment) mViewOrFragment).getBaseActivity();
        }
        if (mViewOrFragment instanceof Fragment) {
            return (BaseActivity) ((Fragment) mViewOrFragment).getActivity();
        }
        if (mViewOrFragment instanceof BaseActivity) {
            return (BaseActivity) mViewOrFragment;
        }
        return null;
    }

    public String getString(int id) {
        return getActivity().getString(id);
    }

    public String getString(int id, Object... args) {
        return getActivity().getString(id, args);
    }

    protected <T> void submitRequest(Observable<T> observable, Action1<T> onNext) {
        submitRequest(observable, onNext, error::onError);
    }

    protected <T> void submitRequest(Observable<T> observable, Action1<T> onNext, Action1<Throwable> onError) {
        mSubscription.add(observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext, onError));
    }

    public <T> void submitRequest(Observable<T> observable, Action1<T> onNext, Action1<Throwable> onError,
                                  Action0 onCompleted) {
        mSubscription.add(observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext, onError, onCompleted));
    }

    /**
     * Like submitRequest, with the errors of the observable sent to error.
     */
    protected <T> void submitRequestThrowError(Observable<T> observable, Action1<T> onNext) {
        submitRequest(observable, onNext, error::onError);
    }

    protected <T> void submitRequestThrowError(Observable<T> observable, Action1<T> onNext, Action0 onCompleted) {
        submitRequest(observable, onNext, error::onError, onCompleted);
    }

    /**
     * What error carries for a failure.
     */
    public Throwable getError(Throwable throwable) {
        return throwable;
    }

    /**
     * A server error (HttpErrorException) keeps the code and message of the response; any other
     * failure has code -1 and its own message.
     */
    public void sendError(Throwable throwable) {
        if (throwable instanceof HttpErrorException && ((HttpErrorException) throwable).getResponseJson() != null) {
            sendError(((HttpErrorException) throwable).getResponseJson());
            return;
        }
        mErrorSubject.onNext(new Pair<>(-1, throwable.getMessage()));
    }

    public void sendError(ResponseJson responseJson) {
        mErrorSubject.onNext(new Pair<>(responseJson.code, responseJson.msg));
    }

    public void sendError(String message) {
        mErrorSubject.onNext(new Pair<>(-1, message));
    }

    /**
     * Releases the requests still running; the owner calls it when it is destroyed.
     */
    void clear() {
        mSubscription.clear();
    }
}
