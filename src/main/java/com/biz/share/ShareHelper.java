/*
 * Collects a title, a message and a link through chained setters that each return this.
 * shareWeiXin then builds one plain-text ACTION_SEND intent aimed at the package in
 * WEIXIN_PACKAGE.
 */
package com.biz.share;

import android.content.Intent;

import com.biz.base.BaseActivity;

/**
 * Shares a web page (title, message, link) to WeChat through the system share sheet; without
 * WeChat installed the user picks the app.
 */
public class ShareHelper {

    private static final String WEIXIN_PACKAGE = "com.tencent.mm";

    private final BaseActivity mActivity;
    private String mUrl;
    private String mTitle;
    private String mMessage;

    public ShareHelper(BaseActivity activity) {
        mActivity = activity;
    }

    public ShareHelper url(String url) {
        mUrl = url;
        return this;
    }

    public ShareHelper shareTitle(String title) {
        mTitle = title;
        return this;
    }

    public ShareHelper message(String message) {
        mMessage = message;
        return this;
    }

    public void shareWeiXin() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, mTitle);
        // The text is the message and the link on separate lines. For example, message "Hi" with
        // url "u" gives "Hi\nu". A null part is dropped, and with both parts null the text is
        // empty.
        intent.putExtra(Intent.EXTRA_TEXT, (mMessage == null ? "" : mMessage + "\n") + (mUrl == null ? "" : mUrl));
        intent.setPackage(WEIXIN_PACKAGE);
        if (intent.resolveActivity(mActivity.getPackageManager()) == null) {
            // The package is cleared before wrapping, so the chooser lists every app that accepts
            // plain text. mTitle becomes the chooser's heading.
            intent.setPackage(null);
            intent = Intent.createChooser(intent, mTitle);
        }
        mActivity.startActivity(intent);
    }
}
