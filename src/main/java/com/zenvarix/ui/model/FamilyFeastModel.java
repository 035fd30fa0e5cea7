/*
 * Wraps each back-end call of the family feast workflow as a static method that returns an
 * Observable of ResponseAson: apply forms, products, terminals, orders, scanning, payment,
 * allotment and approval. Most methods use SFARequest with RestMethodEnum.POST_SFA and a URL
 * string resource, and put each argument into the body under a fixed key. The approval and
 * allotment calls, plus getTipsMsg and getTerminal, use the generic Request builder instead. It
 * reads a base address from the api_pay_center resource through the application context, adds an
 * AuthenToken header from another resource, uses a literal path and sets ResponseAson as the parse
 * type. The class holds no state, so calls are independent and any ordering between them is up to
 * callers.
 */
package com.zenvarix.ui.model;

import com.afollestad.ason.Ason;
import com.biz.http.Request;
import com.biz.http.ResponseAson;
import com.biz.http.RestMethodEnum;
import com.biz.util.Lists;
import com.google.gson.reflect.TypeToken;
import com.quavivia.app.R;
import com.quavivia.app.application.SFAApplication;
import com.quavivia.app.util.SFARequest;

import rx.Observable;

/**
 * Only static methods are declared, so callers use the class name and never need an instance.
 */
public class FamilyFeastModel {

    /**
     * The body carries only the title, and the form lookup is keyed on it; how a null title is
     * sent depends on SFARequest's addBody.
     */
    public static Observable<ResponseAson> getApplyForm(String title) {
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .addBody("title", title)
                .url(R.string.api_find_feast_apply_form)
                .requestAson();
    }

    /**
     * Sends the same title key as getApplyForm plus the application number, so the server can
     * narrow the lookup to one application's items.
     */
    public static Observable<ResponseAson> getItemByApplyNo(String title, String applyNo) {
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .addBody("title", title)
                .addBody("applyNo", applyNo)
                .url(R.string.api_find_feast_item_by_apply_no)
                .requestAson();
    }

    /**
     * Both values go into the body as strings; lastFlag uses the same key as the activity and
     * order list calls further down.
     */
    public static Observable<ResponseAson> getProduct(String productName, String lastFlag) {
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .addBody("productName", productName)
                .addBody("lastFlag", lastFlag)
                .url(R.string.api_find_feast_product_by_name)
                .requestAson();
    }

    /**
     * The franchiser code and materiel name travel together under their own keys to the
     * product-by-franchiser endpoint.
     */
    public static Observable<ResponseAson> getProductsByFranchiser(String franchiserCode, String materielName) {
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .addBody("franchiserCode", franchiserCode)
                .addBody("materielName", materielName)
                .url(R.string.api_find_product_by_franchiser)
                .requestAson();
    }

    /**
     * Filters terminals by name only; getTerminal further down takes dealer and product codes and
     * goes through the Request builder instead.
     */
    public static Observable<ResponseAson> getTerminalInfo(String terminalName) {
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .addBody("terminalName", terminalName)
                .url(R.string.api_family_feast_find_terminals)
                .requestAson();
    }

