/*
 * Fetches the payment code for the sales order whose number arrives in the KEY_ID extra and hands
 * the deserialized result to the caller. A response that is not ok is thrown as
 * HttpErrorException, and failures are mapped by getError and sent to the error stream.
 */
package com.zenvarix.ui.activity.familyfeast.viewmodel;

import com.afollestad.ason.Ason;
import com.biz.base.BaseViewModel;
import com.biz.http.HttpErrorException;
import com.zenvarix.ui.activity.familyfeast.entity.FamilyFeastOrderCode;
import com.zenvarix.ui.model.FamilyFeastModel;

import rx.functions.Action1;

public class FamilyFeastOrderCodeViewModel extends BaseViewModel {

    /**
     * Java runs this initializer right after super(object), so the value is read once, when the
     * view model is built.
     */
    public String saleOrderNo = getActivity().getIntent().getStringExtra("KEY_ID");

    public FamilyFeastOrderCodeViewModel(Object object) {
        super(object);
    }

    public void requestPaymentCode(Action1<FamilyFeastOrderCode> action) {
        submitRequest(
                FamilyFeastModel.getPaymentCode(saleOrderNo),
                o -> {
                    if (o.isOk()) {
                        action.call(Ason.deserialize(o.getData(), FamilyFeastOrderCode.class));
                    } else {
                        throw new HttpErrorException(o);
                    }
                },
                throwable -> error.onNext(getError(throwable))
        );
    }
}
