/*
 * Drives the report screen through StandIn. It taps the report entry on a visit list row, waits
 * for the terminal name to render, fills every text field with one remark and submits. It then
 * reads back the request StandIn recorded to check the fields that were sent.
 */
package com.quavivia.app.ui.date;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;

import com.biz.base.ParentActivity;
import com.quavivia.app.R;
import com.zenvarix.ui.activity.StandIn;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The report of a visit, opened from the visit's items (应用 › 拜访事项, a visit), is filled and sent with the visit. */
@RunWith(RobolectricTestRunner.class)
public class VisitFragmentTest {

    @Rule
    public StandIn mStandIn = new StandIn();

    @Test
    public void theVisitsReportShowsTheTerminalAndIsSentWithTheVisit() throws Exception {
        ParentActivity report = StandIn.tap(StandIn.row("visitList", "新街口名酒行"), "拜访报告");
        View form = report.findViewById(android.R.id.content);
        // The form loads asynchronously, so fields are looked up only once the terminal name has
        // appeared.
        StandIn.await(() -> StandIn.text(form).contains("新街口名酒行"));
        for (View field : StandIn.views(form, R.id.sfa_widget)) {
            if (field instanceof EditText) ((EditText) field).setText("补货两箱，陈列整齐");
        }
        StandIn.tappable(form, "提交").performClick();
        StandIn.await(() -> mStandIn.log().contains("visitReportAdd"));
        // The first recorded call to the report endpoint holds its JSON payload as a string under
        // body, so it is parsed a second time here.
        JSONObject sent = new JSONObject(mStandIn.received("api/visitApi/visitReportAdd").get(0).getString("body"));
        assertEquals("5002", sent.getString("visitItemId"));
        assertEquals("TERMINAL", sent.getString("visitType"));
        assertEquals("补货两箱，陈列整齐", sent.getString("summary"));
        assertEquals("新街口名酒行", sent.getString("terminalName"));
    }
}
