/*
 * Loads data for the evidence screen of one family-feast order: the roles available for a given
 * order type, and the order's detail. The order number is read once in the constructor from the
 * intent's KEY_ID extra. Each successful result is kept in a public field and also passed to the
 * callback, so the screen can read it again later. A non-OK response is raised as
 * HttpErrorException instead of reaching the callback.
 */
package com.zenvarix.ui.activity.yhsz.familyfeast.viewmodel;

import com.afollestad.ason.Ason;
import com.biz.base.BaseViewModel;
import com.biz.http.HttpErrorException;
import com.zenvarix.ui.activity.model.ShareTaskVo;
import com.zenvarix.ui.activity.yhsz.familyfeast.entity.GXHFamilyFeastOrderAllocatRole;
import com.zenvarix.ui.activity.yhsz.familyfeast.entity.GXHFamilyFeastOrderEvidence;
import com.zenvarix.ui.activity.yhsz.familyfeast.model.GXHFamilyFeastModel;

import java.util.List;

import rx.functions.Action1;

public class GXHFamilyFeastOrderEvidenceViewModel extends BaseViewModel {

    public List<GXHFamilyFeastOrderAllocatRole> allocatRoleList;
    public GXHFamilyFeastOrderEvidence familyFeastOrder;
    public String allocatRoleCode = "";
    public String allocatRoleValue = "";
    private String orderNo = "";

    public ShareTaskVo shareTaskVo;

    public GXHFamilyFeastOrderEvidenceViewModel(Object context) {
        super(context);
        orderNo = getActivity().getIntent().getStringExtra("KEY_ID");
        shareTaskVo = new ShareTaskVo();
    }

    public void requestAllocatRoleList(String orderType, Action1<List<GXHFamilyFeastOrderAllocatRole>> onNext) {
        submitRequest(GXHFamilyFeastModel.getAllocatRoleList(orderType)
                , aason -> {
                    if (!aason.isOk()) {
                        throw new HttpErrorException(aason);
                    }
                    // Each successful call replaces the cached list.
                    allocatRoleList = Ason.deserializeList(aason.getArrayData(), GXHFamilyFeastOrderAllocatRole.class);
                    onNext.call(allocatRoleList);
                }, throwable -> error.onNext(getError(throwable)));
    }

    public void requestOrderDetail(Action1<GXHFamilyFeastOrderEvidence> onNext) {
        submitRequest(GXHFamilyFeastModel.getOrderDetail(orderNo)
                , aason -> {
                    if (!aason.isOk()) {
                        throw new HttpErrorException(aason);
                    }
                    // The detail is deserialized from the response data and replaces
                    // familyFeastOrder.
                    familyFeastOrder = Ason.deserialize(aason.getData(), GXHFamilyFeastOrderEvidence.class);
                    onNext.call(familyFeastOrder);
                }, throwable -> error.onNext(getError(throwable)));
    }

}
