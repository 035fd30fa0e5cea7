/*
 * View model for the activity list screen. request loads the whole list and passes the
 * deserialized entities to its callback. requestMore pages through a second endpoint using
 * currentFlag, keyWord and lastFlag, and replaces lastFlag with the value from each response so
 * the next call continues from there. requestCheckDate returns the data of a check request. Every
 * method throws HttpErrorException on a response that is not ok, and the error handler passes it
 * to the error subject.
 */
package com.zenvarix.ui.activity.wechatshare.viewmodel;

import com.afollestad.ason.Ason;
import com.biz.base.BaseViewModel;
import com.biz.http.HttpErrorException;
import com.zenvarix.ui.activity.wechatshare.entity.WechatShareActivtyEntity;
import com.zenvarix.ui.model.ActivityRegistrationModel;

import java.util.List;

import rx.Observable;
import rx.functions.Action1;

public class WechatShareActivtyListViewModel extends BaseViewModel {
    public static final int REQUEST_CODE = 808;
    /**
     * Paging cursor that starts empty and is overwritten by each requestMore response. setLastFlag
     * lets callers set it directly, for example to start over.
     */
    private String lastFlag = "";
    /**
     * Sent with each requestMore call, but request does not use it.
     */
    private String keyWord = "";

    /**
     * Public and sent as the first requestMore parameter; callers set it directly.
     */
    public String currentFlag = "";

    public WechatShareActivtyListViewModel(Object lifeCycleObject) {
        super(lifeCycleObject);
    }

    public void request(Action1<List<WechatShareActivtyEntity>> data) {
        submitRequest(ActivityRegistrationModel.weChatActivityList(),
                ason -> {
                if (!ason.isOk()) {
                        throw new HttpErrorException(ason);
                     }
                    // The ok check comes before deserialization, so data never receives an error
                    // payload.
                    Observable.just(Ason.deserializeList(ason.getArrayData(), WechatShareActivtyEntity.class)).subscribe(data);
                },
                throwable -> error.onNext(getError(throwable)));
    }
    /**
     * Loads the next page keyed by currentFlag, keyWord and lastFlag. hasMore gets true when the
     * page has items and false when it is empty or null. onNext always receives the list, even when
     * it is empty or null.
     */
    public void requestMore(Action1<Boolean> hasMore, Action1<List<WechatShareActivtyEntity>> onNext) {
        submitRequest(ActivityRegistrationModel.getPhotosWithoutRegistList(currentFlag,keyWord, lastFlag),
                ason -> {
                    if (!ason.isOk()) {
                        throw new HttpErrorException(ason);
                    }

                    List<WechatShareActivtyEntity> list = Ason.deserializeList(ason.getArrayData(), WechatShareActivtyEntity.class);
                    // lastFlag is updated before either callback runs, even when the page is
                    // empty.
                    lastFlag = ason.getData().getString("lastFlag");
                    if (list != null && !list.isEmpty()) {
                        // hasMore fires before onNext, so the load-more state is settled before
                        // the items arrive.
                        Observable.just(true).subscribe(hasMore);
                        Observable.just(list).subscribe(onNext);
                    } else {
                        Observable.just(false).subscribe(hasMore);
                        Observable.just(list).subscribe(onNext);
                    }

                },
                throwable -> error.onNext(getError(throwable)));
    }
    /**
     * A non-ok response throws, so data only ever sees the data of a successful response.
     */
    public void requestCheckDate(Action1<Ason> data) {
        submitRequest(ActivityRegistrationModel.weChatActivityCheckDate(),
                ason -> {
                    if (!ason.isOk()) {
                        throw new HttpErrorException(ason);
                    }
                    Observable.just(ason.getData()).subscribe(data);
                },
                throwable -> error.onNext(getError(throwable)));
    }

    public String getKeyWord() {
        return keyWord;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }
    public String getLastFlag() {
        return lastFlag;
    }

    public void setLastFlag(String lastFlag) {
        this.lastFlag = lastFlag;
    }
}
