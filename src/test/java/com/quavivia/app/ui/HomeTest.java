package com.quavivia.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.zenvarix.ui.activity.StandIn.text;
import static com.zenvarix.ui.activity.StandIn.views;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.biz.base.ParentActivity;
import com.biz.sfa.offline.QueueBean;
import com.biz.sfa.offline.db.DatabaseLoader;
import com.biz.sfa.offline.db.QueueDaoHelper;
import com.biz.util.LogFileHelper;
import com.biz.util.SharedPreferencesUtil;
import com.biz.widget.BottomNavigationViewEx;
import com.quavivia.app.R;
import com.quavivia.app.StandIn;
import com.quavivia.app.model.UserModel;
import com.quavivia.app.ui.load.LoadActivity;
import com.quavivia.app.ui.login.LoginActivity;
import com.quavivia.app.ui.more.SwitchJobFragment;
import com.quavivia.app.ui.more.UserFragment;
import com.quavivia.app.ui.work.OfflineQueueFragment;
import com.quavivia.app.ui.work.WorkFragment;
import com.timmy.tdialog.TDialog;
import com.zenvarix.ui.login.ChangePhoneFragment;
import com.zenvarix.ui.message.MsgListActivity;
import com.zenvarix.ui.util.AreaInfoManager;
import com.zenvarix.ui.util.ClockInManager;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The home screen's tabs and back press, the work tab's shortcut grid, the more tab's log out. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Before each test this gives a fresh copy of the stub data, a server on the gateway's port
     * and reset app singletons; after the test it stops the server.
     */
    @Rule
    public StandIn mStandIn = new StandIn();

    private static final String CONFIG = "api/configApi/initWidget";
    private static final String VERSION = "api/userApi/versionUpdate";
    private static final String REGION = "api/userApi/findRegion";
    /**
     * The region answer carries this list as a string, and AreaInfoManager must hand it back
     * unchanged.
     */
    private static final String AREA = "[{\"id\":\"320000\",\"name\":\"江苏省\",\"cities\":[{\"id\":\"320100\",\"name\":\"南京市\"}]}]";

    /**
     * Waits, up to await's 15 s, for a started intent that names a component.
     * getNextStartedActivity removes each intent it returns, so outside intents with no component
     * are dropped on the way. The one-element array carries the result out of the lambda, which
     * can only capture effectively final locals.
     */
    private static Intent next() throws Exception {
        Intent[] found = new Intent[1];
        StandIn.await(() -> {
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            found[0] = started != null && started.getComponent() != null ? started : null;
            return found[0] != null;
        });
        return found[0];
    }

    /** The next screen or outside intent (settings, browser, launcher) the app starts. */
    private static Intent started() throws Exception {
        // Unlike next(), this accepts the first intent of any kind, so action-only intents such as
        // settings or the launcher are returned.
        Intent[] found = new Intent[1];
        StandIn.await(() -> (found[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return found[0];
    }

    /** Signs in on the login screen, loads the configuration and opens the home screen, as the app does. */
    private static MainActivity home() throws Exception {
        // The login screen's fields are filled and the click sends the sign-in request; next()
        // then waits for the screen it opens.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edit_account)).setText("zhangming");
        ((EditText) login.findViewById(R.id.edit_password)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        // The screen after sign-in is built from its class name and run, so its own requests go
        // out and it starts the following screen.
        Robolectric.buildActivity(Class.forName(next().getComponent().getClassName()).asSubclass(android.app.Activity.class)).setup();
        Intent main = next();
        // Only now is the home screen built, with the intent the previous screen gave it.
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        // The log-out row only exists once the more tab is laid out, so waiting for it makes sure
        // the tabs are filled before a test taps them.
        StandIn.await(() -> find(activity.getWindow().getDecorView(), "退出登录") != null);
        return activity;
    }

    /** The view on screen showing the text, or null. */
    private static View find(View view, String text) {
        // Depth-first search in child order that needs the whole text to match, so the first
        // matching view is returned and a view that only contains the text is not.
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

    /** Taps the row or cell under root holding the text. */
    private static void tap(View root, String text) {
        View view = find(root, text);
        // Climbs to the nearest ancestor that handles clicks, as list rows and grid cells take the
        // click rather than their labels. If the text is absent, find gives null and this line
        // throws, which fails the test.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** The page of the home screen showing that tab. */
    private static View tab(MainActivity main, Class<?> type) {
        // Gives the first fragment of that type; get() throws if the manager holds none.
        return main.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get().getView();
    }

    /** The dialog on screen showing the text, or null. */
    private static AlertDialog dialog(String text) {
        // The shadow keeps every dialog ever shown, so isShowing() skips dismissed ones; a match
        // is cast to the support AlertDialog.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown.isShowing() && find(shown.getWindow().getDecorView(), text) != null) {
                return (AlertDialog) shown;
            }
        }
        return null;
    }

    @Test
    public void theHomeScreenHasOneTabPerMainPageItemAndABackPressMustBeRepeated() throws Exception {
        MainActivity main = home();
        // The four tab titles are checked in menu order.
        Menu menu = ((BottomNavigationViewEx) main.findViewById(R.id.design_navigation_view)).getMenu();
        assertEquals("工作", menu.getItem(0).getTitle().toString());
        assertEquals("日程", menu.getItem(1).getTitle().toString());
        assertEquals("应用", menu.getItem(2).getTitle().toString());
        assertEquals("更多", menu.getItem(3).getTitle().toString());
        ViewPager pager = main.findViewById(R.id.viewpager);
        assertEquals(4, pager.getAdapter().getCount());
        assertTrue(main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof WorkFragment));
        assertTrue(main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof UserFragment));

        // nothing queued offline (other tests of this JVM may have left items in its database)
        DatabaseLoader.getDaoSession().getQueueBeanDao().deleteAll();
        // With an empty queue, the first press only shows the "press again" toast and leaves the
        // screen open; the second press finishes it.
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
        // the newest message the message centre pushes, which opens the message list
        View work = tab(main, WorkFragment.class);
        // The message comes through the push socket on another thread, so the test waits for its
        // row.
        StandIn.await(() -> find(work, "考勤提醒") != null);
        tap(work, "考勤提醒");
        assertEquals(MsgListActivity.class.getName(), next().getComponent().getClassName());
        // A grid shortcut opens the shared host screen, and the extra names the configured action.
        tap(main.getWindow().getDecorView(), "客户管理");
        Intent action = next();
        assertEquals(ParentActivity.class.getName(), action.getComponent().getClassName());
        assertEquals("customerManage", action.getStringExtra("KEY_CONFIG_NAME"));
    }

    @Test
    public void aMessageWithoutAHeadKeepsTheWorkTabListeningForPushes() throws Exception {
        // Socket frames are logged and answered under this path prefix, like HTTP paths.
        String sock = "MessageCenter/sock/websocket/";
        // the push now answers the heartbeat that follows each message (after 5 s)
        mStandIn.answer(sock + "heartbeat", new String(Files.readAllBytes(new File("stubs/server/data/" + sock + "listv2.json").toPath()), StandardCharsets.UTF_8));
        // The first answer becomes a bare heartbeat frame, so the message text can only arrive
        // through the later heartbeat answer.
        mStandIn.answer(sock + "listv2", "{\"type\":\"heartbeat\",\"user_id\":\"heartbeat\"}");
        View work = tab(home(), WorkFragment.class);
        // Seeing the message proves the tab kept the socket open after the frame without a head.
        StandIn.await(() -> find(work, "考勤提醒") != null);
    }

    @Test
    public void loggingOutOnTheMoreTabClearsTheUserAndOpensSignIn() throws Exception {
        MainActivity main = home();
        tap(main.getWindow().getDecorView(), "退出登录");
        Intent login = next();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The flag is checked by bit mask, because the intent may carry other flags too.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(main.isFinishing());
        // Logging out empties the stored user record.
        assertEquals("", SharedPreferencesUtil.get(main, "USER_INFO", "USER_INFO_DATA"));
    }

    @Test
    public void aPositionChosenOnTheSwitchScreenIsKeptAndTheConfigurationReloadsForIt() throws Exception {
        MainActivity main = home();
        // the work tab's header offers the switch as well as the more tab's row
        main.findViewById(R.id.tv_switch_position).performClick();
        // The header's switch opens the switch screen; next() consumes that intent before the more
        // tab's row is tapped.
        assertEquals(SwitchJobFragment.class.getName(), next().getStringExtra(ParentActivity.KEY_FRAGMENT));
        tap(tab(main, UserFragment.class), "切换岗位");
        ParentActivity screen = Robolectric.buildActivity(ParentActivity.class, next()).setup().get();
        View root = screen.getWindow().getDecorView();
        StandIn.await(() -> views(root, R.id.ll_item).size() == 2);
        assertNotNull(find(root, "城市经理:P1002"));

        // The second row is chosen, then confirmed, and the confirm dialog's positive button
        // triggers the reload.
        views(root, R.id.ll_item).get(1).performClick();
        screen.findViewById(R.id.tv_ok).performClick();
        dialog("确定重新加载配置数据吗？").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent load = next();
        // The chosen position is written to UserModel before the loading screen runs.
        assertEquals("P1002", UserModel.getInstance().getPositionCode());
        assertEquals("南京分公司", UserModel.getInstance().getOrgName());
        assertEquals(LoadActivity.class.getName(), load.getComponent().getClassName());
        assertTrue(screen.isFinishing());

        // The number of config requests logged so far is also the index of the reload's request:
        // if home() sent one, index 1 is the reload.
        int loaded = mStandIn.received(CONFIG).size();
        Robolectric.buildActivity(LoadActivity.class, load).setup();
        Intent again = next();
        // The query's globalParam is itself a JSON string, so it is parsed a second time to read
        // positionCode.
        JSONObject reload = mStandIn.received(CONFIG).get(loaded).getJSONObject("query");
        assertEquals("P1002", new JSONObject(reload.getString("globalParam")).getString("positionCode"));
        MainActivity home = Robolectric.buildActivity(MainActivity.class, again).setup().get();
        StandIn.await(() -> find(home.getWindow().getDecorView(), "南京分公司-城市经理(P1002)") != null);
    }

    @Test
    public void theMoreTabMarksANewVersionAndOpensWhatEachRowNames() throws Exception {
        // The address has no scheme, and the row is expected to add one.
        mStandIn.answer(VERSION, "{\"code\":0,\"msg\":\"\",\"data\":{\"version\":\"1.1.0\","
                + "\"url\":\"127.0.0.1:18080/download/app.apk\",\"updateMessage\":\"新增拜访提醒\",\"force\":false}}");
        MainActivity main = home();
        View more = tab(main, UserFragment.class);
        StandIn.await(() -> find(more, "新版本1.1.0") != null);
        // (?s) lets .* cross line breaks, so this checks the order of the rows in the tab's text,
        // with the new-version mark right under the update row.
        assertTrue(text(more).matches("(?s).*版本更新\n新版本1.1.0\n关于我们\n.*离线队列\n.*更换手机号\n.*退出登录\n.*切换岗位\n.*"));

        tap(more, "版本更新");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent download = started();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("https://127.0.0.1:18080/download/app.apk", download.getDataString());

        tap(more, "更换手机号");
        assertEquals(ChangePhoneFragment.class.getName(), next().getStringExtra(ParentActivity.KEY_FRAGMENT));
        tap(more, "离线队列");
        assertEquals(OfflineQueueFragment.class.getName(), next().getStringExtra(ParentActivity.KEY_FRAGMENT));
        tap(more, "关于我们");
        // The about row starts no screen in this setup.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void atStartTheHomeScreenChecksVersionRegionUserTypeAndLocationUploadsTheLogAndPromptsTheClockIn() throws Exception {
        // The zone is saved so the finally block can put back the JVM-wide default.
        TimeZone zone = TimeZone.getDefault();
        // the clock-in prompt waits for 8:00: the test's day is taken where it is noon now
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", 12 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY))));
        try {
            // A log line is written so a log file exists for the start-up upload.
            LogFileHelper.getInstance().init(RuntimeEnvironment.getApplication()).writeText("启动");
            mStandIn.answer(VERSION, "{\"code\":0,\"msg\":\"\",\"data\":{\"version\":\"1.1.0\",\"url\":\"\",\"updateMessage\":\"新增拜访提醒\"}}");
            mStandIn.answer("api/userApi/getUserType", "{\"code\":0,\"msg\":\"\",\"data\":{\"lao\":true,\"shaung\":true}}");
            // The region answer's version is 3, and the stored version is later checked against
            // it.
            mStandIn.answer(REGION, new JSONObject().put("code", 0).put("msg", "")
                    .put("data", new JSONObject().put("version", 3).put("regionString", AREA)).toString());
            LocationManager location = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
            // With both providers off, the home screen asks the user to turn location on.
            shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
            shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
            MainActivity main = home();
            // Waits until both the log upload and the user-type answer are in before checking
            // their effects.
            StandIn.await(() -> mStandIn.received("/uploadLog/upload.do").size() == 1 && UserModel.getInstance().isSGOrg());
            assertTrue(mStandIn.received("/uploadLog/upload.do").get(0).getString("body").contains("username=zhangming"));
            assertTrue(UserModel.getInstance().isOldWineOrg());
            // No region version is stored yet, so the request sends 0.
            assertEquals(0, new JSONObject(mStandIn.received(REGION).get(0).getString("body")).getInt("version"));
            assertEquals(AREA, AreaInfoManager.getInstance().getAreaInfo());
            assertEquals("3", AreaInfoManager.getInstance().getLastVersion());
            // The start-up check sends an empty manualOpt; the manual check in the last test sends
            // "1".
            assertEquals("", new JSONObject(mStandIn.received(VERSION).get(0).getString("body")).getString("manualOpt"));
            // Robolectric's default fingerprint is not reported as an emulator, so no device
            // report is sent.
            assertTrue(mStandIn.received("api/userApi/saveDeviceExceptionInfo").isEmpty());
            assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                    .anyMatch(sent -> "com.quavivia.app.START_TIMER".equals(sent.getAction())));

            // location is off: the user is sent to its settings
            dialog(main.getString(R.string.text_open_gps_)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, started().getAction());

            // a version put off is not offered again, and the clock-in prompt follows
            StandIn.await(() -> dialog("新增拜访提醒") != null);
            // The negative button puts the version off, and that version is stored so it is not
            // offered again.
            dialog("新增拜访提醒").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            StandIn.await(() -> dialog("请考勤打卡") != null);
            assertEquals("1.1.0", SharedPreferencesUtil.get(main, "app_version_control", "ignore_app_version"));
            dialog("请考勤打卡").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Intent clockIn = next();
            assertEquals("clockIn", clockIn.getStringExtra("KEY_CONFIG_NAME"));
            // Once the prompt has been answered, it is not shown again that day.
            assertFalse(ClockInManager.getInstance().todayNeedShowPrompt());
            // the clock-in list shows the stand-in's rows
            View list = Robolectric.buildActivity(ParentActivity.class, clockIn).setup().get().getWindow().getDecorView();
            StandIn.await(() -> text(list).contains("打卡时间：2026-12-15 08:52"));

            // the regions are asked for once a day
            Robolectric.buildActivity(MainActivity.class).setup();
            StandIn.await(() -> mStandIn.received("api/userApi/getUserType").size() == 2);
            // The region request is still the only one, since it was already made that day.
            assertEquals(1, mStandIn.received(REGION).size());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void anUpToDateUserIsPromptedToClockIn() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // the clock-in prompt waits for 8:00: the test's day is taken where it is noon now
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", 12 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY))));
        try {
            // the stand-in's version is the installed one
            home();
            // With no newer version, no update dialog comes first, and the clock-in prompt is
            // shown on its own.
            StandIn.await(() -> dialog("请考勤打卡") != null);
            assertNotNull(dialog("请考勤打卡"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void aManualUpdateCheckThatGetsNoVersionOrFailsEndsItsProgress() throws Exception {
        // An answer with no data gives a check with no address.
        mStandIn.answer(VERSION, "{\"code\":0,\"msg\":\"\"}");
        MainActivity main = home();
        StandIn.await(() -> mStandIn.received(VERSION).size() == 2);
        tap(tab(main, UserFragment.class), "版本更新");
        StandIn.await(() -> "未获取到更新地址信息～".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("未获取到更新地址信息～", ShadowToast.getTextOfLatestToast());
        // The check's progress dialog is dismissed once the toast is shown.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // A failing code shows the server's msg as the toast.
        mStandIn.answer(VERSION, "{\"code\":1,\"msg\":\"版本服务不可用\"}");
        tap(tab(main, UserFragment.class), "版本更新");
        StandIn.await(() -> "版本服务不可用".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void anEmulatorIsReportedAndWhereTheServerLimitsItTheHomeScreenCloses() throws Exception {
        // A fingerprint of the generic SDK kind, which the device check reports as an emulator.
        ShadowBuild.setFingerprint("generic/sdk_gphone_x86/generic_x86:9/PSR1/1:userdebug/test-keys");
        mStandIn.answer("api/userApi/deviceExceptionLimit", "{\"code\":0,\"msg\":\"\",\"data\":{\"isLimited\":true}}");
        MainActivity main = home();
        View[] hint = new View[1];
        // The notice is a dialog fragment, so it is looked for among the fragments; its text view
        // is kept in the array so its confirm button can be found.
        StandIn.await(() -> main.getSupportFragmentManager().getFragments().stream().anyMatch(
                shown -> shown instanceof TDialog && shown.getView() != null && (hint[0] = find(shown.getView(), "当前使用环境异常")) != null));
        JSONObject report = new JSONObject(mStandIn.received("api/userApi/saveDeviceExceptionInfo").get(0).getString("body"));
        assertFalse(report.getBoolean("root"));
        assertTrue(report.getBoolean("emu"));
        // Confirming the notice closes the home screen, since the server answered that the device
        // is limited.
        hint[0].getRootView().findViewById(R.id.tv_confirm).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void withOfflineItemsLeftABackPressWarnsThenPutsTheAppBehindTheLauncherWithANotice() throws Exception {
        MainActivity main = home();
        // A pending item (status 0) in the offline queue changes what a back press does.
        QueueBean pending = new QueueBean("home-back-press");
        pending.setQueueStatus(0);
        QueueDaoHelper.getInstance().addData(pending);
        try {
            main.onBackPressed();
            // The first press warns that items are still pending.
            assertEquals(main.getString(R.string.toast_not_really_back), ShadowToast.getTextOfLatestToast());
            main.onBackPressed();
            // The second press sends the app behind the launcher with a home intent instead of
            // finishing the screen.
            Intent home = started();
            assertEquals(Intent.ACTION_MAIN, home.getAction());
            assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
            assertFalse(main.isFinishing());
            NotificationManager notices = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
            assertEquals("离线队列", shadowOf(notices).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE));
        } finally {
            // The item is removed even when an assertion fails, so it cannot change the back press
            // in later tests of this JVM.
            QueueDaoHelper.getInstance().deleteData("home-back-press");
        }
    }

    @Test
    public void aForcedUpgradeCannotBePutOffAndASinglePositionHasNoSwitch() throws Exception {
        // A forced upgrade with a full http address.
        mStandIn.answer(VERSION, "{\"code\":0,\"msg\":\"\",\"data\":{\"version\":\"2.0.0\","
                + "\"url\":\"http://127.0.0.1:18080/download/app.apk\",\"updateMessage\":\"必须升级\",\"force\":true}}");
        String user = new String(Files.readAllBytes(new File("stubs/server/data/api/userApi/userLogin.json").toPath()), StandardCharsets.UTF_8);
        JSONObject login = new JSONObject(user);
        // Removing the second position leaves one, so the switch is hidden.
        login.getJSONObject("data").getJSONArray("positionInfos").remove(1);
        mStandIn.answer("api/userApi/userLogin", login.toString());
        MainActivity main = home();
        assertEquals(View.GONE, main.findViewById(R.id.tv_switch_position).getVisibility());

        StandIn.await(() -> dialog("必须升级") != null);
        AlertDialog upgrade = dialog("必须升级");
        // The forced dialog cannot be cancelled and has no put-off button.
        assertFalse(shadowOf(upgrade).isCancelable());
        assertEquals(View.GONE, upgrade.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        upgrade.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // An address that already has a scheme is opened as given.
        assertEquals("http://127.0.0.1:18080/download/app.apk", started().getDataString());
        // The dialog stays open after the download starts, so the upgrade cannot be skipped.
        assertTrue(upgrade.isShowing());
    }

    @Test
    public void withoutAVersionAtStartTheUpdateRowAsksForItAndOpensItsAddress() throws Exception {
        // Both start-up checks fail, so no version is known when the row is tapped.
        mStandIn.answer(VERSION, "{\"code\":1,\"msg\":\"版本服务不可用\"}");
        MainActivity main = home();
        StandIn.await(() -> mStandIn.received(VERSION).size() == 2);
        // The new answer is in place before the tap, so the manual check sees it.
        mStandIn.answer(VERSION, "{\"code\":0,\"msg\":\"\",\"data\":{\"version\":\"1.0.0\",\"url\":\"127.0.0.1:18080/download/app.apk\"}}");
        tap(tab(main, UserFragment.class), "版本更新");
        assertEquals("https://127.0.0.1:18080/download/app.apk", started().getDataString());
        // The third version request is the manual one and carries manualOpt "1".
        assertEquals("1", new JSONObject(mStandIn.received(VERSION).get(2).getString("body")).getString("manualOpt"));
    }
}
