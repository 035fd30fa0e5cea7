/*
 * Fetches the rights list for one application number and delivers it as raw Ason objects. applyNo
 * comes from the intent's KEY_ID extra. requestRight passes applyNo with an empty second argument
 * to FamilyFeastModel.getRight, rejects non-ok responses as HttpErrorException, and routes
 * failures to error.
 */
package com.zenvarix.ui.activity.familyfeast.viewmodel;

import com.afollestad.ason.Ason;
import com.biz.http.HttpErrorException;
import com.biz.http.ResponseAson;
import com.quavivia.app.ui.configure.SearchViewModel;
import com.zenvarix.ui.model.FamilyFeastModel;

import java.util.List;

import rx.functions.Action1;

public class FamilyFeastRightDetailViewModel extends SearchViewModel {
    private String applyNo = "";

    public FamilyFeastRightDetailViewModel(Object lifeCycleOwner) {
        super(lifeCycleOwner);
        applyNo = getActivity().getIntent().getStringExtra("KEY_ID");
    }

    public void requestRight(Action1<List<Ason>> action){
        submitRequest(FamilyFeastModel.getRight(applyNo,""), new Action1<ResponseAson>() {
            @Override
            public void call(ResponseAson ason) {
                if (!ason.isOk()) {
                    throw new HttpErrorException(ason);
                }
                // Items are left as untyped Ason, so the caller reads their fields by key.
                action.call(Ason.deserializeList(ason.getArrayData(), Ason.class));
            }
        }, e -> error.onNext(getError(e)));
    }

}
