/*
 * Searches terminals for an order. applyNo, dealerCode and productCode come from the KEY_ID,
 * KEY_KEY and KEY_TAG extras. setKeyWord returns a callback that stores the search text.
 * requestOrderTerminal sends all four values to FamilyFeastModel.getOrderTerminal and delivers the
 * array as raw Ason items.
 */
package com.zenvarix.ui.activity.familyfeast.viewmodel;

import com.afollestad.ason.Ason;
import com.biz.http.HttpErrorException;
import com.biz.http.ResponseAson;
import com.quavivia.app.ui.configure.SearchViewModel;
import com.zenvarix.ui.activity.familyfeast.entity.FamilyFeastTerminal;
import com.zenvarix.ui.model.FamilyFeastModel;

import java.util.List;

import rx.functions.Action1;

public class TerminalSelectViewModel extends SearchViewModel {

    private String lastFlag;
    /**
     * Starts empty, so a request made before any search sends an empty keyword.
     */
    private String keyWord = "";
    /**
     * 客户
     */
    public FamilyFeastTerminal familyFeastTerminal;

    public TerminalSelectViewModel(Object lifeCycleOwner) {
        super(lifeCycleOwner);
        applyNo = getActivity().getIntent().getStringExtra("KEY_ID");
        dealerCode = getActivity().getIntent().getStringExtra("KEY_KEY");
        productCode = getActivity().getIntent().getStringExtra("KEY_TAG");
    }

    /**
     * These field initializers run before the constructor body, so the intent values assigned in
     * the constructor are the ones that remain.
     */
    private String applyNo = "";
    private String dealerCode = "";
    private String productCode = "";


    public Action1<String> setKeyWord() {
        return query -> {
            this.keyWord = query;
        };
    }

    public void requestOrderTerminal(Action1<List<Ason>> action) {
        submitRequest(FamilyFeastModel.getOrderTerminal(productCode, dealerCode, applyNo, keyWord), new Action1<ResponseAson>() {

            @Override
            public void call(ResponseAson ason) {
                if (!ason.isOk()) {
                    throw new HttpErrorException(ason);
                }
                action.call(Ason.deserializeList(ason.getArrayData(), Ason.class));
            }

        }, e -> error.onNext(getError(e)));
    }

}
