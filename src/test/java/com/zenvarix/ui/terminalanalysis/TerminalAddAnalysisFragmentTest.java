/*
 * Checks the new-terminal chart screen against replies from VisitsBackend. Each test logs in,
 * blocking until login finishes, then opens TerminalAddAnalysisFragment under config
 * terminalAddAnalysis and waits for the chart or a message. A test that overrides a reply does so
 * before login and open, so the screen's first requests receive it.
 */
package com.zenvarix.ui.terminalanalysis;

import static com.zenvarix.ui.visit.VisitsBackend.open;
import static com.zenvarix.ui.visit.VisitsBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import com.biz.base.ParentActivity;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineDataSet;
import com.quavivia.app.R;
import com.quavivia.app.model.UserModel;
import com.zenvarix.ui.visit.VisitsBackend;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** New terminals per day are drawn as a line for the last seven days; no data shows the no-record text. */
@RunWith(RobolectricTestRunner.class)
public class TerminalAddAnalysisFragmentTest {

    /**
     * JUnit gives each test a fresh backend rule, whose answer overrides replies and whose
     * lastBody returns the last request body.
     */
    @Rule
    public VisitsBackend mBackend = new VisitsBackend();

    @Test
    public void newTerminalsPerDayAreDrawn() throws Exception {
        // toBlocking().single() waits for login to complete before the screen opens.
        UserModel.login("zhangming", "123456").toBlocking().single();
        ParentActivity activity = open(TerminalAddAnalysisFragment.class, "terminalAddAnalysis");
        LineChart chart = activity.findViewById(R.id.terminal_add_analysis_chart_lc);
        waitFor(() -> chart.getData() != null);
        LineDataSet set = (LineDataSet) chart.getData().getDataSetByIndex(0);
        // The default reply yields three points; the second has the value 5 and the x-axis label
        // 12/10.
        assertEquals(3, set.getEntryCount());
        assertEquals(5f, set.getEntryForIndex(1).getY(), 0f);
        assertEquals("12/10", chart.getXAxis().getFormattedLabel(1));
        JSONObject body = mBackend.lastBody(R.string.api_terminal_add_analysis);
        // Only the presence of startTime and endTime in the request is checked, not their values.
        assertFalse(body.optString("startTime").isEmpty());
        assertFalse(body.optString("endTime").isEmpty());
    }

    @Test
    public void noDataShowsTheNoRecordText() throws Exception {
        mBackend.answer(R.string.api_terminal_add_analysis, "{\"code\":0,\"msg\":\"\",\"data\":{\"list\":[]}}");
        UserModel.login("zhangming", "123456").toBlocking().single();
        ParentActivity activity = open(TerminalAddAnalysisFragment.class, "terminalAddAnalysis");
        View noRecord = activity.findViewById(R.id.terminal_add_analysis_no_record_tv);
        View chart = activity.findViewById(R.id.terminal_add_analysis_chart_lc);
        // An empty list makes the chart INVISIBLE, which keeps its layout space, and shows the
        // no-record text.
        waitFor(() -> noRecord.getVisibility() == View.VISIBLE && chart.getVisibility() == View.INVISIBLE);
    }

    @Test
    public void noBranchShowsTheNoBranchText() throws Exception {
        // An empty branch list must end in this toast rather than in a chart.
        mBackend.answer(R.string.api_get_branch_or_amiba, "{\"code\":0,\"msg\":\"\",\"data\":[]}");
        UserModel.login("zhangming", "123456").toBlocking().single();
        open(TerminalAddAnalysisFragment.class, "terminalAddAnalysis");
        waitFor(() -> "未查询到分公司信息".equals(ShadowToast.getTextOfLatestToast()));
    }
}
