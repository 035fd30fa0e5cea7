/*
 * Replaces a live HTTP call with an offline enqueue. requestPI signs the public parameters with
 * Signer and stores the url, signature and body through OfflineQueueManager. It emits a
 * ResponseAson whose code is 0 when the entry was queued, or -1 with a localized error message
 * otherwise. builder sets the connect and read timeouts from integer resources.
 */
package com.biz.sfa.offline;

import com.biz.application.BaseApplication;
import com.biz.http.R;
import com.biz.http.Request;
import com.biz.http.ResponseAson;
import com.biz.http.sign.Signer;

import rx.Observable;

public class OfflineRequest extends Request<ResponseAson> {

    @Override
    public Observable<ResponseAson> requestPI() {
        return Observable.create(subscriber -> {
            boolean addQueue = OfflineQueueManager.addQueueRequest(url,
                    Signer.toSign(getParaPublic(), getRestMethodEnum(), getBodyObj()), getBodyObj(), getNote());
            ResponseAson responseAson = new ResponseAson();
            responseAson.code = addQueue ? 0 : -1;
            responseAson.msg = addQueue ? "" : BaseApplication.getAppContext().getString(com.biz.sfa.widget.R.string.error_add_offline);
            subscriber.onNext(responseAson);
            subscriber.onCompleted();
        });
    }

    public static Request<ResponseAson> builder() {
        return new OfflineRequest().connectTime(
                BaseApplication.getAppContext().getResources().getInteger(R.integer.time_connect_out))
                .readTime(BaseApplication.getAppContext().getResources().getInteger(R.integer.time_read_out));
    }

}
