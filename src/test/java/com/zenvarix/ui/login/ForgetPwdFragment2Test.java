/*
 * Exercises the second step of the forgotten-password flow. It starts from the extras that
 * ValidationFragmentTest checks ValidationFragment passes on: username, verified code and phone
 * number. A matching pair of passwords is trimmed and posted to the reset endpoint together with
 * those three values. An empty confirmation or a mismatch shows a message on the screen itself and
 * sends nothing.
 */
package com.zenvarix.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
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

/** Forgotten password: after the SMS check the new password is typed twice and sent with the verified code. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPwdFragment2Test {

    private static final String RESET = "api/userApi/userResetPassword";

    @Rule
    public StandIn mStandIn = new StandIn();

    /** As ValidationFragment opens it once the code is verified. */
    private ParentActivity open() {
        BaseActivity validation = Robolectric.buildActivity(BaseActivity.class).setup().get();
        IntentBuilder.Builder()
                .putExtra("username", "zhangming")
                .putExtra("code", "135790")
                .putExtra("number", "13800000001")
                .startParentActivity(validation, ForgetPwdFragment2.class, true);
        Intent started = shadowOf(validation).getNextStartedActivity();
        return Robolectric.buildActivity(ParentActivity.class, started).setup().get();
    }

    @Test
    public void newPasswordIsSentWithTheVerifiedCodeAndTheScreenCloses() throws Exception {
        ParentActivity screen = open();
        ((EditText) screen.findViewById(R.id.password)).setText(" abc12345 ");
        ((EditText) screen.findViewById(R.id.password_again)).setText("abc12345");
        // The first field has spaces around it and the second has none, so the pair matches only
        // after trimming; the body below shows newPassword as "abc12345".
        screen.findViewById(R.id.btn).performClick();

        StandIn.await(screen::isFinishing);
        assertEquals("重置密码成功", ShadowToast.getTextOfLatestToast());
        // The extras from open() reach the body partly under other keys: number goes out as
        // mobile, while username and code keep their names.
        JSONObject body = new JSONObject(mStandIn.received(RESET).get(0).getString("body"));
        assertEquals("zhangming", body.getString("username"));
        assertEquals("13800000001", body.getString("mobile"));
        assertEquals("135790", body.getString("code"));
        assertEquals("abc12345", body.getString("newPassword"));
    }

    @Test
    public void anEmptyOrUnmatchedPasswordIsShownAndNothingIsSent() throws Exception {
        ParentActivity screen = open();
        TextView message = screen.findViewById(R.id.message);
        ((EditText) screen.findViewById(R.id.password)).setText("abc12345");
        // With the confirmation left empty, the inline message view is made visible with "请输入密码";
        // no toast is used here.
        screen.findViewById(R.id.btn).performClick();
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals("请输入密码", message.getText().toString());

        Thread.sleep(600); // the app counts clicks closer than 500 ms once
        ((EditText) screen.findViewById(R.id.password_again)).setText("abc1234");
        // abc12345 against abc1234 differ by one character, which gives the failure message and
        // keeps the screen open.
        screen.findViewById(R.id.btn).performClick();
        assertEquals("重置密码失败", message.getText().toString());
        assertFalse(screen.isFinishing());
        // A short wait gives any request from the two clicks time to be recorded before checking
        // that none reached the reset endpoint.
        Thread.sleep(300);
        assertTrue(mStandIn.received(RESET).isEmpty());
    }
}
