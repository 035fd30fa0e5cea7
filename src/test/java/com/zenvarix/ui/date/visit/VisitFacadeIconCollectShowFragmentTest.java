/*
 * Logs in, opens the facadeIconCollectView action with the visit's parameters as JSON built by
 * Ason, and waits for the single saved photo to fill the grid. It then checks the photo's url, and
 * that the detail request named the visit item and the facade action type.
 */
package com.zenvarix.ui.date.visit;

import static com.zenvarix.ui.visit.VisitsBackend.waitFor;
import static org.junit.Assert.assertEquals;

import android.widget.GridView;

import com.afollestad.ason.Ason;
import com.biz.base.ParentActivity;
import com.biz.sfa.widget.image.ImageEntity;
import com.quavivia.app.R;
import com.zenvarix.ui.activity.StandIn;
import com.quavivia.app.model.UserModel;
import com.zenvarix.ui.visit.VisitsBackend;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The shop-front photos of a visit, as the visit item's view action shows them. */
@RunWith(RobolectricTestRunner.class)
public class VisitFacadeIconCollectShowFragmentTest {

    @Rule
    public VisitsBackend mBackend = new VisitsBackend();

    @Test
    public void theSavedShopFrontPhotosOfTheVisitShow() throws Exception {
        UserModel.login("zhangming", "123456").toBlocking().single();
        // The chained Ason puts build the params string the action reads; every value, distance
        // included, is given as a string.
        String params = new Ason().put("visitId", "V9002").put("visitItemId", "5002").put("visitType", "TERMINAL")
                .put("terminalName", "新街口名酒行").put("distance", "12").toString();
        ParentActivity activity = StandIn.action("facadeIconCollectView", params);
        GridView grid = activity.findViewById(R.id.gridview);
        waitFor(() -> grid.getAdapter().getCount() == 1);
        assertEquals("http://127.0.0.1:18080/img/facade-1.jpg", ((ImageEntity) grid.getAdapter().getItem(0)).url);
        JSONObject body = mBackend.lastBody(R.string.api_visit_detail);
        // The detail request must name item 5002 and FACADE_ICON_COLLECT, the action whose photos
        // are shown.
        assertEquals(5002, body.getLong("visitItemId"));
        assertEquals("FACADE_ICON_COLLECT", body.getString("visitActionType"));
    }
}
