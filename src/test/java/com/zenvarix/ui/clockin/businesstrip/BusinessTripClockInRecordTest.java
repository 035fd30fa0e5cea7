/*
 * Exercises the business-trip clock-in screens reached from the month list, using three rules:
 * StandIn answers and records requests, TemporaryFolder supplies photo files, and
 * VisitPhotoCollectTest.UploadQueue holds the photo upload queue. The first test takes a selfie,
 * deletes and retakes it, and types the hotel. It then picks the address on the AddTerminalMap
 * screen, whose result is fed back by hand, saves, and checks the posted body against the queued
 * upload. The second test answers the list with one record timed now and one with a fixed
 * timestamp. It checks that only the current record's detail offers the discard menu item.
 */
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

/** A business-trip clock-in added from the month list (hotel, address picked on the map, selfie); a record's detail and its discard. */
@RunWith(RobolectricTestRunner.class)
public class BusinessTripClockInRecordTest {

    @Rule
    public StandIn mStandIn = new StandIn();

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    @Rule
    public VisitPhotoCollectTest.UploadQueue mQueue = new VisitPhotoCollectTest.UploadQueue();

    @Before
    public void locate() {
        // Both tests start from this fix; the map pick's address and the posted latitude rely on
        // it.
        VisitsBackend.locateAt(32.0603, 118.7969, "江苏省南京市玄武区中山路18号");
    }

    @Test
    public void theSelfieIsQueuedAndTheClockInSentWithTheHotelAndThePickedAddress() throws Exception {
        ParentActivity list = StandIn.action("businessTripClockInList", null);
        // Menu item 1 of the list opens the add screen, and StandIn.next builds the activity that
        // was started.
        StandIn.menu(list, 1);
        ParentActivity add = StandIn.next(list);
        VisitPhotoCollectTest.takePhoto(add, mFolder.newFile("selfie.jpg"));
        GridView selfies = add.findViewById(R.id.image_gridview);
        // The grid shows the photos plus one more cell, so a count of 2 means one selfie; after
        // the delete the count is 1, and that remaining cell 0 is tapped to take the photo again.
        StandIn.await(() -> selfies.getAdapter().getCount() == 2);
        selfies.getAdapter().getView(0, null, selfies).findViewById(R.id.del).performClick();
        assertEquals(1, selfies.getAdapter().getCount());
        selfies.getAdapter().getView(0, null, selfies).performClick();
        VisitPhotoCollectTest.takePhoto(add, mFolder.newFile("again.jpg"));
        StandIn.await(() -> selfies.getAdapter().getCount() == 2);
        assertEquals(2, selfies.getAdapter().getCount());
        ViewGroup form = add.findViewById(R.id.layout);
        // StandIn.views collects the R.id.widget inputs in form order; index 0 is the hotel and
        // index 2 the address that the map pick fills.
        List<EditText> inputs = StandIn.views(form, R.id.widget);
        inputs.get(0).setText("金陵饭店");

        // The first icon opens the map for a result, and the intent names the map fragment under
        // KEY_FRAGMENT.
        StandIn.views(form, R.id.icon).get(0).performClick();
        Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(AddTerminalMap.class.getName(), pick.getStringExtra(ParentActivity.KEY_FRAGMENT));
        ParentActivity map = Robolectric.buildActivity(ParentActivity.class, pick).setup().get();
        RecyclerView places = StandIn.list(map.findViewById(R.id.list));
        // The map's place list must be loaded before its menu item 0 confirms a place.
        StandIn.await(() -> places.getAdapter() != null && places.getAdapter().getItemCount() > 0);
        StandIn.menu(map, 0);
        // Robolectric does not pass results between activities by itself, so the map's result code
        // and intent are handed to the add screen by hand.
        shadowOf(add).receiveResult(pick, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        assertEquals("江苏省南京市玄武区中山路18号", inputs.get(2).getText().toString());

        StandIn.menu(add, 0);
        StandIn.await(add::isFinishing);
        assertTrue(add.isFinishing());
        // The body must carry the typed hotel, the address and latitude from the fix, and a selfie
        // value equal to what VisitPhotoCollectTest.uploaded derives from the first queued upload.
        JSONObject sent = VisitPhotoCollectTest.lastBody(mStandIn, add.getString(R.string.api_employee_trade_clock_in_add));
        assertEquals("金陵饭店", sent.getString("hotel"));
        assertEquals("江苏省南京市玄武区中山路18号", sent.getString("locationInfo"));
        assertEquals("32.0603", sent.getString("latitude"));
        QueueBean queued = QueueDaoHelper.getInstance().queryList().get(0);
        assertEquals(VisitPhotoCollectTest.uploaded(add, queued), sent.getString("selfie"));
    }

    @Test
    public void onlyTodaysRecordCanBeDiscardedFromItsDetail() throws Exception {
        // The first record is stamped with the current time and the second with a fixed timestamp;
        // the test relies on the list showing them as rows 0 and 1 in that order.
        mStandIn.answer("api/clockInApi/employeeTradeClockInList", "{\"code\": 0, \"msg\": \"\", \"data\": ["
                + "{\"id\": 303, \"hotel\": \"玄武饭店\", \"area\": \"江苏省 南京市 玄武区\", \"locationInfo\": \"中央路193号\","
                + " \"selfies\": \"\", \"locationDateTime\": " + System.currentTimeMillis() + ", \"state\": \"0\"},"
                + "{\"id\": 301, \"hotel\": \"金陵饭店\", \"area\": \"江苏省 南京市 玄武区\", \"locationInfo\": \"中山路18号\","
                + " \"selfies\": \"\", \"locationDateTime\": 1765706400000, \"state\": \"0\"}]}");
        ParentActivity list = StandIn.action("businessTripClockInList", null);
        RecyclerView records = StandIn.list(list.findViewById(R.id.rv_business_trip_clock_in));
        StandIn.await(() -> records.getChildCount() >= 2);

        records.getChildAt(1).findViewById(R.id.item).performClick();
        ParentActivity older = StandIn.next(list);
        assertTrue(StandIn.text(older.findViewById(R.id.layout)), StandIn.text(older.findViewById(R.id.layout)).contains("金陵饭店"));
        // An empty toolbar menu on the older record's detail means no discard is offered for it.
        assertEquals(0, StandIn.toolbar(older).getMenu().size());

        records.getChildAt(0).findViewById(R.id.item).performClick();
        ParentActivity today = StandIn.next(list);
        StandIn.menu(today, 0);
        StandIn.await(today::isFinishing);
        assertTrue(today.isFinishing());
        // Menu item 0 on today's detail discards it: the screen closes and id 303 is posted to the
        // delete API.
        assertEquals("303", VisitPhotoCollectTest.lastBody(mStandIn, list.getString(R.string.api_employee_trade_clock_in_del)).getString("id"));
    }
}
