/*
 * Exercises the media screens end to end under Robolectric, with StandIn scripting server replies
 * and logging each request. Screens are reached by opening an action and following each started
 * activity with StandIn.next. Form fields are found by their shared widget id in screen order, so
 * the tests address them by index. The FormTaps helpers pick from sheets, force list layout, wait
 * out the 500 ms tap throttle and read the last request body sent to a path. Each assertion on
 * what was sent reads that logged body after the screen has finished.
 */
package com.zenvarix.ui.media;

import static com.zenvarix.ui.media.FormTaps.pickFrom;
import static com.zenvarix.ui.media.FormTaps.sent;
import static com.zenvarix.ui.media.FormTaps.settle;
import static com.zenvarix.ui.media.FormTaps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.biz.base.ParentActivity;
import com.quavivia.app.R;
import com.zenvarix.ui.activity.StandIn;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/**
 * A kind of the media menu lists the server's points of that kind; a row shows its detail, whose edit is
 * sent; a new point gets its kinds, terminal, state and photo and is sent. A point in approval is not edited,
 * a kind is not picked before the one above it, and a point without a photo is not sent.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaMenuTest {

    /**
     * Each test gets a fresh rule, so replies scripted in one test do not carry over to another.
     */
    @Rule
    public StandIn mStandIn = new StandIn();

    @Test
    public void aKindsPointShowsItsDetailAndItsEditIsSent() throws Exception {
        ParentActivity menu = StandIn.action("mediaMenu", null);
        LinearLayout kinds = menu.findViewById(R.id.linearlayout);
        // The menu shows eleven kinds. Child 3 is the kind whose list request carries "NETWORK",
        // as the assertion below checks.
        assertEquals(11, kinds.getChildCount());
        kinds.getChildAt(3).findViewById(R.id.text).performClick();
        ParentActivity list = StandIn.next(menu);
        RecyclerView rows = StandIn.list(list.findViewById(R.id.list));
        // The list fills asynchronously from the server reply, so the test waits for at least two
        // rows before reading or tapping them.
        StandIn.await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() >= 2);
        assertEquals("NETWORK", sent(mStandIn, "api/mediaApi/getMediaList").getString("mediaCategories"));
        assertEquals("请输入媒体名称", ((TextView) list.findViewById(R.id.edit_search)).getHint().toString());
        int[] input = new int[2], glass = new int[2];
        list.findViewById(R.id.edit_search).getLocationInWindow(input);
        list.findViewById(R.id.search_button).getLocationInWindow(glass);
        // The button's top lies above the input's bottom edge, so the two share a row instead of
        // the button sitting below the input.
        assertTrue(glass[1] < input[1] + list.findViewById(R.id.edit_search).getHeight()); // the magnifier beside the input

        // tap forces a 1080×1920 layout first, because the list lays out no row views on its own
        // under Robolectric.
        tap(rows, 0);
        ParentActivity detail = StandIn.next(list);
        StandIn.await(() -> StandIn.text(detail.findViewById(R.id.linearlayout)).contains("中山路户外大牌"));
        String shown = StandIn.text(detail.findViewById(R.id.linearlayout));
        assertTrue(shown.contains("江苏省南京市玄武区") && shown.contains("年度投放") && shown.contains("启用"));
        assertEquals("M0001", sent(mStandIn, "api/mediaApi/mediaDetail").getString("mediaCode"));

        // Item 0 of the detail's options menu is the edit action.
        StandIn.menu(detail, 0);
        ParentActivity edit = StandIn.next(detail);
        // The edit form is built from the detail reply, so the test waits until more than four
        // fields exist. Index 3 is then the name field.
        StandIn.await(() -> fields(edit).size() > 4);
        TextView name = fields(edit).get(3);
        assertEquals("中山路户外大牌", name.getText().toString());
        name.setText("中山路灯箱");
        edit.findViewById(R.id.btn_save).performClick();
        StandIn.await(edit::isFinishing);
        JSONObject sent = sent(mStandIn, "api/mediaApi/mediaEdit");
        assertEquals("M0001", sent.getString("mediaCode"));
        assertEquals("中山路灯箱", sent.getString("mediaName"));
        assertEquals("ANNUAL", sent.getString("costType"));
        // "networtCode" is the key as the API spells it.
        assertEquals("T1001", sent.getString("networtCode"));
        assertTrue(sent.getJSONArray("photoList").getString(0).endsWith("M0001.jpg"));
        assertTrue(ShadowToast.showedToast(edit.getString(R.string.text_update_data_success)));
    }

    @Test
    public void anEditKeepsThePointsPlayTime() throws Exception {
        // This scripted detail adds a playTimeStart entry of type "Hm", so the test can check that
        // an edit that changes nothing still sends that value back.
        mStandIn.answer("api/mediaApi/mediaDetail", "{\"code\":0,\"msg\":\"\",\"data\":{\"list\":[["
                + "{\"code\":\"mediaName\",\"name\":\"媒体名称\",\"type\":\"\",\"value\":\"中山路户外大牌\"},"
                + "{\"code\":\"networtName\",\"name\":\"网点名称\",\"type\":\"\",\"value\":\"鼓楼便利店\"},"
                + "{\"code\":\"networtCode\",\"name\":\"网点编码\",\"type\":\"\",\"value\":\"T1001\"},"
                + "{\"code\":\"address\",\"name\":\"详细地址\",\"type\":\"\",\"value\":\"中山路18号\"},"
                + "{\"code\":\"playTimeStart\",\"name\":\"播放开始时间\",\"type\":\"Hm\",\"value\":\"08:00\"},"
                + "{\"code\":\"stop\",\"name\":\"状态\",\"type\":\"\",\"value\":false},"
                + "{\"code\":\"photoes\",\"name\":\"照片\",\"type\":\"\",\"value\":[\"https://127.0.0.1:18080/storage/sfaimg/media/M0001.jpg\"]}]]}}");
        ParentActivity detail = openPoint(0);
        // Waiting for "08:00" ensures the scripted detail, not the default one, is what the edit
        // form will be built from.
        StandIn.await(() -> StandIn.text(detail.findViewById(R.id.linearlayout)).contains("08:00"));

        StandIn.menu(detail, 0);
        ParentActivity edit = StandIn.next(detail);
        StandIn.await(() -> fields(edit).size() > 4);
        edit.findViewById(R.id.btn_save).performClick();
        StandIn.await(edit::isFinishing);
        assertEquals("08:00", sent(mStandIn, "api/mediaApi/mediaEdit").getString("playTimeStart"));
    }

    @Test
    public void aPointInApprovalIsNotEdited() throws Exception {
        // Row 1 of the default list is a point whose detail shows an approval state.
        ParentActivity detail = openPoint(1);
        StandIn.await(() -> StandIn.text(detail.findViewById(R.id.linearlayout)).contains("审批中"));
        StandIn.menu(detail, 0);
        assertTrue(ShadowToast.showedToast(detail.getString(R.string.text_media_edit_not_hint)));
        // No started activity means the edit screen was never opened, only the refusal toast.
        assertEquals(null, shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void aNewPointWithTerminalStateAndPhotoIsSent() throws Exception {
        ParentActivity menu = StandIn.action("mediaMenu", null);
        StandIn.menu(menu, 0);
        ParentActivity add = StandIn.next(menu);
        // A new form starts with exactly four fields: the kinds that cascade one from another.
        StandIn.await(() -> fields(add).size() == 4);
        // Tapping the fourth kind before the one above it gives a toast built from two resource
        // strings joined, and opens nothing.
        fields(add).get(3).performClick();
        assertTrue(ShadowToast.showedToast(add.getString(R.string.text_please_choose) + add.getString(R.string.text_sub_type)));
        // The wait lets the throttle pass, so the next field tap is not swallowed as a repeat.
        settle(500);

        pickFrom(fields(add).get(0), 0);
        StandIn.await(() -> mStandIn.log().contains("getMediaOtherType"));
        // the other types have arrived once the screen's progress closes
        StandIn.await(() -> org.robolectric.shadows.ShadowDialog.getShownDialogs().stream()
                .noneMatch(shown -> shown instanceof android.app.ProgressDialog && shown.isShowing()));
        // Fields 1 to 3 are picked in order, since each kind's choices depend on the one above it.
        pickFrom(fields(add).get(1), 1);
        pickFrom(fields(add).get(2), 0);
        pickFrom(fields(add).get(3), 0);
        // Choosing the last kind adds the rest of the form, so indices beyond 3 exist only after
        // this.
        StandIn.await(() -> fields(add).size() > 4);
        assertEquals("新品推广", fields(add).get(3).getText().toString());
        // The list is captured once, and indices 4 (name), 5 (terminal chooser), 6 (terminal
        // code), 8 (address) and 9 (state) refer to it from here on.
        List<TextView> form = fields(add);
        form.get(4).setText("新街口灯箱");
        form.get(8).setText("汉中路2号");
        // Row 1 of the state sheet is the choice sent as stop = true.
        pickFrom(form.get(9), 1);
        add.findViewById(R.id.btn_save).performClick();
        assertTrue(ShadowToast.showedToast(add.getString(R.string.text_please_take_photoes)));
        // A save without a photo shows a toast and sends no mediaAddNew request.
        assertFalse(mStandIn.log().contains("mediaAddNew"));

        form.get(5).performClick();
        Intent choose = shadowOf(add).getNextStartedActivityForResult().intent;
        // Robolectric only records the chooser intent, so the test builds that activity itself and
        // hands its result back to the form through receiveResult.
        ParentActivity chooser = Robolectric.buildActivity(ParentActivity.class, choose).setup().get();
        RecyclerView terminals = StandIn.list(chooser.findViewById(R.id.list));
        StandIn.await(() -> terminals.getAdapter() != null && terminals.getAdapter().getItemCount() > 0);
        tap(terminals, 0);
        shadowOf(add).receiveResult(choose, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        // Choosing the first terminal fills its code here. Its name is the networtName asserted in
        // the sent body.
        assertEquals("T1001", form.get(6).getText().toString());

        // Without the CAMERA grant the photo tap would not start the camera intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        add.findViewById(R.id.avatar1).performClick();
        // Idling the main looper lets the tap's work post the camera intent before the test reads
        // it.
        ShadowLooper.idleMainLooper();
        Intent camera = shadowOf(add).getNextStartedActivityForResult().intent;
        // The app reads the photo from the file it named in EXTRA_OUTPUT, so a JPEG is written
        // there before the result is delivered.
        photo(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        shadowOf(add).receiveResult(camera, Activity.RESULT_OK, new Intent());
        // icon1 becoming visible shows the photo was taken in.
        StandIn.await(() -> add.findViewById(R.id.icon1).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, add.findViewById(R.id.icon1).getVisibility());

        settle(500);
        add.findViewById(R.id.btn_save).performClick();
        StandIn.await(add::isFinishing);
        JSONObject sent = sent(mStandIn, "api/mediaApi/mediaAddNew");
        assertEquals("NETWORK", sent.getString("mediaCategories"));
        assertEquals("SINGLE", sent.getString("costType"));
        assertEquals("NEW_PRODUCT", sent.getString("activityStyle"));
        assertEquals("新街口灯箱", sent.getString("mediaName"));
        assertEquals("鼓楼便利店", sent.getString("networtName"));
        assertEquals("汉中路2号", sent.getString("address"));
        assertTrue(sent.getBoolean("stop"));
        // The uploaded photo's path is built from the media name followed by an underscore.
        assertTrue(sent.getJSONArray("photoList").getString(0).contains("media/新街口灯箱_"));
        assertTrue(ShadowToast.showedToast(add.getString(R.string.text_add_data_success)));
    }

    /** Opens the points list from the media menu, then the detail of the point in the given row. */
    private static ParentActivity openPoint(int row) throws Exception {
        ParentActivity menu = StandIn.action("mediaMenu", null);
        ((LinearLayout) menu.findViewById(R.id.linearlayout)).getChildAt(3).findViewById(R.id.text).performClick();
        ParentActivity list = StandIn.next(menu);
        RecyclerView rows = StandIn.list(list.findViewById(R.id.list));
        StandIn.await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() >= 2);
        tap(rows, row);
        return StandIn.next(list);
    }

    /** The form's fields in screen order. */
    private static List<TextView> fields(Activity activity) {
        // The order of this list is what gives each field index its meaning in the tests above.
        return StandIn.views(activity.findViewById(R.id.linearlayout), R.id.widget);
    }

    /** What the camera writes to the file the app hands it. */
    private static void photo(Uri output) throws Exception {
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // Only the URI's last path segment is used, so the file lands in the app's external
        // pictures directory under the name the app chose.
        FormTaps.jpeg(new File(dir, output.getLastPathSegment()));
    }
}
