/*
 * Loads the activity list through ActivityModel and publishes it on activityList. Responses that
 * are not ok and transport errors both go to sendError with their message.
 */
package com.zenvarix.ui.activityCenter.viewmodel;

import android.arch.lifecycle.MutableLiveData;

import com.biz.base.BaseViewModel;
import com.zenvarix.ui.activityCenter.entity.ActivityEntity;
import com.zenvarix.ui.activityCenter.model.ActivityModel;

import java.util.List;

public class ActivityListViewModel extends BaseViewModel {

    public MutableLiveData<List<ActivityEntity>> activityList = new MutableLiveData<>();

    public ActivityListViewModel(Object tag) {
        super(tag);
    }

    public void findActivityList() {
        submitRequest(ActivityModel.findActivityList(), json -> {
            if (json.isOk()) {
                // postValue may be called from a thread other than the main thread.
                activityList.postValue(json.data);
            } else {
                sendError(json.msg);
            }

        }, throwable -> {
            sendError(throwable.getMessage());
        });
    }
}
