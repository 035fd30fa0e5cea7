/*
 * Drives visitor registration end to end on Robolectric. A scan screen opened with the
 * visitorRegistration config takes a scanned area name. The StandIn rule answers the distance
 * check and logs every request, and a passed check opens the registration form. The tests then
 * fill the form and watch the log for the save request, make the distance check fail so the
 * scanner stays, or open the form directly to see an incomplete one refused before any request.
 */
package com.zenvarix.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.biz.base.ParentActivity;
import com.biz.util.IntentBuilder;
import com.quavivia.app.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** A visitor registered by scanning the reception area's QR code and filling the form. */
@RunWith(RobolectricTestRunner.class)
public class VisitorTest {

    @Rule
    public StandIn mStandIn = new StandIn();

    private ParentActivity openScan() {
        // The scan screen is chosen by its config name extra; the third test bypasses it by
        // opening the form with the area already in KEY_VALUE.
        return StandIn.open(IntentBuilder.Builder()
                .putExtra("KEY_CONFIG_NAME", "visitorRegistration"), VisitorScanCodeFragment.class);
    }

    @Test
    public void scannedAreaOpensTheFormWhoseEntriesAreSaved() throws Exception {
        ParentActivity scan = openScan();
        ActivityScanCodeTest.scan(scan, "A区接待中心");
        // The form starts only after the distance reply arrives, so the wait must come before the
        // started screen is read.
        StandIn.await(() -> StandIn.startedScreen(scan) != null);
        assertEquals(VisitorRegistrationFragment.class.getName(), StandIn.startedScreen(scan));
        assertTrue(mStandIn.log().contains("api/visitRegisterApi/visitRegisterFindDistance"));

        ParentActivity form = StandIn.next(scan);
        // Rows are the inputs with id widget under sldv_ll, in layout order. Row 0 arrives filled
        // with 张三, and row 1 is typed as 3; row 1 is the entry the third test leaves blank.
        List<EditText> rows = StandIn.views(form.findViewById(R.id.sldv_ll), R.id.widget);
        assertEquals("张三", rows.get(0).getText().toString());
        rows.get(1).setText("3");
        StandIn.<EditText>views(form.findViewById(R.id.sldv_ll), R.id.sfa_widget).get(0).setText("参观酒厂生产线");
        form.findViewById(R.id.btn_report_tast_submit).performClick();
        StandIn.await(() -> mStandIn.log().contains("visitRegisterSave"));

        String log = mStandIn.log();
        // The scanned area name travels from the scan screen into the saved request; it is never
        // typed on the form.
        assertTrue(log.contains("A区接待中心"));
        assertTrue(log.contains("参观酒厂生产线"));
        // Success closes the form first, and only then is the success text the latest toast.
        StandIn.await(() -> form.isFinishing());
        assertEquals(form.getString(R.string.text_visitor_registration_suc), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void areaTooFarAwayKeepsTheScanner() throws Exception {
        // A reply code of 1 makes the distance check fail, and its msg is what the toast must
        // show.
        mStandIn.answer("api/visitRegisterApi/visitRegisterFindDistance", "{\"code\":1,\"msg\":\"距离接待区域太远，请到现场扫码\"}");
        ParentActivity scan = openScan();
        ActivityScanCodeTest.scan(scan, "A区接待中心");
        StandIn.await(() -> "距离接待区域太远，请到现场扫码".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("距离接待区域太远，请到现场扫码", ShadowToast.getTextOfLatestToast());
        // No screen started and the scanner not finishing means the user can scan again on site.
        assertNull(StandIn.startedScreen(scan));
        assertFalse(scan.isFinishing());
    }

    @Test
    public void formWithoutTheNumberOfVisitorsIsNotSent() throws Exception {
        ParentActivity form = StandIn.open(IntentBuilder.Builder().putExtra("KEY_VALUE", "A区接待中心"),
                VisitorRegistrationFragment.class);
        StandIn.<EditText>views(form.findViewById(R.id.sldv_ll), R.id.sfa_widget).get(0).setText("参观酒厂生产线");
        form.findViewById(R.id.btn_report_tast_submit).performClick();

        // Only the purpose is filled, so the form refuses with the incomplete-check text and the
        // log never sees the save path.
        assertEquals(form.getString(R.string.text_check_un_complete), ShadowToast.getTextOfLatestToast());
        assertFalse(mStandIn.log().contains("visitRegisterSave"));
    }
}
