/*
 * Handles manager-side distribution of a task identified by formNo. One call fetches who can
 * receive the task, one sends it to chosen positions, one fetches who already has it, and one
 * withdraws it from chosen positions. A further call passes a meeting form straight through to be
 * saved. Each call builds one POST_SFA request through SFARequest and returns an Observable of
 * untyped ResponseAson. The distribute and already-distributed calls add identity from the
 * UserModel singleton when the request is built.
 */
package com.zenvarix.ui.model;

import com.afollestad.ason.Ason;
import com.afollestad.ason.AsonArray;
import com.biz.http.ResponseAson;
import com.biz.http.RestMethodEnum;
import com.quavivia.app.R;
import com.quavivia.app.model.UserModel;
import com.quavivia.app.util.SFARequest;

import rx.Observable;

/**
 * 管理层任务操作
 */
public class TaskOperationModel {

    /**
     * 任务下发前动作 - 选择可下发的人员列表
     */
    public static Observable<ResponseAson> getCanDistributionPosition(String formNo, String positionName, String fullName, String lastFlag){
        // Paged by lastFlag. The results can be narrowed by position name and by full name, and
        // both are sent on every call.
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_activity_find_can_distribution_position)
                .addBody("formNo",formNo)
                .addBody("fullName",fullName)
                .addBody("positionName",positionName)
                .addBody("lastFlag",lastFlag)
                .requestAson();
    }

    /**
     * 任务下发
     * @param distributionPositionList 被下发人员集合 各个元素需参照获取时候的对象格式
     */
    public static Observable<ResponseAson> questCanDistributionPosition(String formNo, AsonArray distributionPositionList){
        // registerPosCode and registerFullName are read from UserModel when the request is built.
        // They record the signed-in user as the one who distributed the task.
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_activity_distribution_position)
                .addBody("formNo",formNo)
                .addBody("registerPosCode", UserModel.getInstance().getPositionCode())
                .addBody("registerFullName", UserModel.getInstance().getFullName())
                .addBody("distributionPositionList", distributionPositionList)
                .requestAson();
    }

    /**
     * 取消下发前动作
     * @param formNo 任务编号
     * @param distributionPosName  搜索关键字 （可不传）
     * @param fullName             搜索关键字 （可不传）
     * @param lastFlag 分页加载标识 首次加载传 "N" 分页传"Y"
     */
    public static Observable<ResponseAson> getAlreadyDistributionPosition(String formNo, String distributionPosName, String fullName, String lastFlag){
        // Unlike getCanDistributionPosition, this also sends the signed-in user's position code as
        // currentPositionCode.
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_activity_find_already_distribution_position)
                .addBody("formNo",formNo)
                .addBody("currentPositionCode", UserModel.getInstance().getPositionCode())
                .addBody("distributionPosName",distributionPosName)
                .addBody("fullName",fullName)
                .addBody("lastFlag",lastFlag)
                .requestAson();
    }

    /**
     * 取消下发任务
     * @param formNo  任务编号
     * @param posCodeList 被取消下发的人员ID 元素形式参照获取可取消下发的人员时对象的posCode字段
     */
    public static Observable<ResponseAson> questCancelDistributionPosition(String formNo, AsonArray posCodeList){
        // Adds no user identity, unlike the distribute call. It sends only the task number and the
        // posCode array.
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_activity_cancel_distribution_position)
                .addBody("formNo",formNo)
                .addBody("posCodeList",posCodeList)
                .requestAson();
    }

    /**
     * 保存或者结束订货会
     */
    public static Observable<ResponseAson> saveShareForm(Ason params){
        // The whole Ason is sent as the body. Whether the form is saved or ended is decided by
        // fields the caller puts in params.
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_save_share_form)
                .addBody(params)
                .requestAson();
    }

}
