/*
 * Pages through the terminal order list. mfield picks the filter, which defaults to
 * "notCompleted", and mSearchKey is filled through the setSearchValue action. requestOrderList
 * fetches the first page with a null flag. requestLoadMore sends the current mLastFlag, and after
 * a non-empty page it stores the server's lastFlag as the cursor for the next call.
 */
package com.zenvarix.ui.order.viewmodel;

import com.biz.base.BaseViewModel;
import com.biz.http.HttpErrorException;
import com.zenvarix.ui.order.TerminalOrderFragment;
import com.zenvarix.ui.order.model.TerminalOrderModel;
import com.zenvarix.ui.order.model.entity.TerminalOrderInfo;
import com.zenvarix.ui.order.model.entity.TerminalOrderInfos;

import java.util.List;

import rx.Observable;
import rx.functions.Action1;

public class TerminalOrderViewModel extends BaseViewModel{

    private String mState;
    private String mLastFlag = "0";
    private String mSearchKey;
    private String mfield = "notCompleted";

    private TerminalOrderFragment mFragment;

    public TerminalOrderViewModel(Object tag,TerminalOrderFragment fragment) {
        super(tag);
        mFragment = fragment;
    }

    public Action1<String> setSearchValue(){
        return key->setSearchKey(key);
    }

    public void requestOrderList(Action1<List<TerminalOrderInfo>> action){
        // The flag is cleared before the request, so the first page is asked for with null. After
        // a successful first page it becomes "1", and that is what the first load-more sends.
        mLastFlag = null;
        submitRequest(TerminalOrderModel.getTerminalOrderList(mfield,mSearchKey,null),
                json->{
                    if(json.isOk()){
                        mLastFlag = "1";
                        // The list is passed on as the server returned it, even if it is null or
                        // empty.
                        Observable.just(json.data.list).subscribe(action);
                    }else{
                        mFragment.setProgressVisible(false);
                        throw new HttpErrorException(json);
                    }
                },
                error->this.error.onNext(getError(error)));

    }

    public void requestLoadMore(Action1<Boolean> resultAction,Action1<List<TerminalOrderInfo>> action){
        submitRequest(TerminalOrderModel.getTerminalOrderList(mfield,mSearchKey,mLastFlag),
                json->{
                    if(json.isOk()){
                        // A null or empty page reports false and keeps the old cursor, so a later
                        // load-more asks for the same page again.
                        if(json.data.list!=null&&json.data.list.size()!=0){
                            this.mLastFlag = json.data.lastFlag;
                            Observable.just(true).subscribe(resultAction);
                            Observable.just(json.data.list).subscribe(action);
                        }else
                            Observable.just(false).subscribe(resultAction);
                    }else{
                        mFragment.setProgressVisible(false);
                        throw new HttpErrorException(json);
                    }

                },
                error->this.error.onNext(getError(error)));

    }

    /**
     * Changing the filter does not reset mLastFlag. Calling requestOrderList is what restarts from
     * the first page.
     */
    public void setField(String field){
        this.mfield = field;
    }

    public String getState() {
        return mState;
    }

    public void setState(String mState) {
        this.mState = mState;
    }

    public String getLastFlag() {
        return mLastFlag;
    }

    public void setLastFlag(String mLastFlag) {
        this.mLastFlag = mLastFlag;
    }

    public String getSearchKey() {
        return mSearchKey;
    }

    /**
     * Also written by the action from setSearchValue. The new key takes effect on the next
     * request.
     */
    public void setSearchKey(String mSearchKey) {
        this.mSearchKey = mSearchKey;
    }
}
