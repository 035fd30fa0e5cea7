/*
 * Each test opens a form from a list screen through StandIn and waits for the screen it starts. It
 * then checks what that screen shows, which requests StandIn logged and which toast appeared. The
 * evidence tests share openDetail and submitButton, and a reply set with answer before a screen
 * opens replaces what that screen loads.
 */
package com.zenvarix.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import com.biz.base.ParentActivity;
import com.quavivia.app.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * An activity executed at the terminal: its detail, the evidence remark submitted, the distance
 * rule; a form with a share range opens the configured detail, which shows its fields.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityExecuteTest {

    @Rule
    public StandIn mStandIn = new StandIn();

    /** A form of the terminal activity list opens the route screen, which opens the detail the page configuration asks for. */
    private ParentActivity openDetail() throws Exception {
        ParentActivity route = StandIn.row("activityByTerminalList", "F202612001");
        // The route screen decides asynchronously which screen to start, so its name is read only
        // once one has been started.
        StandIn.await(() -> StandIn.startedScreen(route) != null);
        assertEquals(ActivityDetailFragment.class.getName(), StandIn.startedScreen(route));
        ParentActivity detail = StandIn.next(route);
        // The detail counts as loaded once its photo grid exists and the scan configuration was
        // requested.
        StandIn.await(() -> !StandIn.views(detail.findViewById(R.id.linearlayout), R.id.gridview).isEmpty()
                && mStandIn.log().contains("getScanConfig"));
        return detail;
    }

    /**
     * Scans the detail's rows from the last one upward and returns the first that has a click
     * listener, or null if none has one.
     */
    private static View submitButton(ParentActivity detail) {
        ViewGroup rows = (ViewGroup) detail.findViewById(R.id.linearlayout);
        for (int i = rows.getChildCount() - 1; i >= 0; i--) {
            if (rows.getChildAt(i).hasOnClickListeners()) return rows.getChildAt(i);
        }
        return null;
    }

    @Test
    public void detailShowsTheActivityAndTheRemarkIsSubmitted() throws Exception {
        ParentActivity detail = openDetail();
        String shown = StandIn.text(detail.findViewById(R.id.linearlayout));
        assertTrue(shown.contains("F202612001"));
        assertTrue(shown.contains("门头照"));

        for (View field : StandIn.views(detail.findViewById(R.id.linearlayout), R.id.sfa_widget)) {
            if (field instanceof EditText) ((EditText) field).setText("堆头已按要求陈列");
        }
        submitButton(detail).performClick();
        // The evidence request is awaited in the log before the screen is expected to finish.
        StandIn.await(() -> mStandIn.log().contains("activityReceiveEvidenceInfo"));

        String log = mStandIn.log();
        // Only the text from the first evidence request onward is searched, so values from earlier
        // requests cannot satisfy the checks.
        String request = log.substring(log.indexOf("activityReceiveEvidenceInfo"));
        assertTrue(request.contains("堆头已按要求陈列"));
        assertTrue(request.contains("F202612001"));
        StandIn.await(() -> detail.isFinishing());
        assertEquals(detail.getString(R.string.text_commit_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void evidenceWithoutPhotoOrRemarkIsNotSubmitted() throws Exception {
        ParentActivity detail = openDetail();
        // Nothing was entered or photographed, so the submit must stop with a toast before any
        // request is sent.
        submitButton(detail).performClick();

        assertEquals(detail.getString(R.string.text_input_remark_or_update_pic), ShadowToast.getTextOfLatestToast());
        assertFalse(mStandIn.log().contains("activityReceiveEvidenceInfo"));
    }

    @Test
    public void scenePhotoTooFarFromTheTerminalIsRefused() throws Exception {
        // a cost type that must be photographed at the terminal, and a terminal in another city
        mStandIn.answer("api/activityRegistrationApi/activityDetail",
                "{\"code\":0,\"msg\":\"\",\"data\":{\"formNo\":\"F202612001\",\"itemNo\":\"I01\",\"costTypeId\":\"1029\",\"costTypeName\":\"现场执行费\","
                        + "\"sDate\":1764547200000,\"eDate\":1767139200000}}");
        mStandIn.answer("api/activityRegistrationApi/getTerminalLocation",
                "{\"code\":0,\"msg\":\"\",\"data\":{\"longitude\":\"116.40\",\"latitude\":\"39.90\",\"channelType\":\"1\",\"terminalCode\":\"T0099\"}}");
        // Both replies were set before openDetail, so the detail loads this cost type and terminal
        // position.
        ParentActivity detail = openDetail();

        GridView photos = StandIn.<GridView>views(detail.findViewById(R.id.linearlayout), R.id.gridview).get(0);
        // The last adapter position is the add tile; its view is built directly and clicked
        // without being laid out.
        int addTile = photos.getAdapter().getCount() - 1;
        photos.getAdapter().getView(addTile, null, photos).performClick();

        assertEquals(detail.getString(R.string.text_out_of_distance), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFormWithAShareRangeOpensTheConfiguredDetail() throws Exception {
        // A shareRange of 2 in the page configuration reply sends the route to the configured
        // detail.
        mStandIn.answer("api/activityRegistrationApi/checkPageConfig", "{\"code\":0,\"msg\":\"\",\"data\":{\"shareRange\":\"2\"}}");
        ParentActivity route = StandIn.row("activityShareList", "F202612001");
        StandIn.await(() -> StandIn.startedScreen(route) != null);

        assertEquals(ActivityRegistConfigDetailFragment.class.getName(), StandIn.startedScreen(route));
        // Unlike get, peek leaves the intent recorded, so it is still there for StandIn.next
        // below.
        Intent started = shadowOf(route).peekNextStartedActivity();
        // The share range reaches the detail under KEY_INFO and the configuration name under
        // KEY_CONFIG_NAME.
        assertEquals("2", started.getStringExtra("KEY_INFO"));
        assertEquals("activityShareDetail", started.getStringExtra("KEY_CONFIG_NAME"));

        // the configured detail shows the fields the stand-in's configuration names
        ParentActivity detail = StandIn.next(route);
        View rows = detail.findViewById(R.id.linearlayout);
        StandIn.await(() -> StandIn.text(rows).contains("陈列费"));
        String shown = StandIn.text(rows);
        assertTrue(shown, shown.contains("活动名称") && shown.contains("冬季常规促销活动") && shown.contains("2026-12-31"));
        // The detail must show the named fields and their values, and 1106 must not appear.
        assertFalse(shown, shown.contains("1106"));
    }
}
