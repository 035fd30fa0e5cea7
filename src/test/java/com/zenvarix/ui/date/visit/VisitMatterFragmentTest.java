/*
 * Opens a terminal visit the way the calendar does, starting VisitMatterFragment in a
 * ParentActivity from a BaseActivity with ROW as its config. The ActivityController is kept in
 * mVisit so leave can tear it down after each test. row lays out the item list at a fixed size and
 * finds the row tagged with an item enum, and openVisit waits until the sign-out row exists. One
 * test checks that the header's navigation and an item before sign-in are refused with toasts, and
 * that sign-in asks the server for the terminal's allowed distance and opens the map with it. The
 * other turns off every location provider and expects an error toast with no dialog left showing.
 */
package com.zenvarix.ui.date.visit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.afollestad.ason.Ason;
import com.biz.base.BaseActivity;
import com.biz.base.ParentActivity;
import com.biz.util.IntentBuilder;
import com.quavivia.app.R;
import com.zenvarix.ui.activity.StandIn;
import com.zenvarix.ui.map.VisitMapFragment;
import com.zenvarix.ui.visit.VisitsBackend;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The visit items of a terminal opened from the calendar: nothing before the sign-in, which opens the map with the server's distance. */
@RunWith(RobolectricTestRunner.class)
public class VisitMatterFragmentTest {

    @Rule
    public StandIn mStandIn = new StandIn();

    /** The calendar's row of the visit (stubs/server/data/api/dateApi/dateList.json), as DateFragment hands it on. */
    private static final String ROW = new Ason().put("visitId", "").put("visitItemId", "5002").put("visitType", "TERMINAL")
            .put("terminalCode", "T10002").put("terminalName", "新街口名酒行").put("latitude", "32.0603")
            .put("longitude", "118.7969").put("visitStatus", "UN_VISIT").put("visitTime", "").toString();

    /**
     * Set by openVisit; leave needs it, so each test must call openVisit.
     */
    private ActivityController<ParentActivity> mVisit;

    /** The visit screen listens to sign-in events: it is closed, as the user leaves it, so no later test reaches it. */
    @After
    public void leave() {
        mVisit.pause().stop().destroy();
    }

    private static View row(RecyclerView list, VisitItemEnum item) {
        // Measuring and laying out at 1080×4000 gives the list a size under Robolectric, so it
        // binds rows for the items that fit in that height.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Rows are tagged with their VisitItemEnum; null means no laid-out row carries the
            // tag, and openVisit's await keeps polling until one does.
            if (list.getChildAt(i).findViewWithTag(item) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Opens the visit from the calendar's row and returns its item list once the items down to the sign-out are shown. */
    private RecyclerView openVisit() throws Exception {
        BaseActivity calendar = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // KEY_VISIT_ID is empty, as in ROW, because the visit is still UN_VISIT; request code 1
        // starts the visit screen for a result.
        IntentBuilder.Builder().putExtra("KEY_CONFIG_PARA", ROW).putExtra("KEY_VISIT_ID", "")
                .startParentActivity(calendar, VisitMatterFragment.class, 1);
        mVisit = Robolectric.buildActivity(ParentActivity.class, shadowOf(calendar).getNextStartedActivity()).setup();
        RecyclerView list = StandIn.list(mVisit.get().findViewById(android.R.id.content));
        StandIn.await(() -> row(list, VisitItemEnum.SIGNOUT) != null);
        return list;
    }

    @Test
    public void anItemBeforeTheSignInIsRefusedAndTheSignInOpensTheMapWithTheAllowedDistance() throws Exception {
        VisitsBackend.locateAt(32.0604, 118.7968, "江苏省南京市玄武区中山路18号");
        RecyclerView list = openVisit();
        ParentActivity activity = mVisit.get();
        StandIn.tappable(list, "导航").performClick(); // the header's navigation shows its word
        // showedToast looks through every toast shown so far, not only the latest.
        assertTrue(ShadowToast.showedToast("请先安装百度地图"));

        row(list, VisitItemEnum.FACADE_ICON_COLLECT).performClick();
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.error_item_not_signin_not_click)));
        // No screen was started for the refused item.
        assertNull(shadowOf(activity).peekNextStartedActivity());

        row(list, VisitItemEnum.SIGNIN).performClick();
        // The sign-in first asks the server for the allowed distance, so the map intent appears
        // only after that answer, and await polls for it.
        StandIn.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(VisitMapFragment.class.getName(), map.getStringExtra(ParentActivity.KEY_FRAGMENT));
        assertEquals("visitSignAdd", map.getStringExtra("KEY_CONFIG_NAME"));
        // askDistance 500 is the server's allowed distance for T10002, passed on inside
        // KEY_CONFIG_PARA.
        assertEquals("500", new Ason(map.getStringExtra("KEY_CONFIG_PARA")).getString("askDistance"));
        assertEquals("T10002", VisitPhotoCollectTest.lastBody(mStandIn, activity.getString(R.string.api_terminal_valid_distance))
                .getString("terminalCode"));
    }

    @Test
    public void aSignInWithoutALocationSaysSoAndLeavesNoProgressOpen() throws Exception {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // With every provider disabled there is no way to get a fix, so the sign-in must fail.
        for (String provider : manager.getAllProviders()) {
            shadowOf(manager).setProviderEnabled(provider, false); // location is off
        }
        RecyclerView list = openVisit();
        ParentActivity activity = mVisit.get();

        row(list, VisitItemEnum.SIGNIN).performClick();
        StandIn.await(() -> ShadowToast.showedToast(activity.getString(R.string.text_error_query_loc)));
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.text_error_query_loc)));
        // The latest dialog, the one opened for the sign-in, must be closed once the error toast
        // shows.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
