/*
 * Static gateway for the family-feast server calls. Each method builds one POST request from a few
 * string body fields or a prepared Ason, and returns the Observable of the parsed ResponseAson
 * without subscribing to it. Most methods target an endpoint kept in a string resource. The view
 * models below run these Observables through submitRequest, check isOk and deserialize the data
 * themselves. Paged queries take a lastFlag cursor that the caller copies from the previous
 * response. getTerminal alone uses the generic Request builder against a separate host with its
 * own auth header.
 */
package com.zenvarix.ui.activity.sg.familyfeast.model;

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
 * 功能描述: 新阳光官循宴 Model
 */

public class SGFamilyFeastModel {
    /**
     * 查询循宴报名数据
     *
     * @param title    标题
     * @param lastFlag 上一页返回的 lastFlag，首页传 ""
     */
    public static Observable<ResponseAson> getApplyForm(String title, String lastFlag) {
        // The title is sent as a filter together with the lastFlag cursor. To move forward a page,
        // pass the lastFlag value taken from the previous response.
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .addBody("title", title)
                .addBody("lastFlag", lastFlag)
                .url(R.string.api_find_sg_feast_apply_form)
                .requestAson();
    }

    /**
     * 新增订单参数
     */
    public static Observable<ResponseAson> getCreateOrderPara() {
        // No body fields are sent. SGFamilyFeastCreateOrderViewModel deserializes the response
        // data into SGCreateOrderParas and keeps it in a field.
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_find_sg_feast_create_order_paras)
                .requestAson();
    }

    /**
     * @param title       样式
     * @param applyNumber 申请号/订单号
     */
    public static Observable<ResponseAson> getItemByApplyNo(String title, String applyNumber) {
        // The applyNumber argument goes out under the body key applyNo, the same key that
        // getOrderTerminal and getRight use, so one apply number can feed all three queries.
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .addBody("title", title)
                .addBody("applyNo", applyNumber)
                .url(R.string.api_find_feast_item_by_apply_no)
                .requestAson();
    }

    /**
     * 模糊搜索产品 物料名模糊搜索或物料编号精确查询接口
     */
    public static Observable<ResponseAson> getProduct(String productName, String lastFlag) {
        // The name or code is sent as productName. As in getApplyForm, lastFlag is the paging
        // cursor from the previous response.
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .addBody("productName", productName)
                .addBody("lastFlag", lastFlag)
                .url(R.string.api_find_feast_product_by_name)
                .requestAson();
    }

    /**
     * 获取所有产品 日常订货产品查询
     */
    public static Observable<ResponseAson> getProductsByFranchiser(String franchiserCode, String materielName) {
        // Unlike getProduct, this call sends no paging cursor. The franchiserCode and the
        // materielName search text are the only body fields.
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .addBody("franchiserCode", franchiserCode)
                .addBody("materielName", materielName)
                .url(R.string.api_find_product_by_franchiser)
                .requestAson();
    }

    /**
     * 通过收购量、席位数，来查询货补或酒水的产品
     *
     * @param buyNum   收购量
     * @param tableNum 席位数
     */
    public static Observable<ResponseAson> getProductsByTableAndBuyNum(String buyNum, String tableNum) {
        // Both counts travel as strings, so any number formatting or checking has to happen before
        // the call.
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .addBody("buyNum", buyNum)
                .addBody("tableNum", tableNum)
                .url(R.string.api_find_gift_product_by_buy_and_table_num)
                .requestAson();
    }

    /**
     * 终端提货单位查询接口
     *
     * @param terminalName 查询关键字 根据编码或名称 模糊查询
     */
    public static Observable<ResponseAson> getTerminalInfo(String terminalName) {
        // Only the single search keyword is sent, with no paging cursor.
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .addBody("terminalName", terminalName)
                .url(R.string.api_family_feast_find_terminals)
                .requestAson();
    }

    /**
     * 订单终端订货单位查询 终端订货单位查询
     */
    public static Observable<ResponseAson> getOrderTerminal(String applyNo) {
        // Looks up ordering terminals by apply number, whereas getTerminalInfo looks them up by
        // keyword.
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .addBody("applyNo", applyNo)
                .url(R.string.api_sg_family_feast_terminal_list)
                .requestAson();
    }

    /**
     * 提交订单
     */
    public static Observable<ResponseAson> createOrder(Ason ason) {
        // The whole prepared Ason is used as the body. SGFamilyFeastCreateOrderViewModel builds it
        // by serializing its SGFamilyFeastOrder with Gson, so the JSON field names of that class
        // become the request fields.
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .addBody(ason)
                .url(R.string.api_sg_family_feast_save_feast_order)
                .requestAson();
    }

    /**
     * 查询循宴活动列表
     */
    public static Observable<ResponseAson> getFeastActivityList(String status, String keyWordLike, String lastFlag) {
        // The status argument is sent under the body key flag, not status. keyWordLike is a search
        // text and lastFlag is the paging cursor.
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_query_feast_activity_page_list)
                .addBody("flag", status)
                .addBody("keyWordLike", keyWordLike)
                .addBody("lastFlag", lastFlag)
                .requestAson();
    }

    /**
     * 查询循宴订单列表
     */
    public static Observable<ResponseAson> getFeastOrderList(String state, String key, String posCode, String lastFlag) {
        // The parameter names differ from the body keys: state goes out as status, key as
        // confirmPosCode and posCode as evidencePosCode. SGFamilyFeastOrderEvidenceListViewModel
        // passes an empty state and key with the user's position code as posCode, then reads list
        // and lastFlag from the response data.
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_sg_family_feast_order_page_list)
                .addBody("status", state)
                .addBody("confirmPosCode", key)
                .addBody("evidencePosCode", posCode)
                .addBody("lastFlag", lastFlag)
                .requestAson();
    }

    /**
     * 获取循宴订单详情
     *
     * @param orderNo  订单编号
     */
    public static Observable<ResponseAson> getFeastOrderDetail(String orderNo) {
        // Sends the same single orderNo body as getOrderDetail but targets a different endpoint
        // resource, so the two methods cannot be swapped for each other.
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_family_feast_order_detail)
                .addBody("orderNo", orderNo)
                .requestAson();

    }

    /**
     * 取消循宴订单接口
     *
     * @param orderNo  订单编号
     */
    public static Observable<ResponseAson> cancelOrder(String orderNo) {
        // cancelOrder and closeOrder send identical bodies and differ only in the endpoint
        // resource. Calling the wrong one changes the server action and gives no other sign.
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .addBody("orderNo", orderNo)
                .url(R.string.api_sg_family_feast_cancel_order)
                .requestAson();
    }

    /**
     * 关闭订单接口 
     *
     * @param orderNo  订单编号
     */
    public static Observable<ResponseAson> closeOrder(String orderNo) {
        // The body holds only orderNo, as in cancelOrder; the close endpoint resource is what sets
        // the two apart.
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .addBody("orderNo", orderNo)
                .url(R.string.api_sg_family_feast_close_order)
                .requestAson();
    }

    /**
     * 确认或取消账包 
     *
     * @param orderNo  订单编号
     * @param  status  状态 0：待确认 1：待提货/出库  2：取消
     */
    public static Observable<ResponseAson> confirmOrCancelCrmOrder(String orderNo, String status) {
        // status is forwarded unchanged as a string, so the caller must pass one of the documented
        // codes; nothing here checks the value.
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .addBody("orderNo", orderNo)
                .addBody("status", status)
                .url(R.string.api_sg_family_feast_confirm_or_cancel_crm_order)
                .requestAson();
    }

    /**
     * 分配人员查询 
     *
     * @param orderNo  订单编号
     */
    public static Observable<ResponseAson> getDistedUserList(String orderNo) {
        // SGAllocatedPersonViewModel reads the response array of this call as AllocatedInfo items,
        // the people already assigned to the order.
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_sg_family_feast_find_order_distribute)
                .addBody("orderNo", orderNo)
                .requestAson();
    }

    /**
     * 获取出库扫码列表
     */
    public static Observable<ResponseAson> getFeastOrderScanList(String orderNo) {
        // Reads the box codes already scanned out for one order. saveFeastOrderOutScan adds a code
        // and delFeastOrderOutScanBoxCode removes one.
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_sg_family_feast_order_out_scan_list)
                .addBody("orderNo", orderNo)
                .requestAson();
    }

    /**
     * @param status  2.提货 3.签收 4.取货列表
     */
    public static Observable<ResponseAson> saveFeastOrderOutScan(String orderNo, String boxCode, String status, String longitude, String latitude) {
        // Each call records one scanned box code for the stage given in status, along with
        // longitude and latitude passed as strings. saveReturn sends the same five fields to the
        // return endpoint.
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_sg_family_feast_order_out_scan_save)
                .addBody("orderNo", orderNo)
                .addBody("boxCode", boxCode)
                .addBody("status", status)
                .addBody("longitude", longitude)
                .addBody("latitude", latitude)
                .requestAson();
    }

    /**
     * 退货检查扫码码
     */
    public static Observable<ResponseAson> checkFeastOrderReturnScan(String orderNo, String boxCode) {
        // Sends an order and box code pair to the return-check endpoint. saveReturn takes the same
        // orderNo and boxCode plus status and coordinates.
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_sg_family_feast_check_return)
                .addBody("orderNo", orderNo)
                .addBody("boxCode", boxCode)
                .requestAson();
    }

    /**
     * 出库删除条码
     */
    public static Observable<ResponseAson> delFeastOrderOutScanBoxCode(Ason ason) {
        // The caller's prepared Ason is sent as the body unchanged, so the caller decides which
        // order and box codes it names.
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_sg_family_feast_order_out_scan_delete_box_code)
                .addBody(ason)
                .requestAson();
    }

    /**
     * 退货
     */
    public static Observable<ResponseAson> saveReturn(String orderNo, String boxCode, String status, String longitude, String latitude) {
        // The body matches saveFeastOrderOutScan field for field; only the endpoint resource
        // differs.
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_sg_family_feast_return_sales)
                .addBody("orderNo", orderNo)
                .addBody("boxCode", boxCode)
                .addBody("status", status)
                .addBody("longitude", longitude)
                .addBody("latitude", latitude)
                .requestAson();
    }

    /**
     * 退货完成
     */
    public static Observable<ResponseAson> saveOrder(String orderNo) {
        // Sends only orderNo, to the endpoint that completes the return for that order.
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_sg_family_feast_save_order)
                .addBody("orderNo", orderNo)
                .requestAson();
    }

    /**
     * Fetches the rights list for an apply number and order type.
     * SGFamilyFeastCreateOrderViewModel.requestRight reads the response array as FamilyFeastRight
     * items.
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
     * 获取所有的分配人员的角色
     */
    public static Observable<ResponseAson> getAllocateUserRoles() {
        // No body fields are sent. SGFamilyFeastOrderDetailViewModel reads the response array as
        // SGFFOrderAllocatRole items.
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_sg_family_feast_allocate_user_roles)
                .requestAson();
    }

    /**
     * 根据角色获取分配人员
     *
     * @param useType 0. 配送员查询 2. 送货员查询 3. 兑奖员查询
     */
    public static Observable<ResponseAson> getAllocateUsers(String useType, String keyWord) {
        // The role code parameter is named useType but is sent under the body key userType, and
        // keyWord narrows the people by text. SGFFAllocatRolePersonSelectViewModel passes the role
        // code it read from its intent.
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_sg_family_feast_allocate_users)
                .addBody("userType", useType)
                .addBody("keyWord", keyWord)
                .requestAson();
    }

    /**
     * 分配配送员/兑奖员
     *
     * @param orderNo           订单号
     * @param distributePosCode 配送员/兑奖员编码
     * @param roleTypeCode      状态 0兑奖员，1,配送员，2送货员
     * @param status            分配状态，0：取消，1：启用
     */
    public static Observable<ResponseAson> distributeOrder(String orderNo, String distributePosCode, String roleTypeCode, String status) {
        // Every argument is a string code sent exactly as given.
        // SGFFAllocatRolePersonSelectViewModel.save always passes status "1", the value named by
        // its ALLOCATION_STATE constant.
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_sg_family_feast_distribute_order)
                .addBody("orderNo", orderNo)
                .addBody("distributePosCode", distributePosCode)
                .addBody("roleTypeCode", roleTypeCode)
                .addBody("status", status)
                .requestAson();
    }

    /**
     * 验证码验证
     *
     * @param code 验证码
     */
    public static Observable<ResponseAson> findEvidenceBySession(String code) {
        // The verification code is sent under the body key sessionId.
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_sg_family_feast_find_evidence_by_session)
                .addBody("sessionId", code)
                .requestAson();
    }

    /**
     * 根据订单号获取订单信息
     *
     * @param orderNo 订单号
     */
    public static Observable<ResponseAson> getOrderDetail(String orderNo) {
        // Targets a different endpoint resource from getFeastOrderDetail, although both send only
        // orderNo.
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_sg_family_feast_order_info_by_order_no)
                .addBody("orderNo", orderNo)
                .requestAson();
    }

    /**
     * 保存验证码信息
     */
    public static Observable<ResponseAson> saveEvidence(Ason ason) {
        // The caller's Ason is sent whole as the request body.
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)
                .url(R.string.api_sg_family_feast_save_evidence)
                .addBody(ason)
                .requestAson();
    }

    /**
     * Asks a separate service for the terminal that matches a dealer and product.
     * SGFamilyFeastCreateOrderViewModel.requestVipTerminal reads code and msg from the data of the
     * reply.
     */
    public static Observable<ResponseAson> getTerminal(String dealerCode, String productCode) {
        // Uses the generic Request builder with REST_POST. The host comes from the api_pay_center
        // resource and the AuthenToken header from the authen_token resource, while the path is a
        // literal instead of a resource id. ResponseAson is named through a TypeToken so the reply
        // parses into the same type that the SFARequest calls return.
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
}
