/*
 * Builds and submits a terminal order from the confirmation screen. The constructor seeds a header
 * object from the shared order-info singleton, and setProductList turns the chosen order lines
 * into ProductInfo items. The Action1 setters let UI text streams overwrite single header fields,
 * and setSelectedProvince records the picked region ids and names in a separate map.
 * requestCreateOrder copies the header fields and the product list into one parameter map, posts
 * it, and hands the response code to the caller on success. Province data is cached in
 * mProvinceList, which setSelectedProvince indexes into, so requestProvince or setProvinceList has
 * to fill it before a region is picked.
 */
package com.zenvarix.ui.order.viewmodel;

import com.biz.base.BaseViewModel;
import com.biz.http.HttpErrorException;
import com.biz.util.Lists;
import com.biz.util.LogUtil;
import com.biz.widget.picker.Province;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenvarix.ui.model.ClientModel;
import com.zenvarix.ui.order.OrderConfirmFragment;
import com.zenvarix.ui.order.model.SingletonOrderInfo;
import com.zenvarix.ui.order.model.TerminalOrderModel;
import com.zenvarix.ui.order.model.entity.ChooseOrderInfo;
import com.zenvarix.ui.order.model.entity.CreateOrderInfo;
import com.zenvarix.ui.order.model.entity.ProductInfo;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Action1;
import rx.subjects.BehaviorSubject;

public class OrderConfirmlViewModel extends BaseViewModel {

    private String mLastFlag;
    private List<ProductInfo> mProductList;
    private List<Province> mProvinceList;
    /**
     * Region names start empty. setOrderHeaderInfo overwrites them with whatever the chosen order
     * info holds, which may be null, and setSelectedProvince overwrites them again when the user
     * picks a region.
     */
    private String mProvince = "";
    private String mCity = "";
    private String mDistrict = "";
    private CreateOrderHeaderInfo mOrderHeaderInfo = new CreateOrderHeaderInfo();//订单头信息

    /**
     * A BehaviorSubject replays its latest item to each new subscriber. This class only hands
     * these out through their getters; the header is written by the matching setXxxValue actions.
     */
    private final BehaviorSubject<String> mReceiverValue = BehaviorSubject.create();//收货人信息
    private final BehaviorSubject<String> mContactTelValue = BehaviorSubject.create();//收货人联系方式
    private final BehaviorSubject<String> mRePCCAddrValue = BehaviorSubject.create();//收货人省市区信息
    private final BehaviorSubject<String> mReAddrValue = BehaviorSubject.create();//收货人详细地址
    private final BehaviorSubject<String> mRemarkValue = BehaviorSubject.create();//备注

    /**
     * The same map is reused on every submit. Each call to requestCreateOrder overwrites the same
     * keys, so a repeated submit sends the latest header values.
     */
    private Map<String,Object> mOrderConfirmPara = new HashMap<>();
    /**
     * Holds region ids under province, city and area, and the region names under the extChar keys.
     * Only setSelectedProvince writes to it.
     */
    private Map<String, Object> mOrderConfirmInfoMap = new HashMap<>();
    private OrderConfirmFragment mFragment;

    /**
     * The fragment is kept so that a failed create or detail call can hide its progress view and
     * post to its handler.
     */
    public OrderConfirmlViewModel(Object tag,OrderConfirmFragment fragment) {
        super(tag);
        mFragment = fragment;
        // If the singleton has no order info, the null check in setOrderHeaderInfo leaves every
        // header field null.
        setOrderHeaderInfo(SingletonOrderInfo.getInstance().getOrderInfo());
    }

    /**
     * Each call replaces the product list with a new one, built from the inputs in order. A null
     * list throws at size(). An empty list gives an empty product list, which makes toJson return
     * null.
     */
    public void setProductList(List<CreateOrderInfo> orderList){
        int dataSize = orderList.size();
        mProductList = Lists.newArrayList();
        for (int i = 0; i < dataSize; i++) {

            ProductInfo info = toProductInfo(orderList.get(i));
            mProductList.add(info);

        }
    }


    /**
     * Fields are renamed on the way across: the supply dealer becomes the franchier name, and the
     * product model becomes the unit.
     */
    public ProductInfo toProductInfo(CreateOrderInfo orderInfo){
        ProductInfo info = new ProductInfo();
        info.setFranchierCode(orderInfo.getFranchierCode());
        info.setFranchierName(orderInfo.getSupplyDealer());
        info.setGoodNum(orderInfo.getCount());
        info.setProductCode(orderInfo.getProductCode());
        info.setProductName(orderInfo.getProductName());
        // The price goes through a Double and is cut to a long, which drops the fraction toward
        // zero, so 12.99 becomes 12.
        info.setSalePrice(new Double(orderInfo.getPrice()).longValue());
        info.setScale(orderInfo.getScale());
        info.setUnit(orderInfo.getProductModel());
        return info;
    }



