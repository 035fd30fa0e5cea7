/*
 * Holds the clock-in record filled in by the add screen and submits it with
 * ClockInModel.clockInAdd, showing the server message and still calling back when the server
 * rejects it.
 */
package com.zenvarix.ui.clockin;

import com.biz.base.BaseViewModel;
import com.biz.http.HttpErrorException;
import com.biz.util.ToastUtils;
import com.zenvarix.ui.clockin.model.ClockInModel;
import com.zenvarix.ui.clockin.model.entity.ClockInVo;

import rx.Observable;
import rx.functions.Action1;

public class ClockInAddViewModel extends BaseViewModel {

    private ClockInVo clockInVo = new ClockInVo();


    public ClockInAddViewModel(Object target) {
        super(target);
    }

    public ClockInVo getClockInVo() {
        return clockInVo;
    }

    public void setClockInVo(ClockInVo clockInVo) {
        this.clockInVo = clockInVo;
    }

    public void saveAdd(Action1<String> action) {
        submitRequest(ClockInModel.clockInAdd(clockInVo), result -> {
            // On rejection the server's msg is toasted and action runs with "", so the caller
            // stops waiting; the throw then sends the error through getError to error.onNext.
            if (!result.isOk()) {
                ToastUtils.showShort(getActivity(),result.msg);
                Observable.just("").subscribe(action);
                throw new HttpErrorException(result);

            }
            Observable.just("").subscribe(action);
        }, e -> error.onNext(getError(e)));

    }
}
