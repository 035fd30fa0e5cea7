/*
 * Exposes the scan-code requests to screens through LiveData. Each method submits an observable
 * from InputScanCodeModel via submitRequest. On success the payload is posted to its own LiveData;
 * otherwise sendError receives the response. The exception is validateCode, which posts the whole
 * response. postValue is used, so results can arrive from any thread. The stored latitude and
 * longitude feed only validateCode.
 */
package com.zenvarix.ui.scancode.model;

import android.arch.lifecycle.MutableLiveData;

import com.afollestad.ason.Ason;
import com.biz.http.ResponseJson;
import com.biz.util.GsonUtil;
import com.quavivia.app.model.UserModel;
import com.zenvarix.ui.base.BaseLiveViewModel;
import com.zenvarix.ui.group.entity.InfoEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InputScanCodeViewModel extends BaseLiveViewModel {

    /**
     * Holds the full response rather than its data, so observers must check success themselves.
     */
    public MutableLiveData<ResponseJson<BoxCodeAllEntity>> getValidateCode = new MutableLiveData<>();
    public MutableLiveData<String> getSaveCode = new MutableLiveData<>();
    public MutableLiveData<SubmitCodeEntity> getScanDetail = new MutableLiveData<>();
    public MutableLiveData<ScanCodeTotalEntity> getScanTotalDetails = new MutableLiveData<>();
    public MutableLiveData<QueryConditionsEntity> getQueryConditions = new MutableLiveData<>();
    public MutableLiveData<List<InfoEntity>> getGroupDealer = new MutableLiveData<>();

    /**
     * Set by the screen before validateCode; both stay 0.0 if never set.
     */
    private double latitude;
    private double longitude;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void validateCode(String roleId, String code,
                             String groupCode, String productCode,
                             String productDealer, String productName) {
        submitRequest(InputScanCodeModel.validateCode(roleId, code, groupCode, productCode,
                productDealer, productName,latitude,longitude)
                , json -> {
                    // Posted whether or not the call succeeded; sendError is not called here.
                    getValidateCode.postValue(json);
                });
    }

    /**
     * The latitude and longitude parameters shadow the stored fields, so the save sends these
     * arguments, not the values from setLatitude and setLongitude.
     */
    public void saveCode(String roleId, int stockType,
                         String address, String groupCode,
                         double latitude, double longitude,
                         ArrayList<HashMap> checkCommonVos,
                         String addressLat,String addressLon,String receivingAddress) {
        // The entity also carries the receiving address and its coordinates, which the field-based
        // saveCode in the model cannot send. It is turned into JSON with Gson and then into an
        // Ason body.
        InputScanEntity inputScanEntity = new InputScanEntity();
        inputScanEntity.setRoleId(roleId);
        inputScanEntity.setStockType(stockType);
        inputScanEntity.setUserName(UserModel.getInstance().getUsername());
        inputScanEntity.setFullName(UserModel.getInstance().getFullName());
        inputScanEntity.setAddress(address);
        inputScanEntity.setLatitude(latitude);
        inputScanEntity.setLongitude(longitude);
        inputScanEntity.setGroupCode(groupCode);
        inputScanEntity.setCheckCommonVos(checkCommonVos);
        inputScanEntity.setAddressLat(addressLat);
        inputScanEntity.setAddressLon(addressLon);
        inputScanEntity.setReceivingAddress(receivingAddress);
        submitRequest(InputScanCodeModel.saveCode(new Ason(GsonUtil.toJson(inputScanEntity))), json -> {
            if (json.isOk()) {
                // The payload is a plain string from the server.
                getSaveCode.postValue(json.data);
            }else{
                sendError(json);
            }
        });
    }

    public void queryScanDetail(String submitId) {
        submitRequest(InputScanCodeModel.queryScanDetail(submitId), json -> {
            if(json.isOk()){
                // A successful response with null data still posts null, and the detail screen
                // closes on it.
                getScanDetail.postValue(json.data);
            }else{
                sendError(json);
            }
        });
    }

    /**
     * The map goes to the model unchanged and becomes the request body field by field.
     */
    public void queryTotalScanDetails(Map<String,Object> para) {
        submitRequest(InputScanCodeModel.queryTotalScanDetails(para), json -> {
            if(json.isOk()){
                getScanTotalDetails.postValue(json.data);
            }else{
                sendError(json);
            }
        });
    }

    public void queryConditions() {
        submitRequest(InputScanCodeModel.queryConditions(), json -> {
            if(json.isOk()){
                getQueryConditions.postValue(json.data);
            }else{
                sendError(json);
            }
        });
    }


    public void queryGroupDealer(String groupCode,String keyManMobile,String productCode) {
        submitRequest(InputScanCodeModel.queryGroupDealer(groupCode,keyManMobile,productCode), json -> {
            if(json.isOk()){
                getGroupDealer.postValue(json.data);
            }else{
                sendError(json);
            }
        });
    }
}
