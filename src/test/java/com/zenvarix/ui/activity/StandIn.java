package com.zenvarix.ui.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import com.afollestad.ason.Ason;
import com.biz.base.BaseActivity;
import com.biz.base.ParentActivity;
import com.biz.http.LocationCache;
import com.biz.http.ResponseJson;
import com.biz.sfa.config.SFAConfigManager;
import com.biz.sfa.widget.SFAActionEntity;
import com.biz.util.IntentBuilder;
import com.biz.util.MD5;
import com.quavivia.app.R;
import com.quavivia.app.model.ConfigModel;
import com.quavivia.app.model.UserModel;
import com.quavivia.app.util.SFAIntentBuilder;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The backend stand-in (com.quavivia.app.StandIn) with a signed-in user at a known place, and the
 * screens opened the way the app opens them (IntentBuilder.startParentActivity).
 */
@SuppressWarnings("unchecked")
public class StandIn extends com.quavivia.app.StandIn {

    @Override
    protected void before() throws Throwable {
        super.before();
        UserModel.getInstance().setUserAson(new Ason().put("userId", "U1").put("userCode", "C1")
                .put("username", "zhangsan").put("fullName", "张三").put("mobile", "13800001111")
                .put("orgCode", "ORG01").put("defaultPositionCode", "P1"));
        LocationCache.getInstance().setLocation("江苏省", "南京市", "玄武区", 32.05, 118.79, "江苏省南京市玄武区");
    }

    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    /** Starts the screen from a plain activity and runs the activity the app would run. */
    public static ParentActivity open(IntentBuilder builder, Class<? extends Fragment> screen) {
        BaseActivity from = Robolectric.buildActivity(BaseActivity.class).setup().get();
        builder.startParentActivity(from, screen);
        return next(from);
    }

    /** Opens the screen of a menu action as the app does (SFAIntentBuilder.startAction). */
    public static ParentActivity action(String actionName, String buildPara) {
        BaseActivity from = Robolectric.buildActivity(BaseActivity.class).setup().get();
        SFAActionEntity entity = new SFAActionEntity();
        entity.actionName = actionName;
        entity.buildPara = buildPara;
        SFAIntentBuilder.startAction(from, entity);
        return next(from);
    }

    /** Fetches the stand-in's configuration and saves it by key, as LoadActivity does. */
    public static void loadConfig() {
        ResponseJson<List<Map<String, String>>> config = ConfigModel.getConfig().toBlocking().first();
        SFAConfigManager.saveSfaConfig(config.data, MD5.toMD5("md5"));
    }

    /** Opens the configured list page as its menu entry does and taps the row showing the text: the screen it opens. */
    public static ParentActivity row(String listPage, String text) throws InterruptedException {
        loadConfig();
        BaseActivity from = Robolectric.buildActivity(BaseActivity.class).setup().get();
        SFAIntentBuilder.startAction(from, new SFAActionEntity(new Ason().put("actionType", "listPage").put("actionName", listPage)));
        return tap(next(from), text);
    }

    /** Taps what shows the text on the screen, once it shows, and runs the screen that tap opens. */
    public static ParentActivity tap(ParentActivity screen, String text) throws InterruptedException {
        View[] found = new View[1];
        await(() -> (found[0] = tappable(screen.getWindow().getDecorView(), text)) != null);
        found[0].performClick();
        await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        return next(screen);
    }

    /** The first view showing the text (or as its hint), or its nearest parent that takes taps; null when none does. */
    public static View tappable(View view, String text) {
        if (view instanceof TextView && view.isShown() && (((TextView) view).getText() + "" + ((TextView) view).getHint()).contains(text)) {
            for (View tapped = view; tapped != null; tapped = tapped.getParent() instanceof View ? (View) tapped.getParent() : null) {
                if (tapped.hasOnClickListeners()) return tapped;
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = tappable(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Taps what shows the text under root, as the user does: it has a size and, scrolled to, shows inside the window. */
    public static void tapShown(View root, String text) {
        ShadowLooper.idleMainLooper(); // the screen is laid out as the user sees it
        View view = tappable(root, text);
        assertNotNull(text + " shows nowhere", view);
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        assertTrue(text, view.getWidth() > 0 && view.getHeight() > 0 && view.getGlobalVisibleRect(new Rect()));
        view.performClick();
    }

    /** Whether the view shows its whole height inside the window. */
    public static boolean shownWhole(View view) {
        Rect shown = new Rect();
        return view.getGlobalVisibleRect(shown) && shown.height() == view.getHeight();
    }

    /** The screen (fragment class name) the given activity started last, or null. */
    public static String startedScreen(android.app.Activity from) {
        Intent started = shadowOf(from).peekNextStartedActivity();
        return started == null ? null : started.getStringExtra(ParentActivity.KEY_FRAGMENT);
    }

    /** Views with the given id under root, in layout order (rows added in code share their ids). */
    public static <T extends View> List<T> views(View root, int id) {
        List<T> found = new ArrayList<>();
        if (root.getId() == id) found.add((T) root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(StandIn.<T>views(((ViewGroup) root).getChildAt(i), id));
            }
        }
        return found;
    }

    /** The texts the user sees under root, joined by new lines. */
    public static String text(View root) {
        StringBuilder out = new StringBuilder();
        if (root instanceof TextView && root.getVisibility() == View.VISIBLE) {
            out.append(((TextView) root).getText()).append('\n');
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.append(text(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** The list under root (an XRecyclerView holds its RecyclerView inside). */
    public static RecyclerView list(View root) {
        if (root instanceof RecyclerView) return (RecyclerView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                RecyclerView found = list(((ViewGroup) root).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the toolbar action with the given item id, as the user does. */
    public static void menu(android.app.Activity activity, int itemId) {
        toolbar(activity).getMenu().performIdentifierAction(itemId, 0);
    }

    public static Toolbar toolbar(android.app.Activity activity) {
        return (Toolbar) activity.findViewById(R.id.toolbar);
    }

    /** Runs the activity that the given one started last. */
    public static ParentActivity next(android.app.Activity from) {
        Intent started = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(ParentActivity.class, started).setup().get();
    }
}
