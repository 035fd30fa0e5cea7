/*
 * Checks location delivery under Robolectric. Device.fixAt sets the coordinates the fixes are
 * expected to carry, LocationHelper and QueryLocUtil are started, and idling the main looper lets
 * their callbacks run before the results are counted. LocationHelper delivers one fix per start
 * until removeListener is called. QueryLocUtil reports true and fills LocationCache when a fix has
 * coordinates, and reports false when every provider is off.
 */
package com.biz.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;

import com.baidu.location.BDLocation;
import com.biz.http.LocationCache;
import com.quavivia.app.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** A location fix reaching the caller's listener through LocationHelper and QueryLocUtil. */
@RunWith(RobolectricTestRunner.class)
public class LocationHelperTest {

    private Application mApp;
    private LocationManager mLocationManager;

    @Before
    public void setUp() {
        // Each test works against the Robolectric application and its LocationManager.
        mApp = RuntimeEnvironment.getApplication();
        mLocationManager = (LocationManager) mApp.getSystemService(Context.LOCATION_SERVICE);
    }

    @Test
    public void eachStartHandsOneFixToTheListenerUntilItIsRemoved() {
        Device.fixAt(32.06, 118.79);
        List<BDLocation> fixes = new ArrayList<>();
        LocationHelper helper = new LocationHelper(mApp, fixes::add);

        helper.start();
        // Idles the main looper so the pending delivery of the fix runs before the count is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, fixes.size());
        assertEquals(32.06, fixes.get(0).getLatitude(), 1e-9);
        assertEquals(118.79, fixes.get(0).getLongitude(), 1e-9);

        helper.stop();
        // A restart after stop delivers a second fix, 2 in total.
        helper.start();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, fixes.size());

        helper.stop();
        helper.removeListener();
        // With the listener removed, a start adds nothing and the count stays at 2.
        helper.start();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, fixes.size());
    }

    @Test
    public void theNamedListenersGetTheFixUnderTheirOwnMethod() {
        Device.fixAt(31.0, 121.0);
        List<BDLocation> fixes = new ArrayList<>();
        // The casts pick one listener type per helper; the three helpers each give one fix, so 3
        // are counted, all at longitude 121.0.
        new LocationHelper(mApp, (LocationHelper.LocationListener) fixes::add).start();
        new LocationHelper(mApp, (LocationHelper.OnLocationListener) fixes::add).start();
        new LocationHelper(mApp, (LocationHelper.Listener) fixes::add).start();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, fixes.size());
        for (BDLocation fix : fixes) {
            assertEquals(121.0, fix.getLongitude(), 1e-9);
        }
    }

    @Test
    public void queryLocStoresTheFixAndSaysTrue() {
        Device.fixAt(30.5, 114.3);
        List<Boolean> results = new ArrayList<>();
        // The callback gets true, and the fix's coordinates are stored in LocationCache.
        new QueryLocUtil(mApp).queryLoc(results::add);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, results.size());
        assertTrue(results.get(0));
        assertEquals(30.5, LocationCache.getInstance().lat(), 1e-9);
        assertEquals(114.3, LocationCache.getInstance().lon(), 1e-9);
    }

    @Test
    public void queryLocWithoutAFixSaysFalse() {
        // no location provider on: the client answers with a fix without coordinates
        for (String provider : mLocationManager.getAllProviders()) {
            // Every provider is turned off through the LocationManager shadow, so the result must
            // be false.
            shadowOf(mLocationManager).setProviderEnabled(provider, false);
        }
        List<Boolean> results = new ArrayList<>();
        new QueryLocUtil(mApp).queryLoc(results::add);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, results.size());
        assertFalse(results.get(0));
    }
}
