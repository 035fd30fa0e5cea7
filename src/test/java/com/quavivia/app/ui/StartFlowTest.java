package com.quavivia.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.biz.application.BaseApplication;
import com.biz.base.ParentActivity;
import com.biz.sfa.config.SFAConfigManager;
import com.quavivia.app.R;
import com.quavivia.app.StandIn;
import com.quavivia.app.model.UserModel;
import com.quavivia.app.ui.launch.LaunchActivity;
import com.quavivia.app.ui.load.LoadActivity;
import com.quavivia.app.ui.login.LoginActivity;
import com.zenvarix.ui.login.PositionChooseFragment;
import com.zenvarix.ui.login.ValidationFragment;
import com.zenvarix.ui.model.ClientModel;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Start, sign-in, loading the configuration: from the launcher to the home screen. */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {

    private static final String LOGIN = "api/userApi/userLogin";

    @Rule
    public StandIn mStandIn = new StandIn();

    /** The screen the app opens next (the splash waits 2 s), or null. */
    private static Intent next(long ms) throws Exception {
        // The test's own deadline runs inside await's 15 s limit, so an ms above 15000 ends at 15
        // s instead.
        long end = System.currentTimeMillis() + ms;
        Intent[] found = new Intent[1];
        try {
            StandIn.await(() -> {
                Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                // the runtime permissions the sign-in screen asks for are answered by the system
                found[0] = started != null && started.getComponent() != null ? started : null;
                // When the deadline passes, the lambda returns true with found[0] still null, so
                // the method returns null.
                return found[0] != null || System.currentTimeMillis() > end;
            });
        } catch (AssertionError timeout) {
            return null;
        }
        return found[0];
    }

    private static String screen(Intent intent) {
        String name = intent.getComponent().getClassName();
        // The shared host screen shows a fragment, and its extra names the screen; other intents
        // are named by their class.
        return ParentActivity.class.getName().equals(name) ? intent.getStringExtra(ParentActivity.KEY_FRAGMENT) : name;
    }

    private static LoginActivity signIn(String account, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edit_account)).setText(account);
        ((EditText) login.findViewById(R.id.edit_password)).setText(password);
        ((CheckBox) login.findViewById(R.id.checkBox)).setChecked(true);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    @Test
    public void signInSendsAccountAndPasswordKeepsTheRecordAndLoadsTheConfiguration() throws Exception {
        LoginActivity login = signIn("zhangming", "123456");
        // The loading screen's intent is kept but only run further down, after the silent sign-in
        // has been checked.
        Intent load = next(10_000);
        assertEquals(LoadActivity.class.getName(), screen(load));
        JSONObject body = new JSONObject(mStandIn.received(LOGIN).get(0).getString("body"));
        assertEquals("zhangming", body.getString("username"));
        assertEquals("123456", body.getString("password"));
        assertEquals("业务代表", UserModel.getInstance().getPositionName());

        // the next start signs in silently with the kept record and goes on to the loading screen
        Robolectric.buildActivity(LaunchActivity.class).setup();
        assertEquals(LoadActivity.class.getName(), screen(next(10_000)));
        // The second sign-in request comes from the splash.
        assertEquals(2, mStandIn.received(LOGIN).size());
        assertEquals("zhangming", new JSONObject(mStandIn.received(LOGIN).get(1).getString("body")).getString("username"));

        // the loading screen: configuration, company, amoeba and positions, then the home screen
        Robolectric.buildActivity(LoadActivity.class, load).setup();
        assertEquals(MainActivity.class.getName(), screen(next(10_000)));
        assertTrue(SFAConfigManager.getInstance().getSfaConfig("mainPage").contains("workConfig"));
        assertEquals("ORG-NJ", ClientModel.getInstance().getCompanyList().get(0).getString("orgCode"));
        assertEquals("P1001", ClientModel.getInstance().getJobList().get(0).getString("positionCode"));
        // The branch-or-amoeba path is asked twice during loading.
        assertEquals(2, mStandIn.received("api/clientApi/getBranchOrAmiba").size());
    }

    @Test
    public void withoutARecordTheSplashOpensSignInAndAnSsoPayloadSignsInByItsUser() throws Exception {
        // No record is kept, so the splash opens sign-in and sends no request.
        Robolectric.buildActivity(LaunchActivity.class).setup();
        assertEquals(LoginActivity.class.getName(), screen(next(10_000)));
        assertTrue(mStandIn.received(LOGIN).isEmpty());

        // A "data" extra holding a JSON payload with a userid signs in by that user through the
        // SSO path.
        Intent sso = new Intent(RuntimeEnvironment.getApplication(), LaunchActivity.class).putExtra("data", "{\"userid\":\"zhangming\"}");
        Robolectric.buildActivity(LaunchActivity.class, sso).setup();
        assertEquals(LoadActivity.class.getName(), screen(next(10_000)));
        assertEquals("zhangming", new JSONObject(mStandIn.received("api/userApi/ssoLogin").get(0).getString("body")).getString("username"));
    }

    @Test
    public void aRefusedSignInStaysOnTheScreenWithTheServersMessage() throws Exception {
        mStandIn.answer(LOGIN, "{\"code\":1,\"msg\":\"用户名或密码错误\"}");
        // Empty fields are still sent, and the server's refusal is shown as a toast.
        LoginActivity login = signIn("", "");
        StandIn.await(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", new JSONObject(mStandIn.received(LOGIN).get(0).getString("body")).getString("username"));
        // No screen starts within half a second of the refusal.
        assertNull(next(500));
        assertFalse(login.isFinishing());
    }

    @Test
    public void signInAsksForLocationAndOpensTheSmsCheckToUnbindOrResetThePassword() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The permission request is the first intent the sign-in screen starts; it names no
        // component and is read straight from the activity's shadow.
        Intent ask = shadowOf(login).getNextStartedActivity();
        assertTrue(java.util.Arrays.asList(ask.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"))
                .contains(android.Manifest.permission.ACCESS_FINE_LOCATION));
        login.findViewById(R.id.tv_unbind).performClick();
        Intent unbind = next(1000);
        assertEquals(ValidationFragment.class.getName(), screen(unbind));
        // The unbind link opens the SMS check with type 3, and the forgot link opens it with type
        // 1.
        assertEquals(3, unbind.getIntExtra("KEY_TYPE", 0));
        login.findViewById(R.id.tv_forgot).performClick();
        assertEquals(1, next(1000).getIntExtra("KEY_TYPE", 0));
    }

    @Test
    public void aRefusedConfigurationSendsBackToSignInAndAFailedLoadOffersARetry() throws Exception {
        mStandIn.answer("api/configApi/initWidget", "{\"code\":1,\"msg\":\"账号异常\"}");
        // The loading screen is run directly; the refused configuration sends it back to sign-in.
        Robolectric.buildActivity(LoadActivity.class).setup();
        assertEquals(LoginActivity.class.getName(), screen(next(10_000)));

        // The toast adds a fixed note to the server's msg.
        assertEquals("账号异常，请联系管理员", ShadowToast.getTextOfLatestToast());

        String config = new String(java.nio.file.Files.readAllBytes(
                new java.io.File("stubs/server/data/api/configApi/initWidget.json").toPath()), "UTF-8");
        // Only the first 100 characters of the shipped configuration are served, so the load fails
        // and the retry button shows.
        mStandIn.answer("api/configApi/initWidget", config.substring(0, 100));
        LoadActivity load = Robolectric.buildActivity(LoadActivity.class).setup().get();
        View retry = load.findViewById(R.id.btnRefreshLoad);
        StandIn.await(() -> retry.getVisibility() == View.VISIBLE);
        // A failed load opens no other screen.
        assertNull(next(300));

        mStandIn.answer("api/configApi/initWidget", config);
        // With the full answer back, the retry finishes the load and opens the home screen.
        retry.performClick();
        assertEquals(MainActivity.class.getName(), screen(next(10_000)));
    }

    @Test
    public void aKeptRecordFillsTheSignInScreenAndASilentSignInTheServerRefusesOpensIt() throws Exception {
        signIn("zhangming", "123456");
        assertEquals(LoadActivity.class.getName(), screen(next(10_000)));
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The kept record is filled in after the screen starts, so the test waits for the box.
        StandIn.await(() -> ((CheckBox) again.findViewById(R.id.checkBox)).isChecked());
        assertEquals("zhangming", ((EditText) again.findViewById(R.id.edit_account)).getText().toString());
        assertEquals("123456", ((EditText) again.findViewById(R.id.edit_password)).getText().toString());

        // The silent sign-in from the splash gets this refusal and opens the sign-in screen.
        mStandIn.answer(LOGIN, "{\"code\":1,\"msg\":\"密码已过期\"}");
        Robolectric.buildActivity(LaunchActivity.class).setup();
        assertEquals(LoginActivity.class.getName(), screen(next(10_000)));
        assertEquals(2, mStandIn.received(LOGIN).size());
    }

    @Test
    public void aUserWithoutABoundPhoneBindsItFirstAndASuperAdminChoosesAPosition() throws Exception {
        String user = new String(java.nio.file.Files.readAllBytes(
                new java.io.File("stubs/server/data/api/userApi/userLogin.json").toPath()), "UTF-8");
        // The text replacement relies on the exact spacing in the shipped file; if it does not
        // match, the answer is served unchanged.
        mStandIn.answer(LOGIN, user.replace("\"needBindMobile\": false", "\"needBindMobile\": true"));
        signIn("zhangming", "123456");
        Intent bind = next(10_000);
        assertEquals(ValidationFragment.class.getName(), screen(bind));
        // A user who must bind a phone gets the SMS check with type 2.
        assertEquals(2, bind.getIntExtra("KEY_TYPE", 0));

        // the splash routes an SSO sign-in the same way
        mStandIn.answer("api/userApi/ssoLogin", user.replace("\"superAdmin\": false", "\"superAdmin\": true"));
        Robolectric.buildActivity(LaunchActivity.class, new Intent(RuntimeEnvironment.getApplication(), LaunchActivity.class)
                .putExtra("data", "{\"userid\":\"zhangming\"}")).setup();
        Intent choose = next(10_000);
        assertEquals(PositionChooseFragment.class.getName(), screen(choose));
        // A super admin gets the position choice with the boolean extra set.
        assertTrue(choose.getBooleanExtra("KEY_BOOLEAN", false));
    }

    @Test
    public void anSsoPayloadWithoutAUserIsRefusedWithoutAskingTheServer() throws Exception {
        // The payload has no userid, so the splash shows its error toast and sends no SSO request.
        Intent sso = new Intent(RuntimeEnvironment.getApplication(), LaunchActivity.class).putExtra("data", "{\"token\":\"abc\"}");
        Robolectric.buildActivity(LaunchActivity.class, sso).setup();
        StandIn.await(() -> ShadowToast.showedToast(RuntimeEnvironment.getApplication().getString(R.string.text_sso_login_error)));
        assertTrue(mStandIn.received("api/userApi/ssoLogin").isEmpty());
    }
}
