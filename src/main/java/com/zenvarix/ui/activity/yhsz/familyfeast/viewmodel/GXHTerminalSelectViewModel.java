/*
 * Loads the terminals that can be picked for an order. The apply number, dealer code and product
 * code come from Intent extras in the constructor, and the search keyword comes from the search
 * box through setKeyWord. requestOrderTerminal sends all four and returns the raw rows.
 */
package com.zenvarix.ui.activity.yhsz.familyfeast.viewmodel;

import com.afollestad.ason.Ason;
import com.biz.http.HttpErrorException;
import com.biz.http.ResponseAson;
import com.quavivia.app.ui.configure.SearchViewModel;
import com.zenvarix.ui.activity.yhsz.familyfeast.entity.GXHFamilyFeastTerminal;
import com.zenvarix.ui.activity.yhsz.familyfeast.model.GXHFamilyFeastModel;

import java.util.List;

import rx.Observable;
import rx.functions.Action1;

public class GXHTerminalSelectViewModel extends SearchViewModel {

    public GXHFamilyFeastTerminal familyFeastTerminal;
    private String keyWord = "";
    private String applyNo = "";
    private String dealerCode = "";
    private String productCode = "";


    public GXHTerminalSelectViewModel(Object lifeCycleProvider) {
        super(lifeCycleProvider);
        applyNo = getActivity().getIntent().getStringExtra("KEY_ID"); //申请号
        dealerCode = getActivity().getIntent().getStringExtra("KEY_KEY"); //经销商代码
        productCode = getActivity().getIntent().getStringExtra("KEY_TAG"); //商品代码
    }


    @Override
    public Action1<String> setKeyWord() {
        // Only stores the keyword and sends nothing. New text takes effect at the next
        // requestOrderTerminal call.
        return search -> keyWord = search;
    }

    private String lastFlag;

    //获取订单终端选择
    public void requestOrderTerminal(final Action1<List<Ason>> success) {
        Observable<ResponseAson> observable = GXHFamilyFeastModel.getOrderTerminal(applyNo, dealerCode, productCode, keyWord);
        submitRequest(observable, result -> {
            if (!result.isOk()) throw new HttpErrorException(result);
            // The array data is turned into generic Ason objects rather than typed entities, so
            // callers read each field by its key.
            List<Ason> asonList = Ason.deserializeList(result.getArrayData(), Ason.class);
            success.call(asonList);
        }, result -> error.onNext(getError(result)));
    }


}
