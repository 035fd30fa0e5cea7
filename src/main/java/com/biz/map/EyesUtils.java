/*
 * Wraps one trace client and its Trace object for the application. getInstance builds the single
 * instance: it creates the Trace with a service id and trace type, then creates the client with
 * default intervals. Callers then set the entity name and the gather and pack intervals, and call
 * startClient or stopClient. A successful stop destroys the client and nulls it, so the next start
 * or interval change builds a new one through initClient. isStart and checkTimeInterval report
 * what was last requested.
 */
package com.biz.map;

import android.app.Application;
import android.text.TextUtils;

import com.baidu.trace.LBSTraceClient;
import com.baidu.trace.LocationMode;
import com.baidu.trace.OnStartTraceListener;
import com.baidu.trace.OnStopTraceListener;
import com.baidu.trace.Trace;

/**
 * Eyes工具
 */
public class EyesUtils {
    private Application mApplication;
    private LBSTraceClient mClient;
    private OnStartTraceListener startTraceListener;
    private OnStopTraceListener stopTraceListener;
    private Trace mTrace;

    private EyesUtils(Application application) {
        mApplication = application;
        mTrace = new Trace(mApplication);
        //设置服务id
        mTrace.setServiceId(getServiceId());

        //设置实体名称
        if (!TextUtils.isEmpty(mEntityName)) {
            mTrace.setEntityName(mEntityName);
        }
        //设置轨迹服务类型
        mTrace.setTraceType(traceType);

        initClient();
    }

    /**
     * 检查时间间隔是否一致
     */
    private int gatherInterval;
    private int packInterval;
    /**
     * Both fields stay 0 until a setInitParams overload runs, so checkTimeInterval(0, 0) is true
     * on a fresh instance. After setInitParams(5, 30), checkTimeInterval(5, 30) is true and
     * checkTimeInterval(5, 20) is false.
     */
    public boolean checkTimeInterval(int gatherInterval, int packInterval) {
        if (this.gatherInterval != gatherInterval)
            return false;
        return this.packInterval == packInterval;
    }

    private void initClient() {
        // 初始化轨迹服务客户端
        mClient = new LBSTraceClient(mApplication);
        // These are the defaults for every newly built client. A client rebuilt after a successful
        // stop uses 3 and 20 until setInitParams runs again, because initClient does not reapply
        // the stored gatherInterval and packInterval.
        mClient.setInterval(3, 20);
        // 设置定位模式，高精度
        mClient.setLocationMode(LocationMode.High_Accuracy);
        // 设置协议类型，0--http,1--https
        mClient.setProtocolType(1);
    }

    /**
     * 实体名称，用于标识终端或用户
     */
    private String mEntityName;
    private int queryLocCount = 0;

    /**
     * 最多查3次点
     */
    private static int QUERY_LOC_COUNT = 3;

    /**
     * 服务id，开发者创建的鹰眼服务对应的服务id
     */
    public int getServiceId() {
        return 0;
    }

    /**
     * 轨迹服务类型
     */
    private static int traceType = 2;

    private static EyesUtils mEyesUtils;
    /**
     * Only the first application passed in is kept, and later calls return the same instance
     * whatever they pass.
     */
    public static EyesUtils getInstance(Application application) {
        if(mEyesUtils == null) {
            synchronized (EyesUtils.class) {
                mEyesUtils = new EyesUtils(application);
            }
        }
        return mEyesUtils;
    }

    public void setEntityName(String entityName) {
        mEntityName = entityName;
        mTrace.setEntityName(entityName);
    }
    /**
     * 设置初始参数
     * @param entityName
     * @param gatherInterval 定位时间间隔，单位：秒
     * @param packInterval 上传时间间隔，单位：秒
     */
    public void setInitParams(String entityName, int gatherInterval, int packInterval) {
        mEntityName = entityName;
        this.gatherInterval = gatherInterval;
        this.packInterval = packInterval;
        mTrace.setEntityName(entityName);
        // A successful stop may have destroyed the client, so it is rebuilt before the intervals
        // are applied.
        if (mClient == null) {
            initClient();
        }
        mClient.setInterval(gatherInterval, packInterval);
    }

    /**
     * 设置初始参数
     * @param gatherInterval 定位时间间隔，单位：秒
     * @param packInterval 上传时间间隔，单位：秒
     */
    public void setInitParams(int gatherInterval, int packInterval) {
        this.gatherInterval = gatherInterval;
        this.packInterval = packInterval;
        if (mClient == null) {
            initClient();
        }
        mClient.setInterval(gatherInterval, packInterval);
    }

    public void startClient() {
        if(startTraceListener == null) {
            initOnStartTraceListener();
        }
        if (mClient == null) {
            initClient();
        }
        // The built-in start listener has empty callbacks. It is used only when no listener was
        // given through setStartTraceListener before this call.
        mClient.startTrace(mTrace, startTraceListener);
        // The flag is set as soon as the start request is made, not when the start callback
        // reports success.
        isStart = true;
    }

    public void stopClient() {
        if(stopTraceListener == null) {
            initOnStopTraceListener();
        }
        // With no client, as after an earlier successful stop, nothing is sent, but isStart is
        // still cleared.
        if (mClient != null) {
            mClient.stopTrace(mTrace, stopTraceListener);
        }
        isStart = false;
    }

    private boolean isStart = false;
    public boolean isStart() {
        return isStart;
    }

    /**
     * 开启轨迹服务监听器
     */
    private void initOnStartTraceListener() {
        // 初始化开启轨迹服务监听器
        startTraceListener = new OnStartTraceListener() {

            // 开启轨迹服务回调接口（arg0 : 消息编码，arg1 : 消息内容）
            @Override
            public void onTraceCallback(int arg0, String arg1) {
            }

            // 轨迹服务推送接口（用于接收服务端推送消息，arg0 : 消息类型，arg1 : 消息内容）
            @Override
            public void onTracePushCallback(byte arg0, String arg1) {
            }
        };
    }

    private void initOnStopTraceListener() {
        // 初始化停止轨迹服务监听器
        stopTraceListener = new OnStopTraceListener() {
            // 轨迹服务停止成功
            @Override
            public void onStopTraceSuccess() {
                // Releasing the client here makes startClient and setInitParams build a fresh one.
                // If a listener from setStopTraceListener replaces this one, the client is kept
                // after a stop.
                mClient.onDestroy();
                mClient = null;
            }

            // 轨迹服务停止失败（arg0 : 错误编码，arg1 : 消息内容）
            @Override
            public void onStopTraceFailed(int arg0, String arg1) {
            }
        };
    }

    /**
     * A listener set here takes effect only if set before startClient or stopClient, because those
     * methods create the built-in listener only when the field is null.
     */
    public void setStartTraceListener(OnStartTraceListener startTraceListener) {
        this.startTraceListener = startTraceListener;
    }

    public void setStopTraceListener(OnStopTraceListener stopTraceListener) {
        this.stopTraceListener = stopTraceListener;
    }

}
