/*
 * Holds one family-feast order for a detail screen and fetches its full detail, its rights list
 * and its allocation-role list from FamilyFeastModel. The constructor reads the tag and the order
 * from the activity intent. familyFeastOrder must be present before requestOrderDetail runs,
 * because that call reads its orderNo. Each request goes through submitRequest; a response that is
 * not ok is thrown as an HttpErrorException and, like any other throwable, is pushed to the shared
 * error subject.
 */
package com.zenvarix.ui.activity.familyfeast.viewmodel;

import com.afollestad.ason.Ason;
import com.biz.base.BaseViewModel;
import com.biz.http.HttpErrorException;
import com.biz.http.ResponseAson;
import com.zenvarix.ui.activity.familyfeast.entity.FamilyFeastOrder;
import com.zenvarix.ui.activity.familyfeast.entity.FamilyFeastOrderAllocatRole;
import com.zenvarix.ui.activity.familyfeast.entity.FamilyFeastRight;
import com.zenvarix.ui.model.FamilyFeastModel;

import java.util.List;

import rx.Observable;
import rx.functions.Action1;

public class FamilyFeastOrderDetailViewModel extends BaseViewModel{
    public static final String FEAST_GXH_FLAG = "1";//家族宴(个性化、跨区)
    public static final String AWARD_FLAG = "1";//家族宴(奖励箱)

    /**
     * Overwritten by the "KEY_TAG" intent extra in the constructor; getStringExtra yields null
     * when that extra is absent, which replaces the "" default.
     */
    public String state = "";
    public FamilyFeastOrder familyFeastOrder;
    public List<FamilyFeastOrderAllocatRole> allocatRoleList;

    public String allocatRoleCode = "";
    public String allocatRoleValue = "";

    public FamilyFeastOrderDetailViewModel(Object object) {
        super(object);
        state = getActivity().getIntent().getStringExtra("KEY_TAG");
        familyFeastOrder = getActivity().getIntent().getParcelableExtra("KEY_DATA");
    }

    public void requestOrderDetail(Action1<FamilyFeastOrder> next){
        // familyFeastOrder comes from the "KEY_DATA" extra, so the order must have been put in the
        // intent for this call to have an order number to send.
        submitRequest(FamilyFeastModel.getFeastOrderDetail(familyFeastOrder.orderNo), new Action1<ResponseAson>() {
            @Override
            public void call(ResponseAson responseAson) {
                if (!responseAson.isOk()) throw new HttpErrorException(responseAson);
                // The parsed server copy replaces the order taken from the intent, so later reads
                // of familyFeastOrder see the refreshed fields.
                familyFeastOrder = Ason.deserialize(responseAson.getData(), FamilyFeastOrder.class);
                Observable.just(familyFeastOrder)
                        .subscribe(next);
            }
         },  throwable -> error.onNext(getError(throwable)));
    }

    /**
     * applyNo and orderType go straight to FamilyFeastModel.getRight; the parsed array is handed
     * to action1 and not kept in a field.
     */
    public void requestRight(String applyNo,String orderType,Action1<List<FamilyFeastRight>> action1) {
        submitRequest(FamilyFeastModel.getRight(applyNo,orderType), new Action1<ResponseAson>() {
            @Override
            public void call(ResponseAson responseAson) {
                if (!responseAson.isOk()) throw new HttpErrorException(responseAson);
                List<FamilyFeastRight> rightList = Ason.deserializeList(responseAson.getArrayData(), FamilyFeastRight.class);
                action1.call(rightList);
            }
        },  throwable -> error.onNext(getError(throwable)));
    }

    public void requestAllocatRoleList(String orderType,Action1<List<FamilyFeastOrderAllocatRole>> action1){
        submitRequest(FamilyFeastModel.getAllocatRoleList(orderType), new Action1<ResponseAson>() {
            @Override
            public void call(ResponseAson responseAson) {
                if (!responseAson.isOk()) throw new HttpErrorException(responseAson);
                // The result is stored in allocatRoleList and passed to action1; readers of that field
                // must wait until this request has succeeded.
                allocatRoleList = Ason.deserializeList(responseAson.getArrayData(), FamilyFeastOrderAllocatRole.class);
                action1.call(allocatRoleList);
            }
        },  throwable -> error.onNext(getError(throwable)));
    }
}
