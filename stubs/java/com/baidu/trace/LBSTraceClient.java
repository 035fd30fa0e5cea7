// Stand-in for the Baidu trace SDK (com.baidu.trace.LBSTraceClient), which no registry serves here.
// A device stand-in: there is no track service to upload to, so starting and stopping a trace succeed at once
// and report it to the listener, as the SDK does on success (code 0).
package com.baidu.trace;

import android.content.Context;

public class LBSTraceClient {
    private final Context mContext;
    private int mGatherInterval;
    private int mPackInterval;
    private LocationMode mLocationMode;
    private int mProtocolType;
    private Trace mTrace;

    public LBSTraceClient(Context context) {
        mContext = context;
    }

    public void setInterval(int gatherInterval, int packInterval) {
        mGatherInterval = gatherInterval;
        mPackInterval = packInterval;
    }

    public void setLocationMode(LocationMode locationMode) {
        mLocationMode = locationMode;
    }

    public void setProtocolType(int protocolType) {
        mProtocolType = protocolType;
    }

    public void startTrace(Trace trace, OnStartTraceListener listener) {
        mTrace = trace;
        if (listener != null) {
            listener.onTraceCallback(0, "success");
        }
    }

    public void stopTrace(Trace trace, OnStopTraceListener listener) {
        mTrace = null;
        if (listener != null) {
            listener.onStopTraceSuccess();
        }
    }

    public void onDestroy() {
        mTrace = null;
    }
}
