package com.biz.http;

import android.support.annotation.StringRes;

import com.afollestad.ason.Ason;
import com.afollestad.ason.AsonArray;
import com.biz.application.BaseApplication;
import com.biz.http.cache.HttpUrlCache;
import com.biz.http.sign.Signer;
import com.biz.util.GsonUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import rx.Observable;

/**
 * A REST call to the backend, built fluently and sent over HTTP when the Observable of
 * requestAson() or requestPI() is subscribed.
 * <p>
 * On the wire: a POST of the body as JSON to the URL (put after the first head URL, if any, and
 * taken from the main server's head URL when still relative), with the head parameters as
 * headers. Unless addUrlPara(false), the URL carries the query parameter globalParam, the public
 * parameters signed by Signer, and sfaUri, the path asked of the gateway (set by SFARequest).
 * An answer with a code other than 0 is emitted like any other (the callers check isOk()); an
 * unreachable server or an HTTP error status goes to onError.
 */
public class Request<T> {

    private static final int DEFAULT_TIME = 10;

    protected String url;
    protected String sfaUri;

    private RestMethodEnum mRestMethodEnum = RestMethodEnum.REST_POST;
    private List<String> mHeadUrls;
    private final Map<String, Object> mParaPublic = new LinkedHashMap<>();
    private final Map<String, String> mHeadPara = new LinkedHashMap<>();
    private Ason mObjectBody = new Ason();
    private Type mToJsonType = ResponseJson.class;
    private boolean mAddUrlPara = true;
    private int mConnectTime = DEFAULT_TIME;
    private int mReadTime = DEFAULT_TIME;
    private String mNote;

    public static <T> Request<T> builder() {
        return new Request<>();
    }

    public Request<T> restMethod(RestMethodEnum restMethodEnum) {
        mRestMethodEnum = restMethodEnum;
        return this;
    }

    public Request<T> url(String url) {
        this.url = url;
        return this;
    }

    public Request<T> url(@StringRes int resId) {
        return url(BaseApplication.getAppContext().getString(resId));
    }

    public Request<T> headUrl(List<String> headUrls) {
        mHeadUrls = headUrls;
        return this;
    }

    public Request<T> userId(String userId) {
        return addPublicPara("userId", userId);
    }

    public Request<T> addPublicPara(String key, String value) {
        mParaPublic.put(key, value);
        return this;
    }

    public Request<T> addHeadPara(String key, String value) {
        mHeadPara.put(key, value);
        return this;
    }

    public Request<T> addBody(String key, Object value) {
        mObjectBody.put(key, value);
        return this;
    }

    /**
     * The given object becomes the body; later addBody(key, value) calls add to it.
     */
    public Request<T> addBody(Ason body) {
        mObjectBody = body;
        return this;
    }

    public Request<T> addUrlPara(boolean addUrlPara) {
        mAddUrlPara = addUrlPara;
        return this;
    }

    public Request<T> setToJsonType(Type type) {
        mToJsonType = type;
        return this;
    }

    public Request<T> connectTime(int seconds) {
        mConnectTime = seconds;
        return this;
    }

    public Request<T> readTime(int seconds) {
        mReadTime = seconds;
        return this;
    }

    public Ason getObjectBody() {
        return mObjectBody;
    }

    public String getBodyObj() {
        return mObjectBody.toString();
    }

    public Map<String, Object> getParaPublic() {
        return mParaPublic;
    }

    public RestMethodEnum getRestMethodEnum() {
        return mRestMethodEnum;
    }

    public String getNote() {
        return mNote;
    }

    public int getConnectTime() {
        return mConnectTime;
    }

    public int getReadTime() {
        return mReadTime;
    }

    /**
     * The absolute URL the call goes to, with its query parameters.
     */
    public String getDefUrl() {
        String path = url == null ? "" : url;
        if (mHeadUrls != null && !mHeadUrls.isEmpty() && HttpUrl.parse(path) == null) {
            path = mHeadUrls.get(0).replaceAll("/+$", "") + "/" + path.replaceAll("^/+", "");
        }
        HttpUrl httpUrl = HttpUrl.parse(path);
        if (httpUrl == null) {
            httpUrl = HttpUrl.get(HttpUrlCache.getInstance().getMasterHeadUrl()).resolve(path);
        }
        if (!mAddUrlPara) {
            return httpUrl.toString();
        }
        HttpUrl.Builder builder = httpUrl.newBuilder();
        if (sfaUri != null) {
            builder.addQueryParameter("sfaUri", sfaUri);
        }
        builder.addQueryParameter("globalParam", Signer.toSign(mParaPublic, mRestMethodEnum, getBodyObj()));
        return builder.build().toString();
    }

    public boolean isHttps() {
        return getDefUrl().startsWith("https:");
    }

    public Observable<ResponseAson> requestAson() {
        return Observable.create(subscriber -> {
            ResponseAson responseAson;
            try {
                responseAson = toResponseAson(
                        RxNet.execute(subscriber, getDefUrl(), getBodyObj(), mHeadPara, mConnectTime, mReadTime));
            } catch (Exception e) {
                subscriber.onError(e);
                return;
            }
            subscriber.onNext(responseAson);
            subscriber.onCompleted();
        });
    }

    public Observable<T> requestPI() {
        return Observable.create(subscriber -> {
            T t;
            try {
                String str = RxNet.execute(subscriber, getDefUrl(), getBodyObj(), mHeadPara, mConnectTime, mReadTime);
                t = ResponseAson.class.equals(mToJsonType) ? (T) toResponseAson(str) : GsonUtil.fromJson(str, mToJsonType);
            } catch (Exception e) {
                subscriber.onError(e);
                return;
            }
            subscriber.onNext(t);
            subscriber.onCompleted();
        });
    }

    /**
     * data becomes an Ason or an AsonArray as the answer holds an object or an array.
     */
    private static ResponseAson toResponseAson(String str) throws Exception {
        JSONObject jsonObject = new JSONObject(str);
        ResponseAson responseAson = new ResponseAson();
        responseAson.code = jsonObject.optInt("code", -1);
        responseAson.msg = jsonObject.isNull("msg") ? null : jsonObject.optString("msg");
        responseAson.execTime = jsonObject.optLong("execTime");
        responseAson.md5 = jsonObject.isNull("md5") ? null : jsonObject.optString("md5");
        responseAson.ts = jsonObject.optLong("ts");
        Object data = jsonObject.opt("data");
        if (data instanceof JSONObject) {
            responseAson.setData(new Ason(data.toString()));
        } else if (data instanceof JSONArray) {
            responseAson.setData(new AsonArray(data.toString()));
        }
        return responseAson;
    }
}
