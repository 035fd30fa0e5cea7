/*
 * Fetches the open-bottle consumer records for the order named by the intent's KEY_ID extra. It
 * keeps them in consumerRecords and passes them to the callback; a non-OK response is raised as
 * HttpErrorException instead.
 */
package com.zenvarix.ui.activity.yhsz.familyfeast.viewmodel;

import com.afollestad.ason.Ason;
import com.biz.base.BaseViewModel;
import com.biz.http.HttpErrorException;
import com.zenvarix.ui.activity.yhsz.familyfeast.entity.GXHFFConsumerRecord;
import com.zenvarix.ui.activity.yhsz.familyfeast.model.GXHFamilyFeastModel;

import java.util.List;

import rx.functions.Action1;

public class GXHFamilyFeastOrderOpenBottleRecordViewModel extends BaseViewModel {

    public List<GXHFFConsumerRecord> consumerRecords;
    private String orderNo = "";

    public GXHFamilyFeastOrderOpenBottleRecordViewModel(Object context) {
        super(context);
        orderNo = getActivity().getIntent().getStringExtra("KEY_ID");
    }

    public void requestRecord(Action1<List<GXHFFConsumerRecord>> onNext) {
        submitRequest(GXHFamilyFeastModel.getOpenBottleRecord(orderNo)
                , aason -> {
                    if (!aason.isOk()) {
                        throw new HttpErrorException(aason);
                    }
                    // Each successful call replaces the cached list.
                    consumerRecords = Ason.deserializeList(aason.getArrayData(), GXHFFConsumerRecord.class);
                    onNext.call(consumerRecords);
                }, throwable -> error.onNext(getError(throwable)));
    }
}
