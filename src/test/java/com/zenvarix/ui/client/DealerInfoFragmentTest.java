/*
 * Goes from the customerManage dealer tab to one dealer's profile and then to its detail, checking
 * that each screen asked for the dealer's data under code F2001. Screens are chained by taking the
 * next started intent from the current activity and building a ParentActivity from it. The visit
 * list is requested on opening; selecting the fourth tab brings the report and activity requests.
 * The record requests use the key franshiserCode, and the detail request uses franchiserCode.
 */
package com.zenvarix.ui.client;

import static com.zenvarix.ui.visit.VisitsBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.biz.base.ParentActivity;
import com.biz.widget.recyclerview.XRecyclerView;
import com.quavivia.app.R;
import com.zenvarix.ui.visit.VisitsBackend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A dealer of the dealer tab opens its profile: header, the four tabs asking for its records, and its detail. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.biz.sfa.offline.OfflineApplication.class)
public class DealerInfoFragmentTest {

    @Rule
    public VisitsBackend mBackend = new VisitsBackend();

    /**
     * Consumes the next started intent, so each call moves one screen ahead.
     */
    private static ParentActivity next(ParentActivity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(ParentActivity.class, intent).setup().get();
    }

    private boolean asked(int api) {
        try {
            return mBackend.lastRequest(api) != null;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void aDealerOpensWithItsHeaderTabsAndDetail() throws Exception {
        ParentActivity dealers = ClientFragmentTest.start("customerManage");
        ((TabLayout) dealers.findViewById(R.id.tabs)).getTabAt(2).select();
        // DealerFragment's list is an XRecyclerView; its inner RecyclerView holds the row views.
        RecyclerView rows = ((XRecyclerView) MyTerminalFragmentTest.page(dealers.getSupportFragmentManager().getFragments(),
                DealerFragment.class).findViewById(R.id.list)).getRecyclerView();
        // At least two dealers must load before the first row's item view is clicked.
        waitFor(() -> rows.getChildCount() >= 2);

        rows.getChildAt(0).findViewById(R.id.item).performClick();
        ParentActivity profile = next(dealers);
        assertEquals("南京酒业商贸有限公司", ((TextView) profile.findViewById(R.id.tv_terminal_name)).getText().toString());
        TabLayout tabs = (TabLayout) profile.findViewById(R.id.tabs);
        assertEquals(4, tabs.getTabCount());
        // the visit, report and activity tabs ask for the dealer's records
        waitFor(() -> asked(R.string.api_dealer_visit_list));
        assertEquals("F2001", mBackend.lastBody(R.string.api_dealer_visit_list).getString("franshiserCode"));
        // After selecting tab 3, the report and activity list requests are awaited together.
        tabs.getTabAt(3).select();
        waitFor(() -> asked(R.string.api_dealer_report_list) && asked(R.string.api_dealer_activity_list));
        assertEquals("F2001", mBackend.lastBody(R.string.api_dealer_report_list).getString("franshiserCode"));
        assertEquals("F2001", mBackend.lastBody(R.string.api_dealer_activity_list).getString("franshiserCode"));

        // Clicking the profile's layout header opens the detail screen, whose layout fills with
        // rows once its reply arrives.
        profile.findViewById(R.id.layout).performClick();
        ParentActivity detail = next(profile);
        waitFor(() -> ((android.view.ViewGroup) detail.findViewById(R.id.layout)).getChildCount() > 0);
        assertEquals("F2001", mBackend.lastBody(R.string.api_dealer_detail).getString("franchiserCode"));
    }
}
