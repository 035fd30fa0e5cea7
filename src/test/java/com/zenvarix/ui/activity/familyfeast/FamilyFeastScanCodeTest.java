package com.zenvarix.ui.activity.familyfeast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.biz.base.BaseActivity;
import com.biz.base.ParentActivity;
import com.biz.http.LocationCache;
import com.biz.util.IntentBuilder;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.quavivia.app.R;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.zenvarix.ui.activity.StandIn;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Boxes of a feast order scanned out to the feast, each saved on the server. */
@RunWith(RobolectricTestRunner.class)
public class FamilyFeastScanCodeTest {

    /**
     * A new instance for each test, so an answer set with `answer()` only affects the test that
     * set it.
     */
    @Rule
    public StandIn mStandIn = new StandIn();

    /**
     * Runs before each test, so every scan screen opens with this fixed province, city, district
     * and coordinates already in LocationCache.
     */
    @Before
    public void locate() {
        LocationCache.getInstance().setLocation("江苏省", "南京市", "鼓楼区", 32.06, 118.78, "江苏省南京市鼓楼区");
    }

    private boolean logged(String text) {
        return mStandIn.log().contains(text);
    }

    /** Opens the scan-out screen as the order list's scan-out button does, once the scanned boxes arrived. */
    private ParentActivity openScanOut() throws Exception {
        BaseActivity from = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // KEY_ID carries the order number, which the save request must echo. KEY_KEY and KEY_TYPE
        // are passed with the fixed values the order list's button is described as using.
        IntentBuilder.Builder()
                .putExtra("KEY_ID", "FO20261210001")
                .putExtra("KEY_KEY", "P001")
                .putExtra("KEY_TYPE", "1")
                .startParentActivity(from, FamilyFeastScanCodeFragment.class);
        Intent started = shadowOf(from).getNextStartedActivity();
        ParentActivity activity = Robolectric.buildActivity(ParentActivity.class, started).setup().get();
        TextView number = (TextView) activity.findViewById(R.id.tv_number);
        // The count reaches "2" only after the scanned-list answer is handled, so callers can rely
        // on that starting value.
        StandIn.await(() -> "2".equals(number.getText().toString()));
        return activity;
    }

    /** The text of the last shown dialog that carries a message, as the user reads it. */
    private static String shownMessage() {
        // Stays null when no shown dialog has a message, which lets callers wait on
        // `shownMessage() != null`.
        String text = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView message = (TextView) dialog.findViewById(android.R.id.message);
            // Later dialogs replace earlier ones, so the result is the message of the most
            // recently shown dialog that has one.
            if (message != null && message.getText().length() > 0) text = message.getText().toString();
        }
        return text;
    }

    private static void scan(ParentActivity activity, String code) {
        CaptureFragment capture = (CaptureFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fl_scan_camera);
        // Calling `handleDecode` directly skips the camera. The result carries only the text and
        // the QR format; the raw bytes, points and bitmap are null.
        capture.handleDecode(new Result(code, null, null, BarcodeFormat.QR_CODE), null);
    }

    @Test
    public void scannedBoxGoesOutAndTheCountShown() throws Exception {
        ParentActivity activity = openScanOut();
        TextView number = (TextView) activity.findViewById(R.id.tv_number);
        // The scanned list was requested while the screen opened, before any scan.
        assertTrue(logged("api/feastOrderApi/familyFeastOrderScanList"));

        scan(activity, "BX0000000009");
        // An accepted save raises the count by one, from the 2 listed boxes to 3.
        StandIn.await(() -> "3".equals(number.getText().toString()));

        String log = mStandIn.log();
        assertTrue(log.contains("api/feastOrderApi/familyFeastOrderOutScanSave"));
        assertTrue(log.contains("BX0000000009"));
        assertTrue(log.contains("FO20261210001"));
        assertEquals("3", number.getText().toString());
        assertEquals("出库成功!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void boxTheServerRejectsIsNotCounted() throws Exception {
        // This is set before the screen opens, so the first save request gets the rejection, with
        // code 1 and its message.
        mStandIn.answer("api/feastOrderApi/familyFeastOrderOutScanSave", "{\"code\":1,\"msg\":\"该箱码不属于本订单产品\"}");
        ParentActivity activity = openScanOut();
        TextView number = (TextView) activity.findViewById(R.id.tv_number);

        scan(activity, "BX0000000999");
        // A rejection is expected to appear as a dialog message, not a toast, so the test waits
        // for a dialog.
        StandIn.await(() -> shownMessage() != null);

        assertEquals("该箱码不属于本订单产品", shownMessage());
        assertTrue(mStandIn.log().contains("BX0000000999"));
        // The count stays at the 2 boxes loaded on open, because a rejected box is not added.
        assertEquals("2", number.getText().toString());
        assertFalse("出库成功!".equals(ShadowToast.getTextOfLatestToast()));
    }
}
