/*
 * Checks signing out of a visit twice on one screen. The first attempt is far from the terminal
 * and the server refuses it. The second is made after the reply is rescripted and the location
 * moved close by; it is accepted. The StandIn rule scripts replies by path and logs requests,
 * VisitsBackend.locateAt sets the fix, and the screen is opened through the "visitSignoutAdd"
 * action with the sign-in test's PARAMS.
 */
package com.zenvarix.ui.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.biz.base.ParentActivity;
import com.quavivia.app.R;
import com.zenvarix.ui.activity.StandIn;
import com.zenvarix.ui.date.visit.VisitPhotoCollectTest;
import com.zenvarix.ui.visit.VisitsBackend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Signing out of a visit on the map: refused far from the terminal, confirmed near it. */
@RunWith(RobolectricTestRunner.class)
public class VisitSignOutTest {

    /**
     * Replies scripted here stay in force until answer is called again for the same path, which is
     * how the second round turns refusal into success.
     */
    @Rule
    public StandIn mStandIn = new StandIn();

    @Test
    public void aSignOutFarFromTheTerminalIsRefusedAndNearItIsSentAndConfirmed() throws Exception {
        mStandIn.answer("api/visitApi/signOut", "{\"code\":1,\"msg\":\"距离终端1200米，请在500米内签退\"}");
        VisitsBackend.locateAt(32.0711, 118.7969, "江苏省南京市玄武区北京东路1号");
        ParentActivity activity = StandIn.action("visitSignoutAdd", VisitMapFragmentTest.PARAMS);
        activity.findViewById(R.id.tv_ok).performClick();
        // await only polls; the assertion that follows fails the test when the toast never
        // appeared.
        StandIn.await(() -> ShadowToast.showedToast("距离终端1200米，请在500米内签退"));
        assertTrue(ShadowToast.showedToast("距离终端1200米，请在500米内签退"));
        assertFalse(activity.isFinishing());

        // The rescripted reply and the new fix must both be in place before the refresh tap, so
        // that the refresh reads the near location.
        mStandIn.answer("api/visitApi/signOut", "{\"code\":0,\"msg\":\"签退成功\",\"data\":{}}");
        // 32.0604/118.7968 lies 0.0001° from the terminal on each axis, about 11 m away.
        VisitsBackend.locateAt(32.0604, 118.7968, "江苏省南京市玄武区中山路18号");
        // Refreshing rereads the location. Waiting for the new address ensures the confirm tap
        // uses the near fix, not the refused one.
        activity.findViewById(R.id.rv_refresh).performClick();
        TextView address = activity.findViewById(R.id.tv_address);
        StandIn.await(() -> "江苏省南京市玄武区中山路18号".equals(address.getText().toString()));
        assertEquals("江苏省南京市玄武区中山路18号", address.getText().toString());
        Thread.sleep(600); // taps closer than half a second count once (RxUtil.click)
        activity.findViewById(R.id.tv_ok).performClick();
        StandIn.await(activity::isFinishing);
        assertTrue(activity.isFinishing());
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.text_sign_out_success)));
        // 5002 is the visitItemId carried in PARAMS, so the sign-out is sent for the same visit
        // item.
        assertEquals(5002, VisitPhotoCollectTest.lastBody(mStandIn, activity.getString(R.string.api_sign_out)).getLong("visitItemId"));
        assertEquals("SIGNOUT", VisitPhotoCollectTest.lastBody(mStandIn, activity.getString(R.string.api_visit_detail))
                .getString("visitActionType"));
    }
}
