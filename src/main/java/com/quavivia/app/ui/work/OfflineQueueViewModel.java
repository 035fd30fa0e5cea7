/*
 * Loads the offline queue list eagerly inside Observable.just and delivers it synchronously to the
 * callback. Exceptions thrown in the callback go to the base error stream.
 */
package com.quavivia.app.ui.work;

import com.biz.base.BaseViewModel;
import com.biz.sfa.offline.OfflineQueueManager;
import com.biz.sfa.offline.QueueBean;

import java.util.List;

import rx.Observable;
import rx.functions.Action1;

public class OfflineQueueViewModel extends BaseViewModel {

    public OfflineQueueViewModel(Object tag) {
        super(tag);
    }

    public void request(Action1<List<QueueBean>> response) {
        Observable.just(OfflineQueueManager.getQueueList())
                .subscribe(response, (e) -> error.onNext(getError(e)));
    }
}
