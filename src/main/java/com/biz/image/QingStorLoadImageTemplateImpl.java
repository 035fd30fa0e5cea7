/*
 * Builds public URLs for objects in one QingStor bucket by joining the head URL string resource,
 * the bucket name and the object key, passing the key through UrlUtils before URL-encoding it;
 * both addImageParaUrl overloads return the URL unchanged.
 */
package com.biz.image;

import com.biz.application.BaseApplication;
import com.biz.http.R;
import com.biz.util.UrlUtils;
import com.biz.widget.CustomDraweeView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class QingStorLoadImageTemplateImpl implements LoadImageTemplate {

    private String bucketName;

    public QingStorLoadImageTemplateImpl(String bucketName) {
        this.bucketName = bucketName;
    }

    @Override
    public String getHead() {
        String url = BaseApplication.getAppContext().getString(R.string.qinstor_head_url);
        return UrlUtils.addEndSeparator(UrlUtils.addEndSeparator(url) + bucketName);
    }

    @Override
    public String getImageUrl(String url) {
        try {
            // URLEncoder encodes the whole key, so a / inside it becomes %2F and a space becomes
            // +.
            return getHead() + URLEncoder.encode(UrlUtils.deleteBeginSeparator(url), "utf-8");
        } catch (UnsupportedEncodingException e) {
            return getHead() + UrlUtils.deleteBeginSeparator(url);
        }
    }

    @Override
    public String addImageParaUrl(CustomDraweeView imageView, String url) {
        return url;
    }

    @Override
    public String addImageParaUrl(String url) {
        return url;
    }
}
