package com.zenvarix.ui.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.biz.base.BaseActivity;
import com.biz.base.ParentActivity;
import com.biz.util.IntentBuilder;
import com.quavivia.app.R;
import com.zenvarix.ui.activity.StandIn;
import com.zenvarix.ui.supervise.SuperviseListFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The inspection map (the store list's map button): terminals around the fix, and a tapped one opens its tasks. */
@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {

    @Rule
    public StandIn mStandIn = new StandIn();

    @Test
    public void aTappedTerminalOnTheInspectionMapOpensItsTasks() throws Exception {
        mStandIn.answer("api/superviseApi/terminalMapData", "{\"code\":0,\"msg\":\"\",\"data\":[{\"terminalCode\":\"T10002\","
                + "\"terminalName\":\"新街口名酒行\",\"lat\":32.0603,\"lon\":118.7969,\"exeNum\":1,\"notExeNum\":2}]}");
        AddTerminalMapTest.locate();
        MapActivity map = openInspectionMap();
        assertEquals(map.getString(R.string.text_terminal_distribution), StandIn.toolbar(map).getTitle().toString());

        // the terminal stands where the device is, in the middle of the map; its marker sits just above the point
        tapJustAboveTheMiddle(map);

        Intent tasks = shadowOf(map).getNextStartedActivity();
        assertEquals(SuperviseListFragment.class.getName(), tasks.getStringExtra(ParentActivity.KEY_FRAGMENT));
        assertTrue(tasks.getStringExtra("KEY_VALUE").contains("T10002"));
    }

    @Test
    public void aTapOnOneOfTwoTerminalsOpensItsTasksOnce() throws Exception {
        mStandIn.answer("api/superviseApi/terminalMapData", "{\"code\":0,\"msg\":\"\",\"data\":["
                + "{\"terminalCode\":\"T10002\",\"terminalName\":\"新街口名酒行\",\"lat\":32.0603,\"lon\":118.7969,\"exeNum\":1,\"notExeNum\":2},"
                + "{\"terminalCode\":\"T10003\",\"terminalName\":\"鼓楼烟酒店\",\"lat\":32.0803,\"lon\":118.7969,\"exeNum\":3,\"notExeNum\":0}]}");
        AddTerminalMapTest.locate();
        MapActivity map = openInspectionMap();

        tapJustAboveTheMiddle(map);

        Intent tasks = shadowOf(map).getNextStartedActivity();
        assertTrue(tasks.getStringExtra("KEY_VALUE").contains("T10002"));
        assertNull(shadowOf(map).getNextStartedActivity());
    }

    /** Opens the inspection map as the store list's map button does, and waits until its terminals are on it. */
    private MapActivity openInspectionMap() throws Exception {
        BaseActivity from = Robolectric.buildActivity(BaseActivity.class).setup().get();
        IntentBuilder.Builder(from, MapActivity.class).putExtra("KEY_VALUE", 2).startActivity();
        MapActivity map = Robolectric.buildActivity(MapActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        StandIn.await(() -> mStandIn.log().contains("terminalMapData"));
        StandIn.await(() -> false);
        return map;
    }

    /** Lays the map out on a 1080x1920 screen and taps its surface just above the middle, where a marker at the fix sits. */
    private static void tapJustAboveTheMiddle(MapActivity map) {
        View surface = ((ViewGroup) map.findViewById(R.id.map)).getChildAt(0);
        View root = map.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        tap(surface, surface.getWidth() / 2f, surface.getHeight() / 2f - 4);
    }

    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
