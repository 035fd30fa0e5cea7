/*
 * Loads a paged list of distribution staff for the current user's position and an order, and saves
 * the selected user against that order. The position code is read from the UserModel singleton on
 * every call, and the order number from the KEY_ID extra. request fetches page 1 and leaves the
 * counter at 2. requestMore uses the counter and moves it on only after a non-empty page. save
 * signals completion with an empty string.
 */
package com.zenvarix.ui.activity.familyfeast.viewmodel;

import com.afollestad.ason.Ason;
import com.biz.http.HttpErrorException;
import com.quavivia.app.model.UserModel;
import com.quavivia.app.ui.configure.SearchViewModel;
import com.zenvarix.ui.activity.familyfeast.entity.DistributionPerson;
import com.zenvarix.ui.model.FamilyFeastModel;

import java.util.List;

import rx.Observable;
import rx.functions.Action1;

public class DistributionSelectViewModel extends SearchViewModel<List<DistributionPerson>> {
    public DistributionPerson distributionPerson;
    private String keyWord = "";
    private String orderNo = "";
    private String lastFlag;
    public int page = 1;
    public int rows = 25;

    public DistributionSelectViewModel(Object object) {
        super(object);
        orderNo = getActivity().getIntent().getStringExtra("KEY_ID");
    }

    public Action1<String> setKeyWord() {
        return keyWord -> {
            this.keyWord = keyWord;
        };
    }

    public void request(final Action1<List<DistributionPerson>> action) {
        // Resetting before the argument list is built means String.valueOf(page) below yields "1".
        page = 1;
        submitRequest(
                FamilyFeastModel.getEvidencDistributionList(UserModel.getInstance().getPositionCode(), String.valueOf(page), String.valueOf(rows), orderNo),
                o -> {
                    if (o.isOk()) {
                        List<DistributionPerson> datas = Ason.deserializeList(o.getArrayData(), DistributionPerson.class);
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
                FamilyFeastModel.getEvidencDistributionList(UserModel.getInstance().getPositionCode(), String.valueOf(page), String.valueOf(rows), orderNo),
                o -> {
                    if (o.isOk()) {
                        List<DistributionPerson> datas = Ason.deserializeList(o.getArrayData(), DistributionPerson.class);
                        // On an empty or null page, hasData receives false and the list is still
                        // delivered; the counter stays put, so a later requestMore retries the
                        // same page.
                        if (datas == null || datas.isEmpty()) {
                            Observable.just(false).subscribe(hasData);
                            Observable.just(datas).subscribe(action);
                        } else {
                            Observable.just(true).subscribe(hasData);
                            Observable.just(datas).subscribe(action);
                            // The counter moves on only after rows arrive. For example, page 3
                            // returning 25 rows makes the next requestMore ask for page 4.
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
     * Posts the chosen user code with the order number read from KEY_ID. A response that is not ok
     * is thrown as HttpErrorException.
     */
    public void save(final String userCode, final Action1<String> action) {
        submitRequest(
                FamilyFeastModel.saveFeastDistribution(userCode, orderNo),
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
