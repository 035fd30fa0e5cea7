/*
 * Holds the state of the price-check list screen, namely the chosen terminal and the entry list,
 * and builds the save request. requestSave copies terminal fields and the current user's position
 * and identity into a PriceCheckSaveReqVo and attaches the entry list. It then serializes the
 * request with Gson and submits it through PriceCheckModel.savePriceCheck. The terminal must be
 * set before requestSave, which dereferences it without a null check.
 */
package com.zenvarix.ui.pricecheck;

import com.afollestad.ason.Ason;
import com.biz.base.BaseViewModel;
import com.biz.http.HttpErrorException;
import com.biz.http.LocationCache;
import com.google.gson.Gson;
import com.quavivia.app.R;
import com.quavivia.app.model.UserModel;
import com.zenvarix.ui.pricecheck.model.PriceCheckModel;
import com.zenvarix.ui.pricecheck.model.entity.PriceCheckDetailSaveReqVo;
import com.zenvarix.ui.pricecheck.model.entity.PriceCheckSaveReqVo;
import com.zenvarix.ui.pricecheck.model.entity.TerminalInfo;

import java.util.ArrayList;
import java.util.Date;

import rx.functions.Action0;

public class PriceCheckAddListViewModel extends BaseViewModel {
    /***
     * 选中去稽核的终端
     */
    private TerminalInfo mTerminalInfo;

    /**
     * Starts as an empty list, so callers can check its size and add to it without a null check.
     * The activity changes this same instance directly.
     */
    private ArrayList<PriceCheckDetailSaveReqVo> mPriceCheckList = new ArrayList<>();

    public PriceCheckAddListViewModel(Object view) {
        super(view);
    }

    public TerminalInfo getmTerminalInfo() {
        return mTerminalInfo;
    }

    public void setmTerminalInfo(TerminalInfo mTerminalInfo) {
        this.mTerminalInfo = mTerminalInfo;
    }

    public ArrayList<PriceCheckDetailSaveReqVo> getmPriceCheckList() {
        return mPriceCheckList;
    }

    public void setmPriceCheckList(ArrayList<PriceCheckDetailSaveReqVo> mPriceCheckList) {
        this.mPriceCheckList = mPriceCheckList;
    }

    /**
     * action0 is passed as the final argument to submitRequest. A response that is not ok is
     * thrown as HttpErrorException, and errors go to error::onError.
     */
    public void requestSave(Action0 action0){
         PriceCheckSaveReqVo priceCheckSaveReqVo = new PriceCheckSaveReqVo();
        priceCheckSaveReqVo.setTerminalName(mTerminalInfo.getTerminalName());
        priceCheckSaveReqVo.setTerminalCode(mTerminalInfo.getTerminalCode());
        priceCheckSaveReqVo.setHaveTerminal(mTerminalInfo.getHaveTerminal());
        UserModel userModel = UserModel.getInstance();
        // When haveTerminal equals the localized "no" string, the location, region, organization
        // and channel fields come from the terminal record. Otherwise the coordinates come from
        // the cached device location, and the company org code comes from the logged-in user.
        if(getString(R.string.text_no).equals(mTerminalInfo.getHaveTerminal())){
            /****
             * 如果没有终端则要传入如下字段
             */
           priceCheckSaveReqVo.setProvinceCode(mTerminalInfo.getProvinceCode());
           priceCheckSaveReqVo.setProvinceDesc(mTerminalInfo.getProvinceDesc());
           priceCheckSaveReqVo.setCityCode(mTerminalInfo.getCityCode());
           priceCheckSaveReqVo.setCityDesc(mTerminalInfo.getCityDesc());
           priceCheckSaveReqVo.setCountCode(mTerminalInfo.getCountCode());
           priceCheckSaveReqVo.setCountDesc(mTerminalInfo.getCountDesc());
           priceCheckSaveReqVo.setDetailAddress(mTerminalInfo.getAddress());
           priceCheckSaveReqVo.setLat(mTerminalInfo.getLatitude());
           priceCheckSaveReqVo.setLon(mTerminalInfo.getLongitude());
           priceCheckSaveReqVo.setDistrictOrgDesc(mTerminalInfo.getDistrictOrgDesc());
           priceCheckSaveReqVo.setDistrictOrgCode(mTerminalInfo.getDistrictOrgCode());
           priceCheckSaveReqVo.setConpanyOrgDesc(mTerminalInfo.getConpanyOrgDesc());
           priceCheckSaveReqVo.setConpanyOrgCode(mTerminalInfo.getConpanyOrgCode());
            priceCheckSaveReqVo.setChannelType(mTerminalInfo.getChannelTypeName());
        }else{
             priceCheckSaveReqVo.setLat(String.valueOf(LocationCache.getInstance().lat()));//经纬度
             priceCheckSaveReqVo.setLon(String.valueOf(LocationCache.getInstance().lon()));
             priceCheckSaveReqVo.setConpanyOrgCode(userModel.getOrgCode());
        }
        // The audit date is the submit time in epoch milliseconds.
        priceCheckSaveReqVo.setInvestigationDate(new Date().getTime());//稽核日期
        priceCheckSaveReqVo.setInvestigationPosition(userModel.getPositionCode());
        priceCheckSaveReqVo.setInvestigationPositionDesc(userModel.getPositionName());
        priceCheckSaveReqVo.setInvestigationUser(userModel.getUsername());
        priceCheckSaveReqVo.setInvestigationUserDesc(userModel.getFullName());

        // The list instance itself is attached, so it carries whatever the activity added or
        // replaced up to this call.
        priceCheckSaveReqVo.setPriceCheckDetailSaveReqVos(mPriceCheckList);

        Gson gson = new Gson();
        // Gson turns the request object into JSON, which is wrapped in an Ason for the model call.
        String json = gson.toJson(priceCheckSaveReqVo);
        submitRequest(PriceCheckModel.savePriceCheck(new Ason(json)),ason1 -> {
                    if(ason1.isOk()){

                    }else{
                        throw new HttpErrorException(ason1);
                    }
                },error::onError,
                action0);
    }
}
