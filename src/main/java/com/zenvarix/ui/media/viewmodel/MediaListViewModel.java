/*
 * Loads the media list for the type passed in the intent as KEY_TYPE, filtered by the search key
 * stored through the action from setSearchKey. requestMediaList always starts from the first page
 * by clearing lastFlag, then stores the lastFlag the server returns. loadMore sends the stored
 * flag to get the next page.
 */
package com.zenvarix.ui.media.viewmodel;

import com.afollestad.ason.AsonArray;
import com.biz.base.BaseViewModel;
import com.biz.http.HttpErrorException;
import com.biz.http.ResponseAson;
import com.zenvarix.ui.model.MediaModel;

import rx.Observable;
import rx.functions.Action1;

public class MediaListViewModel extends BaseViewModel {
    private String type;//媒体类型
    private String searchKey;//搜索关键字 name
    private String mfield;
    private String lastFlag;

    public MediaListViewModel(Object viewDelegate) {
        super(viewDelegate);
        setField("costType");
        type = getActivity().getIntent().getStringExtra("KEY_TYPE");
    }

    /**
     * 获取媒体列表
     */
    public void requestMediaList(Action1<AsonArray> action) {
        // Clearing the cursor here lets a new search or refresh restart paging; the request below
        // passes null for the flag directly.
        lastFlag = null;
        Observable<ResponseAson> observable = MediaModel.getMediaList(null,type,searchKey);
        Action1<ResponseAson> onNext = ason -> {
            if (ason.isOk()) {
                lastFlag = ason.getData().getString("lastFlag");
                Observable.just(ason.getData().getJsonArray("list")).subscribe(action);
            } else {
                throw new HttpErrorException(ason);
            }
        };
        Action1<Throwable> onError = throwable -> error.onError(throwable);
        submitRequest(observable, onNext, onError);
    }

    public void loadMore(Action1<Boolean> action,Action1<AsonArray> action1) {
        Observable<ResponseAson> observable = MediaModel.getMediaList(lastFlag,type,searchKey);
        Action1<ResponseAson> onNext = ason -> {
            if (ason.isOk()){
                AsonArray list = ason.getData().getJsonArray("list");
                String lastFlag = ason.getData().getString("lastFlag");
                // An empty or missing page emits false and keeps the old cursor, so a later
                // loadMore asks for the same page again.
                if (list == null ||list.size() <= 0){
                    Observable.just(false).subscribe(action);
                }else{
                    // The cursor advances only when rows arrive. true is emitted before the list
                    // so the caller knows to append it.
                    this.lastFlag = lastFlag;
                    Observable.just(true).subscribe(action);
                    Observable.just(list).subscribe(action1);
                }
            }else{
                throw new HttpErrorException(ason);
            }
        };
        Action1<Throwable> onError = throwable -> error.onError(throwable);
        submitRequest(observable, onNext, onError);
    }

    public String getType() {
        return type;
    }

    public Action1<String> setSearchKey(){
        return s -> {
            searchKey = s;
        };
    }

    public void setField(String s){
        mfield = s;
    }
}
