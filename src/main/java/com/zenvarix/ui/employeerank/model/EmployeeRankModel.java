/*
 * Builds the server requests for the four ranking views: overall employee rank, store-visit rank,
 * bottle-opening rank and sales rank. Each method differs only in its URL resource. Each posts the
 * same EmployeeRankReqInfo body, serialized by toAson, using the POST_SFA method, and returns the
 * response as an Observable of ResponseAson for the caller to subscribe to.
 */
package com.zenvarix.ui.employeerank.model;

import com.biz.http.ResponseAson;
import com.biz.http.RestMethodEnum;
import com.quavivia.app.R;
import com.quavivia.app.util.SFARequest;
import com.zenvarix.ui.employeerank.model.entity.EmployeeRankReqInfo;

import rx.Observable;

public class EmployeeRankModel {

    /**
     * 排名中心-员工排名
     * @param info 大区code、岗位code
     */
    public static Observable<ResponseAson> employeeRank(EmployeeRankReqInfo info) {
        // The body holds only the non-empty fields of info, because toAson skips the others. A
        // null info throws NullPointerException at info.toAson() before the request is built.
        return SFARequest.builder().url(R.string.api_employee_rank).addBody(info.toAson()).restMethod(RestMethodEnum.POST_SFA).requestAson();
    }

    /**
     * 访店排名
     * @param info 大区code、岗位code
     */
    public static Observable<ResponseAson> visitNumRank(EmployeeRankReqInfo info) {
        return SFARequest.builder().url(R.string.api_visit_num_rank).addBody(info.toAson()).restMethod(RestMethodEnum.POST_SFA).requestAson();
    }

    /**
     * 开瓶排名
     * @param info 大区code、岗位code
     */
    public static Observable<ResponseAson> openUpRank(EmployeeRankReqInfo info) {
        return SFARequest.builder().url(R.string.api_open_up_rank).addBody(info.toAson()).restMethod(RestMethodEnum.POST_SFA).requestAson();
    }

    /**
     * 销量排名
     * @param info 大区code、岗位code
     */
    public static Observable<ResponseAson> salesRank(EmployeeRankReqInfo info) {
        return SFARequest.builder().url(R.string.api_sales_rank).addBody(info.toAson()).restMethod(RestMethodEnum.POST_SFA).requestAson();
    }
}
