/*
 * Lets a user search for people of one role and assign the chosen person to an order. The
 * constructor reads the role code, order number, dealerCode, terminalCode, recTerminalCode and
 * allocation type from intent extras KEY1 to KEY5 and KEY. setKeyWord stores the search text that
 * request and requestMore send with getAllocateUsers, and save calls distributeOrder for the
 * picked position code. Errors from any of these calls go to the inherited error stream.
 */
package com.zenvarix.ui.activity.sg.familyfeast.viewmodel;

import com.afollestad.ason.Ason;
import com.biz.http.HttpErrorException;
import com.quavivia.app.ui.configure.SearchViewModel;
import com.zenvarix.ui.activity.sg.familyfeast.entity.SGAllocationPerson;
import com.zenvarix.ui.activity.sg.familyfeast.model.SGFamilyFeastModel;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;

/**
 * @描述 ${SG循宴人员分配ViewModel}
 */
public class SGFFAllocatRolePersonSelectViewModel extends SearchViewModel<List<SGAllocationPerson>> {

    private String keyWord = "";
    public SGAllocationPerson allocationPerson;
    private String lastFlag;
    private String roleTypeCode = "";
    private String orderNo = "";
    private String dealerCode = "";
    private String terminalCode = "";
    private String recTerminalCode = "";
    public int page = 1;
    /**
     * 分配状态 1:管理员/订单（凭证/订单）
     */
    public final static String ALLOCATION_TYPE_ORDER = "1";
    /**
     * 分配状态 0:操作员凭证
     */
    public final static String ALLOCATION_TYPE_EVIDENCE = "0";
    /**
     * 1:启用所有权限
     */
    public final static String ALLOCATION_STATE = "1";
    /**
     * 0:取消所有权限
     */
    public final static String ALLOCATION_STATE_CANCEL = "0";

    public int rows = 25;

    private String allocatTypeCode = "";

    public SGFFAllocatRolePersonSelectViewModel(Object activity) {
        super(activity);
        roleTypeCode = this.getActivity().getIntent().getStringExtra("KEY1");
        orderNo = this.getActivity().getIntent().getStringExtra("KEY2");
        dealerCode = this.getActivity().getIntent().getStringExtra("KEY3");
        terminalCode = this.getActivity().getIntent().getStringExtra("KEY4");
        recTerminalCode = this.getActivity().getIntent().getStringExtra("KEY5");
        // save sends allocatTypeCode, from extra KEY, as the roleTypeCode argument of
        // distributeOrder. roleTypeCode, from KEY1, only chooses which people getAllocateUsers
        // lists.
        allocatTypeCode = this.getActivity().getIntent().getStringExtra("KEY");
    }

    @Override
    public Action1<String> setKeyWord() {
        // The lambda only records the text; no request runs until request or requestMore is
        // called.
        return keyword -> this.keyWord = keyword;
    }

    @Override
    public void request(Action1<List<SGAllocationPerson>> action) {
        page = 1;
        // Each call rebuilds the list from the response to the current role and keyWord. page goes
        // from 1 to 2 on success.
        submitRequest(SGFamilyFeastModel.getAllocateUsers(roleTypeCode, keyWord), response -> {
            if (!response.isOk()) throw new HttpErrorException(response);
            List<SGAllocationPerson> result = Ason.deserializeList(response.getArrayData(), SGAllocationPerson.class);
            page++;
            Observable.just(result).subscribe(action);
        }, e -> {
            error.onNext(getError(e));
        });
    }

    @Override
    public void requestMore(Action1<Boolean> action, Action1<List<SGAllocationPerson>> resultAction) {
        submitRequest(SGFamilyFeastModel.getAllocateUsers(roleTypeCode, keyWord), response -> {
            if (!response.isOk()) throw new HttpErrorException(response);
            List<SGAllocationPerson> result = Ason.deserializeList(response.getArrayData(), SGAllocationPerson.class);
            // Both branches report false to action. An empty or null result is forwarded as it is;
            // otherwise a new empty list goes to resultAction and page increments.
            if (result == null || result.isEmpty()) {
                Observable.just(false).subscribe(action);
                Observable.just(result).subscribe(resultAction);
            } else {
                Observable.just(false).subscribe(action);
                Observable.just(new ArrayList<SGAllocationPerson>()).subscribe(resultAction);
                page++;
            }
        }, e -> {
            error.onNext(getError(e));
        });
    }

    public void save(String posCode, Action1<String> action) {
        // The fourth argument "1" equals ALLOCATION_STATE, so this call enables the assignment.
        // The callback receives an empty string once the server reports success.
        submitRequest(SGFamilyFeastModel.distributeOrder(orderNo, posCode, allocatTypeCode, "1"), response -> {
            if (!response.isOk()) throw new HttpErrorException(response);
            action.call("");
        }, e -> {
            error.onNext(getError(e));
        });
    }
}
