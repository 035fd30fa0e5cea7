/*
 * Holds the state of a banquet order being created and wraps the requests the creation screen
 * needs. The activity record comes from the KEY_DATA extra. familyFeastOrder starts empty with a
 * modifiable session list that the screen's views fill in. createOrder then serializes the whole
 * object with Gson and sends it. Created-order info and provinces are stored on success for reuse.
 * hasFeastWard, hasGXH and requestVipTerminal call their action only when the response carries the
 * expected data, so callers may get no callback at all.
 */
package com.zenvarix.ui.activity.familyfeast.viewmodel;

import android.text.TextUtils;

import com.afollestad.ason.Ason;
import com.biz.base.BaseViewModel;
import com.biz.http.HttpErrorException;
import com.biz.widget.picker.Province;
import com.google.gson.Gson;
import com.zenvarix.ui.activity.familyfeast.entity.FamilyFeastActivity;
import com.zenvarix.ui.activity.familyfeast.entity.FamilyFeastCreateOrderInfo;
import com.zenvarix.ui.activity.familyfeast.entity.FamilyFeastOrder;
import com.zenvarix.ui.activity.familyfeast.entity.FamilyFeastOrderDesk;
import com.zenvarix.ui.activity.familyfeast.entity.FamilyFeastRight;
import com.zenvarix.ui.model.ClientModel;
import com.zenvarix.ui.model.FamilyFeastModel;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;

public class FamilyFeastCreateOrderViewModel extends BaseViewModel {
    public static final int PRODUCT_INDEX_1 = 1;
    public static final int PRODUCT_INDEX_2 = 2;
    /**
     * Java runs this initializer after super(object) returns and before setData. The value is null
     * if the extra is missing.
     */
    public FamilyFeastActivity familyFeastActivity = getActivity().getIntent().getParcelableExtra("KEY_DATA");
    public FamilyFeastCreateOrderInfo createOrderInfo;
    public FamilyFeastOrder familyFeastOrder;
    public double productPrice;
    private List<Province> provinces;
    private FamilyFeastOrderDesk tempOrderDesk;

    public FamilyFeastCreateOrderViewModel(Object object) {
        super(object);
        setData();
    }

    private void setData() {
        familyFeastOrder = new FamilyFeastOrder();
        // The list starts non-null so that DesksViewHolder can iterate it and remove sessions from
        // it before any session exists.
        familyFeastOrder.feastSessions = new ArrayList<>();
    }

    public void province(Action1<List<Province>> action) {
        // Only a non-empty cached list is reused; an empty list triggers a fresh fetch.
        if (provinces != null && provinces.size() > 0) {
            Observable.just(provinces).subscribe(action);
            return;
        }
        submitRequest(
                ClientModel.getProvince(),
                o -> {
                    // The province list is cached as it arrives; this handler does no isOk check.
                    provinces = o;
                    Observable.just(o).subscribe(action);
                },
                throwable -> error.onNext(getError(throwable))
        );
    }

    public void hasFeastWard(Action1<Boolean> action) {
        submitRequest(
                FamilyFeastModel.hasFeastWard(),
                o -> {
                    if (o.isOk()) {
                        // With null data the action is never called, so the caller gets neither
                        // true nor false.
                        if (o.getData() != null)
                            action.call(o.getData().getBool("hasFeastWard"));
                    } else {
                        throw new HttpErrorException(o);
                    }
                },
                throwable -> error.onNext(getError(throwable))
        );
    }

    public void hasGXH(String terminalCode, Action1<Boolean> action) {
        submitRequest(
                FamilyFeastModel.hasGXH(terminalCode),
                o -> {
                    if (o.isOk()) {
                        // As in hasFeastWard, the result comes from a field of the data object,
                        // and the action is skipped when the data object is null.
                        if (o.getData() != null)
                            action.call(o.getData().getBool("isSuccess"));
                    } else {
                        throw new HttpErrorException(o);
                    }
                },
                throwable -> error.onNext(getError(throwable))
        );
    }

    public void requestRight(String applyNo, String billCate, Action1<List<FamilyFeastRight>> action) {
        submitRequest(
                FamilyFeastModel.getRight(applyNo, billCate),
                o -> {
                    if (o.isOk()) {
                        // The rights list is deserialized from the response's top-level data
                        // array.
                        action.call(Ason.deserializeList(o.getArrayData(), FamilyFeastRight.class));
                    } else {
                        throw new HttpErrorException(o);
                    }
                },
                throwable -> error.onNext(getError(throwable))
        );
    }

    public void requestCreateOrderInfo(Action1<FamilyFeastCreateOrderInfo> action) {
        submitRequest(
                FamilyFeastModel.getCreateOrderInfo(familyFeastActivity.applyNo, "1"),
                o -> {
                    if (o.isOk()) {
                        // Two separate deserialize calls are made, so the object handed to action
                        // is a different instance from the stored createOrderInfo.
                        createOrderInfo = Ason.deserialize(o.getData(), FamilyFeastCreateOrderInfo.class);
                        Observable.just(Ason.deserialize(o.getData(), FamilyFeastCreateOrderInfo.class)).subscribe(action);
                    } else {
                        throw new HttpErrorException(o);
                    }
                },
                throwable -> error.onNext(getError(throwable))
        );
    }

    public void createOrder(Action1<String> action) {
        // The order is serialized when createOrder is called, so later edits to familyFeastOrder
        // do not change this request. The JSON string is then wrapped in an Ason body.
        final String mStr = new Gson().toJson(familyFeastOrder);
        submitRequest(
                FamilyFeastModel.createOrder(new Ason(mStr)),
                o -> {
                    if (o.isOk()) {
                        action.call("");
                    } else {
                        throw new HttpErrorException(o);
                    }
                },
                throwable -> error.onNext(getError(throwable))
        );
    }

    public FamilyFeastOrderDesk getTempOrderDesk() {
        // Created lazily and never cleared here, so every caller receives the same instance until
        // the view model is discarded.
        if (tempOrderDesk == null) {
            tempOrderDesk = new FamilyFeastOrderDesk();
        }
        return tempOrderDesk;
    }

    public void requestVipTerminal(String dealerCode, String productCode, Action1<String> action) {
        submitRequest(
                FamilyFeastModel.getTerminal(dealerCode, productCode),
                o -> {
                    if (o.isOk()) {
                        // Action is called only when code equals "1" and msg is non-empty. With
                        // code "0", or code "1" and an empty msg, nothing is delivered.
                        if (o.getData() != null && !TextUtils.isEmpty(o.getData().getString("code"))
                                && o.getData().getString("code").equals("1")) {
                            String s = o.getData().getString("msg");
                            if (!TextUtils.isEmpty(s)) {
                                action.call(s);
                            }
                        }
                    } else {
                        throw new HttpErrorException(o);
                    }
                },
                throwable -> error.onNext(getError(throwable))
        );
    }
}
