/*
 * Exercises the display visit flows under three rules: the StandIn backend that logs requests, an
 * upload queue, and a temporary folder for photo files. openTheFirstDisplay goes from the
 * display-visit menu to a terminal's displays and then to the photo screen of the first display,
 * checking that the distance result decides the KEY_BOOLEAN extra. Out of range, adding and
 * submitting are refused with no save request. In range, a deleted photo leaves nothing to submit,
 * and a retaken photo is queued and its uploaded path sent. Other tests check which location fix
 * is used and the month list's unshot filter.
 */
package com.zenvarix.ui.visit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.TextView;

import com.biz.base.BaseActivity;
import com.biz.base.BaseFragment;
import com.biz.base.ParentActivity;
import com.biz.sfa.offline.QueueBean;
import com.biz.sfa.offline.db.QueueDaoHelper;
import com.biz.sfa.widget.SFAActionEntity;
import com.biz.util.IntentBuilder;
import com.quavivia.app.R;
import com.quavivia.app.util.SFAIntentBuilder;
import com.zenvarix.ui.activity.StandIn;
import com.zenvarix.ui.date.visit.VisitPhotoCollectTest;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/**
 * The display visit's terminals (the month's list from the calendar, the display-visit list): a terminal shows its
 * displays; away from the terminal nothing can be added or sent, at it a taken photo is queued and sent with the display.
 */
@RunWith(RobolectricTestRunner.class)
public class DisplayVisitTest {

    @Rule
    public StandIn mStandIn = new StandIn();

    @Rule
    public VisitPhotoCollectTest.UploadQueue mQueue = new VisitPhotoCollectTest.UploadQueue();

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    /** From the display-visit menu: the first terminal, then its first display; gives the collection screen. */
    private ParentActivity openTheFirstDisplay(boolean inRange) throws Exception {
        // A bare BaseActivity serves as the launcher, so SFAIntentBuilder.startAction runs its own
        // routing for the workConfig type and the displayVisit name.
        BaseActivity home = Robolectric.buildActivity(BaseActivity.class).setup().get();
        SFAActionEntity menu = new SFAActionEntity();
        menu.actionType = "workConfig";
        menu.actionName = "displayVisit";
        SFAIntentBuilder.startAction(home, menu);
        ParentActivity list = StandIn.next(home);
        RecyclerView terminals = StandIn.list(list.findViewById(R.id.list));
        StandIn.await(() -> terminals.getChildCount() >= 2);
        terminals.getChildAt(0).findViewById(R.id.item).performClick();
        ParentActivity displays = StandIn.next(list);
        StandIn.await(() -> mStandIn.log().contains(list.getString(R.string.api_find_collect_terminal_detail)));
        assertEquals("T10002", VisitPhotoCollectTest.lastBody(mStandIn, list.getString(R.string.api_find_collect_terminal_detail))
                .getString("terminalCode"));
        RecyclerView items = StandIn.list(displays.findViewById(R.id.list));
        StandIn.await(() -> mStandIn.log().contains(list.getString(R.string.api_collect_check_distance)) && items.getChildCount() >= 2);
        // The condition is a constant false, so there is no state to wait for; the call is there
        // only for the queued work it lets run.
        StandIn.await(() -> false); // the distance check's answer is handled
        StandIn.tappable(items, "导航").performClick(); // the header's navigation shows its word
        assertTrue(ShadowToast.showedToast("请先安装百度地图"));
        // The status icon's right edge lying within the list's width shows the row was laid out
        // with its state visible rather than pushed past the edge.
        assertTrue(items.getChildAt(1).findViewById(R.id.iv_status).getRight() <= items.getWidth()); // a display's row shows its state

        items.getChildAt(1).performClick();
        // The default given to getBooleanExtra is the opposite of the expected value, so a missing
        // extra fails the assertion instead of passing by chance.
        assertEquals(inRange, shadowOf(displays).peekNextStartedActivity().getBooleanExtra("KEY_BOOLEAN", !inRange));
        return StandIn.next(displays);
    }

