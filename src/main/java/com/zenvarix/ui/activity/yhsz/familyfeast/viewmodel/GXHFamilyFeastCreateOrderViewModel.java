/*
 * Gathers the data needed to create a family-feast order and submits it. The application record
 * arrives as the parcelable "KEY_DATA" extra, and an empty GXHFamilyFeastOrder is built at
 * construction for the screen to fill in. Separate requests load provinces, product rights for an
 * application, create-order parameters for the current application, and a terminal check for a
 * dealer and product. createOrder serializes the filled order with Gson, wraps the JSON text in
 * Ason and posts it, and it treats an explicit isSuccess of false in the response data as a
 * failure.
 */
package com.zenvarix.ui.activity.yhsz.familyfeast.viewmodel;

import android.text.TextUtils;

import com.afollestad.ason.Ason;
import com.biz.base.BaseViewModel;
import com.biz.http.HttpErrorException;
import com.biz.widget.picker.Province;
import com.google.gson.Gson;
import com.zenvarix.ui.activity.yhsz.familyfeast.entity.GXHFamilyFeastApplyInfo;
import com.zenvarix.ui.activity.yhsz.familyfeast.entity.GXHFamilyFeastCreateOrderInfo;
import com.zenvarix.ui.activity.yhsz.familyfeast.entity.GXHFamilyFeastOrder;
import com.zenvarix.ui.activity.yhsz.familyfeast.entity.GXHFamilyFeastRight;
import com.zenvarix.ui.activity.yhsz.familyfeast.model.GXHFamilyFeastModel;
import com.zenvarix.ui.model.ClientModel;
import com.zenvarix.ui.model.FamilyFeastModel;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;

/**
 * 创建工单viewmodel
 */

public class GXHFamilyFeastCreateOrderViewModel extends BaseViewModel {

    public GXHFamilyFeastOrder familyFeastOrder;
    private List<Province> provinces;
    public GXHFamilyFeastApplyInfo gxhFamilyFeastApplyInfo;
    public double productPrice;

    public GXHFamilyFeastCreateOrderViewModel(Object proxy) {
        super(proxy);
        gxhFamilyFeastApplyInfo = getActivity().getIntent().getParcelableExtra("KEY_DATA");
        setData();
    }

    private void setData() {
        // feastSessions starts as an empty list instead of null, so sessions can be added to it
        // and the order serialized without a null check.
        familyFeastOrder = new GXHFamilyFeastOrder();
        familyFeastOrder.feastSessions = new ArrayList<>();
    }

    /**
     * The first non-empty province list is cached, and later calls answer from the cache without a
     * request. A null or empty cache, including an empty list returned by the server, leads to a
     * new fetch each time.
     */
    public void province(Action1<List<Province>> provinceAction) {
        if (provinces != null && provinces.size() > 0) {
            Observable.just(provinces).subscribe(provinceAction);
            return;
        }
        submitRequest(ClientModel.getProvince(), provinces -> {
            this.provinces = provinces;
            Observable.just(provinces).subscribe(provinceAction);
        }, e -> error.onNext(getError(e)));
    }

    public void requestRight(String applyNo, String orderType, Action1<List<GXHFamilyFeastRight>> productRights) {
        submitRequest(GXHFamilyFeastModel.getRight(applyNo, orderType), ob -> {
            if (!ob.isOk()) throw new HttpErrorException(ob);
            List<GXHFamilyFeastRight> rights = Ason.deserializeList(ob.getArrayData(), GXHFamilyFeastRight.class);
            productRights.call(rights);
        }, e -> error.onNext(getError(e)));
    }

    public void requestCreateOrderInfo(Action1<GXHFamilyFeastCreateOrderInfo> createOrderInfo) {
        // gxhFamilyFeastApplyInfo must be non-null, meaning the "KEY_DATA" extra was present;
        // otherwise reading applyNo fails before any request is made.
        submitRequest(GXHFamilyFeastModel.getCreateOrderPara(gxhFamilyFeastApplyInfo.applyNo), ob -> {
            if (!ob.isOk()) throw new HttpErrorException(ob);
            GXHFamilyFeastCreateOrderInfo info = Ason.deserialize(ob.getData(), GXHFamilyFeastCreateOrderInfo.class);
            Observable.just(info).subscribe(createOrderInfo);
        }, e -> error.onNext(getError(e)));
    }

    public void createOrder(Action1<String> action) {
        // The request body is built from the fields of familyFeastOrder as they are at the moment
        // createOrder is called, so the screen must finish filling the order first.
        Gson gson = new Gson();
        String jsonString = gson.toJson(familyFeastOrder);
        Ason ason = new Ason(jsonString);
        submitRequest(GXHFamilyFeastModel.createOrder(ason), ob -> {
            if (!ob.isOk()) throw new HttpErrorException(ob);
            // ob.isOk() can be true while the data still says isSuccess false. In that case the
            // server's message, when present, replaces ob.msg so the error carries that text, and
            // the call fails. When isSuccess is absent the order is treated as created.
            if (ob.getData().has("isSuccess") && !ob.getData().getBool("isSuccess")) {
                if (ob.getData().has("message")) {
                    String message = ob.getData().getString("message");
                    ob.msg = message;
                }
                throw new HttpErrorException(ob);
            }
            action.call("");
        }, e -> error.onNext(getError(e)));
    }

    // 判断是不是公司vip终端
    public void requestVipTerminal(String dealerCode, String productCode,Action1<String> stringAction1) {
        submitRequest(FamilyFeastModel.getTerminal(dealerCode, productCode), ob -> {
            if (!ob.isOk()) throw new HttpErrorException(ob);
            // The callback runs only when the data's code is exactly "1" and its msg is non-empty.
            // Null data, any other code or an empty msg end quietly, with neither a callback nor
            // an error.
            if (ob.getData() == null || TextUtils.isEmpty(ob.getData().getString("code")) || !ob.getData().getString("code").equals("1"))return;
            String msg = ob.getData().getString("msg");
            if (TextUtils.isEmpty(msg)) return;
            stringAction1.call(msg);
        }, e -> error.onNext(getError(e)));
    }
}
