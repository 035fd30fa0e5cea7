/*
 * Holds the state for one family-feast order's evidence screen: the order passed in the intent,
 * the list of allocatable roles and a share task. requestAllocatRoleList loads the roles and
 * requestOrderDetail refreshes the order by its number. Both send failures to the shared error
 * stream.
 */
package com.zenvarix.ui.activity.sg.familyfeast.viewmodel;

import com.afollestad.ason.Ason;
import com.biz.base.BaseViewModel;
import com.biz.http.HttpErrorException;
import com.zenvarix.ui.activity.model.ShareTaskVo;
import com.zenvarix.ui.activity.sg.familyfeast.entity.SGFFOrderAllocatRole;
import com.zenvarix.ui.activity.sg.familyfeast.entity.SGFamilyFeastOrderInfo;
import com.zenvarix.ui.activity.sg.familyfeast.model.SGFamilyFeastModel;

import java.util.List;

import rx.functions.Action1;

public class SGFamilyFeastOrderEvidenceViewModel extends BaseViewModel {
    public List<SGFFOrderAllocatRole> allocatRoleList;
    /**
     * The selected role's code and label start as empty strings, not null.
     */
    public String allocatRoleCode;
    public String allocatRoleValue;
    private String orderNo;
    public SGFamilyFeastOrderInfo familyFeastOrder;

    public ShareTaskVo shareTaskVo;

    public SGFamilyFeastOrderEvidenceViewModel(Object target) {
        super(target);
        allocatRoleCode = "";
        allocatRoleValue = "";
        orderNo = "";
        // The KEY_DATA extra must be present, because its orderNo is read two lines later.
        familyFeastOrder = getActivity().getIntent().getParcelableExtra("KEY_DATA");
        shareTaskVo = new ShareTaskVo();
        orderNo = familyFeastOrder.orderNo;
    }

    /**
     * The parsed roles are stored in allocatRoleList and passed to the action.
     */
    public void requestAllocatRoleList(Action1<List<SGFFOrderAllocatRole>> action) {
        submitRequest(SGFamilyFeastModel.getAllocateUserRoles(), ason -> {
            if(!ason.isOk()) throw new HttpErrorException(ason);
            allocatRoleList = Ason.deserializeList(ason.getArrayData(), SGFFOrderAllocatRole.class);
            action.call(allocatRoleList);
        }, e -> error.onNext(getError(e)));
    }

    public void requestOrderDetail(Action1<SGFamilyFeastOrderInfo> action) {
        submitRequest(SGFamilyFeastModel.getOrderDetail(orderNo), ason -> {
            if(!ason.isOk()) throw new HttpErrorException(ason);
            // Replaces familyFeastOrder with the fresh copy. orderNo keeps the value taken in the
            // constructor.
            familyFeastOrder = Ason.deserialize(ason.getData(), SGFamilyFeastOrderInfo.class);
            action.call(familyFeastOrder);
        }, e -> error.onNext(getError(e)));
    }

}
