/*
 * Shows a poster-making web page inside a bridge-enabled WebView and connects it to native code in
 * both directions. Once the view exists, initView configures the WebView and clears its cache. It
 * then loads the page URL from string resources and registers a "wxShare" handler that the page
 * can call to start a WeChat share. Last, it pushes the current user's data to the page through
 * the page-side "getUserCode" handler.
 */
package com.zenvarix.ui.poster;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.afollestad.ason.Ason;
import com.biz.base.BaseFragment;
import com.biz.share.ShareHelper;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.quavivia.app.R;
import com.quavivia.app.model.UserModel;

public class PosterH5Fragment extends BaseFragment {
    BridgeWebView webView;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_poster_h5_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    private void initView(){
        setTitle(getString(R.string.text_poster_make));
        webView = (BridgeWebView) findViewById(R.id.webView);

        // JavaScript must be on for the bridge to work. DOM storage lets the page keep local data,
        // and wide viewport with overview mode scales the page to the screen width.
        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        // The default handler receives bridge messages from the page that name no registered
        // handler.
        webView.setDefaultHandler(new DefaultHandler());
        // The two- and three-argument openFileChooser overloads forward to the one-argument
        // version. onShowFileChooser returns true, which tells the WebView that the chooser
        // request is taken by this client.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
                openFileChooser(uploadFile);
            }

            public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType) {
                openFileChooser(uploadFile);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                return true;
            }

            public void openFileChooser(ValueCallback<Uri> uploadFile) {
            }
        });
        // Passing true also clears cached disk files, so the poster page is fetched again on each
        // open of this fragment.
        webView.clearCache(true);
        webView.loadUrl(getString(R.string.poster_h5_url));

        webView.registerHandler("wxShare", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Empty data is skipped. Otherwise the JSON's "imgUrl" becomes the share URL, and
                // "title" fills both the share title and the message. The callback function is not
                // invoked, so the page gets no reply.
                if(!TextUtils.isEmpty(data)){
                    Ason ason = new Ason(data);
                    new  ShareHelper(getBaseActivity())
                            .url(""+ason.get("imgUrl").toString())
                            .shareTitle(""+ason.get("title").toString())
                            .message(""+ason.get("title").toString())
                            .shareWeiXin();
                }
            }
        });
        // The user's whole Ason object is turned into a string and sent to the page. The reply
        // callback is empty, so any answer from the page is dropped.
        String usercode = UserModel.getInstance().getmUserAson().toString();
        webView.callHandler("getUserCode", usercode, new CallBackFunction() {
            @Override
            public void onCallBack(String data) {

            }
        });
    }
}
