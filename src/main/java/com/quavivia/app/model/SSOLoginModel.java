/*
 * Sends a GET carrying a JSESSIONID cookie to a portal URL and turns the reply into an Ason.
 * ssoLogin wraps an asynchronous OkHttp call in an Observable, so the request starts only on
 * subscription and the result is emitted from OkHttp's callback thread. readResponseStream reads a
 * 200 reply as UTF-8 text and returns null for other statuses or read failures.
 */
package com.quavivia.app.model;

import android.text.TextUtils;

import com.afollestad.ason.Ason;
import com.biz.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import rx.Observable;
import rx.Subscriber;

public class SSOLoginModel {

    public static Observable<Ason> ssoLogin(String ssoUrl, String jdID) {

        return Observable.create(new Observable.OnSubscribe<Ason>() {
            @Override
            public void call(Subscriber<? super Ason> subscriber) {
                // A new client is built on each subscription, with 15 s connect and write timeouts
                // (15 * 1000 ms) and a 20 s read timeout.
                OkHttpClient okHttpClient = new OkHttpClient.Builder()
                        .connectTimeout(15 * 1000, TimeUnit.MILLISECONDS)
                        .writeTimeout(15 * 1000, TimeUnit.MILLISECONDS)
                        .readTimeout(20 * 1000, TimeUnit.MILLISECONDS).build();

                String url = "";
                // An empty or null ssoUrl falls back to the built-in portal address.
                if (TextUtils.isEmpty(ssoUrl)) {
                    url = "http://portal.example/portal/skins/default/template1/index/com.primeton.cap.portal.manager.app.indexWork.queryIndexMyfocusList.biz.ext";

                } else {
                    url = ssoUrl;
                }

                LogUtil.print("sso url:" + url);

                // jdID becomes the JSESSIONID cookie value. enqueue returns at once, and the
                // subscriber is fed from one of the two callbacks.
                okHttpClient.newCall(new Request.Builder()
                        .header("Cookie", "JSESSIONID=" + jdID)
                        .url(url).get().build())
                        .enqueue(new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                // A network failure is emitted as a null item followed by
                                // completion, not through onError, so subscribers must check for
                                // null.
                                subscriber.onNext(null);
                                subscriber.onCompleted();
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {

                                String result = readResponseStream(response);
                                LogUtil.print("result_sso" + result);
                                Ason ason;
                                try {
                                    // A non-200 reply gives a null result, which is parsed as an
                                    // empty string. If parsing throws, an empty Ason is emitted
                                    // instead.
                                    ason = new Ason(result == null ? "" : result);
                                } catch (Exception e) {
                                    ason = new Ason();
                                }
                                subscriber.onNext(ason);
                                subscriber.onCompleted();
                            }
                        });

            }
        });

    }


    private static String readResponseStream(Response response) {
        String result = null;
        // Only a 200 reply is read, in 1024-byte chunks. The stream is closed in finally, and read
        // errors are swallowed, leaving result null.
        if (response.code() == 200) {
            InputStream is = null;
            ByteArrayOutputStream baos = null;
            try {
                is = response.body().byteStream();
                if (is != null) {
                    baos = new ByteArrayOutputStream();
                    byte[] buf = new byte[1024];
                    int len = 0;
                    while ((len = is.read(buf, 0, 1024)) != -1) {
                        baos.write(buf, 0, len);
                    }
                    result = new String(baos.toByteArray(), "UTF-8");
                }
            } catch (Exception e) {
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                    }
                }
                if (baos != null) {
                    try {
                        baos.close();
                    } catch (IOException e) {
                    }
                }
            }
        } else {
            // Other statuses close the body unread and return null.
            LogUtil.print("error code:" + response.code());
            response.body().close();
        }
        return result;
    }

}
