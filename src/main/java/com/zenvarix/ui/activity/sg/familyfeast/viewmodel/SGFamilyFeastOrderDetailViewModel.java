/*
 * Backs the order detail screen. The constructor reads the state tag from extra KEY_TAG and the
 * SGFamilyFeastOrderInfo from KEY_DATA, and requestAllocatRoleList loads the assignable roles
 * through getAllocateUserRoles. allocatRoleCode and allocatRoleValue start empty and are not set
 * anywhere in this class.
 */
package com.zenvarix.ui.activity.sg.familyfeast.viewmodel;

import com.afollestad.ason.Ason;
import com.biz.base.BaseViewModel;
import com.biz.http.HttpErrorException;
import com.zenvarix.ui.activity.sg.familyfeast.entity.SGFFOrderAllocatRole;
import com.zenvarix.ui.activity.sg.familyfeast.entity.SGFamilyFeastOrderInfo;
import com.zenvarix.ui.activity.sg.familyfeast.model.SGFamilyFeastModel;

import java.util.List;

import rx.functions.Action1;

/**
 * 功能描述: 循宴 客户订单信息 ViewModel
 */

public class SGFamilyFeastOrderDetailViewModel extends BaseViewModel {
    public SGFamilyFeastOrderInfo familyFeastOrder;
    public List<SGFFOrderAllocatRole> allocatRoleList;

    public String state = "";
    public String allocatRoleCode = "";
    public String allocatRoleValue = "";

    public SGFamilyFeastOrderDetailViewModel(Object activity) {
        super(activity);
        this.state = this.getActivity().getIntent().getStringExtra("KEY_TAG");
        this.familyFeastOrder = this.getActivity().getIntent().getParcelableExtra("KEY_DATA");
    }

    public void requestAllocatRoleList(Action1<List<SGFFOrderAllocatRole>> action) {
        submitRequest(SGFamilyFeastModel.getAllocateUserRoles(), response -> {
            // On a not-ok response the throw exits before allocatRoleList is assigned, so any
            // earlier list stays in place and the callback is skipped.
            if (!response.isOk()) throw new HttpErrorException(response);
            // The roles are stored in allocatRoleList and handed to the caller's callback.
            allocatRoleList = Ason.deserializeList(response.getArrayData(), SGFFOrderAllocatRole.class);
            action.call(allocatRoleList);
        }, e -> {
            error.onNext(getError(e));
        });
    }
}
