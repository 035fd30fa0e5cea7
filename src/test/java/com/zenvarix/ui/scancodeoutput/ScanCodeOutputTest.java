/*
 * Drives the scan-out flow through Robolectric, from the delivery-order list opened with config
 * "scancodeoutput", through the first order's detail, to the camera screen. Decoded codes are fed
 * to the CaptureFragment directly, and the tests check the request log and toasts. The two helpers
 * run in a fixed order: openScan must return first, because scan looks up the capture fragment on
 * the screen openScan returns. A test overrides a server reply with mStandIn.answer before calling
 * openScan, so the override is in place when the screens load.
 */
package com.zenvarix.ui.scancodeoutput;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.biz.base.ParentActivity;
import com.biz.util.IntentBuilder;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.quavivia.app.Device;
import com.quavivia.app.R;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.zenvarix.ui.activity.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Goods scanned out against a delivery order chosen from the list, then submitted. */
@RunWith(RobolectricTestRunner.class)
public class ScanCodeOutputTest {

    /**
     * JUnit builds a new test instance for each test, so each test gets a fresh rule whose log()
     * and answer() it uses to read sent requests and set replies.
     */
    @Rule
    public StandIn mStandIn = new StandIn();

    /** From the order list through the order's detail to the camera scan screen. */
    private ParentActivity openScan() throws Exception {
        ParentActivity orders = StandIn.open(IntentBuilder.Builder()
                .putExtra("KEY_CONFIG_NAME", "scancodeoutput"), ChooseDeliveryOrderFragment.class);
        RecyclerView list = StandIn.list(orders.findViewById(R.id.list));
        // Waiting for the order number keeps the click from landing on an empty list while it
        // still loads. The later assertions expect JH2026120001 in the requests, so the first row
        // must be that order.
        StandIn.await(() -> StandIn.text(list).contains("JH2026120001"));
        StandIn.<android.view.View>views(list, R.id.item).get(0).performClick();

        ParentActivity detail = StandIn.next(orders);
        // The scan button is pressed only after a product line of the order has rendered.
        StandIn.await(() -> StandIn.text(detail.findViewById(R.id.list)).contains("42度典藏白酒500ml"));
        detail.findViewById(R.id.btn_scan_code_mobile).performClick();
        return StandIn.next(detail);
    }

    private static void scan(ParentActivity activity, String code) throws Exception {
        // handleDecode gets a QR_CODE Result built from the text alone, skipping the camera; the
        // nulls stand for raw bytes, result points and the bitmap.
        CaptureFragment capture = (CaptureFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fl_scan_camera);
        capture.handleDecode(new Result(code, null, null, BarcodeFormat.QR_CODE), null);
    }

    @Test
    public void scannedCodeIsValidatedListedAndSubmitted() throws Exception {
        ParentActivity scan = openScan();
        scan(scan, "BX2026120001");
        // The success toast is compared with the app's own string resource, so this check follows
        // any change to its wording.
        StandIn.await(() -> scan.getString(R.string.text_scan_code_add_success).equals(ShadowToast.getTextOfLatestToast()));
        // (?s) lets .* cross line breaks in the log. The pattern requires scanCodeValidate to
        // carry the scanned code and then the order number, with \W+ skipping the quotes and colon
        // between each key and its value.
        assertTrue(mStandIn.log().matches("(?s).*scanCodeValidate.*scanCode\\W+BX2026120001.*deliveryCode\\W+JH2026120001.*"));

        // Menu item 0 leads to the submit screen, which lists what was scanned.
        StandIn.menu(scan, 0);
        ParentActivity submit = StandIn.next(scan);
        StandIn.await(() -> StandIn.text(submit.findViewById(R.id.list)).contains("BX2026120001"));
        submit.findViewById(R.id.btn_submit).performClick();
        StandIn.await(() -> mStandIn.log().contains("scanCodeInfoSubmit"));
        StandIn.await(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));

