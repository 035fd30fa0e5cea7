/*
 * Loads one delivery order's details by the code given to setDeliveryCode, parses them into
 * mDetailsInfo and works out whether any product line still has unscanned items. setDeliveryCode
 * must come before requestDeliveryOrderDetail, since the request is built from mDeliveryCode. The
 * parsed details go to the caller's action, after which getIsScan reflects the check; a failed
 * response hides the fragment's progress and throws HttpErrorException.
 */
package com.zenvarix.ui.scancodeoutput.viewmodel;

import android.util.Log;

import com.afollestad.ason.Ason;
import com.biz.base.BaseViewModel;
import com.biz.http.HttpErrorException;
import com.biz.util.GsonUtil;
import com.google.gson.reflect.TypeToken;
import com.zenvarix.ui.scancodeoutput.DeliveryOrderDetailFragment;
import com.zenvarix.ui.scancodeoutput.model.ScanCodeOutputModel;
import com.zenvarix.ui.scancodeoutput.model.entity.DeliveryOrderDetailsInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Action1;

//送货单出库详情ViewModel
public class DeliveryOrderDetailViewModel extends BaseViewModel {
    private String mDeliveryCode;//送货单号
    private DeliveryOrderDetailsInfo mDetailsInfo;//送货单详情
    /**
     * Starts false and is set by judgeIsScan to whether any product still needs scanning each time
     * it runs.
     */
    private Boolean mIsScan = false;
    private String mLocationAddr;//定位地址
    private DeliveryOrderDetailFragment mFragment;
    private final String COMPLETED = "2";
    private String mStatus;
    private Map<String,Object> mSumbitPara = new HashMap<>();
    private StringBuilder mStringBuilder = new StringBuilder();
    public DeliveryOrderDetailViewModel(Object tag, DeliveryOrderDetailFragment fragment) {
        super(tag);
        mFragment = fragment;
    }

    public void requestDeliveryOrderDetail(Action1<DeliveryOrderDetailsInfo> action) {

        submitRequest(ScanCodeOutputModel.getDeliveryOrderDetails(mDeliveryCode),
                ason -> {
                    if (!ason.isOk()) {
                        mFragment.setProgressVisible(false);
                        throw new HttpErrorException(ason);
                    }

                    Ason jsonarry = ason.getData();
                    if(jsonarry != null){
                        String json = jsonarry.toString();
                        mDetailsInfo = GsonUtil.fromJson(json, new TypeToken<DeliveryOrderDetailsInfo>() {}.getType());
                        // Rerun right after parsing so getIsScan matches the newly loaded
                        // products.
                        judgeIsScan();
                        Log.e("productInfo", mDetailsInfo.toString());
                    }

                    // With no data the earlier mDetailsInfo, which may be null, is passed on.
                    Observable.just(mDetailsInfo).subscribe(action);
                }, throwable -> this.error.onNext(getError(throwable)));

    }

    //存在未扫码的商品时标记为需扫码
    public void judgeIsScan(){
        // Needs mDetailsInfo and its product list set. Stops at the first line whose not-scanned
        // count is above zero: for counts 0, 0, 3 it sets true at the third line, and an empty
        // list falls through to false.
        List<DeliveryOrderDetailsInfo.ProductInfo> productInfoList = mDetailsInfo.getProductList();
        for (int i = 0; i < productInfoList.size(); i++){
            if (productInfoList.get(i).getNotScanCount() > 0){
                mIsScan = true;
                return;
            }
        }
        mIsScan = false;
    }

    public String getDeliveryCode() {
        return mDeliveryCode;
    }

    public void setDeliveryCode(String deliveryCode) {
        mDeliveryCode = deliveryCode;
    }

    public DeliveryOrderDetailsInfo getDetailsInfo() {
        return mDetailsInfo;
    }

    /**
     * Setting new details does not rerun judgeIsScan, so getIsScan keeps the old result until
     * judgeIsScan is called.
     */
    public void setDetailsInfo(DeliveryOrderDetailsInfo detailsInfo) {
        mDetailsInfo = detailsInfo;
    }

    public String getLocationAddr() {
        return mLocationAddr;
    }

    public void setLocationAddr(String locationAddr) {
        mLocationAddr = locationAddr;
    }

    public Boolean getIsScan(){
        return mIsScan;
    }

    public String getStatus() {
        return mStatus;
    }

    public void setStatus(String status) {
        mStatus = status;
    }
}
