/*
 * Lists dealers with keyword search and paging, and fetches one dealer's detail or content lists
 * through ClientModel. requestDealerList resets lastFlag to null for the first page and then sets
 * it to "1"; requestLoadMore sends the current flag and adopts the one returned with each
 * non-empty page. Detail and content requests send franchiserCode, so setFranchiserCode must run
 * before them. Failures go straight to error.onError without passing through getError.
 */
package com.zenvarix.ui.client.viewmodel;

import com.afollestad.ason.Ason;
import com.biz.base.BaseViewModel;
import com.biz.http.HttpErrorException;
import com.biz.http.ResponseAson;
import com.biz.http.ResponseJson;
import com.zenvarix.ui.model.ClientModel;
import com.zenvarix.ui.model.entity.DealerDetailInfo;
import com.zenvarix.ui.model.entity.DealerInfo;

import java.util.List;

import rx.Observable;
import rx.functions.Action1;

public class DealerViewModel extends BaseViewModel {

    public static final int TYPE_VISIT = 1; //查看内容 - 拜访
    public static final int TYPE_ORDER = 2;//订单
    public static final int TYPE_PRICE_CHECK = 3;//查看内容 - 价格检查
    public static final int TYPE_REPORT = 4;//查看内容 - 报表
    public static final int TYPE_ACTIVITY = 5;//查看内容 - 活动申报

    public static final String FRANCHISER_CODE = "franchiserCode";

    private String keyWord;

    private String franchiserCode;

    private String lastFlag;

    public DealerViewModel(Object activityOrFragment) {
        super(activityOrFragment);
    }


    /*
     * 获取经销商列表
     * */
    public void requestDealerList(Action1<List<DealerDetailInfo>> action) {
        lastFlag = null;
        // lastFlag is set to "1" before the list is delivered, so a load-more started from inside
        // the callback already sends "1".
        submitRequest(ClientModel.getDealerList(keyWord, lastFlag), json -> {
            if (json.isOk()) {
                lastFlag = "1";
                Observable.just(json.data.list).subscribe(action);
            } else {
                throw new HttpErrorException(json);
            }
        }, error::onError);
    }


    public void requestLoadMore(Action1<Boolean> action, Action1<List<DealerDetailInfo>> action1) {
        submitRequest(ClientModel.getDealerList(keyWord, lastFlag), json -> {
            if (json.isOk()) {
                // A null or empty page reports false and leaves lastFlag unchanged; otherwise the
                // page is delivered first and true is reported after it.
                if (json.data.list == null || json.data.list.size() == 0) {
                    Observable.just(false).subscribe(action);
                } else {
                    lastFlag = json.data.lastFlag;
                    Observable.just(json.data.list).subscribe(action1);
                    Observable.just(true).subscribe(action);
                }

            } else {
                throw new HttpErrorException(json);
            }
        }, error::onError);
    }


    /*
     * 根据类型获取经销商的内容
     * type:1.拜访；4.报表；5.活动
     **/
    public void requestDealerContentList(int type) {
        // Any other value, including TYPE_ORDER and TYPE_PRICE_CHECK, falls through the switch
        // without a request; each request reuses the dealer list's current lastFlag.
        switch (type) {
            case TYPE_VISIT:
                submitRequest(ClientModel.getDealerVisitList(franchiserCode, lastFlag), json -> {
                });
                break;

            case TYPE_REPORT:
                submitRequest(ClientModel.getDealerReportList(franchiserCode, lastFlag), json -> {
                });
                break;

            case TYPE_ACTIVITY:
                submitRequest(ClientModel.getDealerActivityList(franchiserCode, lastFlag), json -> {
                });
                break;
        }
    }

    /**
     * 获取经销商详情
     */
    public void requestDealerDetail(Action1<Ason> action) {
        submitRequest(ClientModel.getDealerDetail(franchiserCode), json -> {
            if (json.isOk()) {
                // Delivers the raw Ason data object of the response, and a non-ok response throws
                // before the callback runs.
                Observable.just(json.getData()).subscribe(action);
            } else {
                throw new HttpErrorException(json);
            }
        }, error::onError);
    }


    public void setFranchiserCode(String franchiserCode) {
        this.franchiserCode = franchiserCode;
    }

    public Action1<String> setKeyWord() {
        // Returns a setter usable as a subscriber; the stored keyword takes effect only on the
        // next requestDealerList or requestLoadMore.
        return keyWord -> this.keyWord = keyWord;
    }


}
