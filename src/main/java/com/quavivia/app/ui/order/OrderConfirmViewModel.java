/*
 * Submits a new order with contact details, arrival date, address and products. A reply that is
 * not ok is thrown as HttpErrorException; an ok reply shows a success dialog whose button ends the
 * screen; failures go to the base class's error handler.
 */
package com.quavivia.app.ui.order;

import android.app.Activity;

import com.biz.base.BaseViewModel;
import com.biz.http.HttpErrorException;
import com.biz.util.DialogUtil;
import com.quavivia.app.R;
import com.quavivia.app.model.OrderModel;
import com.quavivia.app.model.entity.ProductInfo;

import java.util.List;

public class OrderConfirmViewModel extends BaseViewModel {
    public OrderConfirmViewModel(Object object) {
        super(object);
    }

    public void request(long id, String linkMan, String linkPhone, Long date, String address, List<ProductInfo> productInfos) {
        submitRequest(OrderModel.ConfirmOrder(id, linkMan, linkPhone, date, address, productInfos),
                (json) -> {
                    if (!json.isOk()) {
                        throw new HttpErrorException(json);
                    }
                    showDialog();
                },
                (throwable) -> error.onError(throwable)
        );
    }

    private void showDialog() {
        DialogUtil.createDialogView(getActivity(), "添加订单成功！", (dialog, whichButton) -> {
            // The result is set before finish so the calling screen receives RESULT_OK.
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }, R.string.btn_confirm);
    }
}
