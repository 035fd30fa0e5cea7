/*
 * Groups the supervision calls as static methods. Each method builds one POST_SFA request with
 * SFARequest and returns an Observable of ResponseAson, an untyped JSON reply that the caller
 * reads by key. URLs come from string resources, and body values are passed as given, including
 * AsonArray lists. The calls are linked by identifiers: the info and detail calls take formNo,
 * formType and itemNo; task, execution and check calls take the numeric inspectId and
 * inspectDetailId; the scan-code calls take the same three values as strings. No state is kept
 * between calls.
 */
package com.zenvarix.ui.model;

import com.afollestad.ason.AsonArray;
import com.biz.http.ResponseAson;
import com.biz.http.RestMethodEnum;
import com.quavivia.app.R;
import com.quavivia.app.util.SFARequest;

import rx.Observable;

/**
 * 督导模型
 */
public class SuperviseModel {

    /**
     * Adds no body fields, so the request is the same on every call.
     */
    public static Observable<ResponseAson> getTerminalMapData() {
        return SFARequest.builder().restMethod(RestMethodEnum.POST_SFA).url(R.string.api_terminal_map_data).requestAson();
    }

    /**
     * 督导终结任务
     *
     * @param inspectId   督导ID
     * @param summarizes  督导总结
     * @param advise      建议
     * @param launchFlag  是否为大区领导发起 (Y N)
     * @return Observable
     */
    public static Observable<ResponseAson> superviseFinish(Long inspectId, String summarizes, String advise, String launchFlag) {
        // launchFlag is a String, so callers pass Y or N as text rather than a boolean. The
        // summary and advice travel in the same request as inspectId.
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_supervise_finish)
                .addBody("inspectId", inspectId)
                .addBody("summarizes", summarizes)
                .addBody("advise", advise)
                .addBody("launchFlag", launchFlag).requestAson();
    }


    /**
     * 督导取消任务
     *
     * @param inspectId   督导ID
     * @param launchFlag  是否为大区领导发起 (Y N)
     * @return Observable
     */
    public static Observable<ResponseAson> superviseCancel(Long inspectId, String launchFlag) {
        // Sends only inspectId and launchFlag and leaves out the summarizes and advise fields of
        // superviseFinish.
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_supervise_finish)
                .addBody("inspectId", inspectId)
                .addBody("launchFlag", launchFlag).requestAson();
    }


    /**
     * 获取督导信息
     *
     * @param formNo 编号 (督导查询/任务中心 位置查询)
     * @param formType     形式 (InspectForm 查询, InspectTask 任务)
     * @return Observable
     */
    public static Observable<ResponseAson> getSuperviseInfo(String formNo, String formType) {
        // formType tells the server which kind of number formNo holds: InspectForm for a query
        // form or InspectTask for a task.
        return SFARequest.builder().restMethod(RestMethodEnum.POST_SFA).url(R.string.api_supervise_task_info)
                .addBody("formNo", formNo)
                .addBody("formType", formType)
                .requestAson();
    }

    /**
     * 获取任务项目
     * @param inspectId 督导单号
     * @param keyWord   关键字
     * @param lastFlag  是否加载更多 (Y N)
     * @return Observable
     */
    public static Observable<ResponseAson> getTaskItem(long inspectId, String keyWord,String lastFlag) {
        // lastFlag N asks for the first page and Y for the next one. inspectId is a primitive long
        // here, so it can never be null.
        return SFARequest.builder().restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_supervise_task_item)
                .addBody("inspectId", inspectId)
                .addBody("keyWord", keyWord)
                .addBody("lastFlag", lastFlag)
                .requestAson();
    }

    /**
     * 获取督导任务详情
     * @param formNo 督导编号
     * @param formType     督导形式 (InspectForm 查询, InspectTask 任务)
     * @param itemNo 任务编号
     * @return Observable
     */
    public static Observable<ResponseAson> getSuperviseDetail(String formNo, String formType, String itemNo) {
        // Takes the same formNo and formType pair as getSuperviseInfo and adds itemNo to select
        // one task item within that form.
        return SFARequest.builder().restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_supervise_detail)
                .addBody("formNo", formNo)
                .addBody("formType", formType)
                .addBody("itemNo", itemNo)
                .requestAson();
    }

    /**
     * 获取取证信息
     * @param formNo 督导编号
     * @param itemNo 任务编号
     * @return Observable
     */
    public static Observable<ResponseAson> getForensicsInfo(String formNo, String itemNo) {
        // Needs no formType, only the form and item numbers.
        return SFARequest.builder().restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_get_forensics_info)
                .addBody("formNo", formNo)
                .addBody("itemNo", itemNo)
                .requestAson();
    }


    /**
     * 执行任务项
     * @param inspectId 督导ID
     * @param inspectDetailId 督导项ID
     * @param violationsInt 是否违规  Integer 0 违规 1 无违规
     * @return Observable
     */
    public static Observable<ResponseAson> performTask(long inspectId,
                                                       long inspectDetailId,
                                                       int violationsInt,
                                                       String inspectDesc,
                                                       String salePrice,
                                                       AsonArray imgUrls,
                                                       String inspectMeasureSize) {
        // violationsInt uses 0 for a violation and 1 for no violation, the reverse of a usual true
        // or false reading. salePrice and inspectMeasureSize are sent as strings, so the caller
        // formats them. imgUrls goes as a JSON array.
        return SFARequest.builder().restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_perform_task)
                .addBody("inspectId", inspectId)
                .addBody("inspectMeasureSize", inspectMeasureSize)
                .addBody("inspectDetailId", inspectDetailId)
                .addBody("violationsInt", violationsInt)
                .addBody("inspectDesc", inspectDesc)
                .addBody("salePrice", salePrice)
                .addBody("imgUrls", imgUrls)
                .requestAson();
    }

    /**
     * 校验督导项
     */
    public static Observable<ResponseAson> checkSupervise(long inspectId,
                                                          long inspectDetailId) {
        // Takes the same inspectId and inspectDetailId pair that performTask sends, which names
        // one item within one supervision.
        return SFARequest.builder().restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_check_supervise)
                .addBody("inspectId", inspectId)
                .addBody("inspectDetailId", inspectDetailId)
                .requestAson();
    }

    /**
     * 获取门店督导信息
     * @param terminalCode 门店编号
     * @return Observable
     */
    public static Observable<ResponseAson> getSuperviseListByShop(String terminalCode) {
        // Looks up supervisions by store code instead of by inspectId.
        return SFARequest.builder().restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_get_supervise_list)
                .addBody("terminalCode", terminalCode)
                .requestAson();
    }

    /**
     * 获取任务执行总数
     * @param inspectId 督导 ID
     * @return Observable
     */
    public static Observable<ResponseAson> getTaskItemTotal(long inspectId) {
        // Sends only the primitive inspectId, so the total is requested for the whole supervision
        // rather than for one item.
        return SFARequest.builder().restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_supervise_task_total)
                .addBody("inspectId", inspectId)
                .requestAson();
    }

    /**
     * 校验二维码
     */
    public static Observable<ResponseAson> checkQRCode(String bottleCode, AsonArray productCodes) {
        // Sends one bottle code together with an array of product codes in one request, and the
        // server reports whether they match.
        return SFARequest.builder().restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_check_code)
                .addBody("bottleCode", bottleCode)
                .addBody("productCodes", productCodes)
                .requestAson();
    }


    /**
     * 保存扫码详情
     */
    public static Observable<ResponseAson> saveCodeDetail(String inspectDetailId,
                                                          String formNo,
                                                          String itemNo,
                                                          String bottleCode,
                                                          String boxCode,
                                                          String fullName,
                                                          String address
    ) {
        // All seven fields are Strings, including inspectDetailId, which the other methods send as
        // a long. Callers convert it before calling.
        return SFARequest.builder().restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_supervise_save_detail_scan)
                .addBody("inspectDetailId", inspectDetailId)
                .addBody("formNo", formNo)
                .addBody("itemNo", itemNo)
                .addBody("bottleCode", bottleCode)
                .addBody("boxCode", boxCode)
                .addBody("fullName", fullName)
                .addBody("address", address)
                .requestAson();
    }

    /**
     * 获取扫码详情数量
     */
    public static Observable<ResponseAson> getScanCodeNum(String inspectDetailId, String formNo, String itemNo) {
        // Uses the same three keys as saveCodeDetail, so callers pass the same values to count the
        // scans saved for that item.
        return SFARequest.builder().restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_supervise_get_scan_code_num)
                .addBody("inspectDetailId", inspectDetailId)
                .addBody("formNo", formNo)
                .addBody("itemNo", itemNo)
                .requestAson();
    }

    /**
     * 通过支付单号获取奖券信息
     */
    public static Observable<ResponseAson> getPrizeCardsByPayNo(String formNo) {
        // The payment number is sent under the key formNo.
        return SFARequest.builder().restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_get_prize_cards_by_pay_no)
                .addBody("formNo", formNo)
                .requestAson();
    }
}
