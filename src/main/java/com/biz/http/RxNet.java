package com.biz.http;

import android.util.Log;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;
import rx.Subscriber;
import rx.Subscription;
import rx.android.MainThreadSubscription;
import rx.functions.Action0;
import rx.subscriptions.Subscriptions;

/**
 * Runs HTTP calls on the calling thread, for use inside Observable.create. A call is cancelled
 * when its subscriber unsubscribes.
 */
public final class RxNet {

    private static final String TAG = "RxNet";

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private static final OkHttpClient sClient = new OkHttpClient();

    /**
     * Posts the body as JSON and returns the answer's text, or "" when the server can't be
     * reached or answers with an HTTP error.
     */
    public static String post(Subscriber<?> subscriber, String url, boolean https, Object body, Map<String, String> headers,
                              int connectTime, int readTime) {
        try {
            return execute(subscriber, url, body, headers, connectTime, readTime);
        } catch (IOException e) {
            Log.w(TAG, url, e);
            return "";
        }
    }

    /**
     * Posts the body as JSON; an unreachable server or an HTTP error status throws.
     */
    static String execute(Subscriber<?> subscriber, String url, Object body, Map<String, String> headers,
                          int connectTime, int readTime) throws IOException {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(url)
                .post(RequestBody.create(JSON, body == null ? "" : body.toString()));
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                builder.addHeader(entry.getKey(), entry.getValue());
            }
        }
        Call call = sClient.newBuilder()
                .connectTimeout(connectTime, TimeUnit.SECONDS)
                .readTimeout(readTime, TimeUnit.SECONDS)
                .build()
                .newCall(builder.build());
        if (subscriber != null) {
            subscriber.add(Subscriptions.create(call::cancel));
        }
        try (Response response = call.execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " " + response.message());
            }
            return response.body().string();
        }
    }

    /**
     * A subscription whose unsubscribe runs the action on the main thread.
     */
    public static Subscription unsubscribeInUiThread(Action0 action) {
        return new MainThreadSubscription() {
            @Override
            protected void onUnsubscribe() {
                action.call();
            }
        };
    }
}
