/*
 * Drives the new-order product screen. It loads the product hierarchy, then fetches product pages
 * for one terminal, filtered by brand, category, series, big and small category codes and a search
 * key, all held in fields and sent with every page request. requestCreateOrderList starts over
 * from a null lastFlag and replaces the collected rows, and requestLoadMore appends further pages
 * to the same CreateOrderInfos holder. Filter setters only store values, so a change takes effect
 * on the next request. It also saves any list to SharedPreferences as JSON and reads it back.
 */
package com.zenvarix.ui.order.viewmodel;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.afollestad.ason.AsonArray;
import com.biz.base.BaseViewModel;
import com.biz.http.HttpErrorException;
import com.biz.util.GsonUtil;
import com.biz.util.Lists;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenvarix.ui.order.CreateNewOrderFragment;
import com.zenvarix.ui.order.model.TerminalOrderModel;
import com.zenvarix.ui.order.model.entity.CreateOrderInfo;
import com.zenvarix.ui.order.model.entity.CreateOrderInfos;
import com.zenvarix.ui.order.model.entity.ProductHierarchieEntity;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.subjects.BehaviorSubject;

public class CreateTerminalViewModel extends BaseViewModel {

    private String mTerminalCode;
    private String mLastFlag;
    private String mSearchKey;
    private String mBrandCode;
    private String mCategoryCode;
    private String mSeriesCode;
    private String mBigCategoryCode;
    private String mSmallCategoryCode;

    /**
     * Returns an action that stores the key for the next request; it starts no request itself.
     */
    public Action1<String> setSearchVale() {
        return searchKey -> mSearchKey = searchKey;
    }

    private final BehaviorSubject<String> mSearchValue = BehaviorSubject.create();

    public BehaviorSubject<String> getSearchValue() {
        return mSearchValue;
    }

    private int mBadgeCount = 0;
    private ArrayList<ProductHierarchieEntity> mBrandList = new ArrayList<>();
    private ArrayList<ProductHierarchieEntity> mCategoryList = new ArrayList<>();
    private ArrayList<ProductHierarchieEntity> mSeriesList = new ArrayList<>();
    private ArrayList<ProductHierarchieEntity> mBigCategoryList = new ArrayList<>();
    private ArrayList<ProductHierarchieEntity> mSmallCategoryList = new ArrayList<>();
    /**
     * Final holder whose list starts as mList and is swapped for each refreshed page's list;
     * load-more appends into whichever list it holds.
     */
    private final CreateOrderInfos mCreateOrderInfos = new CreateOrderInfos();
    private List<CreateOrderInfo> mList = Lists.newArrayList();
    private CreateNewOrderFragment mFragment;

    public CreateTerminalViewModel(Object activityOrFragment, CreateNewOrderFragment fragment) {
        super(activityOrFragment);
        mCreateOrderInfos.setList(mList);
        this.mFragment = fragment;
    }

    /**
     * 请求商品分级信息
     */
    public void requestProductHierachieInfos(Action0 onCompleted) {
        // Only the category list is filled from the response, and only when the data array is
        // non-empty, so an empty result keeps the previous categories; the other level lists come
        // only from their setters.
        submitRequest(TerminalOrderModel.getProductHierarchiesInfo(), response -> {
            if (response.isOk()) {
                AsonArray dataArr = response.getArrayData();
                if (dataArr.size() > 0) {
                    mCategoryList = GsonUtil.fromJson(dataArr.toString(), new TypeToken<ArrayList<ProductHierarchieEntity>>() {
                    }.getType());
                }
            } else {
                throw new HttpErrorException(response);
            }
        }, throwable -> error.onNext(getError(throwable)), onCompleted);
    }

