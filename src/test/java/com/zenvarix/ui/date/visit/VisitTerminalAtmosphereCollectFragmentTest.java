package com.zenvarix.ui.date.visit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;

import com.afollestad.ason.Ason;
import com.biz.base.ParentActivity;
import com.biz.sfa.offline.db.QueueDaoHelper;
import com.quavivia.app.R;
import com.zenvarix.ui.activity.StandIn;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J16: the atmosphere photos of a visit: a saved photo removed and a new one taken, which is queued and saved. */
@RunWith(RobolectricTestRunner.class)
public class VisitTerminalAtmosphereCollectFragmentTest {

    @Rule
    public StandIn mStandIn = new StandIn();

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    @Before
    public void bindTheQueue() {
        VisitFacadeIconCollectFragmentTest.bindUploadQueue();
    }

    @Test
    public void aRemovedPhotoIsNotSentAndATakenOneIsQueuedAndSaved() throws Exception {
        String params = new Ason().put("visitId", "V9002").put("visitItemId", "5002").put("visitType", "TERMINAL")
                .put("terminalName", "新街口名酒行").put("distance", "12").toString();
        ParentActivity activity = StandIn.action("terminalAtmosphereAdd", params);
        GridView grid = activity.findViewById(R.id.gridview);
        StandIn.await(() -> grid.getAdapter().getCount() == 2);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.del).performClick();
        assertEquals(1, grid.getAdapter().getCount());

        grid.getAdapter().getView(0, null, grid).performClick();
        VisitFacadeIconCollectFragmentTest.takePhoto(activity, mFolder.newFile("camera.jpg"));
        StandIn.await(() -> grid.getAdapter().getCount() == 2);
        StandIn.menu(activity, 0);
        StandIn.await(activity::isFinishing);
        assertTrue(activity.isFinishing());
        JSONArray sent = VisitFacadeIconCollectFragmentTest.lastBody(mStandIn, activity.getString(R.string.api_save_facade_icon_collect))
                .getJSONObject("extra").getJSONObject("postImprovePhotos").getJSONArray("fileNames");
        assertEquals(1, sent.length());
        String queued = QueueDaoHelper.getInstance().queryList().get(0).getQueueImageUploadName();
        assertEquals(activity.getString(R.string.qinstor_head_url) + activity.getString(R.string.oss_bucket) + "/" + queued,
                sent.getString(0));
    }
}
