/*
 * Logs in as a test user against the VisitsBackend rule, opens an item of a visit row, and checks
 * the last-visit screen's text and the request it sent. The second test then replaces the
 * check-visit reply with a refusal (code 1) and opens the item again. It checks that the message
 * is toasted and nothing is drawn.
 */
package com.zenvarix.ui.date.visit.last;

import static com.zenvarix.ui.visit.VisitsBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.LinearLayout;

import com.afollestad.ason.Ason;
import com.biz.base.ParentActivity;
import com.quavivia.app.R;
import com.zenvarix.ui.activity.StandIn;
import com.quavivia.app.model.UserModel;
import com.zenvarix.ui.visit.VisitsBackend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The last visit / inspection record, opened from the items of a visit on the visit list (应用 › 拜访事项). */
@RunWith(RobolectricTestRunner.class)
public class LastVisitFragmentTest {

    @Rule
    public VisitsBackend mBackend = new VisitsBackend();

    /**
     * Taps the named item on the visit-list row of the terminal 新街口名酒行 and returns the screen it
     * opened.
     */
    private ParentActivity openItem(String item) throws InterruptedException {
        return StandIn.tap(StandIn.row("visitList", "新街口名酒行"), item);
    }

    @Test
    public void theLastVisitOfTheItemIsShown() throws Exception {
        // Blocks on the login Observable so login has finished before the screen opens.
        UserModel.login("zhangming", "123456").toBlocking().single();
        ParentActivity activity = openItem("上次拜访");
        LinearLayout container = activity.findViewById(R.id.linear_container);
        // The container fills only after the reply arrives, so the text is read once the first
        // child is there.
        waitFor(() -> container.getChildCount() > 0);
        String shown = StandIn.text(container);
        assertTrue(shown, shown.contains("新街口名酒行"));
        assertTrue(shown, shown.contains("江苏省南京市玄武区中山路18号"));
        assertTrue(shown, shown.contains("金陵春 52度 500ml"));
        Ason body = new Ason(mBackend.lastBody(R.string.api_last_visit).toString());
        assertEquals("5002", body.getString("visitItemId"));
        assertEquals("TERMINAL", body.getString("visitType"));
        // The request carries fromType "0" along with the item id and visit type of the row.
        assertEquals("0", body.getString("fromType"));
    }

    @Test
    public void theInspectionRecordAsksForTheCheckAndARefusalIsToldToTheUser() throws Exception {
        UserModel.login("zhangming", "123456").toBlocking().single();
        ParentActivity activity = openItem("上次检查拜访");
        LinearLayout container = activity.findViewById(R.id.linear_container);
        waitFor(() -> container.getChildCount() > 0);
        Ason body = new Ason(mBackend.lastBody(R.string.api_last_check_visit).toString());
        assertEquals("CHECK", body.getString("visitType"));
        assertEquals("5002", body.getString("visitItemId"));

        // Replaces the backend's reply for this path, so the screen opened next gets code 1, the
        // message and null data.
        mBackend.answer(R.string.api_last_check_visit, "{\"code\": 1, \"msg\": \"没有上次检查记录\", \"data\": null}");
        ParentActivity refused = openItem("上次检查拜访");
        waitFor(() -> "没有上次检查记录".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the new screen's container stays empty.
        assertEquals(0, ((LinearLayout) refused.findViewById(R.id.linear_container)).getChildCount());
    }
}
