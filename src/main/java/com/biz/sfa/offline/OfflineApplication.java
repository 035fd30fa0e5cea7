/*
 * Application subclass that prepares image loading and the queue database at startup, then reaches
 * the queue service through a bound OfflineManager. addQueue and initConnection bind the service,
 * and the connection callback stores the binder proxy. addQueue and getQueueList use the proxy
 * only after it has arrived.
 */
package com.biz.sfa.offline;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.biz.application.BaseApplication;
import com.biz.sfa.offline.db.DatabaseLoader;
import com.biz.sfa.offline.db.QueueDaoHelper;
import com.biz.util.FrescoImageUtil;
import com.biz.util.Lists;
import com.biz.util.LogUtil;

import java.util.List;

public class OfflineApplication extends BaseApplication {

    private OfflineManager mOfflineManager;

    @Override
    public void onCreate() {
        super.onCreate();
        FrescoImageUtil.initFresco(this);
        DatabaseLoader.init(this);
        // The database loader is initialised first. The queue helper then removes old entries and
        // updates error statuses.
        QueueDaoHelper.getInstance().deleteHis();
        QueueDaoHelper.getInstance().updateErrorStatus();
    }

    public boolean addQueue(QueueBean queueBean) {
        // Binding is asynchronous, so a call made before the service has ever connected returns
        // false. initConnection lets a caller bind earlier.
        connOfflineManager();
        if (mOfflineManager == null) {
            return false;
        }
        try {
            mOfflineManager.addQueue(queueBean);
            return true;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    public void initConnection() {
        connOfflineManager();
    }

    /**
     * This method does not bind. It returns null until the service has connected, and otherwise
     * returns a new list copied from the service's result.
     */
    public List<QueueBean> getQueueList() {
        if (mOfflineManager == null) {
            return null;
        }
        try {
            List<QueueBean> list = mOfflineManager.getQueues();
            List<QueueBean> result = Lists.newArrayList();
            result.addAll(list);
            return result;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    private ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtil.print("onServiceDisconnected");
            // Cleared so that later calls return false or null instead of using a dead binder.
            mOfflineManager = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mOfflineManager = OfflineManager.Stub.asInterface(service);
            LogUtil.print("onServiceConnected");
        }
    };

    private void connOfflineManager() {
        Intent bindIntent = new Intent(getAppContext(), OfflineService.class);
        bindService(bindIntent, conn, Context.BIND_AUTO_CREATE);
    }
}