    @Test
    public void outOfRangeNoPhotoIsAddedOrSent() throws Exception {
        // The distance check answers false, so the display counts as out of range whatever
        // position is set below.
        mStandIn.answer("api/dateApi/collectCheckDistance", "{\"code\": 0, \"msg\": \"\", \"data\": {\"data\": false}}");
        VisitsBackend.locateAt(32.0711, 118.7969, "江苏省南京市玄武区北京东路1号");
        ParentActivity photos = openTheFirstDisplay(false);
        GridView grid = photos.findViewById(R.id.image_gridview);
        // The grid's last cell is the add cell, and an add is attempted by building that cell's
        // view and clicking it.
        grid.getAdapter().getView(grid.getAdapter().getCount() - 1, null, grid).performClick();
        assertTrue(ShadowToast.showedToast("当前位置不在此终端位置范围内，无法新增！"));
        StandIn.menu(photos, 0);
        assertTrue(ShadowToast.showedToast("当前位置不在此终端位置范围内，无法提交！"));
        // Neither refusal may reach the server, so no photo save request may appear in the log.
        assertFalse(mStandIn.log().contains(photos.getString(R.string.api_collect_photo_and_video_save)));
    }

    @Test
    public void inRangeAPhotoIsNeededAndATakenOneIsQueuedAndSentWithTheDisplay() throws Exception {
        // The distance answer is left as the default here, and openTheFirstDisplay(true) asserts
        // that this position is passed on as in range.
        VisitsBackend.locateAt(32.0604, 118.7968, "江苏省南京市玄武区中山路18号");
        ParentActivity photos = openTheFirstDisplay(true);
        GridView grid = photos.findViewById(R.id.image_gridview);
        grid.getAdapter().getView(grid.getAdapter().getCount() - 1, null, grid).performClick();
        VisitPhotoCollectTest.takePhoto(photos, mFolder.newFile("display.jpg"));
        StandIn.await(() -> grid.getAdapter().getCount() == 2);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.del).performClick();
        // Deleting the photo leaves only the add cell, so the submit must be refused with the
        // no-photo toast.
        assertEquals(1, grid.getAdapter().getCount());
        StandIn.menu(photos, 0);
        assertTrue(ShadowToast.showedToast("没有照片!"));

