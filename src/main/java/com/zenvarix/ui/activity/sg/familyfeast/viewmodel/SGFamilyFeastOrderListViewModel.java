/*
 * Pages through family-feast orders with a server cursor and acts on the selected order. request
 * starts from an empty lastFlag and stores the cursor the server returns. requestMore sends that
 * cursor to fetch the next page, so it depends on an earlier request. currentSelectOrder must be
 * set before closeOrder or confirmOrCancelCrmOrder, since both send its order number.
 */
package com.zenvarix.ui.activity.sg.familyfeast.viewmodel;

import android.text.TextUtils;

import com.afollestad.ason.Ason;
import com.biz.base.BaseViewModel;
import com.biz.http.HttpErrorException;
import com.biz.util.SysTimeUtil;
import com.biz.util.ToastUtils;
import com.quavivia.app.model.UserModel;
import com.zenvarix.ui.activity.sg.familyfeast.entity.SGFamilyFeastOrderInfo;
import com.zenvarix.ui.activity.sg.familyfeast.model.SGFamilyFeastModel;

import java.util.Calendar;
import java.util.List;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;

public class SGFamilyFeastOrderListViewModel extends BaseViewModel {
    public static final String CRM_CANCEL_STATE= "0";
    public static final String CRM_CONFIRM_STATE = "1";
    public static final int REQUEST_CODE = 808;
    public SGFamilyFeastOrderInfo currentSelectOrder;
    private String lastFlag = "";
    private String keyWord = "";
    public String state="";
    public String applyNo="";//CRM跳转过来的申请单号
    private long date = 0;

    public SGFamilyFeastOrderListViewModel(Object target) {
        super(target);
        // The Calendar round trip leaves the value unchanged, so date equals the device time from
        // SysTimeUtil.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(SysTimeUtil.getSysTime(getActivity()));
        date = calendar.getTimeInMillis();
    }

    public void request(Action1<List<SGFamilyFeastOrderInfo>> action){
        // Resets the cursor so the list starts again from the first page.
        lastFlag = "";
        String positionCode = "";
        // Only state "0" filters by the user's position code; every other state sends an empty
        // code.
        if(TextUtils.equals(state,"0")){
            positionCode = UserModel.getInstance().getPositionCode();
        }
        submitRequest(SGFamilyFeastModel.getFeastOrderList(state,positionCode,"",lastFlag),ason -> {
            if(!ason.isOk()) throw new HttpErrorException(ason);
            List<SGFamilyFeastOrderInfo> data = Ason.deserializeList(ason.getData().getJsonArray("list"),SGFamilyFeastOrderInfo.class);
            // The returned lastFlag becomes the cursor that requestMore sends.
            lastFlag = ason.getData().getString("lastFlag");
            Observable.just(data).subscribe(action);
        },e -> error.onNext(getError(e)));
    }

    public void requestMore(Action1<Boolean> loadMoreAction, Action1<List<SGFamilyFeastOrderInfo>> action) {
        // Sends the saved cursor and an empty position code, whatever the state.
        submitRequest(SGFamilyFeastModel.getFeastOrderList(state,"","",lastFlag),ason -> {
            if(!ason.isOk()) throw new HttpErrorException(ason);
            List<SGFamilyFeastOrderInfo> data = Ason.deserializeList(ason.getData().getJsonArray("list"),SGFamilyFeastOrderInfo.class);
            lastFlag = ason.getData().getString("lastFlag");
            // A null or empty page tells loadMoreAction false, but the page is still passed to
            // action.
            if(data==null || data.isEmpty()){
                Observable.just(false).subscribe(loadMoreAction);
                Observable.just(data).subscribe(action);
            } else{
                Observable.just(true).subscribe(loadMoreAction);
                Observable.just(data).subscribe(action);
            }
        },e -> error.onNext(getError(e)));
    }

    /**
     * 关闭订单
     * @param action
     */
    public void closeOrder(Action0 action) {
        // action is given to submitRequest as its fourth argument and is not called in the success
        // handler.
        submitRequest(SGFamilyFeastModel.closeOrder(currentSelectOrder.orderNo), ason -> {
            if(!ason.isOk()) throw new HttpErrorException(ason);
        }, e -> error.onNext(getError(e)),action);
    }
    /**
     * 确认或取消crm发起的宴会申请单
     * @param action
     */
    public void confirmOrCancelCrmOrder(String tag,Action1<Boolean> action) {
        submitRequest(SGFamilyFeastModel.confirmOrCancelCrmOrder(currentSelectOrder.orderNo,tag), ason -> {
            if(!ason.isOk()) throw new HttpErrorException(ason);
            // A missing isSuccess counts as success. Only an explicit false shows the server's
            // message and reports false.
            if(ason.getData().has("isSuccess") && !ason.getData().getBool("isSuccess")){
                ToastUtils.showShort(getActivity(),ason.getData().getString("message"));
                action.call(false);
            }else{
                action.call(true);
            }
        }, e -> error.onNext(getError(e)));
    }
    public long getDate() {
        return date;
    }

    public String getKeyWord() {
        return keyWord;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public String getLastFlag() {
        return lastFlag;
    }

    public void setLastFlag(String lastFlag) {
        this.lastFlag = lastFlag;
    }

    public void setDate(long date) {
        this.date = date;
    }
}
