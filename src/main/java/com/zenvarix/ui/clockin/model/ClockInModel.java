/*
 * Static factories for the clock-in web calls. Each one names an API url resource, fills the body,
 * chooses POST_SFA and returns the Observable<ResponseAson> from requestAson. The list call takes
 * the paging flag, and the add calls send their entity's toAson form as the body.
 */
package com.zenvarix.ui.clockin.model;

import com.biz.http.ResponseAson;
import com.biz.http.RestMethodEnum;
import com.quavivia.app.R;
import com.quavivia.app.util.SFARequest;
import com.zenvarix.ui.clockin.businesstrip.BusinessTripClockIn;
import com.zenvarix.ui.clockin.model.entity.ClockInVo;

import rx.Observable;

public class ClockInModel {

    //员工打卡添加
    public static Observable<ResponseAson> clockInAdd(ClockInVo clockInVo) {
        // The whole ClockInVo goes into the body as its Ason form.
        return SFARequest
                .builder()
                .url(R.string.api_clock_in_add)
                .addBody(clockInVo.toAson())
                .restMethod(RestMethodEnum.POST_SFA)
                .requestAson();
    }

    //新增出差门店打卡记录
    public static Observable<ResponseAson> businessTripClockInAdd(BusinessTripClockIn businessTripClockIn) {
        return SFARequest
                .builder()
                .url(R.string.api_employee_trade_clock_in_add)
                .addBody(businessTripClockIn.toAson())
                .restMethod(RestMethodEnum.POST_SFA)
                .requestAson();
    }

    //出差记录列表
    public static Observable<ResponseAson> businessTripClockInList(String employeeNo, String locationDate, String lastFlag) {
        // locationDate is sent exactly as given; the list view model passes a millisecond string,
        // and lastFlag is empty for the first page.
        return SFARequest
                .builder()
                .url(R.string.api_employee_trade_clock_in_list)
                .addBody("employeeNo", employeeNo)
                .addBody("locationDate", locationDate)
                .addBody("lastFlag", lastFlag)
                .restMethod(RestMethodEnum.POST_SFA)
                .requestAson();
    }

    //出差记录删除
    public static Observable<ResponseAson> businessTripClockInRemove(String employeeNo, String id) {
        // Deletes one record, found by its id together with the employee number.
        return SFARequest
                .builder()
                .url(R.string.api_employee_trade_clock_in_del)
                .addBody("employeeNo", employeeNo)
                .addBody("id", id)
                .restMethod(RestMethodEnum.POST_SFA)
                .requestAson();
    }
}
