/*
 * Loads a searchable, paged list of terminals for the choose-terminal screen and hands each page
 * to caller callbacks. The search key is stored through the action returned by setSearchVale, and
 * every request sends it along with mLastFlag, the fixed "CHECK" visit type and the fixed
 * distance. requestChooseTerminalList fetches the first page and sets mLastFlag to "1";
 * requestLoadMore then pages on from whatever flag is stored. On a non-ok response, both methods
 * hide the fragment's progress and throw an HttpErrorException. Failures are mapped through
 * getError into the inherited error subject.
 */
package com.zenvarix.ui.media.viewmodel;

import com.biz.base.BaseViewModel;
import com.biz.http.HttpErrorException;
import com.biz.http.ResponseJson;
import com.zenvarix.ui.media.ChooseTerminalFragment;
import com.zenvarix.ui.media.viewmodel.entity.ChooseOrderInfo;
import com.zenvarix.ui.media.viewmodel.entity.ChooseOrderInfos;
import com.zenvarix.ui.model.MediaModel;

import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.subjects.BehaviorSubject;

/**
 * 选择终端vm
 */

public class ChooseTermianlViewModel extends BaseViewModel {
    private ChooseTerminalFragment mFragment;

    private String mSearchKey;//搜索关键字

    /**
     * Paging cursor sent with each request; it is null until setLastFlag or a successful first
     * load sets it.
     */
    private String mLastFlag;

    private final String mVisitType = "CHECK";//类型 巡店

    private final Integer mDistance = 10000000;//距离要求

    private final BehaviorSubject<String> mSearchValue = BehaviorSubject.create();

    public ChooseTermianlViewModel(Object viewDelegate,ChooseTerminalFragment fragment) {
        super(viewDelegate);
        mFragment = fragment;
    }

    public Action1<String> setSearchVale(){
        return s -> mSearchKey = s;
    }

    public String getSearchKey() {
        return mSearchKey;
    }

    public BehaviorSubject<String> getSearchValue() {
        return mSearchValue;
    }

    public void setLastFlag(String lastFlag) {
        mLastFlag = lastFlag;
    }

    /**
     * 获取选择终端列表
     * @param action
     */
    public void requestChooseTerminalList(Action1<List<ChooseOrderInfo>> action){
        Observable<ResponseJson<ChooseOrderInfos>> observable = MediaModel.getChooseTerminalList(mSearchKey,mLastFlag,mVisitType,mDistance);
        Action1<ResponseJson<ChooseOrderInfos>> onNext = json -> {
            if (json.isOk()){
                // After a successful first load the cursor becomes "1", so the next
                // requestLoadMore asks from that flag.
                mLastFlag = "1";
                Observable.just(json.getData().list).subscribe(action);
            }else {
                mFragment.setProgressVisible(false);
                throw new HttpErrorException(json);
            }
        };
        Action1<Throwable> onError = e -> error.onNext(getError(e));
        submitRequest(observable,onNext,onError);
    }


    /**
     * 加载更多接口
     * @param action 获取最后标记
     * @param action1 列表中所有数据
     */
    public void requestLoadMore(Action1<Boolean> action, Action1<List<ChooseOrderInfo>> action1){
        Observable<ResponseJson<ChooseOrderInfos>> observable = MediaModel.getChooseTerminalList(mSearchKey,mLastFlag, mVisitType,mDistance);
        Action1<ResponseJson<ChooseOrderInfos>> onNext = json -> {
            if (json.isOk()){
               if (json.getData().list!=null&&json.getData().list.size()!=0){
                   // A page counts as new only when the server returns a flag different from the
                   // stored one. An equal flag means paging made no progress, so false is emitted
                   // and the returned list is dropped.
                   if (!mLastFlag.equals(json.getData().lastFlag)){
                       mLastFlag = json.getData().lastFlag;
                       // true is emitted before the list, so the caller learns that more data
                       // exists before it appends the page.
                       Observable.just(true).subscribe(action);
                       Observable.just(json.getData().list).subscribe(action1);
                   }else {
                       Observable.just(false).subscribe(action);
                   }
               }else {
                   Observable.just(false).subscribe(action);
               }
            }else {
                mFragment.setProgressVisible(false);
                throw new HttpErrorException(json);
            }
        };
        Action1<Throwable> onError = e -> error.onNext(getError(e));
        submitRequest(observable,onNext,onError);
    }
}
