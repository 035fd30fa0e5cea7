/*
 * Fetches the terminals linked to the apply number in the KEY_ID intent extra and hands them to
 * the caller as a list of Ason objects. A non-ok response is thrown as HttpErrorException and
 * reported on error instead.
 */
package com.zenvarix.ui.activity.sg.familyfeast.viewmodel;

import com.afollestad.ason.Ason;
import com.biz.http.HttpErrorException;
import com.quavivia.app.ui.configure.SearchViewModel;
import com.zenvarix.ui.activity.sg.familyfeast.entity.SGFamilyFeastTerminal;
import com.zenvarix.ui.activity.sg.familyfeast.model.SGFamilyFeastModel;

import java.util.List;

import rx.functions.Action1;

public class SGTerminalSelectViewModel extends SearchViewModel {
    /**
     * 下一次请求查询列表的时候判断最后一页用的flag
     */
    private String lastFlag;

    private String keyWord = "";
    public SGFamilyFeastTerminal familyFeastTerminal;
    private String applyNo = "";
    private String dealerCode = "";
    private String productCode = "";


    public SGTerminalSelectViewModel(Object lifeCycleProvider) {
        super(lifeCycleProvider);
        applyNo = getActivity().getIntent().getStringExtra("KEY_ID");
    }

    /**
     * Each string the returned Action1 receives replaces keyWord, which starts empty.
     */
    public Action1<String> setKeyWord(){
        return s -> keyWord = s;
    }

    public void requestOrderTerminal(Action1<List<Ason>> action){
        // applyNo is set only in the constructor, so every call queries the same apply number.
        submitRequest(SGFamilyFeastModel.getOrderTerminal(applyNo), s->{
            if(!s.isOk()){
                throw new HttpErrorException(s);
            }
            List<Ason> list = Ason.deserializeList(s.getArrayData(), Ason.class);
            action.call(list);

        },e->{
            error.onNext(getError(e));
        });
    }

}
