/*
 * Loads a paged list of people who can be given a role on an order, and saves the chosen
 * assignment. The role, order and party codes are read once from the launching Intent extras.
 * request reloads page 1 and leaves the page counter at 2. requestMore fetches the counter's page
 * and moves the counter on only when rows come back. A response that is not ok is thrown as
 * HttpErrorException, and failures are mapped by getError and pushed to the error stream.
 */
package com.zenvarix.ui.activity.familyfeast.viewmodel;

import com.afollestad.ason.Ason;
import com.biz.http.HttpErrorException;
import com.quavivia.app.ui.configure.SearchViewModel;
import com.zenvarix.ui.activity.familyfeast.entity.DistributionPerson;
import com.zenvarix.ui.model.FamilyFeastModel;

import java.util.List;

import rx.Observable;
import rx.functions.Action1;

public class AllocatRolePersonSelectViewModel extends SearchViewModel<List<DistributionPerson>> {
    public DistributionPerson distributionPerson;
    private String keyWord = "";
    private String roleTypeCode = "";
    private String orderNo = "";
    private String dealerCode = "";
    private String terminalCode = "";
    private String recTerminalCode = "";
    private String lastFlag;
    /**
     * page is the next 1-based page to fetch, and rows is the page size of 25.
     */
    public int page = 1;
    public int rows = 25;

    public AllocatRolePersonSelectViewModel(Object object) {
        super(object);
        // The extras KEY1 to KEY5 must be set by the launching screen; getStringExtra returns null
        // for a missing key.
        roleTypeCode = getActivity().getIntent().getStringExtra("KEY1");
        orderNo = getActivity().getIntent().getStringExtra("KEY2");
        dealerCode = getActivity().getIntent().getStringExtra("KEY3");
        terminalCode = getActivity().getIntent().getStringExtra("KEY4");
        recTerminalCode = getActivity().getIntent().getStringExtra("KEY5");
    }

    public Action1<String> setKeyWord() {
        return keyWord -> {
            this.keyWord = keyWord;
        };
    }

    public void request(final Action1<List<DistributionPerson>> action) {
        // Resetting the counter makes a refresh start over even after several loadMore calls. The
        // request below asks for page 1 directly, and on success page becomes 2.
        page = 1;
        submitRequest(
                FamilyFeastModel.getDistUserList(roleTypeCode, orderNo, dealerCode, terminalCode, String.valueOf(1), String.valueOf(rows)),
                o -> {
                    if (o.isOk()) {
                        // The list is read from the "records" array inside the response's data
                        // object.
                        List<DistributionPerson> datas = Ason.deserializeList(o.getData().getJsonArray("records"), DistributionPerson.class);
                        page++;
                        Observable.just(datas).subscribe(action);
                    } else {
                        throw new HttpErrorException(o);
                    }
                },
                throwable -> error.onNext(getError(throwable))
        );
    }

    public void requestMore(final Action1<Boolean> hasData, final Action1<List<DistributionPerson>> action) {
        submitRequest(
                FamilyFeastModel.getDistUserList(roleTypeCode, orderNo, dealerCode, terminalCode, String.valueOf(page), String.valueOf(rows)),
                o -> {
                    if (o.isOk()) {
                        List<DistributionPerson> datas = Ason.deserializeList(o.getData().getJsonArray("records"), DistributionPerson.class);
                        // On an empty or null page, hasData receives false and action still
                        // receives the list, so the UI can end its loading state. page is not
                        // advanced, so the next requestMore asks for the same page again.
                        if (datas == null || datas.isEmpty()) {
                            Observable.just(false).subscribe(hasData);
                            Observable.just(datas).subscribe(action);
                        } else {
                            Observable.just(true).subscribe(hasData);
                            Observable.just(datas).subscribe(action);
                            // The counter moves on only after a non-empty page. For example, after
                            // request page is 2, and a requestMore that returns 25 rows makes it
                            // 3.
                            page++;
                        }
                    } else {
                        throw new HttpErrorException(o);
                    }
                },
                throwable -> error.onNext(getError(throwable))
        );
    }

    /**
     * Sends the role and order codes from the Intent together with the chosen user and type. On
     * success, action receives an empty string as the completion signal.
     */
    public void save(final String distUserCode, String distTypeCode, String distDesc, final Action1<String> action) {
        submitRequest(
                FamilyFeastModel.saveFeastOrderDist(roleTypeCode, orderNo, distUserCode, distTypeCode, distDesc),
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


}
