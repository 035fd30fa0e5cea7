/*
 * Tests the bottle-code scan screen. openScan starts it with product, quantity, form and item
 * extras, then waits until the materials request is logged. scan stands in for the camera by
 * feeding a decoded QR result straight into the camera fragment. One test follows an accepted code
 * through the check, the save and the count shown. Another answers the check with an error and
 * expects no save. The third opens the scan history and checks it again after the activity is
 * recreated.
 */
package com.zenvarix.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.TabLayout;
import android.widget.TextView;

import com.biz.base.BaseActivity;
import com.biz.base.ParentActivity;
import com.biz.util.IntentBuilder;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.quavivia.app.R;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.zenvarix.ui.activity.model.ScanCodeReq;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** An activity's bottle codes scanned from the activity screen, checked and saved on the server. */
@RunWith(RobolectricTestRunner.class)
public class ActivityScanCodeTest {

    @Rule
    public StandIn mStandIn = new StandIn();

    /** Opens the scan screen as the activity screen's scan button does, once the materials arrived. */
    private ParentActivity openScan() throws Exception {
        ParentActivity activity = StandIn.open(IntentBuilder.Builder()
                .putExtra("PRODUCT_ID", "P1001")
                .putExtra("BUY_NUMBER", 2)
                .putExtra("KEY_VALUE", "F202612001")
                .putExtra("KEY_ID", "I01"), ActivityScanCodeFragment.class);
        // This matches the screen's state when its scan button is used. A scan sent before
        // getMateriels is logged would race the materials load.
        StandIn.await(() -> mStandIn.log().contains("getMateriels"));
        return activity;
    }

    static void scan(ParentActivity activity, String code) {
        // The capture fragment sits in fl_scan_camera. Calling handleDecode with a QR_CODE result
        // takes the path a real decode takes, with null raw bytes, points and bitmap.
        CaptureFragment capture = (CaptureFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fl_scan_camera);
        capture.handleDecode(new Result(code, null, null, BarcodeFormat.QR_CODE), null);
    }

    @Test
    public void scannedCodeIsCheckedSavedAndTheCountShown() throws Exception {
        ParentActivity activity = openScan();
        TextView info = (TextView) activity.findViewById(R.id.tv_scan_code_info);

        scan(activity, "6901234567890001");
        StandIn.await(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        // The count comes from the count request that the save starts, which can answer after the toast.
        StandIn.await(() -> info.getText().toString().contains(activity.getString(R.string.text_has_scanned_code_num) + "1"));

        String log = mStandIn.log();
        assertTrue(log.contains("api/activityRegistrationApi/checkCode"));
        assertTrue(log.contains("api/activityRegistrationApi/saveCodeDetail"));
        assertTrue(log.contains("6901234567890001"));
        assertTrue(log.contains("BX0000123"));
        assertTrue(info.getText().toString().contains("42度典藏白酒500ml"));
        assertTrue(info.getText().toString().contains(activity.getString(R.string.text_has_scanned_code_num) + "1"));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void codeTheServerRejectsIsNotSaved() throws Exception {
        // The outer code of 0 marks the call as answered. The nested errcode of 1 is what the
        // screen must treat as a rejection, and its errmsg is the toast awaited below.
        mStandIn.answer("api/activityRegistrationApi/checkCode",
                "{\"code\":0,\"msg\":\"\",\"data\":{\"errcode\":1,\"errmsg\":\"该码不属于本次活动\"}}");
        ParentActivity activity = openScan();

        scan(activity, "6901234567890999");
        StandIn.await(() -> "该码不属于本次活动".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("该码不属于本次活动", ShadowToast.getTextOfLatestToast());
        assertTrue(mStandIn.log().contains("6901234567890999"));
        // No saveCodeDetail entry in the log shows that the rejected code stopped before the save.
        assertFalse(mStandIn.log().contains("saveCodeDetail"));
    }

    @Test
    public void afterARotationTheScanHistoryShowsTheSubmittedCodesOfTheServer() throws Exception {
        // The history screen takes the request as KEY_INFO, the form as KEY_ID and the item as
        // KEY_FIELD, which differ from the keys openScan uses.
        ScanCodeReq info = new ScanCodeReq();
        info.formNo = "F202612001";
        info.itemNo = "I01";
        BaseActivity from = Robolectric.buildActivity(BaseActivity.class).setup().get();
        IntentBuilder.Builder().putExtra("KEY_INFO", info).putExtra("KEY_ID", "F202612001").putExtra("KEY_FIELD", "I01")
                .startParentActivity(from, ActivityCommonScanHistoryFragment.class);
        // The screen is kept in its controller, unlike StandIn.next, because recreate needs the
        // controller to destroy and rebuild the same activity.
        ActivityController<ParentActivity> screen = Robolectric.buildActivity(ParentActivity.class, shadowOf(from).getNextStartedActivity()).setup();
        // The second tab's label starts with the submitted count only once the submitted codes
        // have loaded.
        com.quavivia.app.StandIn.await(() -> ((TabLayout) screen.get().findViewById(R.id.tabs)).getTabAt(1).getText().toString().startsWith("已提交（数量："));

        // After the rebuild, the label must be set again and a submitted code from the server must
        // still show.
        screen.recreate();
        com.quavivia.app.StandIn.await(() -> ((TabLayout) screen.get().findViewById(R.id.tabs)).getTabAt(1).getText().toString().startsWith("已提交（数量："));
        assertTrue(StandIn.text(screen.get().getWindow().getDecorView()).contains("BX0000100"));
    }
}
