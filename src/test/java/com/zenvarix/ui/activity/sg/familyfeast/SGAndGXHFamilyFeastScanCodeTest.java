/*
 * Robolectric tests that start the SG and GXH scan fragments for an order and check how scans are
 * counted and saved. A scan flag of "1" opens the outgoing mode and "0" opens the return mode.
 * Each screen is opened only once tv_number shows the count of boxes already scanned. Codes are
 * fed straight into the embedded CaptureFragment's handleDecode, with no camera involved. An
 * accepted code raises the count by one, shows the mode's toast and puts the save path and the
 * code into mStandIn's log. A refused code shows the server's message in a dialog and leaves the
 * count as it was.
 */
package com.zenvarix.ui.activity.sg.familyfeast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.biz.base.BaseActivity;
import com.biz.base.ParentActivity;
import com.biz.http.LocationCache;
import com.biz.util.IntentBuilder;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.quavivia.app.R;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.zenvarix.ui.activity.yhsz.familyfeast.GXHFamilyFeastScanCodeFragment;
import com.zenvarix.ui.activity.StandIn;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** In the SG and GXH forms, boxes of a feast order scanned out to the feast and back, each saved on the server. */
@RunWith(RobolectricTestRunner.class)
public class SGAndGXHFamilyFeastScanCodeTest {

    /**
     * Reply paths are set with answer() before a screen is opened. Sent paths and codes are then
     * found by substring in log().
     */
    @Rule
    public StandIn mStandIn = new StandIn();

    @Before
    public void locate() {
        // Each test starts with a cached location already in place.
        LocationCache.getInstance().setLocation("江苏省", "南京市", "鼓楼区", 32.06, 118.78, "江苏省南京市鼓楼区");
    }

    private boolean logged(String text) {
        return mStandIn.log().contains(text);
    }

    /** Opens a scan screen as the order list's scan-out / return buttons do, once the boxes scanned so far arrived. */
    private ParentActivity open(Class<? extends Fragment> screen, String orderNo, String scanFlag, String shownCount) throws Exception {
        BaseActivity from = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // KEY_TYPE carries the scan flag. KEY1 carries the code "P201", which the GXH test later
        // expects to find in the log, and KEY2 carries a product name.
        IntentBuilder.Builder()
                .putExtra("KEY_ID", orderNo)
                .putExtra("KEY_TYPE", scanFlag)
                .putExtra("KEY1", "P201")
                .putExtra("KEY2", "洋河梦之蓝M6")
                .startParentActivity(from, screen);
        Intent started = shadowOf(from).getNextStartedActivity();
        ParentActivity activity = Robolectric.buildActivity(ParentActivity.class, started).setup().get();
        // Waits until the count of boxes from the list request has arrived; for example, the SG
        // outgoing screen shows "2" and its return screen shows "1" before any scan.
        StandIn.await(() -> shownCount.equals(number(activity)));
        return activity;
    }

    private static String number(ParentActivity activity) {
        return ((TextView) activity.findViewById(R.id.tv_number)).getText().toString();
    }

