package com.quavivia.app;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.baidu.location.LocationClient;
import com.biz.application.BaseApplication;
import com.biz.map.QueryLocUtil;
import com.biz.sfa.offline.OfflineQueueManager;
import com.biz.sfa.offline.OfflineService;
import com.biz.sfa.offline.db.DatabaseLoader;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import okhttp3.HttpUrl;

/**
 * The device's part, which a phone's system and network do for the app and Robolectric does not: binding the
 * app's own OfflineService, the network-state broadcast, the geocoder's answer for a fix, and the name service
 * for the storage service's names. AppStart does all of it for the app's run; the tests do what they need.
 */
public final class Device {

    private Device() {
    }

    /** An empty queue and the queue service bound as OfflineApplication binds it at start. */
    public static ServiceController<OfflineService> bindQueueService() {
        DatabaseLoader.getDaoSession().getQueueBeanDao().deleteAll();
        ServiceController<OfflineService> service = Robolectric.buildService(OfflineService.class).create();
        shadowOf(BaseApplication.getAppContext()).setComponentNameAndServiceForBindService(
                new ComponentName(BaseApplication.getAppContext(), OfflineService.class), service.get().onBind(new Intent()));
        OfflineQueueManager.initConnection();
        shadowOf(Looper.getMainLooper()).idle();
        return service;
    }

    /** Stops the service and leaves the queue empty for the tests that follow in this JVM. */
    public static void unbindQueueService(ServiceController<OfflineService> service) {
        service.destroy();
        DatabaseLoader.getDaoSession().getQueueBeanDao().deleteAll();
    }

    /** The network comes up: the system's network-state broadcast. */
    public static void networkUp() {
        BaseApplication.getAppContext().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * The device is at lat/lon, which the geocoder names address; the fix is cached as
     * QueryLocUtil of the visit screens caches it, so screens opened next start from it.
     */
    public static void locateAt(double lat, double lon, String address) {
        Application app = RuntimeEnvironment.getApplication();
        fixAt(lat, lon);
        Address a = new Address(Locale.CHINA);
        a.setLatitude(lat);
        a.setLongitude(lon);
        a.setAdminArea("江苏省");
        a.setLocality("南京市");
        a.setSubLocality("玄武区");
        a.setAddressLine(0, address);
        shadowOf(LocationClient.getGeocoder(app)).setFromLocation(Collections.singletonList(a));
        new QueryLocUtil(app).queryLoc(ok -> {
        });
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** GPS is on, location may be used, and the device's last fix is lat/lon. */
    public static void fixAt(double lat, double lon) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setTime(System.currentTimeMillis());
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /**
     * The storage SDK asks for BUCKET.ZONE.HOST of its setting (R.string.qinstor_head_url); with no
     * name server here, those names go to the stand-in as a proxy would send them. Gives back
     * the selector to restore.
     */
    public static ProxySelector routeStorageNamesToTheStandIn() {
        HttpUrl storage = HttpUrl.get(BaseApplication.getAppContext().getString(R.string.qinstor_head_url));
        ProxySelector previous = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                if (String.valueOf(uri.getAuthority()).endsWith("." + storage.host() + ":" + storage.port())) {
                    return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(storage.host(), storage.port())));
                }
                return previous.select(uri);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
                previous.connectFailed(uri, sa, ioe);
            }
        });
        return previous;
    }
}
