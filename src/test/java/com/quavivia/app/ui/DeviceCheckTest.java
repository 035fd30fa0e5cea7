package com.quavivia.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.quavivia.app.R;
import com.quavivia.app.model.UserModel;
import com.quavivia.app.ui.load.LoadActivity;
import com.zenvarix.ui.activity.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

/** The home screen's device check: an emulator is reported, and over the server's limit a hint closes the app. */
@RunWith(RobolectricTestRunner.class)
public class DeviceCheckTest {

    @Rule
    public StandIn mStandIn = new StandIn();

    /** A signed-in user's start: the load screen fetches the configuration and opens the home screen. */
    private static MainActivity home() throws Exception {
        UserModel.login("zhangming", "123456").toBlocking().single();
        Robolectric.buildActivity(LoadActivity.class).setup();
        Intent[] main = new Intent[1];
        StandIn.await(() -> (main[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), main[0].getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, main[0]).setup().get();
    }

    private String reported() {
        String log = mStandIn.log();
        int at = log.indexOf("saveDeviceExceptionInfo");
        return at < 0 ? "" : log.substring(at, log.indexOf('\n', at));
    }

    @Test
    public void anEmulatorOverTheLimitIsReportedAndTheHintClosesTheApp() throws Exception {
        ShadowBuild.setFingerprint("generic/sdk_gphone_x86/generic_x86:9/PSR1/123:userdebug/dev-keys");
        mStandIn.answer("api/userApi/deviceExceptionLimit", "{\"code\":0,\"msg\":\"\",\"data\":{\"isLimited\":true}}");
        MainActivity main = home();
        StandIn.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(reported(), reported().contains("emu\\\":true") && reported().contains("root\\\":false"));

        Dialog hint = ShadowDialog.getLatestDialog();
        assertEquals("当前使用环境异常", ((TextView) hint.findViewById(R.id.tv_msg)).getText().toString());
        hint.findViewById(R.id.tv_confirm).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void aPlainDeviceReportsNothingAndAnEmulatorUnderTheLimitGoesOn() throws Exception {
        MainActivity plain = home();
        StandIn.await(() -> false);
        assertEquals("", reported());

        ShadowBuild.setFingerprint("generic/sdk_gphone_x86/generic_x86:9/PSR1/123:userdebug/dev-keys");
        MainActivity emulator = home();
        StandIn.await(() -> !reported().isEmpty());
        StandIn.await(() -> false);
        assertTrue(reported(), reported().contains("emu\\\":true"));
        assertFalse(emulator.isFinishing() || plain.isFinishing());
    }
}
