/*
 * Holds the state for picking a product. The franchiser code and starting product index come from
 * the launching intent, and the search keyword is fed in through an Action1. requestProducts
 * queries product info with the code and keyword and hands the parsed list to the caller. The
 * selected product name and code are plain properties that callers set and read.
 */
package com.zenvarix.ui.activity.viewmodel;

import com.afollestad.ason.Ason;
import com.biz.http.HttpErrorException;
import com.biz.http.ResponseAson;
import com.quavivia.app.ui.configure.SearchViewModel;
import com.zenvarix.ui.model.TastModel;

import java.util.List;

import rx.Observable;
import rx.functions.Action1;

public class ProductSelectViewModel extends SearchViewModel {

    private String franchiserCode;
    private int productIndex;
    private String productName;
    private String productCode;
    private String keyWord;

    private String lastFlag;


    public ProductSelectViewModel(Object activity) {
        super(activity);
        // A missing KEY_VALUE extra leaves franchiserCode null, and a missing KEY_INFO extra gives
        // index 0.
        this.franchiserCode = getActivity().getIntent().getStringExtra("KEY_VALUE");
        this.productIndex = getActivity().getIntent().getIntExtra("KEY_INFO", 0);
    }

    /**
     * Returns a callback instead of setting the field directly, so it can be subscribed to a
     * stream of search text; the stored keyword is only used at the next requestProducts call.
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

    public void requestProducts(Action1<List<Ason>> action1) {
        lastFlag = null;
        submitRequest(
                (Observable) TastModel.getProductInfo(franchiserCode, keyWord),
                new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        ResponseAson r = (ResponseAson) o;
                        if (!r.isOk()) {
                            // A non-ok response becomes an HttpErrorException instead of reaching
                            // action1.
                            throw new HttpErrorException(r);
                        }
                        // The data object's "list" array is deserialized into Ason entries and
                        // passed to action1 as a single list.
                        Observable.just(Ason.deserializeList(r.getData().getJsonArray("list"), Ason.class))
                                .subscribe(action1);
                    }
                },
                error::onError);
    }
}
