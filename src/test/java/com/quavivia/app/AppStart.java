package com.quavivia.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.ason.Ason;
import com.biz.sfa.widget.SFAActionEntity;
import com.quavivia.app.ui.MainActivity;
import com.quavivia.app.ui.launch.LaunchActivity;
import com.quavivia.app.ui.login.LoginActivity;
import com.quavivia.app.util.SFAIntentBuilder;
import com.quavivia.stub.server.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.ProxySelector;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;

/**
 * The README's start command (not a test: Surefire's default includes leave it out):
 * mvn -B -ntp test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false [-Daction=NAME]
 * Starts the backend stand-in on 127.0.0.1 with stubs/server/data, does the device's part (Device: the offline
 * queue's service bound, the network-state broadcast, a located fix with its address, the storage names routed to
 * the stand-in, so queued requests and photos upload), runs the app from LaunchActivity, signs in
 * on the login screen with the stand-in's account, and prints and saves (target/app-start/*.png) the screen
 * it lands on; with -Daction it then opens that action as a menu tap does and shows that screen too.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class AppStart {

    private static final File DATA = new File("stubs/server/data");
    private static final File OUT = new File("target/app-start");

    private Activity mCurrent;

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        int port = HttpUrl.get(app.getString(R.string.api_gate_proxy)).port();
        StubServer server = new StubServer(port, DATA, new File("target/stub-server/requests.log"));
        server.start();
        // the device's part; the fix is at the stand-in's terminal (clientApi/terminalParticularInfo)
        Device.bindQueueService();
        Device.networkUp();
        Device.locateAt(32.0603, 118.7969, "江苏省南京市玄武区中山路18号");
        ProxySelector previous = Device.routeStorageNamesToTheStandIn();
        try {
            OUT.mkdirs();

            JSONObject user = read("api/userApi/userLogin").getJSONObject("data");
            open(new Intent(app, LaunchActivity.class));
            boolean signedIn = false;
            for (long end = System.currentTimeMillis() + 60_000; System.currentTimeMillis() < end; ) {
                run(300);
                if (!signedIn && mCurrent instanceof LoginActivity) {
                    show("login");
                    ((EditText) mCurrent.findViewById(R.id.edit_account)).setText(user.getString("username"));
                    ((EditText) mCurrent.findViewById(R.id.edit_password)).setText(user.getString("password"));
                    mCurrent.findViewById(R.id.btn_login).performClick();
                    signedIn = true;
                } else if (mCurrent instanceof MainActivity) {
                    run(3000);
                    break;
                }
            }
            show("home");

            String action = System.getProperty("action", "");
            if (!action.isEmpty() && mCurrent instanceof MainActivity) {
                SFAIntentBuilder.startAction((MainActivity) mCurrent, new SFAActionEntity(new Ason(findAction(action).toString())));
                run(3000);
                show(action);
            }
        } finally {
            ProxySelector.setDefault(previous);
            server.stop();
        }
    }

    /** Runs the main looper and follows the activities the app starts, for about ms milliseconds. */
    private void run(long ms) throws Exception {
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; ) {
            // the looper's clock keeps pace with the wait, so the screens' delayed work runs too
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                open(next);
            }
            Thread.sleep(50);
        }
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        mCurrent = Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Prints the texts on the screen and saves it as target/app-start/NAME.png. */
    private void show(String name) throws Exception {
        View root = mCurrent.getWindow().getDecorView();
        System.out.println("== " + name + ": " + mCurrent.getClass().getName());
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(OUT, name + ".png");
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== saved " + png.getPath());
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** The menu item of that action name in the stand-in's configuration. */
    private static JSONObject findAction(String action) throws Exception {
        JSONArray configs = read("api/configApi/initWidget").getJSONArray("data");
        for (int i = 0; i < configs.length(); i++) {
            JSONArray items = new JSONObject(configs.getJSONObject(i).getString("value")).optJSONArray("childItem");
            for (int j = 0; items != null && j < items.length(); j++) {
                if (action.equalsIgnoreCase(items.getJSONObject(j).optString("actionName"))) {
                    return items.getJSONObject(j);
                }
            }
        }
        throw new IllegalArgumentException("no menu item has actionName " + action);
    }

    private static JSONObject read(String path) throws Exception {
        return new JSONObject(new String(Files.readAllBytes(new File(DATA, path + ".json").toPath()), StandardCharsets.UTF_8));
    }
}
