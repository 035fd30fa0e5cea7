/*
 * Loads a product list for the buy number and table number that the launching intent passes as
 * KEY1 and KEY2. It delivers the products as raw Ason objects. The search text is stored through
 * the Action1 returned by setKeyWord.
 */
package com.zenvarix.ui.activity.sg.familyfeast.viewmodel;

import com.afollestad.ason.Ason;
import com.biz.http.HttpErrorException;
import com.quavivia.app.ui.configure.SearchViewModel;
import com.zenvarix.ui.activity.sg.familyfeast.model.SGFamilyFeastModel;

import java.util.List;

import rx.Observable;
import rx.functions.Action1;

public class SGGiftProductSelectViewModel extends SearchViewModel {

    private String lastFlag;
    private String productName;
    private String productCode;

    private String buyNum;
    private String tabNum;
    private String keyWord;

    public SGGiftProductSelectViewModel(Object lifeCycleProvider) {
        super(lifeCycleProvider);
        buyNum = getActivity().getIntent().getStringExtra("KEY1");
        tabNum = getActivity().getIntent().getStringExtra("KEY2");
    }

    /**
     * Returns a consumer instead of setting the value directly, so it can be handed to a subscribe
     * call. Each string it receives overwrites keyWord.
     */
    public Action1<String> setKeyWord() {
        return s -> keyWord = s;
    }

    public void requestProductsByTableAndBuyNum(Action1<List<Ason>> action1) {
        lastFlag = null;
        submitRequest(SGFamilyFeastModel.getProductsByTableAndBuyNum(buyNum, tabNum), s -> {
            if (!s.isOk()) {
                throw new HttpErrorException(s);
            }
            // The array data is deserialized element by element into Ason objects, so the caller
            // reads product fields by key.
            List<Ason> list = Ason.deserializeList(s.getArrayData(), Ason.class);
            Observable.just(list).subscribe(action1);
        }, e -> error.onNext(getError(e)));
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
}
