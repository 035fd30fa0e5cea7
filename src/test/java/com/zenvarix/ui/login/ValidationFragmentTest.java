/*
 * Runs the SMS check screen in each of its three KEY_TYPE modes and follows each one to its next
 * step. In every mode, sendSmsCode is asked for a code tagged with the endpoint it will serve.
 * Inputs are checked locally, with toasts for missing ones, and the code is verified. What follows
 * depends on the mode: bind and load, pass the code on to ForgetPwdFragment2, or unbind. open
 * keeps the launching activity in mFrom, type fills the three fields in one call, and body reads
 * one field from the first request recorded for a path.
 */
package com.zenvarix.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.biz.base.BaseActivity;
import com.biz.base.ParentActivity;
import com.biz.util.IntentBuilder;
import com.quavivia.app.R;
import com.quavivia.app.StandIn;
import com.quavivia.app.ui.load.LoadActivity;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The SMS check in its three modes (1 forgotten password, 2 bind the phone, 3 unbind). */
@RunWith(RobolectricTestRunner.class)
public class ValidationFragmentTest {

    @Rule
    public StandIn mStandIn = new StandIn();

    /**
     * The launching activity from the last open call; only the intent recorded on it is used.
     */
    private BaseActivity mFrom;

    /** As the sign-in screen opens it. */
    private ParentActivity open(int type) {
        mFrom = Robolectric.buildActivity(BaseActivity.class).setup().get();
        IntentBuilder.Builder().putExtra("KEY_TYPE", type).startParentActivity(mFrom, ValidationFragment.class);
        return Robolectric.buildActivity(ParentActivity.class, shadowOf(mFrom).getNextStartedActivity()).setup().get();
    }

    private static void type(ParentActivity screen, String name, String phone, String code) {
        ((EditText) screen.findViewById(R.id.edit_name)).setText(name);
        ((EditText) screen.findViewById(R.id.edit_phone_num)).setText(phone);
        ((EditText) screen.findViewById(R.id.edit_code)).setText(code);
    }

    /**
     * Always reads the first recorded request, so each check depends on there being one request
     * per path up to that point.
     */
    private String body(String path, String key) throws Exception {
        return new JSONObject(mStandIn.received(path).get(0).getString("body")).getString(key);
    }

    @Test
    public void bindingThePhoneSendsACodeVerifiesItBindsAndLoads() throws Exception {
        ParentActivity screen = open(2);
        // In bind mode the look-up control is hidden; mode 1 below is where it is used.
        assertEquals(View.GONE, screen.findViewById(R.id.tv_query).getVisibility());
        TextView send = screen.findViewById(R.id.tv_send_code);
        send.performClick();
        // With every field empty, the send button refuses with a toast asking for the phone to
        // bind.
        assertEquals("请输入绑定手机号", ShadowToast.getTextOfLatestToast());
        type(screen, "zhangming", "13800000001", "");
        Thread.sleep(600); // the app counts clicks closer than 500 ms once
        send.performClick();
        StandIn.await(() -> mStandIn.received("api/smsCodeApi/sendSmsCode").size() == 1);
        // The code request names bindPhone as its api, matching the call made after verification.
        assertEquals("api/bindPhoneApi/bindPhone", body("api/smsCodeApi/sendSmsCode", "api"));
        assertEquals("60秒后重新发送", send.getText().toString());
        assertFalse(send.isEnabled());
        // Advancing the main looper's clock by 60 seconds runs the countdown out, after which the
        // label resets and the button is enabled again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("获取验证码", send.getText().toString());
        assertTrue(send.isEnabled());

        ((EditText) screen.findViewById(R.id.edit_code)).setText("112233");
        // The code is typed only now, after the countdown; the name and number from before are
        // still filled.
        screen.findViewById(R.id.btn_ok).performClick();
        StandIn.await(screen::isFinishing);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertEquals("112233", body("api/bindPhoneApi/bindPhone", "code"));
        // A successful bind both shows a toast and moves on to LoadActivity.
        assertEquals(LoadActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void forgottenPasswordLooksUpThePhoneAndGoesOnWithTheVerifiedCode() throws Exception {
        ParentActivity screen = open(1);
        type(screen, "zhangming", "", "");
        // With only the name filled, the look-up fills the phone field with the number on record
        // for it; the test waits for 13800000001 to appear.
        screen.findViewById(R.id.tv_query).performClick();
        StandIn.await(() -> "13800000001".equals(((EditText) screen.findViewById(R.id.edit_phone_num)).getText().toString()));

        screen.findViewById(R.id.btn_ok).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.edit_code)).setText("445566");
        Thread.sleep(600); // the app counts clicks closer than 500 ms once
        // This second click verifies the code and opens ForgetPwdFragment2 with the code and
        // number as extras, the same extras ForgetPwdFragment2Test starts from.
        screen.findViewById(R.id.btn_ok).performClick();
        StandIn.await(screen::isFinishing);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ForgetPwdFragment2.class.getName(), next.getStringExtra(ParentActivity.KEY_FRAGMENT));
        assertEquals("445566", next.getStringExtra("code"));
        assertEquals("13800000001", next.getStringExtra("number"));
        assertEquals("api/userApi/userResetPassword", body("api/smsCodeApi/verifySmsCode", "api"));
    }

    @Test
    public void unbindingNeedsTheNameAndClosesOnceTheServerUnbinds() throws Exception {
        ParentActivity screen = open(3);
        type(screen, "", "13800000001", "778899");
        // The send goes through with the name empty, so in unbind mode the code request does not
        // need the name.
        screen.findViewById(R.id.tv_send_code).performClick();
        StandIn.await(() -> mStandIn.received("api/smsCodeApi/sendSmsCode").size() == 1);
        assertEquals("api/bindPhoneApi/unbindPhone", body("api/smsCodeApi/sendSmsCode", "api"));
        // The name is checked at OK instead: it is refused with a toast, and no verification
        // request is made.
        screen.findViewById(R.id.btn_ok).performClick();
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        assertTrue(mStandIn.received("api/smsCodeApi/verifySmsCode").isEmpty());

        ((EditText) screen.findViewById(R.id.edit_name)).setText("zhangming");
        Thread.sleep(600);
        screen.findViewById(R.id.btn_ok).performClick();
        StandIn.await(screen::isFinishing);
        assertEquals("解绑成功", ShadowToast.getTextOfLatestToast());
        // The unbind call carries the name typed after the refusal.
        assertEquals("zhangming", body("api/bindPhoneApi/unbindPhone", "username"));
    }
}
