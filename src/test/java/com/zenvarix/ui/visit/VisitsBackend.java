package com.zenvarix.ui.visit;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.biz.base.BaseActivity;
import com.biz.base.BaseFragment;
import com.biz.base.ParentActivity;
import com.biz.util.IntentBuilder;
import com.quavivia.app.Device;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The backend stand-in (com.quavivia.app.StandIn) with answers and requests named by api_* strings, and
 * the device's location; opens screens the way SFAIntentBuilder does.
 */
public class VisitsBackend extends com.quavivia.app.StandIn {

    /** Replaces the stand-in's answer for the path of an api_* string. */
    public void answer(int api, String json) throws IOException {
        answer(RuntimeEnvironment.getApplication().getString(api), json);
    }

    /** The last request the stand-in received for the path of an api_* string, or null. */
    public JSONObject lastRequest(int api) throws Exception {
        List<JSONObject> requests = received(RuntimeEnvironment.getApplication().getString(api));
        return requests.isEmpty() ? null : requests.get(requests.size() - 1);
    }

    /** The body of the last request for the path of an api_* string; fails when there was none. */
    public JSONObject lastBody(int api) throws Exception {
        JSONObject request = lastRequest(api);
        if (request == null) {
            fail("no request for " + RuntimeEnvironment.getApplication().getString(api));
        }
        return new JSONObject(request.getString("body"));
    }

    /** The device is at lat/lon, which the geocoder names address (com.quavivia.app.Device). */
    public static void locateAt(double lat, double lon, String address) {
        Device.locateAt(lat, lon, address);
    }

    /** Opens a fragment as SFAIntentBuilder.startAction does for an action name (or null), with more extras. */
    public static ParentActivity open(Class<? extends BaseFragment> fragment, String actionName, Object... extras) {
        BaseActivity from = Robolectric.buildActivity(BaseActivity.class).setup().get();
        IntentBuilder builder = IntentBuilder.Builder();
        if (actionName != null) {
            builder.putExtra("KEY_CONFIG_NAME", actionName);
        }
        for (int i = 0; i < extras.length; i += 2) {
            Object value = extras[i + 1];
            if (value instanceof String) {
                builder.putExtra((String) extras[i], (String) value);
            } else if (value instanceof Integer) {
                builder.putExtra((String) extras[i], (int) (Integer) value);
            } else if (value instanceof Long) {
                builder.putExtra((String) extras[i], (long) (Long) value);
            } else if (value instanceof Boolean) {
                builder.putExtra((String) extras[i], (boolean) (Boolean) value);
            } else {
                builder.putExtra((String) extras[i], (android.os.Parcelable) value);
            }
        }
        builder.startParentActivity(from, fragment, 1);
        return Robolectric.buildActivity(ParentActivity.class,
                shadowOf(from).getNextStartedActivityForResult().intent).setup().get();
    }

    /** Runs the main looper until the condition holds (requests answer on other threads). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
    }
}