        grid.getAdapter().getView(0, null, grid).performClick();
        VisitPhotoCollectTest.takePhoto(photos, mFolder.newFile("again.jpg"));
        StandIn.await(() -> grid.getAdapter().getCount() == 2);
        StandIn.menu(photos, 0);
        StandIn.await(photos::isFinishing);
        assertTrue(ShadowToast.showedToast("提交成功！"));
        JSONObject sent = VisitPhotoCollectTest.lastBody(mStandIn, photos.getString(R.string.api_collect_photo_and_video_save));
        assertEquals("T10002", sent.getString("terminalCode"));
        // The display sent is the first entry of photoCollectReqVoList and carries the display id
        // 801 from the answered data.
        JSONObject display = sent.getJSONArray("photoCollectReqVoList").getJSONObject(0);
        assertEquals(801, display.getInt("id"));
        QueueBean queued = QueueDaoHelper.getInstance().queryList().get(0);
        // The photo path sent must be the path the queued upload produced. The JSONArray text
        // escapes slashes, so they are unescaped before the comparison.
        assertEquals("[\"" + VisitPhotoCollectTest.uploaded(photos, queued) + "\"]", display.getJSONArray("photos").toString().replace("\\/", "/"));
    }

    @Test
    public void aFixComingAfterTheDisplaysIsTheOneTheDistanceIsCheckedWith() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Location permissions and an enabled GPS provider are needed before the fragment can
        // receive the simulated fix.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // DisplayVisitFragment is opened directly with the terminal code and name extras, skipping
        // the list, so no fix exists while it loads.
        ParentActivity displays = StandIn.open(IntentBuilder.Builder().putExtra("KEY", "T10002")
                .putExtra("KEY1", "新街口名酒行"), DisplayVisitFragment.class);
        RecyclerView items = StandIn.list(displays.findViewById(R.id.list));
        StandIn.await(() -> items.getChildCount() >= 2);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(32.0605);
        fix.setLongitude(118.7968);
        fix.setTime(System.currentTimeMillis());
        // The fix is delivered only after the displays have loaded, so the distance check must use
        // this later fix, and its latitude 32.0605 must show in the request body.
        shadowOf(manager).simulateLocation(fix);
        StandIn.await(() -> false); // the distance check's answer is handled
        JSONObject check = VisitPhotoCollectTest.lastBody(mStandIn, displays.getString(R.string.api_collect_check_distance));
        assertEquals("32.0605", check.getString("lat"));
    }

    @Test
    public void theMonthsTerminalsFilterByShotAndOneOpensForTheChosenMonth() throws Exception {
        BaseActivity home = Robolectric.buildActivity(BaseActivity.class).setup().get();
        BaseFragment calendar = new BaseFragment();
        // The calendar is a plain BaseFragment added without a view, so startAction can be called
        // from a fragment the way the calendar's button would call it.
        home.getSupportFragmentManager().beginTransaction().add(calendar, "calendar").commitNow();
        SFAActionEntity button = new SFAActionEntity();
        button.actionName = "dateConfigLocalEmploy";
        button.actionType = "dateConfig";
        SFAIntentBuilder.startAction(calendar, button);
        ParentActivity month = StandIn.next(home);
        RecyclerView terminals = StandIn.list(month.findViewById(R.id.rv_display_terminal));
        StandIn.await(() -> terminals.getChildCount() >= 2);
        TextView unshot = month.findViewById(R.id.tv_un_visit);
        assertEquals("所有终端|已拍摄终端|未拍摄终端", ((TextView) month.findViewById(R.id.tv_total)).getText() + "|"
                + ((TextView) month.findViewById(R.id.tv_visit)).getText() + "|" + unshot.getText());
        // A positive width shows the unshot tab was laid out, not just given text.
        assertTrue(unshot.getWidth() > 0);

        unshot.performClick();
        StandIn.await(() -> askedForUnshot(month));
        assertTrue(askedForUnshot(month));
        StandIn.await(() -> terminals.getChildCount() >= 1);
        terminals.getChildAt(0).findViewById(R.id.item).performClick();
        // The visit is started for a result, with the terminal code under KEY and the chosen
        // month's time in milliseconds under KEY2.
        Intent visit = shadowOf(month).getNextStartedActivityForResult().intent;
        assertEquals("T10002", visit.getStringExtra("KEY"));
        Calendar asked = Calendar.getInstance();
        asked.setTimeInMillis(visit.getLongExtra("KEY2", 0));
        // Only the month is compared because the day and time in KEY2 are not fixed. No other
        // month was picked, so the current month is the chosen one.
        assertEquals(Calendar.getInstance().get(Calendar.MONTH), asked.get(Calendar.MONTH));
    }

    /** Whether the month's terminals were asked for with the unshot flag ("0"). */
    private boolean askedForUnshot(ParentActivity month) {
        try {
            // Each log line is a JSON object: asked holds the request path, and body holds the
            // request body as a JSON string, which is parsed again to read flag.
            for (String line : mStandIn.log().split("\n")) {
                if (!line.isEmpty() && month.getString(R.string.api_find_collect_terminal_page).equals(new JSONObject(line).optString("asked"))
                        && "0".equals(new JSONObject(new JSONObject(line).getString("body")).optString("flag"))) {
                    return true;
                }
            }
            return false;
        } catch (JSONException e) {
            // JSONException is checked and this method is called from an await lambda, so it is
            // rethrown unchecked as a test failure.
            throw new AssertionError(e);
        }
    }
}