        String log = mStandIn.log();
        // The key is matched exactly as written, so deliverlyCode must match the request's key
        // letter for letter.
        assertTrue(log.matches("(?s).*scanCodeInfoSubmit.*deliverlyCode\\W+JH2026120001.*"));
        assertTrue(log.matches("(?s).*scanCodeInfoSubmit.*normalList.*barcode\\W+BX2026120001.*"));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void codeTheServerRejectsIsNotListed() throws Exception {
        // A flag of "2" is the reply under which the code is rejected and its message toasted. It
        // is set before openScan so this test's validate call receives it.
        mStandIn.answer("api/scanCodeOutputApi/scanCodeValidate",
                "{\"code\":0,\"msg\":\"\",\"data\":{\"flag\":\"2\",\"message\":\"该码不属于本交货单\"}}");
        ParentActivity scan = openScan();
        scan(scan, "BX2026129999");
        StandIn.await(() -> "该码不属于本交货单".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("该码不属于本交货单", ShadowToast.getTextOfLatestToast());
        StandIn.menu(scan, 0);
        ParentActivity submit = StandIn.next(scan);
        // The whole window's text is searched, so the rejected code must appear nowhere on the
        // submit screen.
        assertFalse(StandIn.text(submit.getWindow().getDecorView()).contains("BX2026129999"));
    }

    @Test
    public void oneScanOfAMaterialOnTwoRowsCountsOnce() throws Exception {
        // The two rows share matnr M1001 but differ in orderNo and itemNo. One scan must still be
        // counted once, so the shown total is 1, not 2.
        mStandIn.answer("api/scanCodeOutputApi/getDeliveryOrderDetails", "{\"code\":0,\"msg\":\"\",\"data\":{\"tvbeln\":\"TD2026120001\",\"ymblnr\":\"JH2026120001\",\"productList\":["
                + "{\"orderNo\":\"SO2026120001\",\"maktx\":\"42度典藏白酒500ml\",\"alScanCode\":0,\"suScanCode\":2,\"itemNo\":\"000010\",\"kunnr\":\"K001\",\"matnr\":\"M1001\"},"
                + "{\"orderNo\":\"SO2026120002\",\"maktx\":\"42度典藏白酒500ml\",\"alScanCode\":0,\"suScanCode\":2,\"itemNo\":\"000020\",\"kunnr\":\"K001\",\"matnr\":\"M1001\"}]}}");
        ParentActivity scan = openScan();
        scan(scan, "BX2026120002");
        StandIn.await(() -> scan.getString(R.string.text_scan_code_add_success).equals(ShadowToast.getTextOfLatestToast()));

        // The expected text is the two resources joined around the number: prefix, then 1, then
        // unit.
        String count = scan.getString(R.string.text_scan_code_have_success_) + 1 + scan.getString(R.string.text_scan_code_unit);
        assertEquals(count, ((TextView) scan.findViewById(R.id.tv_scan_code_info)).getText().toString());
    }

    @Test
    public void theLocationIconOfACompletedOrderLocates() throws Exception {
        // The device location is fixed before the screen opens, so the address filled in after the
        // tap can be compared exactly.
        Device.locateAt(32.05, 118.79, "江苏省南京市玄武区");
        // This opens the detail directly with order JH2026120001 and type "2", without passing
        // through the list.
        ParentActivity detail = StandIn.open(IntentBuilder.Builder()
                .putExtra("KEY_VALUE", "JH2026120001").putExtra("KEY_TYPE", "2"), DeliveryOrderDetailFragment.class);
        detail.findViewById(R.id.img_location).performClick();
        // Waiting for non-empty text keeps the assertion from reading the address before the
        // location result arrives.
        StandIn.await(() -> ((TextView) detail.findViewById(R.id.tv_address)).getText().length() > 0);

        assertEquals("江苏省南京市玄武区", ((TextView) detail.findViewById(R.id.tv_address)).getText().toString());
    }
}