    /**
     * Sends the header fields and the product list as one parameter map. On success, the caller's
     * action receives res.code.
     */
    public void requestCreateOrder(Action1<Integer> action){
        mOrderConfirmPara.put("terminalCode",mOrderHeaderInfo.terminalCode);
        mOrderConfirmPara.put("terminalName",mOrderHeaderInfo.terminalName);
        mOrderConfirmPara.put("createDate",mOrderHeaderInfo.createDate);
        mOrderConfirmPara.put("receiver",mOrderHeaderInfo.receiver);
        mOrderConfirmPara.put("receivePhone",mOrderHeaderInfo.receivePhone);
        mOrderConfirmPara.put("receivePCCAddress",mOrderHeaderInfo.receivePCCAddress);
        mOrderConfirmPara.put("reAddress",mOrderHeaderInfo.reAddress);
        mOrderConfirmPara.put("remark",mOrderHeaderInfo.remark);
        mOrderConfirmPara.put("channelType",mOrderHeaderInfo.channelType);
        // The list object itself is put into the map, so it is null if setProductList was never
        // called.
        mOrderConfirmPara.put("productList",getProductList());

        submitRequest(TerminalOrderModel.createTerminalOrder(mOrderConfirmPara),
                res->{
                    if(res.isOk()){
                        // Observable.just delivers the code to the action right away, in the
                        // response callback.
                        Observable.just(res.code).subscribe(action);
                    }else{
                        // On a non-OK response, the progress view is hidden and
                        // CREATE_ORDER_EXCEPTION is posted to the fragment's handler before the
                        // HttpErrorException is thrown.
                        mFragment.setProgressVisible(false);
                        mFragment.mHandler.sendEmptyMessage(OrderConfirmFragment.CREATE_ORDER_EXCEPTION);
                        throw new HttpErrorException(res);
                    }
                },
                error->this.error.onNext(getError(error)));
    }

    /**
     * The explicit TypeToken gives Gson the element type of the list. The method returns null when
     * the product list is null or empty; otherwise it serializes the list once for the log and
     * again for the return value.
     */
    public String toJson(){
        Type listType = new TypeToken<List<ProductInfo>>() {
        }.getType();
        Gson gson = new Gson();
        if(getProductList()!=null&&getProductList().size()>0) {
            LogUtil.print("orderConfirmViewmodel:" + gson.toJson(getProductList(), listType));
            return gson.toJson(getProductList(), listType);
        }else
            return null;
    }

    /**
     * A non-empty cached list is delivered without a request. Otherwise the fetched list is cached
     * first and then delivered, so later calls and setSelectedProvince see the same data.
     */
    public void requestProvince(Action1<List<Province>> action){
        if(mProvinceList!=null&&mProvinceList.size()>0){//不区分城市
            Observable.just(mProvinceList).subscribe(action);
        }else{
            submitRequest(ClientModel.getProvince(),
                    res->{
                        mProvinceList = res;
                        Observable.just(res).subscribe(action);
                    },
                    error->this.error.onNext(getError(error)));
        }
    }

    /**
     * This is an inner class, so requestCreateOrder can read its private fields directly.
     * needGoodsTime has only a setter.
     */
    public class CreateOrderHeaderInfo{//创建订单的头部信息
        private String terminalName;//终端名称
        private String terminalCode;//终端编码
        private Long createDate;//订单创建时间
        private String receiver;//收货人
        private String receivePhone;//收货人联系方式
        private String receivePCCAddress;//收货人省市区信息
        private String reAddress;//收货人地址
        private Long needGoodsTime;//要货时间
        private String remark;//备注
        private String channelType;//渠道类型

        public String getTerminalName() {
            return terminalName;
        }

        public void setTerminalName(String terminalName) {
            this.terminalName = terminalName;
        }

        public String getTerminalCode() {
            return terminalCode;
        }

        public void setTerminalCode(String terminalCode) {
            this.terminalCode = terminalCode;
        }

        public Long getCreateDate() {
            return createDate;
        }

        public void setCreateDate(Long createDate) {
            this.createDate = createDate;
        }

        public String getReceiver() {
            return receiver;
        }

        public void setReceiver(String receiver) {
            this.receiver = receiver;
        }

        public String getReceivePhone() {
            return receivePhone;
        }

        public void setReceivePhone(String receivePhone) {
            this.receivePhone = receivePhone;
        }

        public String getReceivePCCAddress() {
            return receivePCCAddress;
        }

        public void setReceivePCCAddress(String receivePCCAddress) {
            this.receivePCCAddress = receivePCCAddress;
        }

        public String getReAddress() {
            return reAddress;
        }

        public void setReAddress(String reAddress) {
            this.reAddress = reAddress;
        }

        public void setNeedGoodsTime(Long needGoodsTime) {
            this.needGoodsTime = needGoodsTime;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getChannelType() {
            return channelType;
        }

        public void setChannelType(String channelType) {
            this.channelType = channelType;
        }
    }

