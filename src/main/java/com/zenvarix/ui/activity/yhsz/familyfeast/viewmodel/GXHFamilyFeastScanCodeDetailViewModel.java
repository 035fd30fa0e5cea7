/*
 * Fetches the scanned boxes of a family-feast order for a detail screen. The order number, product
 * code and product name come from intent extras KEY_ID, KEY1 and KEY2 through field initializers,
 * which run right after super(context). A non-OK response is raised as HttpErrorException.
 */
package com.zenvarix.ui.activity.yhsz.familyfeast.viewmodel;

import com.afollestad.ason.Ason;
import com.biz.base.BaseViewModel;
import com.biz.http.HttpErrorException;
import com.zenvarix.ui.activity.yhsz.familyfeast.entity.GXHFamilyFeastBox;
import com.zenvarix.ui.activity.yhsz.familyfeast.entity.GXHFamilyFeastBoxList;
import com.zenvarix.ui.activity.yhsz.familyfeast.model.GXHFamilyFeastModel;

import java.util.List;

import rx.functions.Action1;

public class GXHFamilyFeastScanCodeDetailViewModel extends BaseViewModel {

    public String orderNo = getActivity().getIntent().getStringExtra("KEY_ID");
    public String productCode = getActivity().getIntent().getStringExtra("KEY1");
    public String productName = getActivity().getIntent().getStringExtra("KEY2");


    public GXHFamilyFeastScanCodeDetailViewModel(Object context) {
        super(context);
    }

    public void requestFeastOrderScanList(Action1<List<GXHFamilyFeastBox>> onNext) {
        submitRequest(GXHFamilyFeastModel.getFeastOrderScanList(orderNo)
                , aason -> {
                    if (!aason.isOk()) {
                        throw new HttpErrorException(aason);
                    }
                    GXHFamilyFeastBoxList boxList = Ason.deserialize(aason.getData(), GXHFamilyFeastBoxList.class);
                    // When the data deserializes to null or has no feastSaleList, onNext is not
                    // called at all, so the screen receives no empty list in that case.
                    if (null != boxList && null != boxList.feastSaleList) {
                        onNext.call(boxList.feastSaleList);
                    }
                }, throwable -> error.onNext(getError(throwable)));
    }
}
