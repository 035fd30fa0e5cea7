/*
 * Loads the open-bottle consumer records for one order and hands them to a caller-supplied
 * callback. The order number is read from the launching intent's KEY_ID extra when the view model
 * is built. requestRecord sends that number through FamilyFeastModel.getOpenBottleRecord via
 * submitRequest. A non-ok response is thrown as HttpErrorException, and failures are reported as
 * getError(e) on error.
 */
package com.zenvarix.ui.activity.familyfeast.viewmodel;

import com.afollestad.ason.Ason;
import com.biz.base.BaseViewModel;
import com.biz.http.HttpErrorException;
import com.biz.http.ResponseAson;
import com.zenvarix.ui.activity.familyfeast.entity.FFConsumerRecord;
import com.zenvarix.ui.model.FamilyFeastModel;

import java.util.List;

import rx.functions.Action1;

public class FamilyFeastOrderOpenBottleRecordViewModel extends BaseViewModel {

    public List<FFConsumerRecord> consumerRecords;
    private String orderNo = "";

    public FamilyFeastOrderOpenBottleRecordViewModel(Object lifeCycleOwner) {
        super(lifeCycleOwner);
        orderNo = getActivity().getIntent().getStringExtra("KEY_ID");
    }

    public void requestRecord(Action1<List<FFConsumerRecord>> action){
        submitRequest(FamilyFeastModel.getOpenBottleRecord(orderNo), new Action1<ResponseAson>() {
            @Override
            public void call(ResponseAson ason) {
                if (!ason.isOk()) {
                    throw new HttpErrorException(ason);
                }
                // The parsed list is stored in consumerRecords before the callback runs, so it can
                // still be read after the request.
                consumerRecords = Ason.deserializeList(ason.getArrayData(), FFConsumerRecord.class);
                action.call(consumerRecords);
            }
        }, e -> error.onNext(getError(e)));
    }
}
