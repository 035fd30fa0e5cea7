/*
 * Tests the monthly work report after logging in. The first test waits for two terminal rows,
 * checks the first row's name and evaluation, and searches by name. The search request must carry
 * the typed terminal name and a non-empty month. The second test makes the sub-user request answer
 * one user. It then waits for that user's name to show and for a report request carrying the
 * user's position code.
 */
package com.zenvarix.ui.report;

import static com.zenvarix.ui.visit.VisitsBackend.open;
import static com.zenvarix.ui.visit.VisitsBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.biz.base.ParentActivity;
import com.biz.widget.recyclerview.XRecyclerView;
import com.quavivia.app.R;
import com.quavivia.app.model.UserModel;
import com.zenvarix.ui.visit.VisitsBackend;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The monthly report lists the terminals of the month; a search sends the terminal name. */
@RunWith(RobolectricTestRunner.class)
public class WorkMonthlyReportFragmentTest {

    @Rule
    public VisitsBackend mBackend = new VisitsBackend();

    @Test
    public void showsTheMonthsTerminalsAndSearchesByName() throws Exception {
        // The login must complete before the screen opens; toBlocking().single() waits for it and
        // throws if it fails.
        UserModel.login("zhangming", "123456").toBlocking().single();
        ParentActivity activity = open(WorkMonthlyReportFragment.class, "workMonthlyReport");
        RecyclerView list = ((XRecyclerView) activity.findViewById(R.id.list)).getRecyclerView();
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        list.measure(0, 0);
        // Measuring and laying out the list at 1080 by 1920 binds its rows, so getChildAt(0)
        // returns a filled row.
        list.layout(0, 0, 1080, 1920);
        TextView name = list.getChildAt(0).findViewById(R.id.terminal_name_tv);
        TextView evaluation = list.getChildAt(0).findViewById(R.id.is_evaluation_tv);
        assertEquals("玄武烟酒店", name.getText().toString());
        assertEquals("是", evaluation.getText().toString());
        String month = ((TextView) activity.findViewById(R.id.month_tv)).getText().toString();
        assertFalse(month.isEmpty());

        ((EditText) activity.findViewById(R.id.edit_search)).setText("鼓楼");
        activity.findViewById(R.id.search_button).performClick();
        // The check returns false on any exception so the wait keeps polling instead of failing
        // while no matching request exists yet.
        waitFor(() -> {
            try {
                return "鼓楼".equals(mBackend.lastBody(R.string.api_monthly_report).optString("terminalName"));
            } catch (Exception e) {
                return false;
            }
        });
        JSONObject body = mBackend.lastBody(R.string.api_monthly_report);
        // Even a search by name sends the month, and the month must not be empty.
        assertFalse(body.optString("month").isEmpty());
    }

    @Test
    public void theFirstSubUsersReportIsShownUnderItsName() throws Exception {
        // The sub-user request is made to answer a single user, 李强, with position P2002.
        mBackend.answer(R.string.api_find_sub_users, "{\"code\":0,\"msg\":\"\",\"data\":[{\"fullName\":\"李强\",\"positionCode\":\"P2002\"}]}");
        UserModel.login("zhangming", "123456").toBlocking().single();
        ParentActivity activity = open(WorkMonthlyReportFragment.class, "workMonthlyReport");
        TextView user = activity.findViewById(R.id.user_spinner_tv);
        waitFor(() -> "李强".equals(user.getText().toString()));
        // the screen also asks for the user's own report at once, so the two may arrive in either order
        String report = activity.getString(R.string.api_monthly_report);
        waitFor(() -> {
            try {
                for (JSONObject request : mBackend.received(report)) {
                    // Each received record holds its body as a JSON string, which is parsed here
                    // to read positionCode.
                    if ("P2002".equals(new JSONObject(request.getString("body")).optString("positionCode"))) return true;
                }
                return false;
            } catch (Exception e) {
                return false;
            }
        });
    }
}
