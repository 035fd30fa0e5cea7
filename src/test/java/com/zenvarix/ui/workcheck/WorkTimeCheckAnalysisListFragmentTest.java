/*
 * Logs in, opens the work-time analysis list fragment, and waits until the no-record view is gone,
 * which means rows arrived. It then lays the list out by hand, checks the first row's date and
 * actual count, and taps search without choosing dates to get the date-selection toast.
 */
package com.zenvarix.ui.workcheck;

import static com.zenvarix.ui.visit.VisitsBackend.open;
import static com.zenvarix.ui.visit.VisitsBackend.waitFor;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.biz.base.ParentActivity;
import com.biz.widget.recyclerview.XRecyclerView;
import com.quavivia.app.R;
import com.quavivia.app.model.UserModel;
import com.zenvarix.ui.visit.VisitsBackend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The work-time analysis lists the days with planned and actual counts; a search needs both dates. */
@RunWith(RobolectricTestRunner.class)
public class WorkTimeCheckAnalysisListFragmentTest {

    @Rule
    public VisitsBackend mBackend = new VisitsBackend();

    @Test
    public void showsTheDaysAndRefusesASearchWithoutDates() throws Exception {
        UserModel.login("zhangming", "123456").toBlocking().single();
        ParentActivity activity = open(WorkTimeCheckAnalysisListFragment.class, "workTimeCheckAnalysis");
        View noRecord = activity.findViewById(R.id.work_time_check_analysis_list_no_record_tv);
        waitFor(() -> noRecord.getVisibility() == View.GONE);
        RecyclerView list = ((XRecyclerView) activity.findViewById(R.id.work_time_check_analysis_list_rcv)).getRecyclerView();
        // Measuring and laying out the list at 1080 by 1920 makes it bind its visible rows, so
        // getChildAt(0) returns a row view instead of null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals("2026-12-01", ((TextView) list.getChildAt(0).findViewById(R.id.work_time_check_analysis_item_date_tv)).getText().toString());
        assertEquals("18", ((TextView) list.getChildAt(0).findViewById(R.id.work_time_check_analysis_item_actual_tv)).getText().toString());

        // No dates were picked, so the search has to be refused with the latest toast asking for a
        // date rather than sending a request.
        activity.findViewById(R.id.work_time_check_analysis_list_search_iv).performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.text_please_select_date),
                ShadowToast.getTextOfLatestToast());
    }
}
