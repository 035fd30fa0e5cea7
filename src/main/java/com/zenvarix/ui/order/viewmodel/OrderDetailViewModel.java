/*
 * Loads the detail of one order by its code. setOrderCode has to be called before
 * requestOrderDetailInfo, which passes that code to TerminalOrderModel.getOrderDetails. On
 * success, the response data is parsed with Gson into mOrderDetailInfo and delivered to the
 * caller.
 */
package com.zenvarix.ui.order.viewmodel;

import android.util.Log;

import com.afollestad.ason.Ason;
import com.biz.base.BaseViewModel;
import com.biz.http.HttpErrorException;
import com.biz.util.GsonUtil;
import com.google.gson.reflect.TypeToken;
import com.zenvarix.ui.order.OrderDetailFragment;
import com.zenvarix.ui.order.model.TerminalOrderModel;
import com.zenvarix.ui.order.model.entity.OrderDetailInfo;

import java.util.List;

import rx.Observable;
import rx.functions.Action1;

public class OrderDetailViewModel extends BaseViewModel{

    private List<OrderDetailInfo> mDetailInfoList;
    private String mOrderCode;
    /**
     * Starts as an empty instance, so a successful response with no data delivers that empty
     * object, or whichever value was set or parsed last.
     */
    private OrderDetailInfo mOrderDetailInfo = new OrderDetailInfo();

    private OrderDetailFragment mFragment;

    public OrderDetailViewModel(Object tag,OrderDetailFragment fragment) {
        super(tag);
        mFragment = fragment;
    }

    public void requestOrderDetailInfo(Action1<OrderDetailInfo> action){
        submitRequest(TerminalOrderModel.getOrderDetails(mOrderCode),
                res->{
                    if(res.isOk()){
                        Ason jsonObjectDate = res.getData();
                        if(jsonObjectDate!=null){
                            // The Ason data is turned back into a string so that GsonUtil can map
                            // it onto OrderDetailInfo.
                            mOrderDetailInfo = GsonUtil.fromJson(jsonObjectDate.toString(), new TypeToken<OrderDetailInfo>() {
                            }.getType());
                            Log.e("productInfo",mOrderDetailInfo.toString());
                        }
                        Observable.just(mOrderDetailInfo).subscribe(action);
                    }else{
                        // On a non-OK response, the progress view is hidden before the
                        // HttpErrorException is thrown. Request failures go to the inherited error
                        // stream.
                        mFragment.setProgressVisible(false);
                        throw new HttpErrorException(res);
                    }

                },
                error->this.error.onNext(getError(error)));

    }


    public String getOrderCode() {
        return mOrderCode;
    }

    public void setOrderCode(String mOrderCode) {
        this.mOrderCode = mOrderCode;
    }

    public List<OrderDetailInfo> getDetailInfoList() {
        return mDetailInfoList;
    }

    public void setDetailInfoList(List<OrderDetailInfo> mDetailInfoList) {
        this.mDetailInfoList = mDetailInfoList;
    }

    public OrderDetailInfo getOrderDetailInfo() {
        return mOrderDetailInfo;
    }

    public void setOrderDetailInfo(OrderDetailInfo mOrderDetailInfo) {
        this.mOrderDetailInfo = mOrderDetailInfo;
    }
}
