/*
 * Loads the scanned product and box data for one order. Order number and product code are read
 * from the KEY_ID and KEY_VALUE intent extras. Only orderNo is sent, with an empty scan flag, to
 * getFeastOrderScanList.
 */
package com.zenvarix.ui.activity.familyfeast.viewmodel;

import com.afollestad.ason.Ason;
import com.biz.base.BaseViewModel;
import com.biz.http.HttpErrorException;
import com.biz.http.ResponseAson;
import com.zenvarix.ui.activity.familyfeast.entity.FamilyFeastProductWithBox;
import com.zenvarix.ui.model.FamilyFeastModel;

import rx.Observable;
import rx.functions.Action1;

public class FamilyFeastScanCodeDetailNewViewModel extends BaseViewModel {

    public String orderNo;
    public String productCode;

    public FamilyFeastScanCodeDetailNewViewModel(Object lifeCycleOwner) {
        super(lifeCycleOwner);
        orderNo = getActivity().getIntent().getStringExtra("KEY_ID");
        productCode = getActivity().getIntent().getStringExtra("KEY_VALUE");
    }

    public void requestFeastOrderScanList(Action1<FamilyFeastProductWithBox> action) {
        submitRequest(FamilyFeastModel.getFeastOrderScanList(orderNo, ""), new Action1<ResponseAson>() {
            @Override
            public void call(ResponseAson ason) {
                if (!ason.isOk()) {
                    throw new HttpErrorException(ason);
                }
                // Observable.just(...).subscribe(action) emits the one deserialized object
                // synchronously on the calling thread, so action runs once per successful
                // response.
                Observable.just(Ason.deserialize(ason.getData(), FamilyFeastProductWithBox.class)).subscribe(action);
            }
        }, e -> error.onNext(getError(e)));
    }


}
