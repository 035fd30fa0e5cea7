// Stand-in for the Baidu trace SDK (com.baidu.trace.OnStopTraceListener), which no registry serves here.
package com.baidu.trace;

public interface OnStopTraceListener {
    void onStopTraceSuccess();

    void onStopTraceFailed(int code, String message);
}