    public void setOrderHeaderInfo(ChooseOrderInfo orderInfo){
        // A null orderInfo leaves the header and the region names as they were.
        if(orderInfo!=null){
            mOrderHeaderInfo.setTerminalName(orderInfo.getTerminalName());
            mOrderHeaderInfo.setTerminalCode(orderInfo.getTerminalCode());
            mOrderHeaderInfo.setReceiver(orderInfo.getContact());
            mOrderHeaderInfo.setReceivePhone(orderInfo.getContact_tel());
            // The three names are joined with no separator. A null part shows up as the text
            // "null", so "A" + null + "C" gives "AnullC".
            mOrderHeaderInfo.setReceivePCCAddress(orderInfo.getProvinceName()+orderInfo.getCityName()+orderInfo.getDistrictName());
            // The names are also stored one by one, so getProvince, getCity and getDistrict match
            // the seeded address.
            setProvince(orderInfo.getProvinceName());
            setCity(orderInfo.getCityName());
            setDistrict(orderInfo.getDistrictName());
            mOrderHeaderInfo.setReAddress(orderInfo.getAddress());
            mOrderHeaderInfo.setChannelType(orderInfo.getChannelTypeName());
        }
    }


    /**
     * 设置选中的省市区信息编码及名称
     * @param provinceIndex：省
     * @param cityIndex：市
     * @param districtIndex：区
     */
    public void setSelectedProvince(int provinceIndex,int cityIndex,int districtIndex){
        // All three ids are looked up before any map write. An out-of-range index or a missing
        // list therefore throws before anything changes, and the empty catch leaves the earlier
        // selection in place. The header's receivePCCAddress is not changed here.
        try{
            String province_id = mProvinceList.get(provinceIndex).getId();
            String city_id = mProvinceList.get(provinceIndex).getCities().get(cityIndex).getId();
            String district_id = mProvinceList.get(provinceIndex).getCities().get(cityIndex).getDistricts().get(districtIndex).getId();
            mOrderConfirmInfoMap.put("province",province_id);
            mOrderConfirmInfoMap.put("city",city_id);
            mOrderConfirmInfoMap.put("area",district_id);

            mProvince = mProvinceList.get(provinceIndex).getName();
            mCity = mProvinceList.get(provinceIndex).getCities().get(cityIndex).getName();
            mDistrict = mProvinceList.get(provinceIndex).getCities().get(cityIndex).getDistricts().get(districtIndex).getName();
            mOrderConfirmInfoMap.put("extChar15",mProvince);
            mOrderConfirmInfoMap.put("extChar16",mCity);
            mOrderConfirmInfoMap.put("extChar17",mDistrict);
        }catch(Exception e){

        }

    }

    /**
     * Each action writes the emitted text into the header as it arrives, so the last emission
     * wins. The lambda reads mOrderHeaderInfo when it runs, so after
     * setOrderHeaderInfo(CreateOrderHeaderInfo) it writes into the new header.
     */
    public Action1<String> setReceiverValue(){
        return value->{
            mOrderHeaderInfo.setReceiver(value);
        };
    }
    public BehaviorSubject<String> getReceiverValue(){
        return mReceiverValue;
    }

    public Action1<String> setContactTelValue(){
        return value->{
            mOrderHeaderInfo.setReceivePhone(value);
        };
    }
    public BehaviorSubject<String> getContactTelValue(){
        return mContactTelValue;
    }

    public Action1<String> setRePCCAddrValue(){
        return value->{
            mOrderHeaderInfo.setReceivePCCAddress(value);
        };
    }
    public BehaviorSubject<String> getRePCCAddrValue(){
        return mRePCCAddrValue;
    }

    public Action1<String> setReAddrValue(){
        return value->{
            mOrderHeaderInfo.setReAddress(value);
        };
    }
    public BehaviorSubject<String> getReAddrValue(){
        return mReAddrValue;
    }
    public Action1<String> setReMarkValue(){
        return value->{
            mOrderHeaderInfo.setRemark(value);
        };
    }
    public BehaviorSubject<String> getReMarkValue(){
        return mRemarkValue;
    }


    public String getProvince() {
        return mProvince;
    }

    public void setProvince(String mProvince) {
        this.mProvince = mProvince;
    }

    public String getCity() {
        return mCity;
    }

    public void setCity(String mCity) {
        this.mCity = mCity;
    }

    public String getDistrict() {
        return mDistrict;
    }

    public void setDistrict(String mDistrict) {
        this.mDistrict = mDistrict;
    }

    public List<Province> getProvinceList() {
        return mProvinceList;
    }

    public CreateOrderHeaderInfo getOrderHeaderInfo() {
        return mOrderHeaderInfo;
    }

    /**
     * Replaces the whole header object. The seeded terminal and address fields are lost unless the
     * new object carries them.
     */
    public void setOrderHeaderInfo(CreateOrderHeaderInfo mOrderHeaderInfo) {
        this.mOrderHeaderInfo = mOrderHeaderInfo;
    }


    /**
     * A non-empty list set here makes requestProvince skip its network call.
     */
    public void setProvinceList(List<Province> mProvinceList) {
        this.mProvinceList = mProvinceList;
    }

    public List<ProductInfo> getProductList() {
        return mProductList;
    }

}
