/*
 * Holds a clock-in record and submits it with ClockInModel.clockInAdd. Here action runs only on
 * success; a rejection is thrown and goes to error.onError with no toast.
 */
package com.zenvarix.ui.clockin;

import com.biz.base.BaseViewModel;
import com.biz.http.HttpErrorException;
import com.zenvarix.ui.clockin.model.ClockInModel;
import com.zenvarix.ui.clockin.model.entity.ClockInVo;

import rx.Observable;
import rx.functions.Action1;

public class ClockInDetailViewModel extends BaseViewModel {

    private ClockInVo clockInVo = new ClockInVo();

    public ClockInDetailViewModel(Object target) {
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
            if (!result.isOk()) {
                throw new HttpErrorException(result);
            }
            Observable.just("").subscribe(action);
        }, error::onError);

    }
}