    /**
     * 请求商品列表
     */
    public void requestCreateOrderList(Action1<List<CreateOrderInfo>> onResponsed) {
        // Cleared before the request, which itself always sends null as lastFlag, so a failed
        // refresh does not leave the old page's flag for the next load-more.
        mLastFlag = null;
        submitRequest(TerminalOrderModel.getCreateOrderList(mTerminalCode, mBrandCode, mCategoryCode, mSeriesCode, mBigCategoryCode, mSmallCategoryCode, mSearchKey, null), response -> {
            if (response.isOk()) {
                // Set to the fixed value "1" rather than the response's lastFlag, so the first
                // load-more after a refresh always sends "1".
                mLastFlag = "1";
                if (mCreateOrderInfos.getList() != null) {
                    // On the first refresh this is the list mList held at construction, so that
                    // list is emptied. Afterwards the holder holds the response's own list and no
                    // longer shares an object with mList.
                    mCreateOrderInfos.getList().clear();
                }
                mCreateOrderInfos.setList(response.data.list);
                // The holder keeps this same list object, so rows appended by load-more also
                // appear in the list handed to onResponsed here.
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
    public void requestLoadMore(Action1<Boolean> moreHasData, Action1<List<CreateOrderInfo>> onResponsed) {
        submitRequest(TerminalOrderModel.getCreateOrderList(mTerminalCode, mBrandCode, mCategoryCode, mSeriesCode, mBigCategoryCode, mSmallCategoryCode, mSearchKey, mLastFlag), response -> {
            if (response.isOk()) {
                // No rows ends paging: false is reported, lastFlag and the holder stay unchanged,
                // and onResponsed is not called.
                if (response.data.list == null || response.data.list.size() == 0) {
                    Observable.just(false).subscribe(moreHasData);
                    return;
                }
                // The flag is taken before appending and before the callbacks, so a load-more
                // started from them sends the new flag.
                mLastFlag = response.data.lastFlag;
                mCreateOrderInfos.getList().addAll(response.data.list);
                Observable.just(true).subscribe(moreHasData);
                Observable.just(response.data.list).subscribe(onResponsed);

            } else {
                mFragment.setProgressVisible(false);
                throw new HttpErrorException(response);
            }
        }, throwable -> error.onNext(getError(throwable)));
    }

    public <T> void saveDataToPreference(String preferenceName, String key, List<T> list) {
        // Null or empty lists write nothing, leaving whatever the file held before.
        if (list != null && list.size() > 0) {
            Gson gson = new Gson();
            String strJson = gson.toJson(list);
            SharedPreferences.Editor editor = getActivity().getSharedPreferences(preferenceName, Context.MODE_PRIVATE).edit();
            // Clearing first removes every key in this preference file, not only this key, so the
            // file ends up holding just this list; commit writes synchronously.
            editor.clear();
            editor.putString(key, strJson).commit();
        }
    }

    public <T> List<T> getDataFromPreference(String preferenceName, String key, Class<T> type) {
        List<T> list = new ArrayList<T>();
        Activity activity = getActivity();
        SharedPreferences preference = activity.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        // A missing key yields the empty list created above.
        String strJson = preference.getString(key, null);
        if (strJson == null) {
            return list;
        }
        Gson gson = new Gson();
        // getParameterized builds List of the given class, because the erased T alone would not
        // tell Gson the element type.
        list = gson.fromJson(strJson, TypeToken.getParameterized(List.class, type).getType());
        return list;
    }

    public List<CreateOrderInfo> getList() {
        return mList;
    }

    public void setList(List<CreateOrderInfo> list) {
        // Replaces only this field; the holder keeps whichever list it currently has.
        this.mList = list;
    }

    public String getTerminalCode() {
        return mTerminalCode;
    }

    /**
     * Sent as terminalCode with every product page request.
     */
    public void setTerminalCode(String terminalCode) {
        this.mTerminalCode = terminalCode;
    }

    public int getBadgeCount() {
        return mBadgeCount;
    }

    public void setBadgeCount(int badgeCount) {
        this.mBadgeCount = badgeCount;
    }

    public CreateOrderInfos getCreateOrderInfos() {
        return mCreateOrderInfos;
    }

    public ArrayList<ProductHierarchieEntity> getBrandList() {
        return mBrandList;
    }

    public void setBrandList(ArrayList<ProductHierarchieEntity> brandList) {
        this.mBrandList = brandList;
    }

    public ArrayList<ProductHierarchieEntity> getCategoryList() {
        return mCategoryList;
    }

    public void setCategoryList(ArrayList<ProductHierarchieEntity> categoryList) {
        this.mCategoryList = categoryList;
    }

    public ArrayList<ProductHierarchieEntity> getSeriesList() {
        return mSeriesList;
    }

    public void setSeriesList(ArrayList<ProductHierarchieEntity> seriesList) {
        this.mSeriesList = seriesList;
    }

    public ArrayList<ProductHierarchieEntity> getBigCategoryList() {
        return mBigCategoryList;
    }

    public void setBigCategoryList(ArrayList<ProductHierarchieEntity> bigCategoryList) {
        this.mBigCategoryList = bigCategoryList;
    }

    public ArrayList<ProductHierarchieEntity> getSmallCategoryList() {
        return mSmallCategoryList;
    }

    public void setSmallCategoryList(ArrayList<ProductHierarchieEntity> smallCategoryList) {
        this.mSmallCategoryList = smallCategoryList;
    }

    /**
     * Each code setter only stores the value, which is sent from the next page request on.
     */
    public void setBrandCode(String brandCode) {
        mBrandCode = brandCode;
    }

    public void setCategoryCode(String categoryCode) {
        mCategoryCode = categoryCode;
    }

    public void setSeriesCode(String seriesCode) {
        mSeriesCode = seriesCode;
    }

    public void setBigCategoryCode(String bigCategoryCode) {
        mBigCategoryCode = bigCategoryCode;
    }

    public void setSmallCategoryCode(String smallCategoryCode) {
        mSmallCategoryCode = smallCategoryCode;
    }

}
