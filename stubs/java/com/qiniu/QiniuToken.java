// Stand-in for QiniuToken (com.qiniu.QiniuToken; in no served SDK): makes a Qiniu upload token for a bucket
// (and optionally one key) in the documented form AccessKey:Sign:PutPolicy, the policy lasting one hour and
// signed with HMAC-SHA1. The keys are read from the system properties qiniu.accessKey and qiniu.secretKey.
package com.qiniu;

import com.qiniu.android.utils.UrlSafeBase64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class QiniuToken {
    private static final QiniuToken INSTANCE = new QiniuToken();

    private final String mAccessKey = System.getProperty("qiniu.accessKey", "");
    private final String mSecretKey = System.getProperty("qiniu.secretKey", "");

    public static QiniuToken getInstance() {
        return INSTANCE;
    }

    public String getToken(String bucket, String key) {
        try {
            JSONObject policy = new JSONObject();
            policy.put("scope", key == null ? bucket : bucket + ":" + key);
            policy.put("deadline", System.currentTimeMillis() / 1000 + 3600);
            String encodedPolicy = UrlSafeBase64.encodeToString(policy.toString().getBytes(StandardCharsets.UTF_8));
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(mSecretKey.isEmpty() ? new byte[1] : mSecretKey.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            String sign = UrlSafeBase64.encodeToString(mac.doFinal(encodedPolicy.getBytes(StandardCharsets.UTF_8)));
            return mAccessKey + ":" + sign + ":" + encodedPolicy;
        } catch (JSONException | GeneralSecurityException e) {
            return null;
        }
    }
}
