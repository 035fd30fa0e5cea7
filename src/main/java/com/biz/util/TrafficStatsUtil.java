package com.biz.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;

import com.biz.application.BaseApplication;

public class TrafficStatsUtil {


    /**
     * Returns the number of bytes received by this app's uid over a mobile
     * network, or 0 when on WIFI or without an active network.
     */
    public static long getUidReceiveBytes() {
        // Any result other than WIFI or -1 counts as mobile, and -1 also covers connected types
        // other than mobile and WIFI. Each getNetType call queries the active network again.
        if(getNetType()==ConnectivityManager.TYPE_WIFI || getNetType()==-1){
            return 0;
        }else{
            return TrafficStats.getUidRxBytes(getUid());
        }

    }
    /**
     * Returns the number of bytes sent by this app's uid over a mobile
     * network, or 0 when on WIFI or without an active network.
     */
    public static long getUidSendBytes() {
        if(getNetType()==ConnectivityManager.TYPE_WIFI || getNetType()==-1){
            return 0;
        }else{
            return TrafficStats.getUidTxBytes(getUid());
        }
    }

    /**
     * 获取当前应用的uid
     */
    private static int getUid(){
        // Stays -1 when the package lookup fails, and that -1 is then passed to TrafficStats.
        int uid = -1;
        try {
            PackageManager pm = BaseApplication.getAppContext().getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(BaseApplication.getAppContext().getPackageName(), PackageManager.GET_META_DATA);
            uid = ai.uid;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return uid;
    }

    /**
     * 获取当前手机的网络类型（WIFI，CMNET,CMWAP）
     * 返回值：1 为 WIFI，3 为 CMNET，2 为其他移动网络，-1 为无网络
     */
    private static int getNetType() {
        // Stays -1 both for no active network and for any type other than mobile or WIFI.
        int netType = -1;
        ConnectivityManager connectivityMgr = (ConnectivityManager) BaseApplication
                .getAppContext().getSystemService(
                        Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityMgr.getActiveNetworkInfo();
        if (info == null) {
            return netType;
        }

        int nType = info.getType();
        if (nType == ConnectivityManager.TYPE_MOBILE) {
            // 判断是移动网络CMNET还是CMWAP
            // 获取网络代理类型
            if (info.getExtraInfo() != null
                    && info.getExtraInfo().toLowerCase().equals("cmnet")) {
                netType = 3;
            }else
                netType = 2;
        }else if (nType == ConnectivityManager.TYPE_WIFI) {
            // WIFI
            netType = ConnectivityManager.TYPE_WIFI;
        }
        return netType;
    }
}
