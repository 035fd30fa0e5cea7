/*
 * Holds the state of the new family-feast order form. The constructor takes the selected
 * SGFamilyFeastActivity from intent extra KEY_DATA, starts an empty SGFamilyFeastOrder with an
 * empty session list, and parses the activity's start and end dates into sDate and eDate. The
 * other methods load form parameters, provinces and rights for the caller. createOrder posts the
 * filled familyFeastOrder as JSON, and requestVipTerminal asks a separate service for a message
 * about a dealer and product.
 */
package com.zenvarix.ui.activity.sg.familyfeast.viewmodel;

import android.text.TextUtils;

import com.afollestad.ason.Ason;
import com.biz.base.BaseViewModel;
import com.biz.http.HttpErrorException;
import com.biz.util.TimeUtil;
import com.biz.util.ToastUtils;
import com.biz.widget.picker.Province;
import com.google.gson.Gson;
import com.zenvarix.ui.activity.familyfeast.entity.FamilyFeastOrderDesk;
import com.zenvarix.ui.activity.familyfeast.entity.FamilyFeastRight;
import com.zenvarix.ui.activity.sg.familyfeast.entity.SGCreateOrderParas;
import com.zenvarix.ui.activity.sg.familyfeast.entity.SGFamilyFeastActivity;
import com.zenvarix.ui.activity.sg.familyfeast.entity.SGFamilyFeastOrder;
import com.zenvarix.ui.activity.sg.familyfeast.model.SGFamilyFeastModel;
import com.zenvarix.ui.model.ClientModel;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;

/**
 * @描述 ${家家宴新增订单ViewModel}
 */
public class SGFamilyFeastCreateOrderViewModel extends BaseViewModel {

    public static final int PRODUCT_INDEX_1 = 1;

    public static final int PRODUCT_INDEX_2 = 2;

    public List<Province> provinces;
    public SGCreateOrderParas createOrderParas;
    public SGFamilyFeastOrder familyFeastOrder;
    public SGFamilyFeastActivity familyFeastActivity;
    public long sDate;
    public long eDate;

    public SGFamilyFeastCreateOrderViewModel(Object activity) {
        super(activity);
        familyFeastActivity = this.getActivity().getIntent().getParcelableExtra("KEY_DATA");
        // setData reads familyFeastActivity's dates, so the intent must carry KEY_DATA before this
        // line runs.
        setData();
    }

    private void setData() {
        familyFeastOrder = new SGFamilyFeastOrder();
        familyFeastOrder.feastSessions = new ArrayList<>();
        // Both dates are parsed with the yyyy-MM-dd pattern into long values that stay on the view
        // model for the caller.
        sDate = TimeUtil.parse(familyFeastActivity.sDate, "yyyy-MM-dd");
        eDate = TimeUtil.parse(familyFeastActivity.eDate, "yyyy-MM-dd");
    }

    public void province(Action1<List<Province>> action) {
        // Provinces are cached after the first successful load, and later calls answer from the
        // cache without a request. A null or empty cache triggers a new fetch.
        if (provinces != null && provinces.size() > 0) {
            Observable.just(provinces).subscribe(action);
            return;
        }
        submitRequest(ClientModel.getProvince(), result -> {
            this.provinces = result;
            Observable.just(result).subscribe(action);
        }, e -> {
            error.onNext(getError(e));
        });
    }

    public void requestRight(String id, String orderType, Action1<List<FamilyFeastRight>> action) {
        submitRequest(SGFamilyFeastModel.getRight(id, orderType), response -> {
            if(!response.isOk()) throw new HttpErrorException(response);
            // The id goes out as applyNo, and the response array becomes FamilyFeastRight items.
            // They are passed straight to the callback without being stored.
            action.call(Ason.deserializeList(response.getArrayData(), FamilyFeastRight.class));
        }, e -> error.onNext(getError(e)));
    }

    public void requestCreateOrderInfo(Action1<SGCreateOrderParas> action) {
        submitRequest(SGFamilyFeastModel.getCreateOrderPara(), response -> {
            if (!response.isOk()) throw new HttpErrorException(response);
            // The data is deserialized twice: once into the createOrderParas field, and again into
            // a separate object for the callback. Changes the caller makes to its object therefore
            // do not reach the field.
            createOrderParas = Ason.deserialize(response.getData(), SGCreateOrderParas.class);
            Observable.just(Ason.deserialize(response.getData(), SGCreateOrderParas.class))
                    .subscribe(action);
        }, e -> {
            error.onNext(getError(e));
        });
    }

    public void createOrder(Action1<String> action) {
        // Gson serializes the whole familyFeastOrder at call time, so every field the form sets
        // must be filled before this runs. The JSON string is then wrapped in an Ason to form the
        // body.
        String jsonStr = new Gson().toJson(familyFeastOrder);
        submitRequest(SGFamilyFeastModel.createOrder(new Ason(jsonStr)), response -> {
            if (!response.isOk()) throw new HttpErrorException(response);
            // A response can be ok yet carry isSuccess false; its message is then shown as a toast
            // and action is not called. A missing isSuccess counts as success.
            if (response.getData().has("isSuccess") && !response.getData().getBool("isSuccess")) {
                ToastUtils.showShort(getActivity(), response.getData().getString("message"));
            } else {
                action.call("");
            }
        }, e -> {
            error.onNext(getError(e));
        });
    }


    private FamilyFeastOrderDesk tempOrderDesk;

    /**
     * The desk is created on first use and kept, so repeated calls return the same object for the
     * life of the view model.
     */
    public FamilyFeastOrderDesk getTempOrderDesk() {
        if (tempOrderDesk == null) {
            tempOrderDesk = new FamilyFeastOrderDesk();
        }
        return tempOrderDesk;
    }

    public void requestVipTerminal(String dealerCode, String productCode, Action1<String> action) {
        submitRequest(SGFamilyFeastModel.getTerminal(dealerCode, productCode), response -> {
            if (!response.isOk()) throw new HttpErrorException(response);
            // Null data ends the handler with no callback. The callback runs only when code is
            // exactly "1" and msg is non-empty; any other code gives no callback.
            if (response.getData() == null) {
                return;
            }
            if (!TextUtils.isEmpty(response.getData().getString("code")) && response.getData().getString("code").equals("1")) {
                String message = response.getData().getString("msg");
                if (!TextUtils.isEmpty(message)) {
                    action.call(message);
                }
            }
        }, e -> {
            error.onNext(getError(e));
        });
    }
}
