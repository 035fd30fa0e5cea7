package com.zenvarix.ui.fightfake;

import static com.zenvarix.ui.media.FormTaps.pickFrom;
import static com.zenvarix.ui.media.FormTaps.sent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.biz.base.ParentActivity;
import com.quavivia.app.R;
import com.zenvarix.ui.activity.StandIn;
import com.zenvarix.ui.date.visit.VisitPhotoCollectTest;
import com.zenvarix.ui.media.FormTaps;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/**
 * A counterfeit report gets its region and branch from the server, its area from the picker and a photo;
 * it is sent and its case process started. A report with fields left empty, or without a photo, is not sent.
 */
@RunWith(RobolectricTestRunner.class)
public class FightFakeAddFragmentTest {

    @Rule
    public StandIn mStandIn = new StandIn();

    /** The upload queue's service, bound as MainActivity binds it at the app's start. */
    @Rule
    public VisitPhotoCollectTest.UploadQueue mQueue = new VisitPhotoCollectTest.UploadQueue();

    @Test
    public void aReportWithRegionBranchAreaAndPhotoIsSentAndItsCaseStarted() throws Exception {
        ParentActivity activity = StandIn.action("fightFakeAddUseNative", null);
        StandIn.await(() -> mStandIn.log().contains("searchOrgArea"));
        // The form's input widgets under sldv_ll in screen order; indices 0 to 8 below follow that
        // order.
        List<TextView> fields = StandIn.views(activity.findViewById(R.id.sldv_ll), R.id.widget);
        fields.get(0).setText("发现假酒");
        activity.findViewById(R.id.btn_fight_fake_submit).performClick();
        // Only the title is set, so the check-incomplete toast shows.
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.text_check_un_complete)));

        fields.get(1).setText("13800001111");
        fields.get(2).setText("李四");
        fields.get(3).setText("13900002222");
        // Fields 4 and 5 take choices by index from their drop-downs rather than typed text.
        pickFrom(fields.get(4), 0);
        pickFrom(fields.get(5), 1);
        FormTaps.pickArea(fields.get(6));
        assertEquals("北京市 北京市 东城区", fields.get(6).getText().toString());
        fields.get(7).setText("中山路18号");
        fields.get(8).setText("鼓楼便利店");
        FormTaps.settle(500);
        activity.findViewById(R.id.btn_fight_fake_submit).performClick();
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.text_update_check_photo)));
        // The photo check comes before any send, so addFightFake is absent from the log.
        assertFalse(mStandIn.log().contains("addFightFake"));

        GridView grid = activity.findViewById(R.id.gridview);
        // Each pass taps the child at index taken, which is the add tile after the photos so far,
        // chooses camera in the dialog and answers with a new JPEG. For example, after pass 0 the
        // grid holds 1 photo plus the tile (count 2); after pass 5 it holds 6 photos plus the tile
        // (count 7).
        for (int taken = 0; taken < 6; taken++) { // the + tile after the photos; the fifth and sixth in the second row
            // Lets the grid lay out the tile moved by the previous pass before getChildAt reads
            // it.
            ShadowLooper.idleMainLooper();
            grid.getChildAt(taken).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_camera).performClick();
            Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
            File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "fake" + taken + ".jpg");
            FormTaps.jpeg(photo);
            shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("result", photo.getPath()));
            // A final copy for the lambda: the photos taken so far (taken + 1) plus the add tile.
            int shown = taken + 2;
            StandIn.await(() -> grid.getAdapter().getCount() == shown);
        }

        FormTaps.settle(500);
        // the form scrolls above 提交, so the button keeps its height inside the window
        assertTrue(StandIn.shownWhole(activity.findViewById(R.id.btn_fight_fake_submit)));
        activity.findViewById(R.id.btn_fight_fake_submit).performClick();
        // The start-process request comes after the add request, so waiting for it means both are
        // in the log.
        StandIn.await(() -> mStandIn.log().contains("fightFakeStartProcess"));
        JSONObject sent = sent(mStandIn, "api/fightFakeApi/addFightFake");
        assertEquals("发现假酒", sent.getString("caseTitle"));
        // DQ01 and FGS02 are the region and branch codes the report is sent with.
        assertEquals("DQ01", sent.getString("initiatorDq"));
        assertEquals("FGS02", sent.getString("initiatorFiliale"));
        // All six photos taken are sent as case photos.
        assertEquals(6, sent.getJSONObject("extra").getJSONObject("casePhotos").getJSONArray("fileNames").length());
        // The start-process request's caseid is checked against a fixed id.
        assertEquals("FF20261216001", sent(mStandIn, "api/fightFakeApi/fightFakeStartProcess").getString("caseid"));
        StandIn.await(activity::isFinishing);
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.text_add_suc)));
    }

}
