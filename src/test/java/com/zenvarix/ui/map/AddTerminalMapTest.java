/*
 * Checks the map that picks an address for another form, here a business-trip clock-in. locate
 * sets up a fixed GPS position and a geocoder answer of two places, and other map tests reuse it.
 * openClockIn runs locate before opening the form, which then fills its address field from the
 * first place. openMap starts the map from that field and keeps the request intent, so the map's
 * result can be delivered back to the form. The tests cover a tapped place becoming the form's
 * address, and a disabled GPS leaving nothing to confirm.
 */
package com.zenvarix.ui.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.baidu.location.LocationClient;
import com.biz.base.ParentActivity;
import com.biz.util.IntentBuilder;
import com.quavivia.app.R;
import com.zenvarix.ui.activity.StandIn;
import com.zenvarix.ui.clockin.businesstrip.BusinessTripClockInAddFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Locale;

/** The map picks an address for the screen that asked (here a business-trip clock-in) from the places around the fix. */
@RunWith(RobolectricTestRunner.class)
public class AddTerminalMapTest {

    @Rule
    public StandIn mStandIn = new StandIn();

    /**
     * The clock-in form opened in openClockIn; it starts the map and receives its result.
     */
    private ParentActivity mClockIn;
    private EditText mAddress;
    /**
     * Set by openMap; receiveResult needs this same intent to route the map's answer back to the
     * form.
     */
    private Intent mMapRequest;

    /** The device stands on Zhongshan Road; the geocoder knows the spot and a store nearby. */
    public static void locate() {
        Context app = RuntimeEnvironment.getApplication();
        // Both location permissions are granted up front so the app's permission checks pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(32.0603);
        fix.setLongitude(118.7969);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // Any reverse look-up through this geocoder returns these two places in this order: the
        // road address first, then the store.
        shadowOf(LocationClient.getGeocoder(app)).setFromLocation(Arrays.asList(
                place("中山路18号", "江苏省南京市玄武区中山路18号"), place("新街口百货", "江苏省南京市玄武区中山路3号")));
    }

    @Before
    public void openClockIn() throws Exception {
        locate();
        mClockIn = StandIn.open(IntentBuilder.Builder(), BusinessTripClockInAddFragment.class);
        // The address field is the third widget view under the form's layout.
        mAddress = StandIn.<EditText>views(mClockIn.findViewById(R.id.layout), R.id.widget).get(2);
        StandIn.await(() -> mAddress.getText().length() > 0);
        // The form takes the first place's address line, not its feature name.
        assertEquals("江苏省南京市玄武区中山路18号", mAddress.getText().toString());
    }

    private static Address place(String name, String line) {
        Address address = new Address(Locale.CHINA);
        address.setFeatureName(name);
        address.setAddressLine(0, line);
        address.setAdminArea("江苏省");
        address.setLocality("南京市");
        address.setSubLocality("玄武区");
        // Both places share the fix's coordinates.
        address.setLatitude(32.0603);
        address.setLongitude(118.7969);
        return address;
    }

    /** Taps the address's map button and runs the map screen it starts for a result. */
    private ParentActivity openMap() {
        ((android.view.View) mAddress.getParent()).findViewById(R.id.icon).performClick();
        // Idling the main looper runs whatever the click queued before the started screen is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AddTerminalMap.class.getName(), StandIn.startedScreen(mClockIn));
        mMapRequest = shadowOf(mClockIn).peekNextStartedActivityForResult().intent;
        return StandIn.next(mClockIn);
    }

    @Test
    public void aPlaceTappedOnTheMapBecomesTheClockInAddress() throws Exception {
        ParentActivity map = openMap();
        RecyclerView list = StandIn.list(map.findViewById(R.id.list));
        // At least three rows are awaited; row 2 is the one tapped below, and the store must
        // appear in the shown text.
        StandIn.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 3);
        // measure(0, 0) passes unspecified specs; the layout call then gives the list its size so
        // its rows exist as children.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        String shown = StandIn.text(list);
        assertTrue(shown, shown.contains("新街口百货") && shown.contains("江苏省南京市玄武区中山路3号"));

        list.getChildAt(2).performClick();
        // The tap only selects the place; the first menu item confirms it, and only then does the
        // map finish with a result.
        StandIn.menu(map, 0);
        assertTrue(map.isFinishing());
        Intent result = shadowOf(map).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());

        // Robolectric does not pass a finished activity's result on by itself, so it is delivered
        // to the form here with the saved request.
        shadowOf(mClockIn).receiveResult(mMapRequest, Activity.RESULT_OK, result);
        assertEquals("江苏省南京市玄武区中山路3号", mAddress.getText().toString());
    }

    @Test
    public void withoutGpsTheMapHasNoAddressToConfirm() throws Exception {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // GPS is turned off after the form has its address but before the map opens, so the map
        // starts without the provider.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        ParentActivity map = openMap();
        StandIn.menu(map, 0);
        // Confirming then only shows the wait-or-refresh toast, and the map stays open.
        assertTrue(ShadowToast.showedToast("请等待或刷新获取定位！"));
        assertFalse(map.isFinishing());
    }
}
