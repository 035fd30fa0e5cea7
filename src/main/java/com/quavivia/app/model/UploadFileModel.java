/*
 * Uploads a file as a multipart form POST to uploadLog/upload.do under the master URL from
 * HttpUrlCache, and reports the outcome as a ResponseAson. upLoadFile wraps an asynchronous OkHttp
 * call in an Observable, so nothing is sent until subscription and results arrive on OkHttp's
 * callback thread. readResponseStream reads a 200 body as UTF-8 text and returns null otherwise,
 * and onResponse turns that null into an error.
 */
package com.quavivia.app.model;

import android.os.Build;

import com.afollestad.ason.Ason;
import com.biz.application.BaseApplication;
import com.biz.http.ResponseAson;
import com.biz.http.cache.HttpUrlCache;
import com.biz.http.push.xiaomi.MIUIUtils;
import com.biz.util.LogUtil;
import com.quavivia.app.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import rx.Observable;
import rx.Subscriber;

public class UploadFileModel {


    public static Observable<ResponseAson> upLoadFile(File mRecFile) {
        return Observable.create(new Observable.OnSubscribe<ResponseAson>() {
            @Override
            public void call(Subscriber<? super ResponseAson> subscriber) {
                LogUtil.print("filePath" + mRecFile.getAbsolutePath());

                // A new client with OkHttp's default settings is built on each subscription.
                OkHttpClient clent = new OkHttpClient();
                MultipartBody.Builder buidler = new MultipartBody.Builder().setType(MultipartBody.FORM);
                // Only a path containing .txt adds parts. These are the file itself under
                // uploadFlie, with its absolute path as the file name, plus user and device fields
                // from UserModel and Build. userAgent gets a xiaomi_ prefix on MIUI devices,
                // giving xiaomi_ followed by the model name.
                if(mRecFile.getAbsolutePath().contains(".txt")){
                    buidler.addFormDataPart("uploadFlie", mRecFile.getAbsolutePath(),
                            RequestBody.create(MediaType.parse("text/x-markdown; charset=utf-8"), mRecFile))
                            .addFormDataPart("positionCode", UserModel.getInstance().getPositionCode())
                            .addFormDataPart("userCode",UserModel.getInstance().getUserCode())
                            .addFormDataPart("username",UserModel.getInstance().getUsername())
                            .addFormDataPart("userAgent", (MIUIUtils.isMIUI() ? "xiaomi_" : "") + Build.MODEL)
                            .addFormDataPart("os","androId")
                            .addFormDataPart("osVersion",Build.VERSION.RELEASE);
                }

                MultipartBody mb = buidler.build();
                Request request = null;

                LogUtil.print(HttpUrlCache.getInstance().getMasterHeadUrl() + "uploadLog/upload.do");

                request = new Request.Builder()
                        .url(HttpUrlCache.getInstance().getMasterHeadUrl() + "uploadLog/upload.do")
                        .post(mb)
                        .build();
                clent.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // A network failure is emitted as a normal item with code -1 and the app's
                        // network error text, not through onError.
                        ResponseAson responseAson = new ResponseAson();
                        responseAson.code = -1;
                        responseAson.msg = BaseApplication.getAppContext().getString(R.string.text_network_error);
                        subscriber.onNext(responseAson);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String result = readResponseStream(response);
                        LogUtil.print("result_wei" + result);
                        ResponseAson responseAson = new ResponseAson();
                        try {
                            // A non-200 reply reads as null and becomes an IOException naming the
                            // status code. That error, or any thrown while parsing the body or
                            // reading its code, goes to onError and nothing else is emitted.
                            if (result == null) {
                                throw new IOException("error code:" + response.code());
                            }
                            Ason ason = new Ason(result);
                            responseAson.code = ason.getInt("code");
                        } catch (Exception e) {
                            subscriber.onError(e);
                            return;
                        }
                        // The body is parsed a second time for setData. A failure here is ignored,
                        // leaving data unset while the code is still emitted.
                        try {
                            Ason data = new Ason(result);
                            responseAson.setData(data);
                        } catch (Exception e) {

                        }
                        subscriber.onNext(responseAson);
                        subscriber.onCompleted();
                    }
                });

                return;
            }
        });
    }

    private static String readResponseStream(Response response) {
        String result = null;
        // Reads only a 200 body, 1024 bytes at a time. The stream is closed in finally, and read
        // errors are swallowed so the result stays null.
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
