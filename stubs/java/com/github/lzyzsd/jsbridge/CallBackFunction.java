// Stand-in for JsBridge (com.github.lzyzsd.jsbridge), not served: the reply callback.
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {
    void onCallBack(String data);
}
