/*
 * Opens the activity centre list with config crmActivityCenter, waits for its rows, then clicks
 * the first activity to start the prize-card record screen. On that screen the total is awaited
 * first because the counts arrive after the screen opens. With the rule's answers, a total of 3
 * splits into 1 redeemed and 2 not redeemed. Changing the spinner must send a new request whose
 * body has status "1".
 */
package com.zenvarix.ui.activityCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.Spinner;
import android.widget.TextView;

import com.biz.base.ParentActivity;
import com.biz.util.IntentBuilder;
import com.quavivia.app.R;
import com.zenvarix.ui.activity.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The activity centre lists the activities; an activity shows its prize-card redemption records. */
@RunWith(RobolectricTestRunner.class)
public class ActivityCenterTest {

    @Rule
    public StandIn mStandIn = new StandIn();

    @Test
    public void activityOpensItsPrizeCardRecordsFilteredByRedemption() throws Exception {
        ParentActivity centre = StandIn.open(IntentBuilder.Builder()
                .putExtra("KEY_CONFIG_NAME", "crmActivityCenter"), ActivityListFragment.class);
        RecyclerView activities = StandIn.list(centre.findViewById(R.id.refreshLayout));
        StandIn.await(() -> StandIn.text(activities).contains("年货节扫码赢奖卡"));
        assertTrue(StandIn.text(activities).contains("冬季开瓶有礼"));
        assertTrue(StandIn.text(activities).contains("已参与"));

        // Clicking the first row starts ReimburseRecordFragment, which is then built from the
        // started intent.
        activities.getChildAt(0).performClick();
        assertEquals(ReimburseRecordFragment.class.getName(), StandIn.startedScreen(centre));
        ParentActivity records = StandIn.next(centre);
        TextView total = (TextView) records.findViewById(R.id.tv_total_cards);
        StandIn.await(() -> "3".equals(total.getText().toString()));
        assertEquals("1", ((TextView) records.findViewById(R.id.tv_reimburse_cards)).getText().toString());
        assertEquals("2", ((TextView) records.findViewById(R.id.tv_not_reimburse_cards)).getText().toString());
        // The label sits beside the count in the same parent, so the parent's combined text is
        // checked for it.
        assertTrue(StandIn.text((android.view.View) total.getParent()).contains("总数："));
        RecyclerView cards = StandIn.list(records.findViewById(R.id.refreshLayout));
        StandIn.await(() -> StandIn.text(cards).contains("玄武区好邻居烟酒店"));
        assertTrue(StandIn.text(cards).contains("冬季开瓶有礼奖卡"));
        // HD202612001 in the log shows that the record requests carried this code.
        assertTrue(mStandIn.log().contains("HD202612001"));

        // 已兑奖 asks for status 1 only
        ((Spinner) records.findViewById(R.id.spinner)).setSelection(2);
        // The log holds request bodies as escaped JSON strings, so the match looks for
        // backslash-quoted keys and values.
        StandIn.await(() -> mStandIn.log().contains("\\\"status\\\":\\\"1\\\""));
        assertTrue(mStandIn.log().contains("\\\"status\\\":\\\"1\\\""));
    }
}
