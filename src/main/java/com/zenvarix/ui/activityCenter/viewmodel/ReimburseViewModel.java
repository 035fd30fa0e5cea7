/*
 * Pages through reimbursement cards for one activity. setStatus and the Action1 from
 * setSearchValue only store filters; they take effect on the next findReimburseCards call. That
 * call builds the nested request map and posts the result to reimburseData, or reports errors
 * through sendError.
 */
package com.zenvarix.ui.activityCenter.viewmodel;

import android.arch.lifecycle.MutableLiveData;

import com.biz.base.BaseViewModel;
import com.biz.util.Maps;
import com.quavivia.app.model.UserModel;
import com.zenvarix.ui.activityCenter.entity.ReimburseCardEntity;
import com.zenvarix.ui.activityCenter.model.ActivityModel;

import java.util.Map;

import rx.functions.Action1;

public class ReimburseViewModel extends BaseViewModel {

    // Integer.MAX_VALUE means no status filter
    private int mStatus = Integer.MAX_VALUE;
    private String mSearchKey;

    public MutableLiveData<ReimburseCardEntity> reimburseData = new MutableLiveData<>();

    public ReimburseViewModel(Object tag) {
        super(tag);
    }

    public void findReimburseCards(String activityCode, int page) {

        Map<String, Object> queryCondition = Maps.newHashMap();
        Map<String, Object> parms = Maps.newHashMap();

        queryCondition.put("activityCode", activityCode);
        // The sentinel becomes a null status, meaning no filter; any other value is sent as a
        // string, e.g. 2 becomes "2".
        queryCondition.put("status", mStatus == Integer.MAX_VALUE ? null : "" + mStatus);
        queryCondition.put("positionCode", UserModel.getInstance().getPositionCode());
        queryCondition.put("searchKey", mSearchKey);

        parms.put("page", page);
        // Page size is fixed at 10 rows; page is passed through as given.
        parms.put("rows", 10);
        parms.put("queryCondition", queryCondition);

        submitRequest(ActivityModel.findReimburseCardList(parms), json -> {
            if (json.isOk()) {
                reimburseData.postValue(json.data);
            } else {
                sendError(json.msg);
            }
        }, error -> sendError(error.getMessage()));

    }

    /**
     * Returns a callback, e.g. for an Rx search stream, that stores the key without issuing a
     * request.
     */
    public Action1<String> setSearchValue(){
        return s -> setSearchKey(s);
    }

    public void setStatus(int status) {
        this.mStatus = status;
    }

    private void setSearchKey(String searchKey) {
        mSearchKey = searchKey;
    }
}
