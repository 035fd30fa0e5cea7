/*
 * Loads the full evidence detail for one family-feast order. The constructor takes the evidence
 * passed in the "KEY_DATA" intent extra. requestOrderDetail sends its orderNo to FamilyFeastModel,
 * replaces the field with the parsed response and hands that to next. A response that is not ok
 * becomes an HttpErrorException and reaches the shared error subject.
 */
package com.zenvarix.ui.activity.familyfeast.viewmodel;

import com.afollestad.ason.Ason;
import com.biz.base.BaseViewModel;
import com.biz.http.HttpErrorException;
import com.biz.http.ResponseAson;
import com.zenvarix.ui.activity.familyfeast.entity.FamilyFeastOrderEvidence;
import com.zenvarix.ui.activity.model.ShareTaskVo;
import com.zenvarix.ui.model.FamilyFeastModel;

import rx.Observable;
import rx.functions.Action1;

public class FamilyFeastOrderEvidenceViewModel extends BaseViewModel{
    public FamilyFeastOrderEvidence familyFeastOrderEvidence;
    public ShareTaskVo shareTaskVo = new ShareTaskVo();

    public FamilyFeastOrderEvidenceViewModel(Object object) {
        super(object);
        familyFeastOrderEvidence = getActivity().getIntent().getParcelableExtra("KEY_DATA");
    }

     public void requestOrderDetail(Action1<FamilyFeastOrderEvidence> next){
         // familyFeastOrderEvidence must have come from the intent, because its orderNo is read
         // here.
         submitRequest(FamilyFeastModel.getEvidenceOrderDetail(familyFeastOrderEvidence.orderNo), new Action1<ResponseAson>() {
             @Override
             public void call(ResponseAson responseAson) {
                if (!responseAson.isOk()) throw new HttpErrorException(responseAson);
                // The server copy replaces the intent copy, so later reads of the field see the
                // refreshed data.
                familyFeastOrderEvidence = Ason.deserialize(responseAson.getData(), FamilyFeastOrderEvidence.class);
                Observable.just(familyFeastOrderEvidence)
                        .subscribe(next);
             }
         },  throwable -> error.onNext(getError(throwable)));
     }
}
