// Stand-in for the Baidu trace SDK (com.baidu.trace.OnStartTraceListener), which no registry serves here.
package com.baidu.trace;

public interface OnStartTraceListener {
    void onTraceCallback(int code, String message);

    void onTracePushCallback(byte type, String message);
}
