/*
 * Fetches the people already assigned to an order as one unpaged list and hands it to the caller's
 * action. The order number comes from the Intent extra KEY1, read once at construction. A response
 * that is not ok is thrown as HttpErrorException, and failures are mapped by getError and sent to
 * the error stream.
 */
package com.zenvarix.ui.activity.familyfeast.viewmodel;

import com.afollestad.ason.Ason;
import com.biz.http.HttpErrorException;
import com.quavivia.app.ui.configure.SearchViewModel;
import com.zenvarix.ui.activity.familyfeast.entity.AllocatedInfo;
import com.zenvarix.ui.activity.familyfeast.entity.DistributionPerson;
import com.zenvarix.ui.model.FamilyFeastModel;

import java.util.List;

import rx.Observable;
import rx.functions.Action1;

public class AllocatedPersonViewModel extends SearchViewModel<List<AllocatedInfo>> {
    public DistributionPerson distributionPerson;
    private String keyWord = "";
    private String orderNo = "";
    private String lastFlag;
    public int page = 1;
    public int rows = 25;

    public AllocatedPersonViewModel(Object object) {
        super(object);
        // The launching screen must supply KEY1; without it orderNo is null for every request.
        orderNo = getActivity().getIntent().getStringExtra("KEY1");
    }

    public Action1<String> setKeyWord() {
        return keyWord -> {
            this.keyWord = keyWord;
        };
    }

    public void request(final Action1<List<AllocatedInfo>> action) {
        page = 1;
        submitRequest(
                FamilyFeastModel.getDistedUserList(orderNo),
                o -> {
                    if (o.isOk()) {
                        // The list here is the response's top-level data array, not a records
                        // field.
                        List<AllocatedInfo> datas = Ason.deserializeList(o.getArrayData(), AllocatedInfo.class);

                        page++;
                        Observable.just(datas).subscribe(action);
                    } else {
                        throw new HttpErrorException(o);
                    }
                },
                throwable -> error.onNext(getError(throwable))
        );
    }
}
