/*
 * Loads one family-feast order, its product rights and the roles it can be assigned to. The order
 * number and a state value come from the "KEY_ID" and "KEY_TAG" intent extras at construction.
 * requestOrderDetail and requestAllocatRoleList store their parsed results in the public
 * familyFeastOrder and allocatRoleList fields before calling back, so the screen can read them
 * afterwards. requestRight only forwards its list to the callback.
 */
package com.zenvarix.ui.activity.yhsz.familyfeast.viewmodel;

import com.afollestad.ason.Ason;
import com.biz.base.BaseViewModel;
import com.biz.http.HttpErrorException;
import com.zenvarix.ui.activity.yhsz.familyfeast.entity.GXHFamilyFeastOrder;
import com.zenvarix.ui.activity.yhsz.familyfeast.entity.GXHFamilyFeastOrderAllocatRole;
import com.zenvarix.ui.activity.yhsz.familyfeast.entity.GXHFamilyFeastRight;
import com.zenvarix.ui.activity.yhsz.familyfeast.model.GXHFamilyFeastModel;

import java.util.List;

import rx.Observable;
import rx.functions.Action1;

/**
 * 工单详情ViewModel
 */

public class GXHFamilyFeastOrderDetailViewModel extends BaseViewModel {

    public String state = "";
    public static final String AWARD_FLAG = "1";
    public String orderNo = "";
    public GXHFamilyFeastOrder familyFeastOrder;
    public List<GXHFamilyFeastOrderAllocatRole> allocatRoleList;
    public String allocatRoleCode = "";
    public String allocatRoleValue = "";
    public GXHFamilyFeastOrderDetailViewModel(Object proxy) {
        super(proxy);
        state = getActivity().getIntent().getStringExtra("KEY_TAG");
        orderNo = getActivity().getIntent().getStringExtra("KEY_ID");
    }

    public void requestOrderDetail(Action1<GXHFamilyFeastOrder> action1) {
        submitRequest(GXHFamilyFeastModel.getFeastOrderDetail(orderNo), ob -> {
            if (!ob.isOk()) throw new HttpErrorException(ob);
            // The field is replaced on each successful call, while a failed call leaves the
            // previous order in place.
            familyFeastOrder = Ason.deserialize(ob.getData(), GXHFamilyFeastOrder.class);
            Observable.just(familyFeastOrder).subscribe(action1);
        }, e -> error.onNext(getError(e)));
    }

    public void requestRight(String applyNo, String orderType, Action1<List<GXHFamilyFeastRight>> productRights) {
        submitRequest(GXHFamilyFeastModel.getRight(applyNo, orderType), ob -> {
            if (!ob.isOk()) throw new HttpErrorException(ob);
            // Rights arrive as a bare array payload rather than a list with a cursor, and the
            // whole result is passed on at once.
            List<GXHFamilyFeastRight> rights = Ason.deserializeList(ob.getArrayData(), GXHFamilyFeastRight.class);
            productRights.call(rights);
        }, e -> error.onNext(getError(e)));
    }

    // 获取分配角色列表
    public void requestAllocatRoleList(String orderType, Action1<List<GXHFamilyFeastOrderAllocatRole>> action) {
        submitRequest(GXHFamilyFeastModel.getAllocatRoleList(orderType), ob -> {
            if (!ob.isOk()) throw new HttpErrorException(ob);
            // Kept in the field as well as passed to action, so the role list stays available
            // after the callback returns.
            allocatRoleList = Ason.deserializeList(ob.getArrayData(), GXHFamilyFeastOrderAllocatRole.class);
            action.call(allocatRoleList);
        }, e -> error.onNext(getError(e)));
    }

}
