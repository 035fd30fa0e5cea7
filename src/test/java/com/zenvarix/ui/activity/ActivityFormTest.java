package com.zenvarix.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.biz.base.ParentActivity;
import com.biz.util.IntentBuilder;
import com.quavivia.app.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * An activity form found by its title lists its task items; a terminal lists its activity
 * forms.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityFormTest {

    @Rule
    public StandIn mStandIn = new StandIn();

    private ParentActivity openTaskItems() throws Exception {
        ParentActivity title = StandIn.row("activityByTitleList", "F202612001");
        // The dealer name is awaited first, so the form name checked next belongs to a header that
        // has already loaded.
        StandIn.await(() -> StandIn.text(title.findViewById(R.id.linearlayout)).contains("南京金陵酒业商贸有限公司"));
        assertTrue(StandIn.text(title.findViewById(R.id.linearlayout)).contains("冬季常规促销活动"));

        // Toolbar item id 0 is the action that starts the task item screen.
        StandIn.menu(title, 0);
        assertEquals(ActivityTaskItemFragment.class.getName(), StandIn.startedScreen(title));
        return StandIn.next(title);
    }

    @Test
    public void formFoundByTitleListsItsTaskItemsAndOpensOne() throws Exception {
        ParentActivity items = openTaskItems();
        RecyclerView list = StandIn.list(items.findViewById(R.id.list));
        StandIn.await(() -> list.getChildCount() >= 2);
        assertTrue(StandIn.text(list).contains("玄武区好邻居烟酒店"));

        // Tapping the first row passes the form number as KEY_VALUE and that item's number as
        // KEY_ID to the detail route screen.
        list.getChildAt(0).performClick();
        Intent started = shadowOf(items).peekNextStartedActivity();
        assertEquals(ActivityDetailRouteFragment.class.getName(), StandIn.startedScreen(items));
        assertEquals("F202612001", started.getStringExtra("KEY_VALUE"));
        assertEquals("I01", started.getStringExtra("KEY_ID"));
    }

    @Test
    public void terminalListsItsActivityForms() throws Exception {
        ParentActivity forms = StandIn.open(IntentBuilder.Builder()
                .putExtra("KEY_VALUE", "{\"terminalCode\":\"T0042\"}"), ActivityListFragment.class);
        RecyclerView list = StandIn.list(forms.findViewById(R.id.list));
        StandIn.await(() -> list.getChildCount() >= 1);
        assertTrue(StandIn.text(list).contains("编号：F202612001"));
        assertTrue(mStandIn.log().contains("T0042"));
    }
}
