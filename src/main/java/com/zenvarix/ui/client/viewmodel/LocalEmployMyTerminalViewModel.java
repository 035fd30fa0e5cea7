/*
 * Backs a screen for one terminal: an invitation request, the operation buttons, favourite
 * toggling and the terminal's visit, price, report and activity records. Requests read
 * terminalCode, collectFlag and lastFlag from fields, so the setters must be called before them.
 * Responses are unwrapped into Ason objects and handed to the caller's callback, with operBtnList
 * and terminalList keeping the buttons and the latest visit list. Non-ok responses throw
 * HttpErrorException inside the success handler, so the callback is then not invoked.
 */
package com.zenvarix.ui.client.viewmodel;

import android.net.Uri;

import com.afollestad.ason.Ason;
import com.biz.base.BaseViewModel;
import com.biz.http.HttpErrorException;
import com.biz.http.ResponseAson;
import com.biz.sfa.widget.image.ImageEntity;
import com.zenvarix.ui.model.ClientModel;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;

public class LocalEmployMyTerminalViewModel extends BaseViewModel {

    public static final String TERMINAL_RECORD = "terminalRecord";

    /**
     * These strings are what setCollectFlag stores and collectOrCancelTerminal sends unchanged.
     */
    public static final String COLLECT_FLAG = "0";//收藏标记
    public static final String COLLECT_CANCEL_FLAG = "1";//取消收藏标记

    public static final String BTN_TYPE_START = "0";
    public static final String BTN_TYPE_STOP = "1";
    public static final String BTN_TYPE_EDIT = "2";
    public static final String BTN_TYPE_CANCEL = "3";


    public static final String NAME_VISIT_DATE = "visitDate";
    public static final String NAME_VISIT_EMPLOYEE_NAME = "visitEmployeeName";

    public static final String NAME_FORM_NUMBER = "formNo";
    public static final String NAME_REPORT_CREAT_TIME = "createTimestamp";
    public static final String NAME_REPORT_ACTIVITY_NAME = "activityTypeNameSub";

    public static final String NAME_ACTIVITY_START_TIME = "sDate";
    public static final String NAME_ACTIVITY_END_TIME = "eDate";
    public static final String NAME_TERMINAL_CODE = "terminalCode";
    public static final String NAME_ACTIVITY_FORM_AMONT = "amont";

    /**
     * Content type codes for requestTerminalContent; TYPE_ORDER and TYPE_PROTOCOL have no branch
     * there, so they send no request.
     */
    public static final int TYPE_VISIT = 1; //查看内容 - 拜访
    public static final int TYPE_ORDER = 2;//订单
    public static final int TYPE_PRICE_CHECK = 3;//查看内容 - 价格检查
    public static final int TYPE_REPORT = 4;//查看内容 - 报表
    public static final int TYPE_ACTIVITY = 5;//查看内容 - 活动申报
    public static final int TYPE_PROTOCOL = 6;//查看内容 - 协议

    public final static String STATUS_AUDIT = "2";//已提交待审核状态
    public final static String STATUS_AUDIT_PASS = "3";//审核通过
    public final static String STATUS_AUDIT_REJECT = "4";//审核驳回
    public final static String STATUS_AUDIT_UN_PASS = "5";//审核不通过状态
    public final static String STATUS_REVOCATIO_AUDIT = "6";//撤销状态

    /**
     * Holds only the latest visit list: TYPE_VISIT clears and refills it, while the other content
     * types leave it untouched.
     */
    public List<Ason> terminalList = new ArrayList<>();

    //选择的终端图片
    public List<ImageEntity> mSelectPhotoList = new ArrayList();

    public ArrayList<String> mTempSelectPhotoUrlList = new ArrayList();

    //拍摄图片保存路径
    public Uri mImageUri;

    //按钮功能
    public List<Ason> operBtnList = new ArrayList<>();

    private String terminalCode;
    private String collectFlag;//收藏标记
    private String terminalName;//终端名字
    private String lastFlag;
    private String remark;
    private StringBuilder mImagePathSB = new StringBuilder();


    //收藏还是取消收藏
    public void setCollectFlag(String collectFlag) {
        this.collectFlag = collectFlag;
    }

