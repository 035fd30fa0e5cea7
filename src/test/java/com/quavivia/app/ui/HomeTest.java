package com.quavivia.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.biz.base.ParentActivity;
import com.biz.util.SharedPreferencesUtil;
import com.biz.widget.BottomNavigationViewEx;
import com.quavivia.app.R;
import com.quavivia.app.StandIn;
import com.quavivia.app.ui.login.LoginActivity;
import com.quavivia.app.ui.more.UserFragment;
import com.quavivia.app.ui.work.WorkFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J06 the home screen's tabs and back press, J07 the work tab's shortcut grid, J09 the more tab's log out. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Rule
    public StandIn mStandIn = new StandIn();

    private static Intent next() throws Exception {
        Intent[] found = new Intent[1];
        StandIn.await(() -> {
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            found[0] = started != null && started.getComponent() != null ? started : null;
            return found[0] != null;
        });
        return found[0];
    }

    /** Signs in on the login screen, loads the configuration and opens the home screen, as the app does. */
    private static MainActivity home() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edit_account)).setText("zhangming");
        ((EditText) login.findViewById(R.id.edit_password)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        Robolectric.buildActivity(Class.forName(next().getComponent().getClassName()).asSubclass(android.app.Activity.class)).setup();
        Intent main = next();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        StandIn.await(() -> find(activity.getWindow().getDecorView(), "退出登录") != null);
        return activity;
    }

    /** The view on screen showing the text, or null. */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the row or cell holding the text. */
    private static void tap(MainActivity main, String text) {
        View view = find(main.getWindow().getDecorView(), text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    @Test
    public void theHomeScreenHasOneTabPerMainPageItemAndABackPressMustBeRepeated() throws Exception {
        MainActivity main = home();
        Menu menu = ((BottomNavigationViewEx) main.findViewById(R.id.design_navigation_view)).getMenu();
        assertEquals("工作", menu.getItem(0).getTitle().toString());
        assertEquals("日程", menu.getItem(1).getTitle().toString());
        assertEquals("应用", menu.getItem(2).getTitle().toString());
        assertEquals("更多", menu.getItem(3).getTitle().toString());
        ViewPager pager = main.findViewById(R.id.viewpager);
        assertEquals(4, pager.getAdapter().getCount());
        assertTrue(main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof WorkFragment));
        assertTrue(main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof UserFragment));

        main.onBackPressed();
        assertEquals(main.getString(R.string.toast_back_again), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void theWorkTabShowsThePositionAndItsShortcutOpensTheAction() throws Exception {
        MainActivity main = home();
        assertNotNull(find(main.getWindow().getDecorView(), "南京一部-业务代表(P1001)"));
        tap(main, "客户管理");
        Intent action = next();
        assertEquals(ParentActivity.class.getName(), action.getComponent().getClassName());
        assertEquals("customerManage", action.getStringExtra("KEY_CONFIG_NAME"));
    }

    @Test
    public void loggingOutOnTheMoreTabClearsTheUserAndOpensSignIn() throws Exception {
        MainActivity main = home();
        tap(main, "退出登录");
        Intent login = next();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(main.isFinishing());
        assertEquals("", SharedPreferencesUtil.get(main, "USER_INFO", "USER_INFO_DATA"));
    }
}
