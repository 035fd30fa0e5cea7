/*
 * Loads the people already assigned to one order for a search list screen. The constructor reads
 * the order number from intent extra KEY1. request fetches the full list through getDistedUserList
 * and passes the deserialized AllocatedInfo items to the callback, and failures go to the
 * inherited error stream.
 */
package com.zenvarix.ui.activity.sg.familyfeast.viewmodel;

import com.afollestad.ason.Ason;
import com.biz.http.HttpErrorException;
import com.quavivia.app.ui.configure.SearchViewModel;
import com.zenvarix.ui.activity.familyfeast.entity.AllocatedInfo;
import com.zenvarix.ui.activity.familyfeast.entity.DistributionPerson;
import com.zenvarix.ui.activity.sg.familyfeast.model.SGFamilyFeastModel;

import java.util.List;

import rx.Observable;
import rx.functions.Action1;

/**
 * @描述 ${SG已分配人员列表ViewModdel}
 */
public class SGAllocatedPersonViewModel extends SearchViewModel<List<AllocatedInfo>> {

    private String keyWord = "";
    public DistributionPerson distributionPerson;
    private String lastFlag;
    private String orderNo = "";


    public int page = 1;
    public int rows = 25;

    public SGAllocatedPersonViewModel(Object activity) {
        super(activity);
        orderNo = this.getActivity().getIntent().getStringExtra("KEY1");
    }

    @Override
    public Action1<String> setKeyWord() {
        return keyword -> this.keyWord = keyword;
    }

    @Override
    public void request(Action1<List<AllocatedInfo>> action) {
        page = 1;
        // Only orderNo is sent, so each call returns the order's whole list. page is reset to 1
        // and becomes 2 after a successful response.
        submitRequest(SGFamilyFeastModel.getDistedUserList(orderNo), response -> {
            if (!response.isOk()) throw new HttpErrorException(response);
            List<AllocatedInfo> result = Ason.deserializeList(response.getArrayData(), AllocatedInfo.class);
            page++;
            Observable.just(result).subscribe(action);
        }, e -> {
            error.onNext(getError(e));
        });
    }
}
