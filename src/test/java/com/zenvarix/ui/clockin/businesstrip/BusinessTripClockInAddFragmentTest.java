package com.zenvarix.ui.clockin.businesstrip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import com.biz.base.ParentActivity;
import com.biz.sfa.offline.QueueBean;
import com.biz.sfa.offline.db.QueueDaoHelper;
import com.quavivia.app.R;
import com.zenvarix.ui.activity.StandIn;
import com.zenvarix.ui.date.visit.VisitPhotoCollectTest;
import com.zenvarix.ui.map.AddTerminalMap;
import com.zenvarix.ui.visit.VisitsBackend;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** J13: a business-trip clock-in added from the month list with a hotel, the address picked on the map and a selfie. */
@RunWith(RobolectricTestRunner.class)
public class BusinessTripClockInAddFragmentTest {

    @Rule
    public StandIn mStandIn = new StandIn();

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    @Before
    public void setUp() {
        VisitPhotoCollectTest.bindUploadQueue();
        VisitsBackend.locateAt(32.0603, 118.7969, "江苏省南京市玄武区中山路18号");
    }

    @Test
    public void theSelfieIsQueuedAndTheClockInSentWithTheHotelAndThePickedAddress() throws Exception {
        ParentActivity list = StandIn.action("businessTripClockInList", null);
        StandIn.menu(list, 1);
        ParentActivity add = StandIn.next(list);
        VisitPhotoCollectTest.takePhoto(add, mFolder.newFile("selfie.jpg"));
        GridView selfies = add.findViewById(R.id.image_gridview);
        StandIn.await(() -> selfies.getAdapter().getCount() == 2);
        assertEquals(2, selfies.getAdapter().getCount());
        ViewGroup form = add.findViewById(R.id.layout);
        List<EditText> inputs = StandIn.views(form, R.id.widget);
        inputs.get(0).setText("金陵饭店");

        StandIn.views(form, R.id.icon).get(0).performClick();
        Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(AddTerminalMap.class.getName(), pick.getStringExtra(ParentActivity.KEY_FRAGMENT));
        ParentActivity map = Robolectric.buildActivity(ParentActivity.class, pick).setup().get();
        RecyclerView places = StandIn.list(map.findViewById(R.id.list));
        StandIn.await(() -> places.getAdapter() != null && places.getAdapter().getItemCount() > 0);
        StandIn.menu(map, 0);
        shadowOf(add).receiveResult(pick, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        assertEquals("江苏省南京市玄武区中山路18号", inputs.get(2).getText().toString());

        StandIn.menu(add, 0);
        StandIn.await(add::isFinishing);
        assertTrue(add.isFinishing());
        JSONObject sent = VisitPhotoCollectTest.lastBody(mStandIn, add.getString(R.string.api_employee_trade_clock_in_add));
        assertEquals("金陵饭店", sent.getString("hotel"));
        assertEquals("江苏省南京市玄武区中山路18号", sent.getString("locationInfo"));
        assertEquals("32.0603", sent.getString("latitude"));
        QueueBean queued = QueueDaoHelper.getInstance().queryList().get(0);
        assertEquals(VisitPhotoCollectTest.uploaded(add, queued), sent.getString("selfie"));
    }
}
