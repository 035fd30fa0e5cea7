/*
 * Backs the choose-terminal screen by paging through choosable orders for terminal visits. Each
 * request sends the search key, the stored lastFlag and the fixed visit type and distance, and
 * each OK response moves lastFlag forward. A response that is not OK hides the fragment's progress
 * and throws HttpErrorException, while request errors are pushed to the inherited error subject.
 */
package com.zenvarix.ui.order.viewmodel;

import android.text.TextUtils;

import com.biz.base.BaseViewModel;
import com.biz.http.HttpErrorException;
import com.zenvarix.ui.order.ChooseTerminalFragment;
import com.zenvarix.ui.order.model.TerminalOrderModel;
import com.zenvarix.ui.order.model.entity.ChooseOrderInfo;

import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.subjects.BehaviorSubject;

public class ChooseTermianlViewModel extends BaseViewModel {
    /**
     * Starts empty rather than null, so a request made before any search sends an empty keyWord.
     */
    private String mSearchKey = "";
    private final String mVisitType = "TERMINAL";
    private final Integer mDistance = 10000000;
    private final BehaviorSubject<String> mSearchValue = BehaviorSubject.create();
    private String mLastFlag;
    private ChooseTerminalFragment mFragment;


    public ChooseTermianlViewModel(Object activityOrFragment, ChooseTerminalFragment fragment) {
        super(activityOrFragment);
        this.mFragment = fragment;
    }


    /**
     * Returns an action rather than setting the key directly; the action only stores the key, and
     * the next request picks it up.
     */
    public Action1<String> setSearchVale() {
        return searchKey -> {
            mSearchKey = searchKey;
        };
    }

    public String getSearchKey() {
        return mSearchKey;
    }

    public BehaviorSubject<String> getSearchValue() {
        return mSearchValue;
    }

    public void setLastFlag(String lastFlag) {
        this.mLastFlag = lastFlag;
    }

    /**
     * 获取选择的订单
     */
    public void requestChooseOrderList(Action1<List<ChooseOrderInfo>> onResponsed) {
        // Sends mLastFlag as it stands, so starting from the first page relies on the caller
        // having reset it through setLastFlag.
        submitRequest(TerminalOrderModel.getChooseOrderList(mSearchKey, mLastFlag, mVisitType, mDistance), response -> {
            if (response.isOk()) {
                mLastFlag = response.data.lastFlag;
                Observable.just(response.data.list).subscribe(onResponsed);
            } else {
                mFragment.setProgressVisible(false);
                throw new HttpErrorException(response);
            }
        }, throwable -> error.onNext(getError(throwable)));
    }

    /**
     * 加载更多
     */
    public void requestLoadMore(Action1<Boolean> moreHasData, Action1<List<ChooseOrderInfo>> onResponsed) {
        submitRequest(TerminalOrderModel.getChooseOrderList(mSearchKey, mLastFlag, mVisitType, mDistance), response -> {
            if (response.isOk()) {
                if (response.data.list != null && response.data.list.size() != 0) {
                    // An unchanged cursor is treated as the end: false is reported and this page's
                    // list is not delivered. mLastFlag may be null here.
                    if (TextUtils.equals(mLastFlag, response.data.lastFlag)) {
                        Observable.just(false).subscribe(moreHasData);
                    } else {
                        // Stored before the callbacks run, so a further load-more started from
                        // them already sends this page's flag; for example, stored "3" and
                        // returned "4" makes the next request send "4".
                        mLastFlag = response.data.lastFlag;
                        Observable.just(true).subscribe(moreHasData);
                        Observable.just(response.data.list).subscribe(onResponsed);
                    }

                } else {
                    // A null or empty list means no more data, and lastFlag is left as it was.
                    Observable.just(false).subscribe(moreHasData);
                }


            } else {
                mFragment.setProgressVisible(false);
                throw new HttpErrorException(response);
            }
        }, throwable -> {
            error.onNext(getError(throwable));
        });
    }
}
