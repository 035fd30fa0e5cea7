/*
 * Backs a list screen of display-visit terminals: it loads three visit counters from one request
 * and pages through a terminal list fetched by keyword and distance. requestTerminalList starts a
 * fresh paging run and requestLoadMore continues it, and the two share lastFlag as the cursor and
 * terminalMap as the record of every terminal already handed out. getTerminalPageList merges each
 * page into that map so a terminal code repeated across pages is dropped unless the stored copy is
 * not in the enabled state. Results reach the caller through RxJava Action1 callbacks, and request
 * failures are passed to the inherited error observer.
 */
package com.zenvarix.ui.visit.viewmodel;

import android.text.TextUtils;

import com.afollestad.ason.Ason;
import com.biz.base.BaseViewModel;
import com.biz.http.HttpErrorException;
import com.quavivia.app.model.UserModel;
import com.zenvarix.ui.model.ClientModel;
import com.zenvarix.ui.util.JsonToMap;
import com.zenvarix.ui.visit.entity.DisplayVisitClientInfo;
import com.zenvarix.ui.visit.entity.DisplayVisitConstant;
import com.zenvarix.ui.visit.entity.DisplayVisitTerminalInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Action1;

public class DisplayVisitListViewModel extends BaseViewModel {

    public static final int REQUEST_CODE = 0x2BD;

    /**
     * Search keyword sent with every terminal-list request; it changes only through the action
     * returned by setKeyWord, so a new keyword applies from the next request on.
     */
    private String keyWord;

    private double distance;

    /**
     * Paging cursor for the terminal list: null asks for the first page, and after that it holds
     * whatever the last non-empty page returned.
     */
    private String lastFlag;

    private int totalNum;

    private int uncheckedNum;

    private int checkedNum;

    /**
     * Every terminal accepted since the last fresh load, keyed by terminal code;
     * getTerminalPageList checks each new page against it so repeats across pages are filtered.
     */
    private Map<String, DisplayVisitTerminalInfo> terminalMap = new HashMap<>();

    public DisplayVisitListViewModel(Object lifecycleProvider) {
        super(lifecycleProvider);
    }

    /**
     * Hands back a setter as an Action1 so it can be subscribed directly to a text-change stream;
     * it only stores the value and does not start a request.
     */
    public Action1<String> setKeyWord() {
        return keyWord -> this.keyWord = keyWord;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public int getUncheckedNum() {
        return uncheckedNum;
    }

    public void setUncheckedNum(int uncheckedNum) {
        this.uncheckedNum = uncheckedNum;
    }

    public int getCheckedNum() {
        return checkedNum;
    }

    public void setCheckedNum(int checkedNum) {
        this.checkedNum = checkedNum;
    }

    public void requestCollectShotCount(Action1<String> next) {
        submitRequestThrowError(ClientModel.getCollectShotCount(UserModel.getInstance().getPositionCode()), data -> {
            if (!data.isOk()) {
                throw new HttpErrorException(data);
            }
            // The count field holds a JSON object as a string; it is converted to a map whose
            // entries are matched by key.
            String count = data.getData().get("count").toString();
            if (!TextUtils.isEmpty(count)) {
                Map<String, Object> maps = JsonToMap.toMap(count);
                for (Map.Entry<String, Object> map : maps.entrySet()) {
                    // Each value goes through its string form, so a value like 12 or "12" parses,
                    // while a non-numeric value throws NumberFormatException inside the handler.
                    int valueNum = Integer.parseInt("" + map.getValue());
                    String key = "" + map.getKey();
                    // Only these three keys are read; any other key is ignored, and a key missing
                    // from the response leaves its previous counter unchanged.
                    if (key.equals("总数")) {
                        totalNum = valueNum;
                    } else if (key.equals("未完成")) {
                        uncheckedNum = valueNum;
                    } else if (key.equals("已完成")) {
                        checkedNum = valueNum;
                    }
                }
                // next receives an empty string purely as a signal that the counters are updated;
                // it is not called when count is empty, so callers then see the old values.
                Observable.just("").subscribe(next);
            }
        });
    }


    public void requestTerminalList(Action1<List<DisplayVisitTerminalInfo>> next) {
        // Cleared before the request so the first page is asked for with no cursor, even if an
        // earlier run was part-way through.
        lastFlag = null;
        submitRequest(ClientModel.getDealerTerminalList(keyWord, distance, null), data -> {
            if (!data.isOk()) {
                throw new HttpErrorException(data);
            }
            // After the first page the cursor is set to the literal "1", not taken from the
            // response; requestLoadMore then reads the server's cursor from each later page.
            lastFlag = "1";
            Observable.just(getTerminalPageList(true, data.data.list)).subscribe(next);
        }, error::onError);
    }

    public void requestLoadMore(Action1<Boolean> loadFlagNext, Action1<List<DisplayVisitTerminalInfo>> listNext) {
        submitRequest(ClientModel.getDealerTerminalList(keyWord, distance, lastFlag), data -> {
            if (!data.isOk()) {
                throw new HttpErrorException(data);
            }
            DisplayVisitClientInfo info = data.data;
            // An empty or missing page reports false to loadFlagNext and leaves lastFlag as it
            // was, so another load-more sends the same cursor again.
            if (info.list == null || info.list.size() == 0) {
                Observable.just(false).subscribe(loadFlagNext);
                return;
            }

            lastFlag = info.lastFlag;
            Observable.just(true).subscribe(loadFlagNext);
            Observable.just(getTerminalPageList(false, info.list)).subscribe(listNext);
        }, error::onError);
    }

    public void requestTerminalStateData(String positionCode, Action1<String> next) {
        Ason body = new Ason();
        body.put("positionCode", positionCode);
        submitRequest(ClientModel.getTerminalStateData(body), data -> {
            if (!data.isOk()) {
                throw new HttpErrorException(data);
            }
            Observable.just(data.getAsonData().toString()).subscribe(next);
        }, e -> error.onError(e));
    }

    /**
     * Filters one page against terminalMap and returns the accepted entries in page order; isInit
     * is true only for a fresh load, which empties the map first.
     */
    private List<DisplayVisitTerminalInfo> getTerminalPageList(boolean isInit, List<DisplayVisitTerminalInfo> terminalList) {
        if (isInit) {
            terminalMap.clear();
        }
        Map<String, DisplayVisitTerminalInfo> newTerminalMap = new LinkedHashMap<>();
        if (null != terminalList && !terminalList.isEmpty()) {
            for (int i = 0, j = terminalList.size(); i < j; i++) {
                // A terminal is accepted when its code is new, or when the stored entry is not
                // enabled; so an enabled terminal is never replaced, while a disabled one is
                // overwritten by a later copy. Example: a page holding A (disabled) then A
                // (enabled) stores the enabled A and returns it once.
                if (!terminalMap.containsKey(terminalList.get(i).terminalCode) || terminalMap.get(terminalList.get(i).terminalCode).enableStatus != DisplayVisitConstant.TERMINAL_STATE_ENABLE) {
                    terminalMap.put(terminalList.get(i).terminalCode, terminalList.get(i));

                    if (!newTerminalMap.containsKey(terminalList.get(i).terminalCode) || newTerminalMap.get(terminalList.get(i).terminalCode).enableStatus != DisplayVisitConstant.TERMINAL_STATE_ENABLE) {
                        // Putting an existing key into a LinkedHashMap keeps its first position,
                        // so a replaced terminal stays where its first copy appeared in the page.
                        newTerminalMap.put(terminalList.get(i).terminalCode, terminalList.get(i));
                    }
                }
            }
        }

        return new ArrayList<>(newTerminalMap.values());
    }
}
