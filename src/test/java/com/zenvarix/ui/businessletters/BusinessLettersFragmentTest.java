/*
 * Reaches the business letters screen the way a menu tap does. An SFAActionEntity with actionName
 * businessLetters goes through SFAIntentBuilder.startAction, and the intent started for a result
 * is built into a ParentActivity. Both tests log in as the same user first. The first test waits
 * for three sections, lays out each section's list and checks the content, the report-work block,
 * the organisation spinner and the queried position code, then opens a visit. The second answers
 * the organisation lookup with an empty list, so the screen toasts and never asks for the letters.
 */
package com.zenvarix.ui.businessletters;

import static com.zenvarix.ui.visit.VisitsBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.ason.Ason;
import com.biz.base.BaseActivity;
import com.biz.base.ParentActivity;
import com.biz.sfa.widget.SFAActionEntity;
import com.quavivia.app.R;
import com.zenvarix.ui.activity.StandIn;
import com.quavivia.app.model.UserModel;
import com.quavivia.app.util.SFAIntentBuilder;
import com.zenvarix.ui.visit.VisitsBackend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The business letters of a subordinate, opened from the menu item businessLetters. */
@RunWith(RobolectricTestRunner.class)
public class BusinessLettersFragmentTest {

    /**
     * The rule answers the app's requests and records them; lastBody and lastRequest read what was
     * sent for a given api string resource.
     */
    @Rule
    public VisitsBackend mBackend = new VisitsBackend();

    private ParentActivity openFromMenu() {
        BaseActivity home = Robolectric.buildActivity(BaseActivity.class).setup().get();
        SFAActionEntity entity = new SFAActionEntity(new Ason(
                "{\"title\": \"商务函\", \"actionType\": \"native\", \"actionName\": \"businessLetters\"}"));
        // startAction starts the screen for a result, so the intent comes from
        // getNextStartedActivityForResult and not getNextStartedActivity.
        SFAIntentBuilder.startAction(home, entity);
        return Robolectric.buildActivity(ParentActivity.class,
                shadowOf(home).getNextStartedActivityForResult().intent).setup().get();
    }

    @Test
    public void theFirstPositionsRecordsAreShownAndARowOpensItsVisit() throws Exception {
        UserModel.login("zhangming", "123456").toBlocking().single();
        ParentActivity activity = openFromMenu();
        LinearLayout content = activity.findViewById(R.id.business_letters_content_ll);
        // Three sections are expected; their row lists are filled afterwards.
        waitFor(() -> content.getChildCount() == 3);
        for (int i = 0; i < 3; i++) {
            RecyclerView rows = content.getChildAt(i).findViewById(R.id.rcv);
            // Each list is laid out in a 1000 by 1000 box so its rows exist as child views for the
            // text and click checks.
            rows.measure(0, 0);
            rows.layout(0, 0, 1000, 1000);
        }
        String shown = StandIn.text(content);
        // The whole screen text is the failure message, so a miss shows what was on screen.
        assertTrue(shown, shown.contains("河西便利超市"));
        assertTrue(shown, shown.contains("南京金陵酒业经销公司"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.business_letters_report_work_ll).getVisibility());
        assertEquals("日常工作汇报", ((TextView) activity.findViewById(R.id.business_letters_report_work_reason_tv)).getText().toString());
        assertEquals("南京分公司", ((TextView) activity.findViewById(R.id.spinner_left)).getText().toString());
        // The request body is parsed again as Ason to read queryPositionCode, which must be P1001
        // for this user.
        assertEquals("P1001", new Ason(mBackend.lastBody(R.string.api_business_letters).toString()).getString("queryPositionCode"));

        RecyclerView terminals = content.getChildAt(0).findViewById(R.id.rcv);
        // Clicking a terminal row's item view starts VisitFragment for a result, carrying visit id
        // 5003 from the answer.
        terminals.getChildAt(0).findViewById(R.id.item).performClick();
        Intent visit = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(VisitFragment.class.getName(), visit.getStringExtra(ParentActivity.KEY_FRAGMENT));
        assertEquals("5003", visit.getStringExtra("KEY_VISIT_ID"));
    }

    @Test
    public void anAmoebaWithoutStaffAsksForAnotherOne() throws Exception {
        UserModel.login("zhangming", "123456").toBlocking().single();
        // An empty data list for the organisation lookup means the chosen amoeba has no staff.
        mBackend.answer(R.string.api_get_org_info, "{\"code\": 0, \"msg\": \"\", \"data\": []}");
        ParentActivity activity = openFromMenu();
        waitFor(() -> "该阿米巴下无人员，请查询其它阿米巴!".equals(ShadowToast.getTextOfLatestToast()));
        // Neither a business letters request nor any section may follow the toast.
        assertNull(mBackend.lastRequest(R.string.api_business_letters));
        assertEquals(0, ((LinearLayout) activity.findViewById(R.id.business_letters_content_ll)).getChildCount());
    }
}