    /**
     * The caller-built Ason is passed whole to addBody, so this method adds no keys and every
     * field name comes from the caller.
     */
    public static Observable<ResponseAson> saveFamilyFeastReport(Ason ason) {
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_save_family_feast)
                .addBody(ason)
                .requestAson();
    }

    /**
     * All four filters are sent even when empty, under keys that match the parameter names;
     * keyWordLike is the same key the list queries use.
     */
    public static Observable<ResponseAson> getOrderTerminal(String productCode, String dealerCode, String applyNo, String keyWordLike) {
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .addBody("productCode", productCode)
                .addBody("dealerCode", dealerCode)
                .addBody("applyNo", applyNo)
                .addBody("keyWordLike", keyWordLike)
                .url(R.string.api_family_feast_order_find_terminals)
                .requestAson();
    }

    /**
     * Pairs the application number with a type code, both passed through unchanged, to fetch the
     * data for a new order.
     */
    public static Observable<ResponseAson> getCreateOrderInfo(String applyNo, String typeCode) {
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .addBody("applyNo", applyNo)
                .addBody("typeCode", typeCode)
                .url(R.string.api_family_feast_create_order_info)
                .requestAson();
    }

    /**
     * Like saveFamilyFeastReport, the body is exactly the Ason the caller built, posted to the
     * save-order endpoint.
     */
    public static Observable<ResponseAson> createOrder(Ason ason) {
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .addBody(ason)
                .url(R.string.api_family_feast_save_feast_order)
                .requestAson();
    }

    /**
     * flag, keyWordLike and lastFlag are added after the URL; each one is a separate body key, so
     * the order of these builder calls has no bearing on the keys sent.
     */
    public static Observable<ResponseAson> getFeastActivityList(String flag, String keyWordLike, String lastFlag) {
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_query_feast_activity_page_list)
                .addBody("flag", flag)
                .addBody("keyWordLike", keyWordLike)
                .addBody("lastFlag", lastFlag)
                .requestAson();
    }

    /**
     * No body fields are added, so the request carries only what SFARequest itself supplies.
     */
    public static Observable<ResponseAson> getCreateButtonPermissions() {
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_family_feast_create_button)
                .requestAson();
    }

    /**
     * Same three-key shape as getFeastActivityList, but the first filter is orderStatus and it
     * goes to the order list endpoint.
     */
    public static Observable<ResponseAson> getFeastOrderList(String orderStatus, String keyWordLike, String lastFlag) {
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_query_feast_order_page_list)
                .addBody("orderStatus", orderStatus)
                .addBody("keyWordLike", keyWordLike)
                .addBody("lastFlag", lastFlag)
                .requestAson();
    }

    /**
     * Looks up one order by its number alone.
     */
    public static Observable<ResponseAson> getFeastOrderDetail(String orderNo) {
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_family_feast_order_detail)
                .addBody("orderNo", orderNo)
                .requestAson();
    }

    /**
     * cancelOrder and closeOrder build identical bodies and differ only in the URL resource, so
     * choosing the right method is the only thing that decides the action.
     */
    public static Observable<ResponseAson> cancelOrder(String orderNo) {
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .addBody("orderNo", orderNo)
                .url(R.string.api_family_feast_cancel_order)
                .requestAson();
    }

    /**
     * Same orderNo-only body as cancelOrder, sent to the close endpoint.
     */
    public static Observable<ResponseAson> closeOrder(String orderNo) {
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .addBody("orderNo", orderNo)
                .url(R.string.api_family_feast_close_order)
                .requestAson();
    }

    /**
     * Sends the same orderNo and scanFlag pair as getFeastOrderScanList; only the endpoint
     * differs.
     */
    public static Observable<ResponseAson> getFeastScanFlag(String orderNo, String scanFlag) {
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_family_feast_scan_flag)
                .addBody("orderNo", orderNo)
                .addBody("scanFlag", scanFlag)
                .requestAson();
    }

    /**
     * Returns the scan list for the order under the given scanFlag, using the same two keys as
     * getFeastScanFlag.
     */
    public static Observable<ResponseAson> getFeastOrderScanList(String orderNo, String scanFlag) {
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_family_feast_order_scan_list)
                .addBody("orderNo", orderNo)
                .addBody("scanFlag", scanFlag)
                .requestAson();
    }

    /**
     * The base address comes from the api_pay_center resource and the AuthenToken header from the
     * authen_token resource, both read through the application context on each call. The anonymous
     * TypeToken subclass gives the builder the runtime Type it uses to parse the reply into
     * ResponseAson.
     */
    public static Observable<ResponseAson> getTipsMsg(String orderNo) {
        return Request.builder()
                .restMethod(RestMethodEnum.REST_POST)
                .headUrl(Lists.newArrayList(SFAApplication.getAppContext().getString(R.string.api_pay_center)))
                .addHeadPara("AuthenToken", SFAApplication.getAppContext().getString(R.string.authen_token))
                .url("/api/feastOrderApi/getTipsMsg")
                .addBody("orderNo", orderNo)
                .setToJsonType(new TypeToken<ResponseAson>() {
                }.getType())
                .requestAson();
    }


    /**
     * Posts one scanned box per call. Coordinates are passed as strings, so any number formatting
     * is the caller's job, and scanFlag tells the server which scan list the box belongs to.
     */
    public static Observable<ResponseAson> saveScan(String orderNo, String productCode, String scanFlag, String boxCode, String longitude, String latitude) {
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_family_feast_order_out_scan_save)
                .addBody("orderNo", orderNo)
                .addBody("productCode", productCode)
                .addBody("scanFlag", scanFlag)
                .addBody("boxCode", boxCode)
                .addBody("longitude", longitude)
                .addBody("latitude", latitude)
                .requestAson();
    }

    /**
     * The body is the caller's Ason unchanged, so the box codes and order data to remove are laid
     * out by the caller.
     */
    public static Observable<ResponseAson> delFeastOrderOutScanBoxCode(Ason ason) {
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_family_feast_order_out_scan_delete_box_code)
                .addBody(ason)
                .requestAson();
    }

    /**
     * Sends the order number with a free-text remark to the return endpoint.
     */
    public static Observable<ResponseAson> saveReturn(String orderNo, String remark) {
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_family_feast_save_return)
                .addBody("orderNo", orderNo)
                .addBody("remark", remark)
                .requestAson();
    }

    /**
     * Looks up the payment options for an order; saveOrder then takes a paymentChannelCode and
     * merchantNo chosen from them.
     */
    public static Observable<ResponseAson> getPaymentSignList(String orderNo) {
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_family_feast_payment_sign_list)
                .addBody("orderNo", orderNo)
                .requestAson();
    }

    /**
     * Four string fields go to the sale-order save endpoint; the reply is expected to give the
     * saleOrderNo that getPaymentCode needs.
     */
    public static Observable<ResponseAson> saveOrder(String orderNo, String paymentChannelCode, String merchantNo, String remark) {
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_family_feast_save_sale_order)
                .addBody("orderNo", orderNo)
                .addBody("paymentChannelCode", paymentChannelCode)
                .addBody("merchantNo", merchantNo)
                .addBody("remark", remark)
                .requestAson();
    }

    /**
     * Keyed by saleOrderNo rather than orderNo, so it needs the sale order number and not the
     * feast order number used elsewhere.
     */
    public static Observable<ResponseAson> getPaymentCode(String saleOrderNo) {
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_family_feast_payment_code)
                .addBody("saleOrderNo", saleOrderNo)
                .requestAson();
    }

    /**
     * Sends the application number with the order type to the rights list endpoint.
     */
    public static Observable<ResponseAson> getRight(String applyNo, String orderType) {
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_family_feast_right_list)
                .addBody("applyNo", applyNo)
                .addBody("orderType", orderType)
                .requestAson();
    }

    /**
     * No body fields; the answer depends only on what SFARequest sends by default.
     */
    public static Observable<ResponseAson> hasFeastWard() {
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_family_feast_has_feast_ward)
                .requestAson();
    }

    /**
     * Sends only the application number to the department-config endpoint.
     */
    public static Observable<ResponseAson> hasGXH(String applyNo) {
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .addBody("applyNo", applyNo)
                .url(R.string.api_family_feast_has_department_config)
                .requestAson();
    }


    /**
     * Goes through the Request builder with the same base address and AuthenToken header as
     * getTipsMsg, and filters by dealer and product codes.
     */
    public static Observable<ResponseAson> getTerminal(String dealerCode, String productCode) {
        return Request.builder()
                .restMethod(RestMethodEnum.REST_POST)
                .headUrl(Lists.newArrayList(SFAApplication.getAppContext().getString(R.string.api_pay_center)))
                .addHeadPara("AuthenToken", SFAApplication.getAppContext().getString(R.string.authen_token))
                .url("api/feastOrderApi/getTermianl")
                .addBody("dealerCode", dealerCode)
                .addBody("productCode", productCode)
                .setToJsonType(new TypeToken<ResponseAson>() {
                }.getType())
                .requestAson();
    }

    //分派权限获取
    public static Observable<ResponseAson> getAllocatRoleList(String orderType) {
        // Sends only orderType in the body; the reply is parsed as ResponseAson through the
        // TypeToken, as in every Request-built method here.
        return Request.builder()
                .restMethod(RestMethodEnum.REST_POST)
                .headUrl(Lists.newArrayList(SFAApplication.getAppContext().getString(R.string.api_pay_center)))
                .addHeadPara("AuthenToken", SFAApplication.getAppContext().getString(R.string.authen_token))
                .url("api/feastOrderApi/getRoleList")
                .addBody("orderType", orderType)
                .setToJsonType(new TypeToken<ResponseAson>() {
                }.getType())
                .requestAson();
    }

    //获取需要审批的宴席订单列表
    public static Observable<ResponseAson> getEvidenceFeastOrderList(String keywords, String positionCode, String page, String rows) {
        // Paging values page and rows are strings and are passed through without checks, so
        // caller-side errors such as a zero row count reach the server unchanged; keywords is
        // added last under its own key.
        return Request.builder()
                .restMethod(RestMethodEnum.REST_POST)
                .headUrl(Lists.newArrayList(SFAApplication.getAppContext().getString(R.string.api_pay_center)))
                .addHeadPara("AuthenToken", SFAApplication.getAppContext().getString(R.string.authen_token))
                .url("api/feastOrderApi/getEvidenceFeastOrders")
                .addBody("positionCode", positionCode)
                .addBody("page", page)
                .addBody("rows", rows)
                .addBody("keywords", keywords)
                .setToJsonType(new TypeToken<ResponseAson>() {
                }.getType())
                .requestAson();
    }

    //获取待审批订单详情
    public static Observable<ResponseAson> getEvidenceOrderDetail(String orderNo) {
        // Sends only the order number, with the same base address and header setup as the other
        // approval calls.
        return Request.builder()
                .restMethod(RestMethodEnum.REST_POST)
                .headUrl(Lists.newArrayList(SFAApplication.getAppContext().getString(R.string.api_pay_center)))
                .addHeadPara("AuthenToken", SFAApplication.getAppContext().getString(R.string.authen_token))
                .url("api/feastOrderApi/getEvidenceFeastOrderDetail")
                .addBody("orderNo", orderNo)
                .setToJsonType(new TypeToken<ResponseAson>() {
                }.getType())
                .requestAson();
    }

    //审核动作
    public static Observable<ResponseAson> saveEvidenceInfo(Ason ason) {
        // The approval action body is the caller's Ason as is; the builder adds only the header
        // and the literal path.
        return Request.builder()
                .restMethod(RestMethodEnum.REST_POST)
                .headUrl(Lists.newArrayList(SFAApplication.getAppContext().getString(R.string.api_pay_center)))
                .addHeadPara("AuthenToken", SFAApplication.getAppContext().getString(R.string.authen_token))
                .url("api/feastOrderApi/saveFeastEvidence")
                .addBody(ason)
                .setToJsonType(new TypeToken<ResponseAson>() {
                }.getType())
                .requestAson();
    }

    //获取分派人员
    public static Observable<ResponseAson> getDistUserList(String roleTypeCode, String orderNo, String dealerCode, String terminalCode, String page, String rows) {
        // Six filters plus paging; roleTypeCode would normally come from the getAllocatRoleList
        // results, and the same value is later passed to saveFeastOrderDist.
        return Request.builder()
                .restMethod(RestMethodEnum.REST_POST)
                .headUrl(Lists.newArrayList(SFAApplication.getAppContext().getString(R.string.api_pay_center)))
                .addHeadPara("AuthenToken", SFAApplication.getAppContext().getString(R.string.authen_token))
                .url("api/feastOrderApi/getDistUserList")
                .addBody("roleTypeCode", roleTypeCode)
                .addBody("orderNo", orderNo)
                .addBody("dealerCode", dealerCode)
                .addBody("terminalCode", terminalCode)
                .addBody("page", page)
                .addBody("rows", rows)
                .setToJsonType(new TypeToken<ResponseAson>() {
                }.getType())
                .requestAson();
    }

    //保存分派名单
    public static Observable<ResponseAson> saveFeastOrderDist(String roleTypeCode, String orderNo, String userName, String fullName, String positionCode) {
        // Records one assignee per call. The user name, full name and position code come from a
        // row of getDistUserList together with the same roleTypeCode and orderNo.
        return Request.builder()
                .restMethod(RestMethodEnum.REST_POST)
                .headUrl(Lists.newArrayList(SFAApplication.getAppContext().getString(R.string.api_pay_center)))
                .addHeadPara("AuthenToken", SFAApplication.getAppContext().getString(R.string.authen_token))
                .url("api/feastOrderApi/saveFeastOrderDist")
                .addBody("roleTypeCode", roleTypeCode)
                .addBody("orderNo", orderNo)
                .addBody("userName", userName)
                .addBody("fullName", fullName)
                .addBody("positionCode", positionCode)
                .setToJsonType(new TypeToken<ResponseAson>() {
                }.getType())
                .requestAson();
    }

    //获取已分派列表
    public static Observable<ResponseAson> getDistedUserList(String orderNo) {
        // Returns the assignees already saved for the order through saveFeastOrderDist.
        return Request.builder()
                .restMethod(RestMethodEnum.REST_POST)
                .headUrl(Lists.newArrayList(SFAApplication.getAppContext().getString(R.string.api_pay_center)))
                .addHeadPara("AuthenToken", SFAApplication.getAppContext().getString(R.string.authen_token))
                .url("api/feastOrderApi/getDistedUserList")
                .addBody("orderNo", orderNo)
                .setToJsonType(new TypeToken<ResponseAson>() {
                }.getType())
                .requestAson();
    }


    //获取待现场分配单据列表
    public static Observable<ResponseAson> getEvidencDistributionList(String positionCode, String page, String rows, String orderNo) {
        // orderNo is added before the position and paging keys; it sits next to them as a separate
        // filter on the list.
        return Request.builder()
                .restMethod(RestMethodEnum.REST_POST)
                .headUrl(Lists.newArrayList(SFAApplication.getAppContext().getString(R.string.api_pay_center)))
                .addHeadPara("AuthenToken", SFAApplication.getAppContext().getString(R.string.authen_token))
                .url("api/feastOrderApi/getEvidenceFeastDistributionList")
                .addBody("orderNo", orderNo)
                .addBody("positionCode", positionCode)
                .addBody("page", page)
                .addBody("rows", rows)
                .setToJsonType(new TypeToken<ResponseAson>() {
                }.getType())
                .requestAson();
    }

    //现场分配保存
    public static Observable<ResponseAson> saveFeastDistribution(String positionCode, String orderNo) {
        // Saves an on-site allotment for one order under the given position code; the pair matches
        // the filters of the distribution list above.
        return Request.builder()
                .restMethod(RestMethodEnum.REST_POST)
                .headUrl(Lists.newArrayList(SFAApplication.getAppContext().getString(R.string.api_pay_center)))
                .addHeadPara("AuthenToken", SFAApplication.getAppContext().getString(R.string.authen_token))
                .url("api/feastOrderApi/saveFeastDistribution")
                .addBody("positionCode", positionCode)
                .addBody("orderNo", orderNo)
                .setToJsonType(new TypeToken<ResponseAson>() {
                }.getType())
                .requestAson();
    }

    /**
     * Back on the SFARequest path with POST_SFA, keyed only by order number.
     */
    public static Observable<ResponseAson> getOpenBottleRecord(String orderNo) {
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_family_feast_open_bot_record)
                .addBody("orderNo", orderNo)
                .requestAson();
    }
}
