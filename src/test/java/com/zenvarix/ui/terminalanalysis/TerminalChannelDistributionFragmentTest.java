/*
 * Logs in, opens the terminal channel distribution fragment through VisitsBackend.open under its
 * action name, and waits until the pie chart has data. It then checks that the first data set
 * holds exactly four entries whose values add up to 100 within 0.01, so they are shares of a
 * whole, and that the no-record text view is not shown.
 */
package com.zenvarix.ui.terminalanalysis;

import static com.zenvarix.ui.visit.VisitsBackend.open;
import static com.zenvarix.ui.visit.VisitsBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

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

/** The channel distribution is drawn as a pie of the four channels' counts, with no "no record" beside it. */
@RunWith(RobolectricTestRunner.class)
public class TerminalChannelDistributionFragmentTest {

    @Rule
    public VisitsBackend mBackend = new VisitsBackend();

    @Test
    public void theFourChannelsAreDrawn() throws Exception {
        UserModel.login("zhangming", "123456").toBlocking().single();
        ParentActivity activity = open(TerminalChannelDistributionFragment.class, "terminalChannelDistribution");
        PieChart chart = activity.findViewById(R.id.terminal_channel_distribution_chart_piec);
        // The chart data comes from a request answered off the main thread, so without this wait
        // getData could still be null and the next line would throw.
        waitFor(() -> chart.getData() != null);
        PieDataSet set = (PieDataSet) chart.getData().getDataSetByIndex(0);
        assertEquals(4, set.getEntryCount());
        float sum = 0;
        for (int i = 0; i < 4; i++) {
            sum += set.getEntryForIndex(i).getY();
        }
        assertEquals(100f, sum, 0.01f);
        assertFalse(activity.findViewById(R.id.terminal_channel_distribution_no_record_tv).isShown());
    }
}
