/*
 * Fetches the people already assigned to one order and passes the parsed list to a caller
 * callback. request resets page to 1, parses the response's array payload into AllocatedInfo items
 * and then raises page, so a successful load leaves page at 2. A response that is not ok is thrown
 * as an HttpErrorException, and errors are converted by getError and pushed to the inherited error
 * stream.
 */
package com.zenvarix.ui.activity.yhsz.familyfeast.viewmodel;

import com.afollestad.ason.Ason;
import com.biz.http.HttpErrorException;
import com.quavivia.app.ui.configure.SearchViewModel;
import com.zenvarix.ui.activity.familyfeast.entity.AllocatedInfo;
import com.zenvarix.ui.activity.familyfeast.entity.DistributionPerson;
import com.zenvarix.ui.activity.yhsz.familyfeast.model.GXHFamilyFeastModel;

import java.util.List;

import rx.Observable;
import rx.functions.Action1;

/**
 * 已分配人员 viewmodel
 */

public class GXHAllocatedPersonViewModel extends SearchViewModel<List<AllocatedInfo>> {
    public int page = 1;
    public int rows = 25;
    private String keyWord = "";
    private String orderNo = "";
    private String lastFlag;
    public DistributionPerson distributionPerson;

    public GXHAllocatedPersonViewModel(Object proxy) {
        super(proxy);
        // The order number is read once, here; getStringExtra gives null when the "KEY1" extra is
        // absent, which replaces the empty default.
        orderNo = getActivity().getIntent().getStringExtra("KEY1");
    }

    public Action1<String> setKeyWord() {
        return s -> keyWord = s;
    }

    public void request(Action1<List<AllocatedInfo>> listAction1) {
        page = 1;
        submitRequest(GXHFamilyFeastModel.getDistedUserList(orderNo),
                ob -> {
            if (!ob.isOk()) throw new HttpErrorException(ob);
            List<AllocatedInfo> allocatedInfos = Ason.deserializeList(ob.getArrayData(), AllocatedInfo.class);
            page++;
            Observable.just(allocatedInfos).subscribe(listAction1);
        }, e -> error.onNext(getError(e)));
    }
}
