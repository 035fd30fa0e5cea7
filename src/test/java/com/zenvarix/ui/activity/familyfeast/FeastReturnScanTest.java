/*
 * Robolectric tests that go from the app's start into the scan-back screen of the standard, SG and
 * GXH feast flows. In each flow the server refuses the returned box. `scanBack` taps order rows
 * until one shows a visible 扫码退货 control, then follows that control to the scan screen.
 * `scanRejected` notes the count, decodes a code straight into CaptureFragment, waits for the
 * server's message in a dialog, and checks that no success toast appeared. Each test then checks
 * that the count is unchanged and that the request log holds the flow's endpoint and the scanned
 * code. For the standard flow the test also checks the return flag in the request body.
 */
package com.zenvarix.ui.activity.familyfeast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.biz.base.ParentActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.quavivia.app.R;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.zenvarix.ui.activity.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** From the app's start, in the three feast flows: a box scanned back that the server rejects is shown and not counted. */
@RunWith(RobolectricTestRunner.class)
public class FeastReturnScanTest {

    /**
     * A new instance for each test. Answers are set at the start of each test, before any screen
     * opens.
     */
    @Rule
    public StandIn mStandIn = new StandIn();

    /** Selects order rows until one offers 扫码退货 (orders already sent out), and taps it. */
    private static ParentActivity scanBack(ParentActivity orders) throws Exception {
        View root = orders.findViewById(android.R.id.content);
        // More than one row must be present before any row is tried.
        StandIn.await(() -> StandIn.views(root, R.id.item).size() > 1);
        for (View row : StandIn.<View>views(root, R.id.item)) {
            row.performClick();
            // The condition never holds, so this call acts only as a pause. It gives the row's
            // selection time to show or hide its buttons before they are checked.
            StandIn.await(() -> false);
            for (View back : StandIn.<View>views(root, R.id.tv_scan_back)) {
                // A 扫码退货 view can exist in the tree while hidden, for example for orders not yet
                // sent out. Only one that is visible all the way up to `root` counts.
                if (shown(back, root)) {
                    back.performClick();
                    StandIn.await(() -> StandIn.startedScreen(orders) != null);
                    ParentActivity scan = StandIn.next(orders);
                    StandIn.await(() -> ((TextView) scan.findViewById(R.id.tv_number)).length() > 0);
                    StandIn.await(() -> false); // the order's scanned count may still be on its way
                    return scan;
                }
            }
        }
        // Reached only if every row was tried and none showed 扫码退货.
        throw new AssertionError("no order offers 扫码退货");
    }

    private static boolean shown(View view, View root) {
        // `view` must sit below `root`. Otherwise the walk climbs past it to a parent that is not
        // a View, and the cast or the `getParent` call fails.
        for (View v = view; v != root; v = (View) v.getParent()) {
            if (v.getVisibility() != View.VISIBLE) return false;
        }
        return true;
    }

    /** Scans the code; the message the user reads and the count shown afterwards. */
    private static String scanRejected(ParentActivity scan, String code, String message) throws Exception {
        // Read before the decode, so the caller can compare it with the count after the rejection.
        String before = ((TextView) scan.findViewById(R.id.tv_number)).getText().toString();
        ((CaptureFragment) scan.getSupportFragmentManager().findFragmentById(R.id.fl_scan_camera))
                .handleDecode(new Result(code, null, null, BarcodeFormat.QR_CODE), null);
        // Waits for exactly this text, so an older dialog with another message does not end the
        // wait.
        StandIn.await(() -> message.equals(shownMessage()));
        assertEquals(message, shownMessage());
        // Checks every toast shown so far, not only the latest one.
        assertFalse(ShadowToast.showedToast("退货成功!"));
        return before;
    }

    private static String shownMessage() {
        String text = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView message = dialog.findViewById(android.R.id.message);
            if (message != null && message.getText().length() > 0) text = message.getText().toString();
        }
        return text;
    }

    private static String number(ParentActivity scan) {
        return ((TextView) scan.findViewById(R.id.tv_number)).getText().toString();
    }

    @Test
    public void standardReturnOfABoxNotSentOutIsRefused() throws Exception {
        // Standard returns go through the same endpoint as scan-out saves, so this refusal answers
        // the return request.
        mStandIn.answer("api/feastOrderApi/familyFeastOrderOutScanSave", "{\"code\":1,\"msg\":\"该箱码未出库，不能退货\"}");
        ParentActivity list = StandIn.action("familyFeastActivityFragment", null);
        StandIn.await(() -> StandIn.views(list.findViewById(R.id.rv_activity), R.id.item).size() > 0);
        StandIn.<View>views(list.findViewById(R.id.rv_activity), R.id.item).get(0).performClick();
        list.findViewById(R.id.tv_has_create_order).performClick();
        ParentActivity scan = scanBack(StandIn.next(list));
        assertEquals("扫码退货", StandIn.toolbar(scan).getTitle().toString());

        String before = scanRejected(scan, "BX0000000777", "该箱码未出库，不能退货");
        assertEquals(before, number(scan));
        // The request body appears in the log as an escaped JSON string, hence the backslashes.
        // scanFlag "0" is the value the standard return sends.
        assertTrue(mStandIn.log().contains("BX0000000777") && mStandIn.log().contains("\\\"scanFlag\\\":\\\"0\\\""));
    }

    @Test
    public void sgAndGxhReturnsTheServerRefusesAreShownAndNotCounted() throws Exception {
        // SG refuses with a non-zero `code` and its message.
        mStandIn.answer("api/sgFeastOrderApi/sgFamilyFeastReturnSales", "{\"code\":1,\"msg\":\"该箱码不属于本订单\"}");
        // GXH answers with `code` 0 but with `data.isSuccess` false. The screen must still show
        // `data.message` and must not count the box.
        mStandIn.answer("api/gxhFeastOrderApi/gxhFamilyFeastOrderScanReturn",
                "{\"code\":0,\"msg\":\"\",\"data\":{\"isSuccess\":false,\"message\":\"该箱码未出库\"}}");

        ParentActivity sgList = StandIn.action("sgFamilyFeastActivityFragment", null);
        StandIn.menu(sgList, 0);
        ParentActivity sg = scanBack(StandIn.next(sgList));
        // The dialog text must equal the `msg` from the SG answer.
        String before = scanRejected(sg, "SGBX00000777", "该箱码不属于本订单");
        assertEquals(before, number(sg));
        assertTrue(mStandIn.log().contains("sgFamilyFeastReturnSales") && mStandIn.log().contains("SGBX00000777"));

        ParentActivity gxhList = StandIn.action("gxhFamilyFeastActivityFragment", null);
        StandIn.menu(gxhList, 0);
        ParentActivity gxh = scanBack(StandIn.next(gxhList));
        // This time the dialog text must equal `data.message` from the GXH answer, not its empty
        // `msg`.
        before = scanRejected(gxh, "GXBX00000777", "该箱码未出库");
        assertEquals(before, number(gxh));
        assertTrue(mStandIn.log().contains("gxhFamilyFeastOrderScanReturn") && mStandIn.log().contains("GXBX00000777"));
    }
}
