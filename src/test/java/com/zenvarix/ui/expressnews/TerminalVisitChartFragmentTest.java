/*
 * Opens the terminal visit coverage fragment through VisitsBackend, waits for the pie chart's data
 * and checks the two slice values. With a zeroed reply, it checks that the no-data toast appears
 * instead.
 */
package com.zenvarix.ui.expressnews;

import static com.zenvarix.ui.visit.VisitsBackend.open;
import static com.zenvarix.ui.visit.VisitsBackend.waitFor;
import static org.junit.Assert.assertEquals;

import com.biz.base.ParentActivity;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieDataSet;
import com.quavivia.app.R;
import com.quavivia.app.model.UserModel;
import com.zenvarix.ui.visit.VisitsBackend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Visit coverage is drawn as covered and not covered terminals; a period without terminals says so. */
@RunWith(RobolectricTestRunner.class)
public class TerminalVisitChartFragmentTest {

    @Rule
    public VisitsBackend mBackend = new VisitsBackend();

    @Test
    public void coveredAndNotCoveredAreDrawn() throws Exception {
        UserModel.login("zhangming", "123456").toBlocking().single();
        ParentActivity activity = open(TerminalVisitChartFragment.class, "terminalvisitcoverage");
        PieChart chart = activity.findViewById(R.id.chart);
        // A positive first entry marks the backend's figures as loaded into the chart.
        waitFor(() -> chart.getData() != null && chart.getData().getDataSetByIndex(0).getEntryForIndex(0).getY() > 0);
        PieDataSet set = (PieDataSet) chart.getData().getDataSetByIndex(0);
        // Slices in order: 90 for entry 0 and 30 for entry 1, compared with a delta of 0.
        assertEquals(90f, set.getEntryForIndex(0).getY(), 0f);
        assertEquals(30f, set.getEntryForIndex(1).getY(), 0f);
    }

    @Test
    public void noTerminalsShowsNoData() throws Exception {
        // Set before login and opening, so the very first coverage request gets 0 covered out of
        // 0.
        mBackend.answer(R.string.api_get_express_terminalVisit, "{\"code\":0,\"msg\":\"\",\"data\":{\"coveringCustomerNumber\":0,\"all\":0}}");
        UserModel.login("zhangming", "123456").toBlocking().single();
        open(TerminalVisitChartFragment.class, "terminalvisitcoverage");
        String noData = RuntimeEnvironment.getApplication().getString(R.string.text_not_data);
        waitFor(() -> noData.equals(ShadowToast.getTextOfLatestToast()));
    }
}
