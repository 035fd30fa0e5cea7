/*
 * Lists people who can take a role on an order, filtered by a search keyword, and assigns one of
 * them through distributeOrder. The constructor reads role type, order number, dealer code and
 * terminal code from the "KEY1" to "KEY4" intent extras and the allocation type from "KEY". The
 * keyword is set through the action returned by setKeyWord and goes into every page request
 * together with those codes. Paging uses a cursor: request clears lastFlag, each response replaces
 * it, and requestMore sends the stored value. save sends nothing when the allocation type equals
 * ALLOCATION_TYPE_EVIDENCE.
 */
package com.zenvarix.ui.activity.yhsz.familyfeast.viewmodel;

import android.text.TextUtils;

import com.afollestad.ason.Ason;
import com.biz.http.HttpErrorException;
import com.quavivia.app.ui.configure.SearchViewModel;
import com.zenvarix.ui.activity.yhsz.familyfeast.entity.GXHAllocationPerson;
import com.zenvarix.ui.activity.yhsz.familyfeast.model.GXHFamilyFeastModel;

import java.util.List;

import rx.Observable;
import rx.functions.Action1;

/**
 * 家宴分配角色人员选择的ViewModel
 */

public class GXHFFAllocatRolePersonSelectViewModel extends SearchViewModel<List<GXHAllocationPerson>> {

    private String keyWord = "";
    private String roleTypeCode = "";
    private String orderNo = "";
    private String dealerCode = "";
    private String terminalCode = "";
    public int page = 1;
    public int rows = 25;
    public GXHAllocationPerson allocationPerson;
    private String lastFlag;
    public static final String ALLOCATION_STATE = "1"; // 分配状态
    public static final String ALLOCATION_STATE_CANCEL = "0"; // 取消分配状态
    private String allocatTypeCode = "";
    public static final String ALLOCATION_TYPE_ORDER = "1"; // 订单分配
    public static final String ALLOCATION_TYPE_EVIDENCE = "2"; // 凭证分配

    public GXHFFAllocatRolePersonSelectViewModel(Object proxy) {
        super(proxy);
        roleTypeCode = getActivity().getIntent().getStringExtra("KEY1");
        orderNo = getActivity().getIntent().getStringExtra("KEY2");
        dealerCode = getActivity().getIntent().getStringExtra("KEY3");
        terminalCode = getActivity().getIntent().getStringExtra("KEY4");
        allocatTypeCode = getActivity().getIntent().getStringExtra("KEY"); // 操作类型（1：执行订单分配， 2：执行凭证分配）
    }

    public Action1<String> setKeyWord() {
        return s -> keyWord = s;
    }

    /**
     * Because the cursor is reset here, a newly set keyword should be followed by request; calling
     * requestMore after changing the keyword would pair the new keyword with the cursor from the
     * previous search.
     */
    public void request(Action1<List<GXHAllocationPerson>> listAction1) {
        lastFlag = "";
        submitRequest(GXHFamilyFeastModel.getAllocateUsers(keyWord, orderNo, roleTypeCode, dealerCode, terminalCode, lastFlag), ob -> {
            if (!ob.isOk()) throw new HttpErrorException(ob);
            List<GXHAllocationPerson> allocationPersons = Ason.deserializeList(ob.getData().getJsonArray("list"), GXHAllocationPerson.class);
            lastFlag = ob.getData().getString("lastFlag");
            Observable.just(allocationPersons).subscribe(listAction1);
        }, e -> error.onNext(getError(e)));
    }

    /**
     * Continues from the stored cursor and reports whether anything arrived: false for a null or
     * empty page, true otherwise, in both cases followed by the page itself. lastFlag is updated
     * either way.
     */
    public void requestMore(Action1<Boolean> booleanAction1, Action1<List<GXHAllocationPerson>> listAction1) {
        submitRequest(GXHFamilyFeastModel.getAllocateUsers(keyWord, orderNo, roleTypeCode, dealerCode, terminalCode, lastFlag), ob -> {
            if (!ob.isOk()) throw new HttpErrorException(ob);
            List<GXHAllocationPerson> allocationPersons = Ason.deserializeList(ob.getData().getJsonArray("list"), GXHAllocationPerson.class);
            lastFlag = ob.getData().getString("lastFlag");
            if (allocationPersons == null || allocationPersons.isEmpty()) {
                Observable.just(false).subscribe(booleanAction1);
                Observable.just(allocationPersons).subscribe(listAction1);
            } else {
                Observable.just(true).subscribe(booleanAction1);
                Observable.just(allocationPersons).subscribe(listAction1);
            }
        }, e -> error.onNext(getError(e)));
    }

    public void save(GXHAllocationPerson allocationPerson, Action1<String> stringAction1) {
        // TextUtils.equals treats a null allocatTypeCode as unequal, so only an exact match with
        // ALLOCATION_TYPE_EVIDENCE returns early. In that case no request is made and
        // stringAction1 is never called, so the caller receives no callback at all.
        if (TextUtils.equals(allocatTypeCode, ALLOCATION_TYPE_EVIDENCE)) return;
        submitRequest(GXHFamilyFeastModel.distributeOrder(allocatTypeCode, orderNo, allocationPerson.positionCode, allocationPerson.fullName, allocationPerson.userName, roleTypeCode), ob -> {
            if (!ob.isOk()) throw new HttpErrorException(ob);
            // The empty string only signals success; no server data is passed on.
            stringAction1.call("");
        }, e -> error.onNext(getError(e)));
    }
}
