// Stand-in for the Baidu trace SDK (com.baidu.trace.Trace), which no registry serves here:
// the service id, entity name and trace type of one track.
package com.baidu.trace;

import android.content.Context;

public class Trace {
    private final Context mContext;
    private long mServiceId;
    private String mEntityName;
    private int mTraceType;

    public Trace(Context context) {
        mContext = context;
    }

    public void setServiceId(long serviceId) {
        mServiceId = serviceId;
    }

    public void setEntityName(String entityName) {
        mEntityName = entityName;
    }

    public void setTraceType(int traceType) {
        mTraceType = traceType;
    }
}
