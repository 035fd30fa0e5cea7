/*
 * Walks a pick-wine bill from the bill list to submission. openBill waits for the listed bill
 * number and opens the first row. scanBox starts the scanner from the bill, feeds it a generated
 * QR bitmap instead of a camera frame, and waits for the box-code check request and for the
 * scanner to finish. The scanner's result is not delivered on its own: each test hands it back
 * with callOnActivityResult under request code 705, then idles the main looper. Toasts, dialogs
 * and the request log show three rules: a remark is needed only while its switch is on, a box of
 * another product must be confirmed, and a rejected box leaves nothing to submit.
 */
package com.zenvarix.ui.giftwine.winecard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;

import com.biz.base.ParentActivity;
import com.biz.util.IntentBuilder;
import com.quavivia.app.R;
import com.uuzuche.lib_zxing.generate.GenerateQr;
import com.zenvarix.ui.activity.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import cn.bingoogolapple.qrcode.zxing.ZXingView;

/** A pick-wine bill delivered by scanning its box code, with a remark when the address differs. */
@RunWith(RobolectricTestRunner.class)
public class PickWineBillTest {

    @Rule
    public StandIn mStandIn = new StandIn();

    /**
     * Waits until the list shows the bill number before tapping, so the first item row exists and
     * is the expected bill. It returns the screen that tap started.
     */
    private ParentActivity openBill() throws Exception {
        ParentActivity bills = StandIn.open(IntentBuilder.Builder()
                .putExtra("KEY_CONFIG_NAME", "pickWineFormList"), PickWineBillListFragment.class);
        RecyclerView list = StandIn.list(bills.findViewById(R.id.rv));
        StandIn.await(() -> StandIn.text(list).contains("JK2026120001"));
        StandIn.<View>views(list, R.id.item).get(0).performClick();
        return StandIn.next(bills);
    }

    /**
     * Suits accepted codes only. The check request is logged first, and isFinishing turns true
     * only once the scanner accepts the code and sets its result. A rejected code never finishes,
     * which is why the rejection test repeats these steps without the second wait.
     */
    private ParentActivity scanBox(ParentActivity bill, String boxCode) throws Exception {
        bill.findViewById(R.id.iv_scan).performClick();
        ParentActivity scan = StandIn.next(bill);
        ((ZXingView) scan.findViewById(R.id.zxingview)).decodeQRCode(GenerateQr.generateBitmap(boxCode, 300, 300));
        StandIn.await(() -> mStandIn.log().contains("pickWineCheckBoxCode"));
        StandIn.await(scan::isFinishing);
        return scan;
    }

    @Test
    public void billIsDeliveredWithTheScannedBoxAndARemarkForAnotherAddress() throws Exception {
        ParentActivity bill = openBill();
        ParentActivity scan = scanBox(bill, "XM2026120001");
        // RESULT_OK from the scanner is the precondition for handing its result intent to the
        // bill.
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        // The scan result goes back to the bill under the request code it started the scan with.
        shadowOf(bill).callOnActivityResult(705, Activity.RESULT_OK, shadowOf(scan).getResultIntent());
        // Runs the main-thread work queued by the delivered result before the switch and submit
        // are touched.
        ShadowLooper.idleMainLooper();

        ((Switch) bill.findViewById(R.id.sw_remark)).setChecked(true);
        // With the remark switch on and the remark still empty, submit is refused with the
        // address-difference hint and no update request goes out.
        bill.findViewById(R.id.tv_submit).performClick();
        assertEquals(bill.getString(R.string.hint_receive_delivery_address_difference_reason), ShadowToast.getTextOfLatestToast());
        assertFalse(mStandIn.log().contains("updatePickWineBill"));

        ((EditText) bill.findViewById(R.id.et_remark)).setText("客户改送至公司");
        // The submit button takes one tap in two seconds.
        Thread.sleep(2100);
        // 2100 ms is past the two-second window opened by the refused tap. Idling afterwards runs
        // work that became due during the sleep.
        ShadowLooper.idleMainLooper();
        assertTrue(StandIn.shownWhole(bill.findViewById(R.id.tv_submit)));
        bill.findViewById(R.id.tv_submit).performClick();
        StandIn.await(() -> mStandIn.log().contains("updatePickWineBill"));

        String log = mStandIn.log();
        // Both the scanned box code and the remark text must reach the update request.
        assertTrue(log.matches("(?s).*updatePickWineBill.*boxCode\\W+XM2026120001.*"));
        assertTrue(log.matches("(?s).*updatePickWineBill.*客户改送至公司.*"));
    }