    /** The text of the last shown dialog that carries a message, as the user reads it. */
    private static String shownMessage() {
        // Every shown dialog is visited and the last one with a non-empty android.R.id.message
        // wins; the method returns null when no such dialog exists.
        String text = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView message = (TextView) dialog.findViewById(android.R.id.message);
            if (message != null && message.getText().length() > 0) text = message.getText().toString();
        }
        return text;
    }

    private static void scan(ParentActivity activity, String code) {
        CaptureFragment capture = (CaptureFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fl_scan_camera);
        // The decode result is built as a QR code with no raw bytes and no result points, and no
        // bitmap is passed, so only the text matters to the screen.
        capture.handleDecode(new Result(code, null, null, BarcodeFormat.QR_CODE), null);
    }

    private void scanAndExpect(ParentActivity activity, String code, String count, String path, String toast) throws Exception {
        scan(activity, code);
        // Waits for the new count, then asserts it again so that a timeout fails with the two
        // values side by side.
        StandIn.await(() -> count.equals(number(activity)));
        assertEquals(count, number(activity));
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        String log = mStandIn.log();
        assertTrue(log.contains(path));
        // The scanned code must appear in the log as well as the path, which ties the save request
        // to this particular box.
        assertTrue(log.contains(code));
    }

    @Test
    public void sgBoxesGoOutAndComeBack() throws Exception {
        ParentActivity out = open(SGFamilyFeastScanCodeFragment.class, "SG20261210001", "1", "2");
        assertEquals("2", number(out));
        assertTrue(logged("api/sgFeastOrderApi/sgFamilyFeastOrderOutScanList"));
        // The count moves from the initial "2" to "3" after one accepted box.
        scanAndExpect(out, "SGBX00000009", "3", "api/sgFeastOrderApi/sgFamilyFeastOrderOutScanSave", "出库成功!");
        assertTrue(mStandIn.log().contains("SG20261210001"));

        ParentActivity back = open(SGFamilyFeastScanCodeFragment.class, "SG20261210001", "0", "1");
        // The return screen starts at "1", and one accepted return brings it to "2".
        scanAndExpect(back, "SGBX00000001", "2", "api/sgFeastOrderApi/sgFamilyFeastReturnSales", "退货成功!");
    }

    @Test
    public void gxhBoxesGoOutAndComeBack() throws Exception {
        ParentActivity out = open(GXHFamilyFeastScanCodeFragment.class, "GXH20261210001", "1", "2");
        assertTrue(logged("api/gxhFeastOrderApi/gxhFamilyFeastOrderScanList"));
        scanAndExpect(out, "GXBX00000009", "3", "api/gxhFeastOrderApi/gxhFamilyFeastOrderScanSave", "出库成功!");
        assertTrue(mStandIn.log().contains("P201"));

        ParentActivity back = open(GXHFamilyFeastScanCodeFragment.class, "GXH20261210001", "0", "1");
        scanAndExpect(back, "GXBX00000001", "2", "api/gxhFeastOrderApi/gxhFamilyFeastOrderScanReturn", "退货成功!");
    }

    /** A box the server refuses (an error code for SG, isSuccess false for GXH) is shown to the user and not counted. */
    @Test
    public void rejectedBoxesAreShownAndNotCounted() throws Exception {
        // The SG refusal is an error code of 1, while the GXH refusal has code 0 and a
        // data.isSuccess of false; both must end in the same shown message.
        mStandIn.answer("api/sgFeastOrderApi/sgFamilyFeastOrderOutScanSave", "{\"code\":1,\"msg\":\"该箱码不属于本订单产品\"}");
        mStandIn.answer("api/gxhFeastOrderApi/gxhFamilyFeastOrderScanSave", "{\"code\":0,\"msg\":\"\",\"data\":{\"isSuccess\":false,\"message\":\"该箱码已出库\"}}");

        // open() still waits for "2", so the count checked after the refusal is the one shown
        // before the scan.
        ParentActivity sg = open(SGFamilyFeastScanCodeFragment.class, "SG20261210001", "1", "2");
        scan(sg, "SGBX00000999");
        StandIn.await(() -> "该箱码不属于本订单产品".equals(shownMessage()));
        assertEquals("该箱码不属于本订单产品", shownMessage());
        // The refused code was still sent to the save path; it is only the count that does not
        // change.
        assertTrue(mStandIn.log().contains("SGBX00000999"));
        assertEquals("2", number(sg));

        ParentActivity gxh = open(GXHFamilyFeastScanCodeFragment.class, "GXH20261210001", "1", "2");
        scan(gxh, "GXBX00000001");
        StandIn.await(() -> "该箱码已出库".equals(shownMessage()));
        assertEquals("该箱码已出库", shownMessage());
        assertEquals("2", number(gxh));
    }
}
