/*
 * Holds the state of a product picker for tasting reports. The apply number, franchiser code,
 * product index and a new-or-old flag come from intent extras at construction, and the search
 * keyword arrives through the action from setKeyWord. requestProducts chooses the endpoint by the
 * flag and delivers the result as a list of Ason objects. The product name and code fields are
 * plain holders that callers set.
 */
package com.zenvarix.ui.activity.viewmodel;

import android.text.TextUtils;

import com.afollestad.ason.Ason;
import com.biz.http.HttpErrorException;
import com.biz.http.ResponseAson;
import com.quavivia.app.ui.configure.SearchViewModel;
import com.zenvarix.ui.model.TastModel;

import java.util.List;

import rx.Observable;
import rx.functions.Action1;

public class ReportTastProductSelectViewModel extends SearchViewModel {
    private String keyWord;//搜索框关键字
    private String applyNo;
    private String franchiserCode;
    private String productName;
    private String productCode;
    private int productIndex;
    public String newOrOldFlag;
    private String lastFlag;


    public ReportTastProductSelectViewModel(Object target) {
        super(target);
        applyNo = getActivity().getIntent().getStringExtra("KEY_ID");
        franchiserCode = getActivity().getIntent().getStringExtra("KEY_VALUE");
        // A missing KEY_INFO extra gives index 0.
        productIndex = getActivity().getIntent().getIntExtra("KEY_INFO",0);
        newOrOldFlag = getActivity().getIntent().getStringExtra("KEY_TYPE");
    }

    /**
     * keyWord stays null until this action has fired once, and that null is handed to the request
     * unchanged.
     */
    public Action1<String> setKeyWord() {
        return keyWord -> this.keyWord = keyWord;
    }

    public String getFranchiserCode() {
        return franchiserCode;
    }

    public void setFranchiserCode(String franchiserCode) {
        this.franchiserCode = franchiserCode;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public int getProductIndex() {
        return productIndex;
    }

    public void setProductIndex(int productIndex) {
        this.productIndex = productIndex;
    }

    /**
     * 请求产品列表
     */
    public void requestProducts(Action1<List<Ason>> action1) {
        // Only the exact string "1" selects the apply-number query; null, empty or any other flag
        // falls back to the franchiser query.
        if (!TextUtils.isEmpty(newOrOldFlag) && TextUtils.equals(newOrOldFlag,"1")) {
            requestProductsByApplyNo(action1);
        }else {
            requestProductsByFranchiser(action1);
        }
    }

    /**
     * 按经销商请求产品列表
     */
    public void requestProductsByFranchiser(Action1<List<Ason>> action1) {
        submitRequest(TastModel.getProductsByFranchiser(franchiserCode,keyWord),
                ason -> {
                    if (ason.isOk()) {
                        // The array payload is deserialized into one Ason per element and
                        // delivered synchronously to action1.
                        Observable.just(Ason.deserializeList(ason.getArrayData(), Ason.class)).subscribe(action1);
                    } else {
                        throw new HttpErrorException(ason);
                    }
                },
                error::onError
        );
    }
    /**
     * 按申请单号请求产品列表
     */
    public void requestProductsByApplyNo(Action1<List<Ason>> action1) {
        // Unlike the franchiser query, failures here are mapped with getError and pushed to error
        // through onNext rather than onError.
        submitRequest(TastModel.getProductsByApplyNo(applyNo,keyWord),
                ason -> {
                    if (ason.isOk()) {
                        Observable.just(Ason.deserializeList(ason.getArrayData(), Ason.class)).subscribe(action1);
                    } else {
                        throw new HttpErrorException(ason);
                    }
                },
                throwable -> error.onNext(getError(throwable))
        );
    }
}
