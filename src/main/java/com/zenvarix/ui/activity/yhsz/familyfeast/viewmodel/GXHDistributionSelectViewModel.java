/*
 * Fetches a cursor-paged list of people for one order and submits a chosen person through
 * distributeOrder. The constructor reads the allocation type, role type, order number and dealer
 * code from the "KEY", "KEY1", "KEY2" and "KEY3" intent extras. request clears lastFlag and stores
 * the cursor the server returns, and requestMore sends that stored cursor, so requestMore has to
 * follow a request to continue the same list. saveEvidence sends the selected person together with
 * the codes taken from the intent.
 */
package com.zenvarix.ui.activity.yhsz.familyfeast.viewmodel;

import com.afollestad.ason.Ason;
import com.biz.http.HttpErrorException;
import com.quavivia.app.ui.configure.SearchViewModel;
import com.zenvarix.ui.activity.yhsz.familyfeast.entity.GXHAllocationPerson;
import com.zenvarix.ui.activity.yhsz.familyfeast.model.GXHFamilyFeastModel;

import java.util.List;

import rx.Observable;
import rx.functions.Action1;

/**
 * 分配人员 viewmodel
 */

public class GXHDistributionSelectViewModel extends SearchViewModel<List<GXHAllocationPerson>> {

    public GXHAllocationPerson distributionPerson;
    private String lastFlag;
    public int page = 1;
    public int rows = 25;
    private String keyWord = "";
    private String roleTypeCode = "";
    private String orderNo = "";
    private String dealerCode = "";
    private String allocatTypeCode = "";

    public GXHDistributionSelectViewModel(Object proxy) {
        super(proxy);
        allocatTypeCode = getActivity().getIntent().getStringExtra("KEY");
        roleTypeCode = getActivity().getIntent().getStringExtra("KEY1");
        orderNo = getActivity().getIntent().getStringExtra("KEY2");
        dealerCode = getActivity().getIntent().getStringExtra("KEY3");
    }

    public Action1<String> setKeyWord() {
        return s -> keyWord = s;
    }

    public void request(Action1<List<GXHAllocationPerson>> listAction1) {
        // Resetting the cursor before the call restarts paging, so a following requestMore
        // continues this list and not one left over from earlier loads.
        lastFlag = "";
        submitRequest(GXHFamilyFeastModel.getEvidenceDistributionList(orderNo, lastFlag), ob -> {
            if (!ob.isOk()) throw new HttpErrorException(ob);
            List<GXHAllocationPerson> allocationPersons = Ason.deserializeList(ob.getData().getJsonArray("list"), GXHAllocationPerson.class);
            // The server's lastFlag replaces the stored cursor and is what the next requestMore
            // sends.
            lastFlag = ob.getData().getString("lastFlag");
            Observable.just(allocationPersons).subscribe(listAction1);
        }, e -> error.onNext(getError(e)));
    }

    /**
     * booleanAction1 gets false when the page is null or empty and true otherwise, always before
     * listAction1 receives the same page, which may itself be null. The cursor is overwritten even
     * when the page is empty.
     */
    public void requestMore(Action1<Boolean> booleanAction1, Action1<List<GXHAllocationPerson>> listAction1) {
        submitRequest(GXHFamilyFeastModel.getEvidenceDistributionList(orderNo, lastFlag), ob -> {
            if (!ob.isOk()) throw new HttpErrorException(ob);
            List<GXHAllocationPerson> allocationPersons = Ason.deserializeList(ob.getData().getJsonArray("list"), GXHAllocationPerson.class);
            lastFlag = ob.getData().getString("lastFlag");
            if (allocationPersons == null || allocationPersons.isEmpty()) {
                Observable.just(false).subscribe(booleanAction1);
                Observable.just(allocationPersons).subscribe(listAction1);
            }else {
                Observable.just(true).subscribe(booleanAction1);
                Observable.just(allocationPersons).subscribe(listAction1);
            }
        }, e -> error.onNext(getError(e)));
    }

    /**
     * Success is signalled by calling action with an empty string. Failures, including a
     * response that is not ok, go to error instead.
     */
    public void saveEvidence(GXHAllocationPerson allocationPerson, Action1<String> action) {
        // allocationPerson must be non-null, since its positionCode, fullName and userName are
        // read while the request is built, before anything is sent.
        submitRequest(GXHFamilyFeastModel.distributeOrder(allocatTypeCode, orderNo, allocationPerson.positionCode, allocationPerson.fullName, allocationPerson.userName, roleTypeCode), ob -> {
            if (!ob.isOk()) throw new HttpErrorException(ob);
            action.call("");
        }, e -> error.onNext(getError(e)));
    }
}
