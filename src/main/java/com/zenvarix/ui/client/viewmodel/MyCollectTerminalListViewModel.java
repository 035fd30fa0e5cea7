/*
 * Loads the user's collected terminals page by page through ClientModel.getMyCollectList, sending
 * keyWord, distance and the paging token lastFlag. requestTerminalList resets the token and starts
 * a fresh page set, and requestLoadMore continues from the token the server returns. Both pass
 * each page through getTerminalPageList, which drops duplicates by terminalCode against
 * terminalMap, shared across all pages since the last refresh. Results come back through Rx
 * Action1 callbacks and failures through the inherited error subject.
 */
package com.zenvarix.ui.client.viewmodel;

import com.afollestad.ason.Ason;
import com.biz.base.BaseViewModel;
import com.biz.http.HttpErrorException;
import com.zenvarix.ui.model.ClientModel;
import com.zenvarix.ui.model.entity.TerminalInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Action1;

/**
 * <p>Description ： 我收藏的终端List ViewModel</p>
 */
public class MyCollectTerminalListViewModel extends BaseViewModel {

    /**
     * Null asks for the first page, is set to "1" after a refresh succeeds, then takes the
     * server's lastFlag from each non-empty load-more page.
     */
    private String lastFlag;
    private String keyWord;
    private double distance;
    /**
     * Keyed by terminalCode and spans every page since the last refresh, so duplicates are caught
     * across pages.
     */
    private Map<String, TerminalInfo> terminalMap = new HashMap<>();


    public MyCollectTerminalListViewModel(Object tag) {
        super(tag);
    }


    /**
     * Returns an action that only stores the keyword for the next request, so a text-change stream
     * can subscribe to it without starting a load.
     */
    public Action1<String> setKeyWord() {
        return keyWord -> {
            this.keyWord = keyWord;
        };
    }

    /**
     * 我收藏的终端List获取
     * @param onLoaded
     */
    public void requestTerminalList(Action1<List<TerminalInfo>> onLoaded) {
        lastFlag = null;
        submitRequest(ClientModel.getMyCollectList(keyWord, distance, lastFlag),
            json -> {
                if (!json.isOk()) throw new HttpErrorException(json);
                lastFlag = "1";
                // Passing true clears terminalMap, so duplicates from pages before this refresh
                // are forgotten.
                Observable.just(getTerminalPageList(true, json.data.list)).subscribe(onLoaded);
            },
            (error) -> {
            this.error.onNext(getError(error));
        });
    }

    /**
     * 终端list上拉加载
     * @param onHasMore
     * @param onLoaded
     */
    public void requestLoadMore(Action1<Boolean> onHasMore, Action1<List<TerminalInfo>> onLoaded) {
        submitRequest(ClientModel.getMyCollectList(keyWord, distance, lastFlag),
            json -> {
            if (!json.isOk()) throw new HttpErrorException(json);
            // A null or empty page reports no more data, keeps lastFlag unchanged and never calls
            // onLoaded.
            if (json.data.list == null || json.data.list.size() == 0) {
                Observable.just(false).subscribe(onHasMore);
                return;
            }
            lastFlag = json.data.lastFlag;

            Observable.just(true).subscribe(onHasMore);
            Observable.just(getTerminalPageList(false, json.data.list)).subscribe(onLoaded);


        },
            error -> {
            this.error.onNext(getError(error));
        });
    }

    /**
     * 获取设备状态
     * @param positionCode
     * @param onData
     */
    public void requestTerminalStateData(String positionCode, Action1<String> onData) {
        Ason request = new Ason();
        request.put("positionCode", positionCode);
        submitRequest(ClientModel.getTerminalStateData(request), (response) -> {
            if (!response.isOk()) throw new HttpErrorException(response);
            Observable.just(response.getAsonData().toString()).subscribe(onData);
        }, error -> {
            // Passes the raw throwable to error.onError, not a getError value through onNext as
            // the other two requests do.
            this.error.onError(error);
        });
    }

    /**
     * 获取终端List
     * @param isRefresh
     * @param list
     * @return
     */
    private List<TerminalInfo> getTerminalPageList(boolean isRefresh, List<TerminalInfo> list){
        if(isRefresh){
            terminalMap.clear();
        }
        Map<String, TerminalInfo> pageTerminalMap = new LinkedHashMap<>();
        if(list == null || list.isEmpty()){
            return new ArrayList<>(pageTerminalMap.values());
        }
        for(int i = 0; i < list.size(); i ++){
            // A code is taken if it is new or its stored entry has enableStatus other than 0, so
            // an entry with status 0 sticks. Example page [A(1), A(0), A(1)]: the first A is
            // stored, the second replaces it, the third is skipped.
            if (!terminalMap.containsKey(list.get(i).terminalCode) || terminalMap.get(list.get(i).terminalCode).enableStatus != 0) {
                terminalMap.put(list.get(i).terminalCode, list.get(i));
                // Applies the same rule within this page only; a code seen on an earlier page with
                // nonzero status passes both checks and appears again here.
                if(!pageTerminalMap.containsKey(list.get(i).terminalCode) || pageTerminalMap.get(list.get(i).terminalCode).enableStatus != 0) {
                    pageTerminalMap.put(list.get(i).terminalCode, list.get(i));
                }
            }
        }
        // LinkedHashMap keeps first-appearance order, even when a later entry replaces a value.
        return new ArrayList<>(pageTerminalMap.values());

    }


}
