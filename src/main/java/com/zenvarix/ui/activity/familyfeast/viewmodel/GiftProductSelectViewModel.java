/*
 * Searches the products of one franchiser for a gift selection. franchiserCode and productIndex
 * come from the KEY_ID and KEY_TAG extras, and productIndex defaults to 0. setKeyWord returns a
 * callback that stores the search text. requestProductsByFranchiser sends franchiserCode and that
 * text to TastModel.getProductsByFranchiser and delivers the array as raw Ason items.
 */
package com.zenvarix.ui.activity.familyfeast.viewmodel;

import com.afollestad.ason.Ason;
import com.biz.http.HttpErrorException;
import com.biz.http.ResponseAson;
import com.quavivia.app.ui.configure.SearchViewModel;
import com.zenvarix.ui.model.TastModel;

import java.util.List;

import rx.Observable;
import rx.functions.Action1;

public class GiftProductSelectViewModel extends SearchViewModel {

    private String franchiserCode = "";
    private String productName;
    private String productCode;
    private int productIndex = 0;
    private String lastFlag;
    private String keyWord;
    public GiftProductSelectViewModel(Object lifeCycleOwner) {
        super(lifeCycleOwner);
        franchiserCode = getActivity().getIntent().getStringExtra("KEY_ID");
        productIndex = getActivity().getIntent().getIntExtra("KEY_TAG",0);
    }


    /**
     * Returns a consumer instead of setting a value directly, so it can be handed to whatever
     * emits query text. Each call stores the latest text, and the next requestProductsByFranchiser
     * uses it.
     */
    public Action1<String> setKeyWord() {
        return query -> {
            this.keyWord = query;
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

    public void requestProductsByFranchiser(Action1<List<Ason>> action) {
        lastFlag = null;
        // keyWord stays null until setKeyWord's callback has run. The raw exception goes to
        // error.onError here, not wrapped with getError.
        submitRequest(TastModel.getProductsByFranchiser(franchiserCode, keyWord), new Action1<ResponseAson>() {
            @Override
            public void call(ResponseAson ason) {
                if (!ason.isOk()) {
                    throw new HttpErrorException(ason);
                }
                List<Ason> products = Ason.deserializeList(ason.getArrayData(), Ason.class);
                Observable.just(products).subscribe(action);
            }
        }, error::onError);
    }

}
