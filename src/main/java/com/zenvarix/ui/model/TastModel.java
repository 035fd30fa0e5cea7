/*
 * Handles tasting-application requests. They list application forms, look up dealers, find
 * products by dealer, application number or order number, read scan settings and button flags, and
 * submit a report. Each method builds one POST_SFA request with SFARequest and returns an
 * Observable of untyped ResponseAson. Three methods take a whole Ason as the body, so the caller
 * sets those field names. The other methods send fixed keys.
 */
package com.zenvarix.ui.model;

import com.afollestad.ason.Ason;
import com.biz.http.ResponseAson;
import com.biz.http.RestMethodEnum;
import com.quavivia.app.R;
import com.quavivia.app.util.SFARequest;

import rx.Observable;

/**
 * 品赏
 */
public class TastModel {

    /**
     * 获取品赏申请任务list
     * param lastFlag 是否翻页
     * param inputDealer   关键字
     * @return Observable
     */
    public static Observable<ResponseAson> getApplyForm(Ason params){
        // The lastFlag and inputDealer values named in the javadoc go in as keys inside params,
        // because the method has no separate parameters for them.
        return SFARequest.builder().restMethod(RestMethodEnum.POST_SFA)
                .addBody(params)
                .url(R.string.api_find_request_form)
                .requestAson();
    }

    /**
     * 获取经销商list
     * @param franchiserName 经销商编码或者名称
     * @return Observable
     */
    public static Observable<ResponseAson> getDealerInfo(String franchiserName){
        // One search string is matched against the dealer code or name.
        return SFARequest.builder().restMethod(RestMethodEnum.POST_SFA)
                .addBody("franchiserName", franchiserName)
                .url(R.string.api_find_franchiser)
                .requestAson();
    }

    /**
     * 提交审批
     * @return Observable
     */
    public static Observable<ResponseAson> saveTastReport(Ason params){
        // The body is built entirely by the caller.
        return SFARequest.builder().restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_save_tast_report)
                .addBody(params)
                .requestAson();
    }

    /**
     *获取tast list
     * @param franchiserCode 经销商code
     * @param mateielName 物料名称或者code
     * @return Observable
     */
    public static Observable<ResponseAson> getProductInfo(String franchiserCode, String mateielName){
        // The material filter is sent under the key mateielName, spelled as shown. The two methods
        // below use materielName.
        return SFARequest.builder().restMethod(RestMethodEnum.POST_SFA)
                .addBody("franchiserCode", franchiserCode)
                .addBody("mateielName", mateielName)
                .url(R.string.api_find_product_in_tast_report)
                .requestAson();
    }

    /**
     * 通经销商获取到tast list
     * @param franchiserCode 经销商code
     * @param materielName 物料名称或者code
     * @return Observable
     */
    public static Observable<ResponseAson> getProductsByFranchiser(String franchiserCode, String materielName){
        // Takes the same dealer and material pair as getProductInfo but calls a different endpoint
        // and uses the materielName key.
        return SFARequest.builder().restMethod(RestMethodEnum.POST_SFA)
                .addBody("franchiserCode", franchiserCode)
                .addBody("materielName", materielName)
                .url(R.string.api_find_product_by_franchiser)
                .requestAson();
    }

    /**
     *通过申请编号获取tast list
     * @param applyNo 申请编号
     * @param materielName 物料名称或者code
     * @return Observable
     */
    public static Observable<ResponseAson> getProductsByApplyNo(String applyNo, String materielName){
        // Keys the product search by application number instead of dealer code.
        return SFARequest.builder().restMethod(RestMethodEnum.POST_SFA)
                .addBody("applyNo", applyNo)
                .addBody("materielName", materielName)
                .url(R.string.api_find_product_by_apply_no)
                .requestAson();
    }

    /**
     *通过yht订单号获取tast list
     * @param yhtOrderNo yht订单号
     */
    public static Observable<ResponseAson> getYhtOrderInfo(String yhtOrderNo){
        // Sends one order number and no material filter.
        return SFARequest.builder().restMethod(RestMethodEnum.POST_SFA)
                .addBody("yhtOrderNo", yhtOrderNo)
                .url(R.string.api_get_yht_order_info)
                .requestAson();
    }

    /**
     * 获取品赏上传二维码的配置信息
     */
    public static Observable<ResponseAson> getScanConfig(Ason params){
        // The scan settings are selected by whatever keys the caller puts in params.
        return SFARequest.builder().restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_get_report_scan_config)
                .addBody(params)
                .requestAson();
    }

    /**
     * 获取button的flag
     */
    public static Observable<ResponseAson> getTastFlag(String applyNo){
        // The flag is looked up for a single application by its applyNo.
        return SFARequest.builder().restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_get_tast_flag)
                .addBody("applyNo", applyNo)
                .requestAson();
    }
}
