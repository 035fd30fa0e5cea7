/*
 * Opens the clockInDetail action with a JSON record and checks that the layout's rendered text
 * contains the record's hotel and location, with the StandIn rule answering for the screen.
 */
package com.zenvarix.ui.clockin;

import static org.junit.Assert.assertTrue;

import com.biz.base.ParentActivity;
import com.quavivia.app.R;
import com.zenvarix.ui.activity.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The clockInDetail action shows the record it is given. */
@RunWith(RobolectricTestRunner.class)
public class ClockInDetailFragmentTest {

    @Rule
    public StandIn mStandIn = new StandIn();

    @Test
    public void theRecordOfTheActionIsShown() {
        // The record's selfies field is empty and its state is "0"; only hotel and locationInfo
        // are asserted, and StandIn.text gathers them from the whole layout.
        ParentActivity activity = StandIn.action("clockInDetail", "{\"id\": 301, \"hotel\": \"金陵饭店\", \"area\": \"江苏省 南京市 玄武区\","
                + " \"locationInfo\": \"江苏省南京市玄武区中山路18号\", \"selfies\": \"\", \"locationDateTime\": 1765706400000, \"state\": \"0\"}");
        String shown = StandIn.text(activity.findViewById(R.id.layout));
        assertTrue(shown, shown.contains("金陵饭店") && shown.contains("江苏省南京市玄武区中山路18号"));
    }
}
