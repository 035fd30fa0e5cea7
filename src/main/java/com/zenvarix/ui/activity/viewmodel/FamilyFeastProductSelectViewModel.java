/*
 * Product picker for family feasts with two sources. requestProductsByFranchiser returns every
 * match for the franchiser from KEY_VALUE in one response, while requestProducts and
 * requestProductsMore page through a general product search using lastFlag. Each paged response
 * replaces lastFlag, so requestProductsMore continues from the last response received.
 * productIndex from KEY_INFO and the chosen code and name are held for the screen.
 */
package com.zenvarix.ui.activity.viewmodel;

import com.afollestad.ason.Ason;
import com.biz.http.HttpErrorException;
import com.quavivia.app.ui.configure.SearchViewModel;
import com.zenvarix.ui.model.FamilyFeastModel;

import java.util.List;

import rx.Observable;
import rx.functions.Action1;

public class FamilyFeastProductSelectViewModel extends SearchViewModel {
    private String productCode;
    private String productName;
    private int productIndex;
    /**
     * No initialiser, so keyWord is null until the action from setKeyWord runs.
     */
    private String keyWord;
    private String franchiserCode;
    /**
     * Starts as "1" and is overwritten by each response from requestProducts or
     * requestProductsMore.
     */
    private String lastFlag="1";

    public FamilyFeastProductSelectViewModel(Object object) {
        super(object);
        franchiserCode = getActivity().getIntent().getStringExtra("KEY_VALUE");
        // Defaults to 0 when the intent has no KEY_INFO, and changes only through setProductIndex.
        productIndex = getActivity().getIntent().getIntExtra("KEY_INFO", 0);

    }

    public Action1<String> setKeyWord() {
        return (String text) -> {
            this.keyWord = text;

        };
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

    public void requestProductsByFranchiser(Action1<List<Ason>> action1) {
        // Franchiser results come from the top-level array data, with no lastFlag handling.
        submitRequest(FamilyFeastModel.getProductsByFranchiser(franchiserCode,keyWord), ason -> {
            if (!ason.isOk()) {
                throw new HttpErrorException(ason);
            }
            Observable.just(Ason.deserializeList(ason.getArrayData(), Ason.class)).subscribe(action1);
        }, e -> super.error.onNext(getError(e)));
    }

    public void requestProducts(Action1<List<Ason>> action1) {
        // Passes "" instead of the stored lastFlag, then stores the returned lastFlag for
        // requestProductsMore.
        submitRequest(FamilyFeastModel.getProduct(keyWord,""), ason -> {
            if (!ason.isOk()) {
                throw new HttpErrorException(ason);
            }
            this.lastFlag = ason.getData().getString("lastFlag");

            Observable.just(Ason.deserializeList(ason.getData().getJsonArray("list"), Ason.class)).subscribe(action1);
        }, e -> super.error.onNext(getError(e)));
    }


    public void requestProductsMore(Action1<Boolean> action1, Action1<List<Ason>> action2) {
        submitRequest(FamilyFeastModel.getProduct(keyWord, lastFlag), ason -> {
            if (!ason.isOk()) {
                throw new HttpErrorException(ason);
            }
            this.lastFlag = ason.getData().getString("lastFlag");
            // The list is deserialized up to three times. For example, 3 entries give
            // action1(true) and then action2 with 3 items, while an empty list gives only
            // action1(false).
            if ((Ason.deserializeList(ason.getData().getJsonArray("list"), Ason.class) != null) && (Ason.deserializeList(ason.getData().getJsonArray("list"), Ason.class).size() > 0)) {//有更多
                Observable.just(true).subscribe(action1);
                Observable.just(Ason.deserializeList(ason.getData().getJsonArray("list"), Ason.class)).subscribe(action2);
            } else {//无更多数据
                Observable.just(false).subscribe(action1);
            }
        }, e -> super.error.onNext(getError(e)));
    }

}
