/*
 * Holds one wine card item from the launching intent and submits an update for it through
 * updateItemAllocat. The update carries the item id, its sub activity type code, its
 * winecardPersonalApplySubVos list and operationType. operationType defaults to 3, and the screen
 * can set it before requestSave, for example to one of the OPERAT_FLAG values.
 */
package com.zenvarix.ui.giftwine.winecard.viewmodel;

import com.afollestad.ason.Ason;
import com.biz.base.BaseViewModel;
import com.biz.http.HttpErrorException;
import com.google.gson.Gson;
import com.zenvarix.ui.giftwine.winecard.entity.WinecardItem;
import com.zenvarix.ui.giftwine.winecard.entity.WinecardUpdateReq;
import com.zenvarix.ui.giftwine.winecard.model.WinecardModel;

import rx.functions.Action0;

public class WinecardItemViewModel extends BaseViewModel {

    /**
     * 分发
     */
    public static final String OPERAT_FLAG_ALLCAT = "1";
    /**
     * 激活
     */
    public static final String OPERAT_FLAG_ACTIVATE = "2";
    /**
     * 更改分发用户
     */
    public static final String OPERAT_FLAG_CHANGE = "3";
    /**
     * 更改分发用户(综合咨询专员)
     */
    public static final String OPERAT_FLAG_CHANGEED = "4";

    public static final int REQUEST_CODE = 0x2BF;

    /**
     * The default 3 equals OPERAT_FLAG_CHANGE. This field is read only when requestSave builds the
     * request.
     */
    public String operationType = "3";
    public boolean isChanged = false;
    public WinecardItem winecardItem;
    public String activityTypeCodeSub;

    public WinecardItemViewModel(Object context) {
        super(context);

        winecardItem = getActivity().getIntent().getParcelableExtra("KEY_INFO");
        activityTypeCodeSub = getActivity().getIntent().getStringExtra("KEY_DATA");

    }


    public void requestSave(Action0 after) {
        final WinecardUpdateReq req = new WinecardUpdateReq();
        req.id = winecardItem.id;
        req.activityTypeCodeSub = activityTypeCodeSub;
        req.operationType = operationType;
        // Sends the item's list as held in memory, so changes made to it on screen before saving
        // are included.
        req.winecardPersonalApplySubVos = winecardItem.winecardPersonalApplySubVos;
        submitRequest(WinecardModel.updateItemAllocat(new Ason(new Gson().toJson(req))), rsp -> {
            if (!rsp.isOk()) {
                throw new HttpErrorException(rsp);
            }
        },e->{
            error.onNext(getError(e));
        }, after);
    }

}
