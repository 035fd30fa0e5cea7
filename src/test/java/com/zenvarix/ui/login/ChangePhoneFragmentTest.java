/*
 * Checks the phone-change screen, opened the way the user tab opens it. A code is sent to the
 * typed number, then the code is verified and the bound number changed. The tests cover the
 * success path and the two places where it stops. Requests are read back from StandIn by endpoint
 * path, and each body is parsed as JSON to check the fields the screen sent. In these tests the
 * change endpoint is reached only after verify succeeds, so a rejected verify leaves the CHANGE
 * list empty.
 */
package com.zenvarix.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.biz.base.BaseActivity;
import com.biz.base.ParentActivity;
import com.biz.util.IntentBuilder;
import com.quavivia.app.R;
import com.quavivia.app.StandIn;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Changing the bound phone from the more tab: an SMS code to the new number, then the change. */
@RunWith(RobolectricTestRunner.class)
public class ChangePhoneFragmentTest {

    private static final String SEND = "api/smsCodeApi/sendSmsCode";
    private static final String VERIFY = "api/smsCodeApi/verifySmsCode";
    /**
     * The send request carries this path in its api field, naming the call the SMS code is meant
     * for.
     */
    private static final String CHANGE = "api/bindPhoneApi/userChangeBindMobil";

    @Rule
    public StandIn mStandIn = new StandIn();

    /** As UserFragment opens it. */
    private ParentActivity open() {
        // A bare BaseActivity stands for the caller; startParentActivity is only recorded by
        // Robolectric, so the ParentActivity hosting the fragment is built from the recorded
        // intent.
        BaseActivity more = Robolectric.buildActivity(BaseActivity.class).setup().get();
        IntentBuilder.Builder().setTitle("更换手机").startParentActivity(more, ChangePhoneFragment.class);
        Intent started = shadowOf(more).getNextStartedActivity();
        return Robolectric.buildActivity(ParentActivity.class, started).setup().get();
    }

    @Test
    public void codeSentToTheNewNumberThenVerifiedAndTheNumberChanged() throws Exception {
        ParentActivity screen = open();
        ((EditText) screen.findViewById(R.id.edit_phone_num)).setText("13900000002");
        screen.findViewById(R.id.tv_send_code).performClick();
        // Polled rather than read at once, since the request can be recorded after performClick
        // returns.
        StandIn.await(() -> mStandIn.received(SEND).size() == 1);
        JSONObject send = new JSONObject(mStandIn.received(SEND).get(0).getString("body"));
        assertEquals("13900000002", send.getString("mobile"));
        assertEquals(CHANGE, send.getString("api"));
        // Once the code is sent, the send button turns into a 60-second countdown label.
        assertEquals("60秒后重新发送", ((TextView) screen.findViewById(R.id.tv_send_code)).getText().toString());

        ((EditText) screen.findViewById(R.id.edit_code)).setText("246810");
        screen.findViewById(R.id.btn_ok).performClick();
        // Finishing marks the end of the whole chain: verify, then change, then the success toast.
        StandIn.await(screen::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("246810", new JSONObject(mStandIn.received(VERIFY).get(0).getString("body")).getString("code"));
        JSONObject change = new JSONObject(mStandIn.received(CHANGE).get(0).getString("body"));
        assertEquals("13900000002", change.getString("mobile"));
        assertEquals("246810", change.getString("code"));
    }

    @Test
    public void anEmptyCodeIsRefusedAndACodeTheServerRejectsChangesNothing() throws Exception {
        ParentActivity screen = open();
        ((EditText) screen.findViewById(R.id.edit_phone_num)).setText("13900000002");
        // With the number typed but no code, OK is refused with a toast.
        screen.findViewById(R.id.btn_ok).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

        // Verify is made to answer with a non-zero code and a message; the screen must show that
        // message as a toast, stay open, and never call the change endpoint.
        mStandIn.answer(VERIFY, "{\"code\":1,\"msg\":\"验证码错误\"}");
        ((EditText) screen.findViewById(R.id.edit_code)).setText("000000");
        Thread.sleep(600); // the app counts clicks closer than 500 ms once
        screen.findViewById(R.id.btn_ok).performClick();
        StandIn.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        assertTrue(mStandIn.received(CHANGE).isEmpty());
    }
}