    public String getCollectFlag() {
        return collectFlag;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public LocalEmployMyTerminalViewModel(Object activityOrFragment) {
        super(activityOrFragment);
    }

    public void setTerminalName(String terminalName) {
        this.terminalName = terminalName;
    }

    /**
     * Must be set before requestOperationButton, collectOrCancelTerminal or
     * requestTerminalContent, all of which send it as is.
     */
    public void setTerminalCode(String terminalCode) {
        this.terminalCode = terminalCode;
    }

    //请求邀请店员绑定我的终端
    public void invitationMemberTerminal(String formType, String formpCode, final Action1<Ason> action1) {
        // A non-ok response is reported as an error instead of reaching action1.
        submitRequest(ClientModel.invitationMemberTerminal(formType, formpCode), json -> {
            // Delivers the whole data object; failures go through sendError rather than the error
            // subject used by the other requests here.
            if (json.isOk()) {
                Observable.just(json.getData()).subscribe(action1);
            } else {
                throw new HttpErrorException(json);
            }
        }, (e) -> {
            sendError(e);
        });
    }


    //请求操作按钮
    public void requestOperationButton(Action1<List<Ason>> action1) {
        // Sends the terminalCode currently stored, so a missing setTerminalCode call sends null.
        submitRequest(ClientModel.getOperationButton(terminalCode), json -> {
            if (json.isOk()) {
                // The stored list and the delivered list are the same object, so changes made by
                // the callback show up in operBtnList.
                this.operBtnList = Ason.deserializeList(json.getArrayData(), Ason.class);
                Observable.just(operBtnList).subscribe(action1);
            } else {
                throw new HttpErrorException(json);
            }
        }, (e) -> {
            error.onNext(getError(e));
        });
    }

    //收藏或者取消该终端
    public void collectOrCancelTerminal(Action0 action) {
        // Sends terminalCode and collectFlag as currently set; a null collectFlag is passed to
        // ClientModel unchanged.
        submitRequest(ClientModel.collectOrCancelTerminal(terminalCode, collectFlag), json -> {
            if (json.isOk()) {

            } else {
                throw new HttpErrorException(json);
            }
        }, (e) -> {
            error.onNext(getError(e));
        }, action);
    }


    /**
     * 查看内容，开关
     *
     * @param type 1.拜访；3.价格；4.报表；5.活动
     */

    public void requestTerminalContent(int type, Action1<List<Ason>> action1) {
        // Each branch sends the current lastFlag and reads the array under "list" in the response
        // data.
        switch (type) {

            case TYPE_VISIT:
                submitRequest(ClientModel.getVisitList(terminalCode, lastFlag), json -> {
                    if (json.isOk()) {
                        // Clearing first limits terminalList to the latest response; the list
                        // given to action1 is deserialized separately, so it is a different object
                        // from terminalList.
                        terminalList.clear();
                        terminalList.addAll(Ason.deserializeList(json.getData().getJsonArray("list"), Ason.class));
                        Observable.just(Ason.deserializeList(json.getData().getJsonArray("list"), Ason.class)).subscribe(action1);
                    } else {
                        throw new HttpErrorException(json);
                    }
                }, error::onError);
                break;

            case TYPE_PRICE_CHECK:
                submitRequest(ClientModel.getPriceList(terminalCode, lastFlag), json -> {
                    if (json.isOk()) {
                        // Price, report and activity lists go only to action1 and are not kept in
                        // this view model.
                        Observable.just(Ason.deserializeList(json.getData().getJsonArray("list"), Ason.class)).subscribe(action1);
                    } else {
                        throw new HttpErrorException(json);
                    }
                }, error::onError);
                break;

            case TYPE_REPORT:
                submitRequest(ClientModel.getReportList(terminalCode, lastFlag), json -> {
                    if (json.isOk()) {
                        Observable.just(Ason.deserializeList(json.getData().getJsonArray("list"), Ason.class)).subscribe(action1);
                    } else {
                        throw new HttpErrorException(json);
                    }
                }, error::onError);
                break;

            case TYPE_ACTIVITY:
                submitRequest(ClientModel.getActivityList(terminalCode, lastFlag), json -> {
                    if (json.isOk()) {
                        Observable.just(Ason.deserializeList(json.getData().getJsonArray("list"), Ason.class)).subscribe(action1);
                    } else {
                        throw new HttpErrorException(json);
                    }
                }, error::onError);


                break;
        }
    }

    //认领终端
    public void claimTerminal(Action0 action) {

    }
}
