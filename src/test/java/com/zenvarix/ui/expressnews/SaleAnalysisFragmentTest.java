/*
 * Opens the sales-analysis fragment through VisitsBackend and checks the totals row, the row
 * layout and the jobCode sent. The first test reads the table of the default selection. The second
 * changes the position, then the amoeba under a new org reply, and waits until both the shown name
 * and the request's jobCode follow the new first position. pick drives a spinner by opening its
 * popup and clicking a row of the list inside it.
 */
package com.zenvarix.ui.expressnews;

import static com.zenvarix.ui.visit.VisitsBackend.open;
import static com.zenvarix.ui.visit.VisitsBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.biz.base.ParentActivity;
import com.quavivia.app.R;
import com.quavivia.app.model.UserModel;
import com.zenvarix.ui.activity.StandIn;
import com.zenvarix.ui.visit.VisitsBackend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The sales table of the first company, amoeba and position, its rows and totals row on the screen. */
@RunWith(RobolectricTestRunner.class)
public class SaleAnalysisFragmentTest {

    @Rule
    public VisitsBackend mBackend = new VisitsBackend();

    @Test
    public void theTableOfTheFirstPositionHasItsTotals() throws Exception {
        UserModel.login("zhangming", "123456").toBlocking().single();
        ParentActivity activity = open(SaleAnalysisFragment.class, "saleAnalysis");
        ViewGroup bottom = activity.findViewById(R.id.bottomSum);
        // Waits on the third cell of the totals row and then reads the second; cell 0 is not
        // checked.
        waitFor(() -> "18".equals(((TextView) bottom.getChildAt(2)).getText().toString()));
        assertEquals("27", ((TextView) bottom.getChildAt(1)).getText().toString());
        RecyclerView rows = StandIn.list(activity.findViewById(R.id.list));
        // Rows are read only after the first one has a height, so their tops are real positions.
        waitFor(() -> rows.getChildCount() > 0 && rows.getChildAt(0).getHeight() > 0);
        View row = rows.getChildAt(0);
        // The date and the sales volume sit on the same line of a row.
        assertEquals(row.findViewById(R.id.date).getTop(), row.findViewById(R.id.sales_volume).getTop());
        int[] at = new int[2];
        bottom.getLocationInWindow(at);
        // The bottom edge of the totals row lies within the window's decor view, so the row is not
        // pushed off screen.
        assertTrue(at[1] + bottom.getHeight() <= activity.getWindow().getDecorView().getHeight());
        // The first position's code is sent as jobCode.
        assertEquals("P1001", mBackend.lastBody(R.string.api_get_express_saleAnalysis_list).getString("jobCode"));
    }

    @Test
    public void anotherAmoebaAfterTheSecondPositionShowsAndSendsItsFirstPosition() throws Exception {
        UserModel.login("zhangming", "123456").toBlocking().single();
        ParentActivity activity = open(SaleAnalysisFragment.class, "saleAnalysis");
        TextView position = activity.findViewById(R.id.spinner_right);
        // The default position holder must show before the drop-down is used.
        waitFor(() -> "张明".equals(position.getText().toString()));
        // Picks the second position first, so the amoeba change that follows has to replace a
        // non-default choice.
        pick(activity, R.id.spinner_right, 1);
        // Set before the amoeba is picked, so the org lookup that this change triggers gets only
        // P2001.
        mBackend.answer(R.string.api_get_org_info, "{\"code\":0,\"msg\":\"\",\"data\":["
                + "{\"positionCode\":\"P2001\",\"positionName\":\"业务代表\",\"fullName\":\"李娜\"}]}");
        pick(activity, R.id.spinner_middle, 0);
        waitFor(() -> "李娜".equals(position.getText().toString()));
        // lastBody or getString may throw while no matching request is logged yet; that counts as
        // not yet, and the wait goes on.
        waitFor(() -> {
            try {
                return "P2001".equals(mBackend.lastBody(R.string.api_get_express_saleAnalysis_list).getString("jobCode"));
            } catch (Throwable e) {
                return false;
            }
        });
    }

    /** Picks the entry at position of the drop-down of a spinner. */
    private static void pick(ParentActivity activity, int spinner, int position) {
        activity.findViewById(spinner).performClick();
        // The drop-down is the latest popup the application showed, and its content holds the list
        // of choices.
        RecyclerView choices = StandIn.list(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        // Waits until the row at position exists before clicking it.
        waitFor(() -> choices.getChildCount() > position);
        choices.getChildAt(position).performClick();
    }
}
