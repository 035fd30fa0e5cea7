/*
 * Background Service that drains the offline queue on a one-second RxJava timer. Entries arrive
 * through the binder stub's addQueue, which stores them via OfflineModel.addWork and then starts
 * the timer; a connectivity receiver and a custom broadcast can start it too. Each tick runs one
 * OfflineModel.asWork pass, but only while the network is up and no pass is in flight. The timer
 * stops itself after EMPTY_COUNT ticks in a row without useful work. The flags are read and
 * written on the main thread, because every subscription observes there.
 */
package com.biz.sfa.offline;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.biz.sfa.offline.db.DatabaseLoader;
import com.biz.sfa.offline.db.QueueDaoHelper;
import com.biz.util.LogUtil;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class OfflineService extends Service {
    /**
     * A tick counts as empty when there is no network, the pass returns false, or the pass errors.
     * At one tick per second, 200 such ticks in a row stop the timer after about 200 seconds; any
     * true result resets the count.
     */
    public static final int EMPTY_COUNT = 200;//当前执行的任务为空的递增数

    private NetConnReceiver networkChangeReceiver;
    private StartTimerReceiver mStartTimerReceiver;
    private IntentFilter intentFilter;
    private IntentFilter startTimerFilter;

    //定时任务是否在执行中
    private boolean isRunWork = false;
    /**
     * Set while a timer is subscribed, so a second startTimer call does not add another timer; the
     * lifecycle callbacks reset it.
     */
    private boolean isRunTask = false;

    private int emptyCount = 0;
    /**
     * One composite holds the timer and the in-flight asWork subscriptions together, so clearing
     * it stops both.
     */
    public final CompositeSubscription subscription = new CompositeSubscription();
    /**
     * Updated only by NetConnReceiver, so it stays false until the first connectivity broadcast
     * arrives.
     */
    private boolean isConnNet = false;

    /**
     * 服务的相关操作
     */
    private final OfflineManager.Stub mBookManager = new OfflineManager.Stub() {
        //获取队列缓存
        @Override
        public List<QueueBean> getQueues() throws RemoteException {
            // Runs on a binder thread and returns the list straight from the database helper.
            return QueueDaoHelper.getInstance().queryList();
        }

        //添加队列缓存
        @Override
        public void addQueue(QueueBean queueBean) throws RemoteException {
            OfflineService.this.addWork(queueBean);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        isRunTask = false;
        //网络状态监听
        intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        networkChangeReceiver = new NetConnReceiver();
        registerReceiver(networkChangeReceiver, intentFilter);

        //重启定时任务的广播监听
        startTimerFilter = new IntentFilter();
        // Any broadcast with this action restarts the timer if it is idle.
        startTimerFilter.addAction("com.quavivia.app.START_TIMER");
        mStartTimerReceiver = new StartTimerReceiver();
        registerReceiver(mStartTimerReceiver, startTimerFilter);
        DatabaseLoader.init(getApplication());
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.e(getClass().getSimpleName(), String.format("on bind,intent = %s", intent.toString()));
        return mBookManager;
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
        isRunTask = false;
    }

    @Override
    public boolean stopService(Intent name) {
        isRunTask = false;
        return super.stopService(name);
    }

    @Override
    public void onDestroy() {
        isRunTask = false;
        // Unsubscribes the timer and any running pass before the receivers are unregistered.
        subscription.clear();
        super.onDestroy();
        unregisterReceiver(networkChangeReceiver);
        unregisterReceiver(mStartTimerReceiver);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        isRunTask = false;
        return super.onUnbind(intent);
    }

    /**
     * 添加任务
     */
    private void addWork(QueueBean queueBean) {
        OfflineModel.addWork(queueBean).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aBoolean -> {
                    startTimer();
                }, throwable -> {

                });
    }

    /**
     * 定时器启动 循环执行离线队列
     */
    private void startTimer() {
        LogUtil.print("isRunTask-->" + isRunTask);
        //如果任务在执行中 return
        if (isRunTask) {
            return;
        }
        isRunTask = true;
        Log.e(getClass().getSimpleName(), "addWork");
        // Fires first after one second, then once every second.
        subscription.add(Observable.timer(1000, 1000, TimeUnit
                .MILLISECONDS)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    LogUtil.print("in timer");
                    LogUtil.print("isRunWork-->" + isRunWork);
                    // A tick that finds a pass still running is skipped without changing
                    // emptyCount, so slow uploads do not count toward the stop limit.
                    if (isRunWork) {
                        return;
                    }
                    //当前没有任务，计数器递增，递增到一定数值后释放任务
                    if (emptyCount >= EMPTY_COUNT) {
                        emptyCount = 0;
                        // clear() unsubscribes everything in the composite but leaves it usable,
                        // so a later startTimer can add a new timer.
                        subscription.clear();
                        isRunTask = false;
                        return;
                    }

                    startWork();
                }, throwable -> {
                    // On a timer error the flag is released, so the next trigger can start a fresh
                    // timer.
                    isRunTask = false;
                    LogUtil.print("timer error");
                }));
    }

    /**
     * 开始执行离线队列
     */
    private void startWork() {
        Log.e(getClass().getSimpleName(), "startWork");
        LogUtil.print("isConnNet-->" + isConnNet);
        // Offline ticks count as empty and do not touch the queue.
        if (!isConnNet) {
            emptyCount++;
            return;
        }
        // Set before subscribing so that ticks arriving during the pass return early; both result
        // callbacks clear it.
        isRunWork = true;
        subscription.add(OfflineModel.asWork().subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(success -> {
                    LogUtil.print("--complete--");
                    if (success) {
                        emptyCount = 0;
                    } else {
                        emptyCount++;
                    }
                    isRunWork = false;
                }, throwable -> {
                    emptyCount++;
                    LogUtil.print("--complete error--");
                    isRunWork = false;
                }));
    }

    /**
     * 网络连接监听
     */
    private class NetConnReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo mobNetInfo = connectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiNetInfo = connectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo activeInfo = connectivityManager
                    .getActiveNetworkInfo();
            // Connected means the mobile or the Wi-Fi network reports connected; the
            // active-network info is not consulted.
            if ((mobNetInfo != null && mobNetInfo.isConnected())
                    || (wifiNetInfo != null && wifiNetInfo.isConnected())) {
                isConnNet = true;
                startTimer();//网络可用 添加定时器
            } else {
                isConnNet = false;
            }
        }
    }

    /**
     * 接收广播后重新启动定时任务
     */
    public class StartTimerReceiver extends BroadcastReceiver {

        public void onReceive(Context context, Intent intent) {
            startTimer();
        }
    }
}
