/*
 * Logs in and opens the display-visit list fragment through VisitsBackend.open, then checks it
 * against the rule's answers. The tests cover the planned and done counts, the first row, and that
 * tapping a row starts DisplayVisitFragment for a result. They also check that a terminal with no
 * visit flag shows an empty state, and that paging stops after one more request. The last test
 * checks that a TerminalRefreshEvent still updates the counts after the fragment's view was
 * destroyed and made again.
 */
package com.zenvarix.ui.visit;

import static com.zenvarix.ui.visit.VisitsBackend.open;
import static com.zenvarix.ui.visit.VisitsBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.biz.base.ParentActivity;
import com.biz.widget.recyclerview.XRecyclerView;
import com.quavivia.app.R;
import com.quavivia.app.model.UserModel;
import com.zenvarix.ui.activity.StandIn;
import com.zenvarix.ui.event.TerminalRefreshEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The display-visit terminals with the month's shot counts; a terminal opens its display items. */
@RunWith(RobolectricTestRunner.class)
public class DisplayVisitListFragmentTest {

    @Rule
    public VisitsBackend mBackend = new VisitsBackend();

    @Test
    public void theTerminalsAndCountsOfTheStandInShowAndATerminalOpens() throws Exception {
        UserModel.login("zhangming", "123456").toBlocking().single();
        ParentActivity activity = open(DisplayVisitListFragment.class, "displayVisit");
        TextView total = activity.findViewById(R.id.tv_total);
        RecyclerView list = ((XRecyclerView) activity.findViewById(R.id.list)).getRecyclerView();
        // The counts and the rows arrive by separate requests, so the wait holds until both have
        // been drawn.
        waitFor(() -> "计划：2".equals(total.getText().toString()) && list.getChildCount() >= 2);
        assertEquals("已完成：1", ((TextView) activity.findViewById(R.id.tv_visit)).getText().toString());
        assertEquals("新街口名酒行", ((TextView) list.getChildAt(0).findViewById(R.id.tv_terminal_name)).getText().toString());
        assertEquals("P1001", mBackend.lastBody(R.string.api_get_collect_shot_count).getString("positionCode"));

        list.getChildAt(0).findViewById(R.id.item).performClick();
        // The row click starts the next activity for a result, and the fragment to show is passed
        // in the ParentActivity.KEY_FRAGMENT extra.
        assertEquals(DisplayVisitFragment.class.getName(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getStringExtra(ParentActivity.KEY_FRAGMENT));
    }

    @Test
    public void aTerminalWithoutAVisitFlagShowsWithoutAState() throws Exception {
        // The answer is replaced before login and opening, so the first load already gets a single
        // terminal whose entry has no visit-state field.
        mBackend.answer(R.string.api_find_dealer_terminal_list, "{\"code\": 0, \"msg\": \"\", \"data\": {\"lastFlag\": \"1\", "
                + "\"list\": [{\"terminalCode\": \"T10002\", \"terminalName\": \"新街口名酒行\", \"enableStatus\": 0}]}}");
        UserModel.login("zhangming", "123456").toBlocking().single();
        RecyclerView list = ((XRecyclerView) open(DisplayVisitListFragment.class, "displayVisit").findViewById(R.id.list)).getRecyclerView();
        waitFor(() -> list.getChildCount() >= 1);
        assertEquals("新街口名酒行", ((TextView) list.getChildAt(0).findViewById(R.id.tv_terminal_name)).getText().toString());
        assertEquals("", ((TextView) list.getChildAt(0).findViewById(R.id.tv_visit_state)).getText().toString());
    }

    @Test
    public void loadingMoreAsksForTheNextPageOnceAndEndsTheList() throws Exception {
        UserModel.login("zhangming", "123456").toBlocking().single();
        RecyclerView list = ((XRecyclerView) open(DisplayVisitListFragment.class, "displayVisit").findViewById(R.id.list)).getRecyclerView();
        waitFor(() -> list.getChildCount() >= 2);
        // Scrolling to the last item triggers load-more. Two list requests in total means the
        // first page plus exactly one more, after which the end-of-list footer text appears.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitFor(() -> StandIn.text(list).contains("没有更多数据了"));
        assertEquals(2, mBackend.received(list.getContext().getString(R.string.api_find_dealer_terminal_list)).size());
    }

    @Test
    public void aSubmitRefreshesTheCountsAfterTheViewWasMadeAgain() throws Exception {
        UserModel.login("zhangming", "123456").toBlocking().single();
        ParentActivity activity = open(DisplayVisitListFragment.class, "displayVisit");
        TextView done = activity.findViewById(R.id.tv_visit);
        waitFor(() -> "已完成：1".equals(done.getText().toString()));
        // the view goes and comes back while the screen stays, as on a return from the back stack
        FragmentManager fm = activity.getSupportFragmentManager();
        // Detach and attach destroy and make again the fragment's view while the fragment instance
        // stays, so the done text view has to be looked up again.
        fm.beginTransaction().detach(fm.findFragmentById(R.id.frame_holder)).commitNow();
        fm.beginTransaction().attach(fm.findFragmentById(R.id.frame_holder)).commitNow();
        TextView doneAgain = activity.findViewById(R.id.tv_visit);
        waitFor(() -> "已完成：1".equals(doneAgain.getText().toString()));

        // The counts arrive as a JSON string nested inside the data object, with keys for total,
        // done and not done. A done count of 2 is what the refreshed label must show.
        mBackend.answer(R.string.api_get_collect_shot_count, "{\"code\": 0, \"msg\": \"\", \"data\": {\"count\": \"{\\\"总数\\\":2,\\\"已完成\\\":2,\\\"未完成\\\":0}\"}}");
        // Posting the event must make the fragment fetch the counts again and write them into the
        // new view, not the old one.
        EventBus.getDefault().post(new TerminalRefreshEvent());
        waitFor(() -> "已完成：2".equals(doneAgain.getText().toString()));
    }
}
