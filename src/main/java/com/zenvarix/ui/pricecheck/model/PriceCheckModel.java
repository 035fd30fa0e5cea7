/*
 * Static request factories for the price-check screens. Each one builds an SFARequest from a
 * string-resource URL, the POST_SFA method and an optional JSON body, and returns an Observable of
 * ResponseAson for the caller to subscribe to. The two lookups that take a BasePriceReqInfo
 * serialize it through toAson. The branch-company and save calls take an Ason the caller has
 * already built.
 */
package com.zenvarix.ui.pricecheck.model;

import com.afollestad.ason.Ason;
import com.biz.http.ResponseAson;
import com.biz.http.RestMethodEnum;
import com.quavivia.app.R;
import com.quavivia.app.util.SFARequest;
import com.zenvarix.ui.pricecheck.model.entity.BasePriceReqInfo;

import rx.Observable;

public class PriceCheckModel {

    /**
     * 查找度数
     *
     * @param reqInfo
     * @return
     */
    public static Observable<ResponseAson> degree(BasePriceReqInfo reqInfo) {
        // The body holds only the fields that toAson writes. A null reqInfo fails here with a
        // NullPointerException.
        return SFARequest.builder()
                .url(R.string.api_find_degree)
                .addBody(reqInfo.toAson())
                .restMethod(RestMethodEnum.POST_SFA)
                .requestAson();
    }

    /**
     * 查找基础价格
     *
     * @param reqInfo
     * @return
     */
    public static Observable<ResponseAson> basePrice(BasePriceReqInfo reqInfo) {
        // Sends the same body shape as degree, so one BasePriceReqInfo can feed both calls.
        return SFARequest.builder()
                .url(R.string.api_find_basice_price)
                .addBody(reqInfo.toAson())
                .restMethod(RestMethodEnum.POST_SFA)
                .requestAson();
    }

    /**
     * 产品层级结构(大类 品牌 系列)
     *
     * @return
     */
    public static Observable<ResponseAson> productHierarchiesInfo() {
        // No body is added; the request carries only the method and the URL.
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_product_hierarchies)
                .requestAson();
    }

    public static Observable<ResponseAson> orgAreaInfo() {
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_search_org_area)
                .requestAson();
    }

    /**
     * Callers can pass BranchCompanyReqVo.toAson() here, which holds parentId when it is set.
     */
    public static Observable<ResponseAson> branchCompanyInfo(Ason ason) {
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_branch_company)
                .addBody(ason)
                .requestAson();
    }

    /**
     * 保存价格调查
     *
     * @param ason
     * @return
     */
    public static Observable<ResponseAson> savePriceCheck(Ason ason) {
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_save_price_check)
                .addBody(ason)
                .requestAson();
    }
}
