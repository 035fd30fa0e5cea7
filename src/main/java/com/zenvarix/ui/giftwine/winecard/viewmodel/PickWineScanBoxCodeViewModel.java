/*
 * Validates a scanned box code against a product code and publishes the raw server response
 * through getValidateCode, whether or not the check succeeded.
 */
package com.zenvarix.ui.giftwine.winecard.viewmodel;

import android.arch.lifecycle.MutableLiveData;

import com.biz.http.ResponseAson;
import com.zenvarix.ui.base.BaseLiveViewModel;
import com.zenvarix.ui.giftwine.winecard.model.WinecardModel;

/**
 * @Description : 酒卡扫箱码 viewmodel
 */
public class PickWineScanBoxCodeViewModel extends BaseLiveViewModel {

    public  MutableLiveData<ResponseAson> getValidateCode= new MutableLiveData<>() ;

    public void validateCode(String boxCode, String productCode) {

        submitRequest(WinecardModel.validateBoxCode(boxCode, productCode),rps->{
            // postValue is used so that the update can be delivered from a background thread.
            getValidateCode.postValue(rps);
        });
    }
}
