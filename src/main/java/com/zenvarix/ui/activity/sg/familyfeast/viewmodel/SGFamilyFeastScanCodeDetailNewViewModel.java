/*
 * Loads the scanned boxes of one family-feast order. The intent supplies the order number under
 * KEY_ID, and a product code and name under KEY1 and KEY2. Only the order number goes into the
 * scan-list request, whose array is parsed into SGFamilyFeastBox items for the action.
 */
package com.zenvarix.ui.activity.sg.familyfeast.viewmodel;

import com.afollestad.ason.Ason;
import com.biz.base.BaseViewModel;
import com.biz.http.HttpErrorException;
import com.zenvarix.ui.activity.sg.familyfeast.entity.SGFamilyFeastBox;
import com.zenvarix.ui.activity.sg.familyfeast.model.SGFamilyFeastModel;

import java.util.List;

import rx.functions.Action1;

public class SGFamilyFeastScanCodeDetailNewViewModel extends BaseViewModel {
    public String orderNo;
    public String productCode;
    public String productName;
    public SGFamilyFeastScanCodeDetailNewViewModel(Object target) {
        super(target);
        orderNo = getActivity().getIntent().getStringExtra("KEY_ID");
        productCode = getActivity().getIntent().getStringExtra("KEY1");
        productName = getActivity().getIntent().getStringExtra("KEY2");
    }

    public void requestFeastOrderScanList(Action1<List<SGFamilyFeastBox>> action) {
        submitRequest(SGFamilyFeastModel.getFeastOrderScanList(orderNo), ason -> {
            // A non-OK response is thrown, so the error handler reports it and the action is not
            // called.
            if(!ason.isOk()) throw new HttpErrorException(ason);
            action.call(Ason.deserializeList(ason.getArrayData(),SGFamilyFeastBox.class));
        }, e -> error.onNext(getError(e)));
    }

}
