/*
 * Opens one feast desk's evidence screen with a desk built in the test and passed in the intent.
 * It then checks the shown hotel, desk count, type and photo title, and that submitting from the
 * toolbar with no photos is refused. Robolectric records but does not start activities, so the
 * test launches from a plain BaseActivity, takes the recorded intent and builds the ParentActivity
 * from it itself.
 */
package com.zenvarix.ui.activity.familyfeast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.widget.TextView;

import com.biz.base.BaseActivity;
import com.biz.base.ParentActivity;
import com.biz.util.IntentBuilder;
import com.quavivia.app.R;
import com.zenvarix.ui.activity.familyfeast.entity.FamilyFeastOrdeSessions;
import com.zenvarix.ui.activity.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** The evidence screen of one feast desk, opened from the order's evidence list. */
@RunWith(RobolectricTestRunner.class)
public class FamilyFeastOrderEvidencePhotoTest {

    @Rule
    public StandIn mStandIn = new StandIn();

    /**
     * Thirty rounds of a 10 ms sleep followed by draining the main looper give about 300 ms for
     * work done on other threads to post back and run on the main thread.
     */
    private static void idle() throws Exception {
        for (int i = 0; i < 30; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void theDeskShowsAndSubmittingWithoutAPhotoIsRefused() throws Exception {
        // The desk carries an empty photo list, which the refused submit below depends on.
        FamilyFeastOrdeSessions desk = new FamilyFeastOrdeSessions();
        desk.id = 501;
        desk.orderNo = "FO20261210001";
        desk.tableNum = 10;
        desk.feastDate = "2026-12-20";
        desk.feastTime = "晚上";
        desk.feastType = "婚宴";
        desk.feastHotel = "金陵饭店";
        desk.feastHotelPhone = "025-84711888";
        desk.feastHotelAddress = "南京市汉中路2号";
        desk.photos = new ArrayList<>();
        BaseActivity from = Robolectric.buildActivity(BaseActivity.class).setup().get();
        IntentBuilder.Builder()
                .putExtra("KEY_ID", desk.orderNo)
                .putExtra("KEY_DATA", desk)
                .startParentActivity(from, FamilyFeastOrderEvidencePhotoFragment.class);
        Intent started = shadowOf(from).getNextStartedActivity();
        ParentActivity activity = Robolectric.buildActivity(ParentActivity.class, started).setup().get();

        assertEquals("金陵饭店", ((TextView) activity.findViewById(R.id.tv_hotel)).getText().toString());
        // The desk count shows as tableNum followed by 桌, so 10 becomes 10桌.
        assertEquals("10桌", ((TextView) activity.findViewById(R.id.tv_table_num)).getText().toString());
        assertEquals("婚宴", ((TextView) activity.findViewById(R.id.tv_type)).getText().toString());
        // The title is found as the sibling just before the photo grid in its parent.
        android.view.ViewGroup page = (android.view.ViewGroup) activity.findViewById(R.id.image_gridview).getParent(); // the photo grid has its title above it
        assertEquals("取证照片（最多9张）", ((TextView) page.getChildAt(page.indexOfChild(activity.findViewById(R.id.image_gridview)) - 1)).getText().toString());

        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        // performIdentifierAction with Menu.NONE, which is 0, fires the toolbar item whose id is
        // 0, with no flags.
        toolbar.getMenu().performIdentifierAction(Menu.NONE, 0);
        idle();

        // With no photo there is a toast, no saveFeastEvidence request, and the screen stays open.
        assertEquals("没有照片!", ShadowToast.getTextOfLatestToast());
        assertFalse(mStandIn.log().contains("saveFeastEvidence"));
        assertFalse(activity.isFinishing());
    }
}
