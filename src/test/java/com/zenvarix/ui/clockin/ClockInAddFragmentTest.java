/*
 * Checks the clock-in screen against the VisitsBackend rule. locateAt fixes the device position
 * and its address before the screen opens. Each test waits until that address is shown, then taps
 * tv_ok and reads what was posted to the clock-in API. One test keeps an ActivityController so it
 * can pause, stop, restart and resume the screen after Device.fixAt moves the device. The last
 * test sets a failing answer first and expects the server's msg as a toast.
 */
package com.zenvarix.ui.clockin;

import static com.zenvarix.ui.visit.VisitsBackend.locateAt;
import static com.zenvarix.ui.visit.VisitsBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.biz.base.BaseActivity;
import com.biz.base.ParentActivity;
import com.biz.sfa.widget.SFAActionEntity;
import com.quavivia.app.Device;
import com.quavivia.app.R;
import com.quavivia.app.util.SFAIntentBuilder;
import com.zenvarix.ui.activity.StandIn;
import com.zenvarix.ui.visit.VisitsBackend;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The clock-in screen shows where the device is and records a clock-in there. */
@RunWith(RobolectricTestRunner.class)
public class ClockInAddFragmentTest {

    @Rule
    public VisitsBackend mBackend = new VisitsBackend();

    @Test
    public void clockInSendsThePlaceShownAndCloses() throws Exception {
        locateAt(32.0603, 118.7969, "江苏省南京市玄武区中山路18号");
        ParentActivity activity = StandIn.action("clockInAdd", null);
        TextView address = activity.findViewById(R.id.tv_address);
        // Waiting for the address text means the location lookup has finished, so the values sent
        // come from this fix.
        waitFor(() -> "江苏省南京市玄武区中山路18号".equals(address.getText().toString()));

        activity.findViewById(R.id.tv_ok).performClick();
        waitFor(activity::isFinishing);
        JSONObject body = mBackend.lastBody(R.string.api_clock_in_add);
        assertEquals("32.0603", body.getString("latitude"));
        assertEquals("118.7969", body.getString("longitude"));
        assertEquals("江苏省南京市玄武区中山路18号", body.getString("address"));
    }

    @Test
    public void aClockInAfterComingBackSendsWhereTheDeviceIsNow() throws Exception {
        locateAt(32.0603, 118.7969, "江苏省南京市玄武区中山路18号");
        // The action is started from a plain BaseActivity and its intent built into an
        // ActivityController, so the test holds the controller and can drive the lifecycle.
        BaseActivity from = Robolectric.buildActivity(BaseActivity.class).setup().get();
        SFAActionEntity entity = new SFAActionEntity();
        entity.actionName = "clockInAdd";
        SFAIntentBuilder.startAction(from, entity);
        ActivityController<ParentActivity> screen = Robolectric.buildActivity(ParentActivity.class,
                shadowOf(from).getNextStartedActivity()).setup();
        TextView address = screen.get().findViewById(R.id.tv_address);
        waitFor(() -> "江苏省南京市玄武区中山路18号".equals(address.getText().toString()));

        // the user leaves the screen, walks a kilometre north and comes back
        screen.pause().stop();
        // Moves the fix 0.01 degrees of latitude north, from 32.0603 to 32.0703, about one
        // kilometre, while the screen is stopped.
        Device.fixAt(32.0703, 118.7969);
        screen.restart().resume();
        // Idling the main looper runs the work queued on restart and resume before the tap.
        shadowOf(Looper.getMainLooper()).idle();

        screen.get().findViewById(R.id.tv_ok).performClick();
        waitFor(screen.get()::isFinishing);
        // Exactly one request shows the restart sent no clock-in of its own, and the latitude
        // 32.0703 shows the position was refreshed rather than kept from the first fix.
        assertEquals(1, mBackend.received(screen.get().getString(R.string.api_clock_in_add)).size());
        assertEquals("32.0703", mBackend.lastBody(R.string.api_clock_in_add).getString("latitude"));
    }

    @Test
    public void aClockInTooFarAwayShowsTheServersReason() throws Exception {
        // Code 1 marks a refused answer; its msg is the text the toast must show.
        mBackend.answer(R.string.api_clock_in_add, "{\"code\":1,\"msg\":\"不在打卡范围内\"}");
        locateAt(31.2304, 121.4737, "上海市黄浦区人民大道200号");
        ParentActivity activity = StandIn.action("clockInAdd", null);
        TextView address = activity.findViewById(R.id.tv_address);
        // Any address text is enough here, since only the server's refusal is checked.
        waitFor(() -> address.getText().length() > 0);

        activity.findViewById(R.id.tv_ok).performClick();
        waitFor(() -> "不在打卡范围内".equals(ShadowToast.getTextOfLatestToast()));
    }
}
