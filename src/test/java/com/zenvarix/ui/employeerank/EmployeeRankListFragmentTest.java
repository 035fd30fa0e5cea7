/*
 * Opens the employee ranking fragment through the VisitsBackend rule and checks the branch and the
 * three summary rows. It then opens the visit ranking from the first row, and finally taps search
 * with no dates chosen. Both RecyclerViews are measured and laid out by hand before their child
 * rows are read.
 */
package com.zenvarix.ui.employeerank;

import static com.zenvarix.ui.visit.VisitsBackend.open;
import static com.zenvarix.ui.visit.VisitsBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.biz.base.ParentActivity;
import com.quavivia.app.R;
import com.quavivia.app.model.UserModel;
import com.zenvarix.ui.activity.StandIn;
import com.zenvarix.ui.visit.VisitsBackend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The employee ranking shows the branch and each kind's leader with its number, a row opens its kind's ranking list; a search needs both dates. */
@RunWith(RobolectricTestRunner.class)
public class EmployeeRankListFragmentTest {

    @Rule
    public VisitsBackend mBackend = new VisitsBackend();

    @Test
    public void showsTheRankingAndRefusesASearchWithoutDates() throws Exception {
        UserModel.login("zhangming", "123456").toBlocking().single();
        ParentActivity activity = open(EmployeeRankListFragment.class, "employeeRank");
        RecyclerView list = activity.findViewById(R.id.employee_rank_list_rcv);
        TextView branch = activity.findViewById(R.id.employee_rank_list_branch_office_tv);
        // The adapter is read only once it is set and holds all three rows.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        assertEquals("南京分公司", branch.getText().toString());
        // Under Robolectric the list makes no child views until it is measured and laid out;
        // 1080×1920 gives room for every row.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        TextView person = list.getChildAt(0).findViewById(R.id.employee_rank_item_personnel_tv);
        assertEquals("张三", person.getText().toString());
        // Expected texts for rows 0 to 2, each number with its unit suffix.
        String[] numbers = {"36个", "5家", "12000元"};
        for (int i = 0; i < numbers.length; i++) {
            TextView number = list.getChildAt(i).findViewById(R.id.employee_rank_item_number_tv);
            assertEquals(numbers[i], number.getText().toString());
        }

        // Tapping row 0 starts BusinessRankListActivity, which is built here from that started
        // intent so it gets the same extras.
        list.getChildAt(0).findViewById(R.id.item).performClick();
        BusinessRankListActivity ranking = Robolectric.buildActivity(BusinessRankListActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("拜访排名", StandIn.toolbar(ranking).getTitle().toString());
        RecyclerView rows = StandIn.list(ranking.findViewById(R.id.business_rank_list_rcv));
        waitFor(() -> rows.getAdapter().getItemCount() == 2);
        // The ranking request is sent with lastFlag "0".
        assertEquals("0", mBackend.lastBody(R.string.api_visit_num_rank).getString("lastFlag"));
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        TextView visits = rows.getChildAt(0).findViewById(R.id.business_rank_item_number_tv);
        // The ranking row shows the bare number 36, without the unit the summary row adds.
        assertEquals("36", visits.getText().toString());
        assertEquals(rows.getChildAt(0).findViewById(R.id.business_rank_item_rank_tv).getTop(), visits.getTop()); // rank and number share the row

        // No date was chosen, so search is refused with the please-select-date toast.
        activity.findViewById(R.id.employee_rank_list_search_iv).performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.text_please_select_date),
                ShadowToast.getTextOfLatestToast());
    }
}
