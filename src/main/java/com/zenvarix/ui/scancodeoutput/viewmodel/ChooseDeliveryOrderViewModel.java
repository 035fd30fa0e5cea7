/*
 * Builds and pages the delivery-order list from a search type, search key, status filter, optional
 * date and a paging marker, all passed to ScanCodeOutputModel.getChooseDeliveryOrderList.
 * requestChooseDeliveryOrderList clears the marker, fetches the first page and hands its list to
 * the caller; requestLoadMore sends the same filters with the stored marker and tells the caller
 * whether more rows arrived. After the first page the marker is the literal "1", and each
 * non-empty later page replaces it with the response's lastFlag. On a failed response both methods
 * hide the fragment's progress and throw HttpErrorException.
 */
package com.zenvarix.ui.scancodeoutput.viewmodel;

import com.afollestad.ason.Ason;
import com.biz.base.BaseViewModel;
import com.biz.http.HttpErrorException;
import com.biz.util.GsonUtil;
import com.biz.util.TimeUtil;
import com.google.gson.reflect.TypeToken;
import com.quavivia.app.R;
import com.zenvarix.ui.scancodeoutput.ChooseDeliveryOrderFragment;
import com.zenvarix.ui.scancodeoutput.model.ScanCodeOutputModel;
import com.zenvarix.ui.scancodeoutput.model.entity.ChooseDeliveryOrderInfo;
import com.zenvarix.ui.scancodeoutput.model.entity.ChooseDeliveryOrderInfos;

import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.subjects.BehaviorSubject;

public class ChooseDeliveryOrderViewModel extends BaseViewModel {
    /**
     * 是否为扫码出库,如果为true则只展示可以扫码出库的送货单，否则展示全部
     */
    public final static String KEY_IS_SCAN_CODE = "is_scan_code";

    /**
     * A BehaviorSubject replays its latest search text to every new subscriber.
     */
    private final BehaviorSubject<String> mSearchValue = BehaviorSubject.create();
    private String mSearchType = "";
    private String mSearchKey;
    private ChooseDeliveryOrderInfos mChooseDeliveryOrderInfos;
    /**
     * Starts as the text_un_complete string resource, so lists use that status until setStatus
     * changes it.
     */
    private String mStatus = getString(R.string.text_un_complete);
    /**
     * Zero or below means no date filter; a positive value is sent formatted as yyyy-MM-dd.
     */
    private long mFamilyDate;
    private String mLastFlag;
    private ChooseDeliveryOrderFragment mFragment;

    public ChooseDeliveryOrderViewModel(Object tag, ChooseDeliveryOrderFragment fragment) {
        super(tag);
        mFragment = fragment;
    }

    public String getSearchType() {
        return mSearchType;
    }

    public void setSearchType(String searchType) {
        mSearchType = searchType;
    }

    /**
     * Returned as an Action1 so it can subscribe to a text stream; it only stores the text and
     * starts no request.
     */
    public Action1<String> setSearchVale() {
        return s -> mSearchKey = s;
    }

    public String getSearchKey() {
        return mSearchKey;
    }

    public BehaviorSubject<String> getSearchValue() {
        return mSearchValue;
    }

    public void setFamilyDate(long familyDate) {
        mFamilyDate = familyDate;
    }

    public void requestChooseDeliveryOrderList(Action1<List<ChooseDeliveryOrderInfo>> action) {
        //刚开始请求数据，重置分页标记
        mLastFlag = null;

        String searchKey = mSearchKey;

        // A null key becomes an empty string, and that value stays for later load-more calls.
        if (mSearchKey == null){
            mSearchKey = "";
        }

        String dateStr = "";
        if (mFamilyDate > 0) {
            dateStr = TimeUtil.format(mFamilyDate, "yyyy-MM-dd");
        }

        // mLastFlag is null here, which asks for the first page.
        submitRequest(ScanCodeOutputModel.getChooseDeliveryOrderList(mSearchType, mStatus, mSearchKey, dateStr, mLastFlag),
                ason -> {
                    if (!ason.isOk()) {
                        mFragment.setProgressVisible(false);
                        throw new HttpErrorException(ason);
                    }

                    // Load-more sends this "1" until a non-empty page supplies its own lastFlag.
                    mLastFlag = "1";

                    Ason jsonarry = ason.getData();
                    // With no data the field keeps its earlier value, and that earlier list is
                    // what the action receives.
                    if(jsonarry != null){
                        String json = jsonarry.toString();
                        mChooseDeliveryOrderInfos = GsonUtil.fromJson(json, new TypeToken<ChooseDeliveryOrderInfos>() {}.getType());
                    }
                    // Observable.just delivers the list at once; the action gets null when nothing
                    // has ever been parsed.
                    Observable.just(mChooseDeliveryOrderInfos == null ? null : mChooseDeliveryOrderInfos.list).subscribe(action);
                }, throwable -> this.error.onNext(getError(throwable)));
    }

    public void requestLoadMore(Action1<Boolean> isLoad, Action1<List<ChooseDeliveryOrderInfo>> loadMore) {
        String dateStr = "";
        if (mFamilyDate > 0) {
            dateStr = TimeUtil.format(mFamilyDate, "yyyy-MM-dd");
        }

        submitRequest(ScanCodeOutputModel.getChooseDeliveryOrderList(mSearchType, mStatus, mSearchKey, dateStr, mLastFlag),
                ason -> {
                    if (!ason.isOk()) {
                        mFragment.setProgressVisible(false);
                        throw new HttpErrorException(ason);
                    }

                    Ason jsonarry = ason.getData();
                    if(jsonarry != null){
                        String json = jsonarry.toString();
                        mChooseDeliveryOrderInfos = GsonUtil.fromJson(json, new TypeToken<ChooseDeliveryOrderInfos>() {}.getType());
                    } else {
                        mChooseDeliveryOrderInfos = null;
                    }

                    // An empty or missing page reports false and leaves mLastFlag as it was, so
                    // the next load-more asks with the same marker.
                    if (mChooseDeliveryOrderInfos == null || mChooseDeliveryOrderInfos.list == null || mChooseDeliveryOrderInfos.list.size() == 0){
                        Observable.just(false).subscribe(isLoad);
                    }else{
                        // isLoad hears true before loadMore receives the new rows.
                        mLastFlag = mChooseDeliveryOrderInfos.lastFlag;
                        Observable.just(true).subscribe(isLoad);
                        Observable.just(mChooseDeliveryOrderInfos.list).subscribe(loadMore);
                    }
                }, throwable -> this.error.onNext(getError(throwable)));
    }

    public String getStatus() {
        return mStatus;
    }

    public void setStatus(String status) {
        mStatus = status;
    }

    public long getFamilyDate() {
        return mFamilyDate;
    }
}
