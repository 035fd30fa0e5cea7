/*
 * Starts the open-bottle record screen for one feast order through IntentBuilder and builds the
 * ParentActivity from the started intent. It checks that the records request carried the order id
 * and that the second row shows a bottle code and the remote-place flag. Each test starts with a
 * known location in LocationCache. The table is measured and laid out by hand so that row views
 * exist for findViewByPosition.
 */
package com.zenvarix.ui.activity.yhsz.familyfeast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.biz.base.BaseActivity;
import com.biz.base.ParentActivity;
import com.biz.http.LocationCache;
import com.biz.util.IntentBuilder;
import com.quavivia.app.R;
import com.zenvarix.ui.activity.StandIn;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** GXH: the open-bottle records of a feast order, one row a scanned bottle. */
@RunWith(RobolectricTestRunner.class)
public class GXHFamilyFeastOpenBottleRecordTest {

    @Rule
    public StandIn mStandIn = new StandIn();

    /**
     * Runs before each test, so the cached location does not depend on what an earlier test set.
     */
    @Before
    public void locate() {
        LocationCache.getInstance().setLocation("江苏省", "南京市", "鼓楼区", 32.06, 118.78, "江苏省南京市鼓楼区");
    }

    private boolean logged(String text) {
        return mStandIn.log().contains(text);
    }

    @Test
    public void recordsOfTheOrderAreListed() throws Exception {
        // The bare BaseActivity only starts the screen; its started intent is then built into the
        // ParentActivity under test.
        BaseActivity from = Robolectric.buildActivity(BaseActivity.class).setup().get();
        IntentBuilder.Builder()
                .putExtra("KEY_ID", "GXH20261210001")
                .startParentActivity(from, GXHFamilyFeastOrderOpenBottleRecordFragment.class);
        Intent started = shadowOf(from).getNextStartedActivity();
        ParentActivity activity = Robolectric.buildActivity(ParentActivity.class, started).setup().get();
        RecyclerView table = (RecyclerView) activity.findViewById(R.id.rcv_table);
        // Waits for an adapter that holds exactly two records, the two bottles in the answer.
        StandIn.await(() -> table.getAdapter() != null && table.getAdapter().getItemCount() == 2);
        table.measure(0, 0);
        // Measuring and laying out at 1080 by 1920 creates the row views; before this,
        // findViewByPosition(1) has no view to return.
        table.layout(0, 0, 1080, 1920);

        assertEquals(2, table.getAdapter().getItemCount());
        assertTrue(mStandIn.log().contains("api/gxhFeastOrderApi/gxhFamilyFeastOpenBotRecord"));
        assertTrue(mStandIn.log().contains("GXH20261210001"));
        // Position 1 is the second bottle; its code and remote flag are shown with their label
        // prefixes.
        View row = table.getLayoutManager().findViewByPosition(1);
        assertEquals("码：GXBX00000002", ((TextView) row.findViewById(R.id.tv_code)).getText().toString());
        assertEquals("是否异地：是", ((TextView) row.findViewById(R.id.tv_address)).getText().toString());
    }
}