    /**
     * Text typed while the switch was on must be dropped once it is switched off. The remark text
     * must not appear anywhere in the log, not just in the update.
     */
    @Test
    public void aRemarkSwitchedOffAgainIsNotSent() throws Exception {
        ParentActivity bill = openBill();
        ParentActivity scan = scanBox(bill, "XM2026120001");
        shadowOf(bill).callOnActivityResult(705, Activity.RESULT_OK, shadowOf(scan).getResultIntent());
        ShadowLooper.idleMainLooper();

        ((Switch) bill.findViewById(R.id.sw_remark)).setChecked(true);
        ((EditText) bill.findViewById(R.id.et_remark)).setText("客户改送至公司");
        ((Switch) bill.findViewById(R.id.sw_remark)).setChecked(false);
        bill.findViewById(R.id.tv_submit).performClick();
        StandIn.await(() -> mStandIn.log().contains("updatePickWineBill"));

        assertTrue(mStandIn.log().contains("updatePickWineBill"));
        assertFalse(mStandIn.log().contains("客户改送至公司"));
    }

    @Test
    public void boxOfAnotherProductIsTakenOnceConfirmed() throws Exception {
        // code 1 asks to confirm a box of another product; this answer carries no product data
        mStandIn.answer("api/winecardApi/pickWineCheckBoxCode", "{\"code\":0,\"msg\":\"\",\"data\":{\"code\":1,\"msg\":\"产品不一致\"}}");
        ParentActivity bill = openBill();
        bill.findViewById(R.id.iv_scan).performClick();
        ParentActivity scan = StandIn.next(bill);
        ((ZXingView) scan.findViewById(R.id.zxingview)).decodeQRCode(GenerateQr.generateBitmap("XM2026120002", 300, 300));
        // The check answers asynchronously, so the test waits until the latest dialog is showing
        // and contains the server's message before pressing its positive button.
        StandIn.await(() -> ShadowDialog.getLatestDialog().isShowing()
                && StandIn.text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("产品不一致"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        // Confirming takes the box anyway: the scanner finishes with RESULT_OK and returns the
        // scanned code under KEY_VALUE, even though the reply had no product data.
        assertTrue(scan.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        assertEquals("XM2026120002", shadowOf(scan).getResultIntent().getStringExtra("KEY_VALUE"));
    }

    @Test
    public void boxTheServerRejectsIsNotTaken() throws Exception {
        // Here the top-level code is 1, a failed request. This differs from the nested data code 1
        // in the previous test, which only asks for confirmation.
        mStandIn.answer("api/winecardApi/pickWineCheckBoxCode", "{\"code\":1,\"msg\":\"该箱码已出库\"}");
        ParentActivity bill = openBill();
        bill.findViewById(R.id.iv_scan).performClick();
        ParentActivity scan = StandIn.next(bill);
        ((ZXingView) scan.findViewById(R.id.zxingview)).decodeQRCode(GenerateQr.generateBitmap("XM2026129999", 300, 300));
        StandIn.await(() -> mStandIn.log().contains("pickWineCheckBoxCode"));
        // Lets the failure handling on the main thread run before checking that the scanner stayed
        // open.
        ShadowLooper.idleMainLooper();

        assertFalse(scan.isFinishing());
        // The bill never received a box, so submit only shows the no_operation toast and sends no
        // update.
        bill.findViewById(R.id.tv_submit).performClick();
        assertEquals(bill.getString(R.string.no_operation), ShadowToast.getTextOfLatestToast());
        assertFalse(mStandIn.log().contains("updatePickWineBill"));
    }
}
