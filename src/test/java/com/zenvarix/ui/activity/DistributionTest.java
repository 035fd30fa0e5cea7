/*
 * Tests distributing an activity form's task to staff. openDistribute opens the
 * distribute-or-cancel screen and taps its first clickable row. It then checks that the allocating
 * screen was started, runs it, and waits until the staff list shows. One test ticks the first
 * staff row and sends. The other sends with nobody ticked and expects a hint instead of a request.
 */
package com.zenvarix.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.biz.base.ParentActivity;
import com.biz.util.IntentBuilder;
import com.quavivia.app.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** An activity form's task distributed to staff, from the distribute-or-cancel screen. */
@RunWith(RobolectricTestRunner.class)
public class DistributionTest {

    @Rule
    public StandIn mStandIn = new StandIn();

    /** Opened as the task items' menu opens it; its first row is "distribute". */
    private ParentActivity openDistribute() throws Exception {
        ParentActivity choose = StandIn.open(IntentBuilder.Builder()
                .putExtra("KEY_ID", "F202612001")
                .putExtra("KEY_INFO", "{\"formNo\":\"F202612001\"}"), DistributionOrCancelFragment.class);
        ViewGroup rows = (ViewGroup) choose.findViewById(R.id.linearlayout);
        // Rows without click listeners are skipped. Only the first row that takes taps, the
        // distribute row, is tapped before the loop stops.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (rows.getChildAt(i).hasOnClickListeners()) {
                rows.getChildAt(i).performClick();
                break;
            }
        }
        assertEquals(AllocatingTaskFragment.class.getName(), StandIn.startedScreen(choose));
        ParentActivity allocate = StandIn.next(choose);
        RecyclerView list = StandIn.list(allocate.findViewById(R.id.list));
        StandIn.await(() -> StandIn.text(list).contains("鼓楼区业务代表"));
        return allocate;
    }

    @Test
    public void taskIsDistributedToTheChosenStaff() throws Exception {
        ParentActivity allocate = openDistribute();
        RecyclerView list = StandIn.list(allocate.findViewById(R.id.list));

        ((CheckBox) list.getChildAt(0).findViewById(R.id.choose)).setChecked(true);
        // Only the first row's box was ticked, so the request must name that row's position and
        // not the second row's.
        allocate.findViewById(R.id.btn).performClick();
        StandIn.await(() -> mStandIn.log().contains("activityDistributionPosition"));

        String log = mStandIn.log();
        // Cutting the log at the distribution request means position codes logged earlier, such as
        // those in the staff list reply, cannot decide the checks below.
        String request = log.substring(log.indexOf("activityDistributionPosition"));
        assertTrue(request.contains("POS1001"));
        assertFalse(request.contains("POS1002"));
        assertTrue(request.contains("F202612001"));
    }

    @Test
    public void distributionWithoutStaffIsNotSent() throws Exception {
        ParentActivity allocate = openDistribute();

        allocate.findViewById(R.id.btn).performClick();
        // The hint toast appears without a request being sent, and the missing log entry below
        // confirms the empty choice stopped before sending.
        StandIn.await(() -> allocate.getString(R.string.text_hint_choose_user).equals(ShadowToast.getTextOfLatestToast()));

        assertEquals(allocate.getString(R.string.text_hint_choose_user), ShadowToast.getTextOfLatestToast());
        assertFalse(mStandIn.log().contains("activityDistributionPosition"));
    }
}
