/*
 * Robolectric tests that start the SG and GXH evidence-photo fragments inside a ParentActivity and
 * check them. Each test launches the screen through IntentBuilder, passing the order number and a
 * desk object. It then waits until the grid of earlier photos holds two entries, checks the shown
 * hotel and table text, and checks which lookup path appears in mStandIn's log. The shared
 * submitWithoutPhoto step presses the toolbar action with no new photo. It expects the no-photo
 * toast and expects no save path in the log. locate() fills LocationCache before every test.
 */
package com.zenvarix.ui.activity.sg.familyfeast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Parcelable;
import android.support.v7.widget.Toolbar;
import android.widget.GridView;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.biz.base.BaseActivity;
import com.biz.base.ParentActivity;
import com.biz.http.LocationCache;
import com.biz.util.IntentBuilder;
import com.quavivia.app.R;
import com.zenvarix.ui.activity.sg.familyfeast.entity.SGFamilyFeastOrderDesk;
import com.zenvarix.ui.activity.yhsz.familyfeast.GXHFamilyFeastOrderEvidencePhotoFragment;
import com.zenvarix.ui.activity.yhsz.familyfeast.entity.GXHFamilyFeastOrderDesk;
import com.zenvarix.ui.activity.StandIn;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** In its SG and GXH forms, the evidence screen of one feast session shows what was collected before and asks for a photo before it submits. */
@RunWith(RobolectricTestRunner.class)
public class SGAndGXHFamilyFeastEvidenceTest {

    /**
     * Every assertion here searches the text of mStandIn.log() by substring, so a path or an id
     * counts as sent if it appears anywhere in that text.
     */
    @Rule
    public StandIn mStandIn = new StandIn();

    @Before
    public void locate() {
        // Runs before each test, so the screens always open with a cached province, city, district
        // and coordinates.
        LocationCache.getInstance().setLocation("江苏省", "南京市", "鼓楼区", 32.06, 118.78, "江苏省南京市鼓楼区");
    }

    private boolean logged(String text) {
        return mStandIn.log().contains(text);
    }

    /** Opens the evidence screen of one session as the evidence page's desk rows do. */
    private ParentActivity open(Class<? extends Fragment> screen, String orderNo, Parcelable session) throws Exception {
        // The built BaseActivity only serves as the launcher: startParentActivity records the
        // intent on its shadow, and the next line takes that intent back to build the real screen.
        BaseActivity from = Robolectric.buildActivity(BaseActivity.class).setup().get();
        IntentBuilder.Builder()
                .putExtra("KEY_ID", orderNo)
                .putExtra("KEY_DATA", session)
                .startParentActivity(from, screen);
        // getNextStartedActivity removes and returns the recorded intent, so a second open() call
        // reads only its own launch.
        Intent started = shadowOf(from).getNextStartedActivity();
        ParentActivity activity = Robolectric.buildActivity(ParentActivity.class, started).setup().get();
        GridView collected = (GridView) activity.findViewById(R.id.image_last_gridview);
        // open() returns only after the earlier photos have loaded, so callers can read the grid
        // and the session fields without waiting again; both sessions are expected to show exactly
        // two photos.
        StandIn.await(() -> collected.getAdapter() != null && collected.getAdapter().getCount() == 2);
        return activity;
    }

    /** Taps submit with no new photo: the user is told, and nothing is saved. */
    private void submitWithoutPhoto(ParentActivity activity, String savePath) throws Exception {
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        // Fires the toolbar menu item with id 0 and no flags, which is the submit action these
        // tests rely on.
        toolbar.getMenu().performIdentifierAction(0, 0);
        // The toast is posted to the main looper, so it is idled before the latest toast is read.
        ShadowLooper.idleMainLooper();
        assertEquals("没有照片!", ShadowToast.getTextOfLatestToast());
        // The absence of the save path from the whole log is what shows that no save request went
        // out.
        assertFalse(mStandIn.log().contains(savePath));
    }

    @Test
    public void sgSessionShowsCollectedPhotosAndWantsANewOne() throws Exception {
        SGFamilyFeastOrderDesk desk = new SGFamilyFeastOrderDesk();
        // The desk id 31 is looked for in the log below, after the lookup has run.
        desk.id = 31;
        desk.tableNum = 12;
        desk.feastDate = "2026-12-20";
        desk.feastHotel = "金陵饭店";
        // The order number travels as KEY_ID and the desk as the parcelable KEY_DATA.
        ParentActivity activity = open(SGFamilyFeastOrderEvidencePhotoFragment.class, "SG20261210001", desk);

        assertEquals(2, ((GridView) activity.findViewById(R.id.image_last_gridview)).getAdapter().getCount());
        assertEquals("金陵饭店", ((TextView) activity.findViewById(R.id.tv_hotel)).getText().toString());
        assertEquals("12桌", ((TextView) activity.findViewById(R.id.tv_table_num)).getText().toString());
        assertTrue(logged("api/sgFeastOrderApi/sgFamilyFeastFindEvidenceBySession"));
        assertTrue(mStandIn.log().contains("31"));
        submitWithoutPhoto(activity, "api/sgFeastOrderApi/sgFamilyFeastSaveEvidence");
    }

    @Test
    public void gxhSessionShowsCollectedPhotosAndWantsANewOne() throws Exception {
        GXHFamilyFeastOrderDesk desk = new GXHFamilyFeastOrderDesk();
        desk.id = 41;
        desk.tableNum = 8;
        desk.feastHotel = "洋河大酒店";
        ParentActivity activity = open(GXHFamilyFeastOrderEvidencePhotoFragment.class, "GXH20261210001", desk);

        assertEquals("洋河大酒店", ((TextView) activity.findViewById(R.id.tv_hotel)).getText().toString());
        String log = mStandIn.log();
        assertTrue(log.contains("api/gxhFeastOrderApi/gxhFamilyFeastFindEvidenceBySession"));
        // The SG case checks for the desk id 31, while this GXH lookup is checked for the order
        // number passed as KEY_ID.
        assertTrue(log.contains("GXH20261210001"));
        submitWithoutPhoto(activity, "api/gxhFeastOrderApi/gxhFamilyFeastSaveEvidence");
    }
}
