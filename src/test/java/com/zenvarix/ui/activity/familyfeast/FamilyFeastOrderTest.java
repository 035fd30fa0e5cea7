/*
 * Robolectric tests for two screens opened from a feast order's detail: the payment code, and the
 * list of opened bottles. The `open` helper sends a throwaway BaseActivity down the app's own
 * IntentBuilder route. It then replays the intent that route recorded into a real ParentActivity,
 * so the fragment gets the same extras it would get in the app. The server answers come from the
 * StandIn rule and arrive after `setup()`. So each test first waits on a view with StandIn.await
 * before it asserts anything, and then checks StandIn's request log for the endpoint and order
 * number that were sent.
 */
package com.zenvarix.ui.activity.familyfeast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.biz.base.BaseActivity;
import com.biz.base.ParentActivity;
import com.biz.util.IntentBuilder;
import com.quavivia.app.R;
import com.zenvarix.ui.activity.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A feast order's payment code and its open-bottle records, opened from the order detail. */
@RunWith(RobolectricTestRunner.class)
public class FamilyFeastOrderTest {

    /**
     * Each test gets a new instance, because JUnit makes a new test object per method. Answers set
     * through `answer()` and the request log read by `log()` therefore never carry over between
     * tests.
     */
    @Rule
    public StandIn mStandIn = new StandIn();

    /** Opens a screen as the order detail does, with the order number under KEY_ID. */
    private static ParentActivity open(Class<? extends Fragment> screen, String id) {
        // The source activity is only there to start the route; the test never looks at it.
        BaseActivity from = Robolectric.buildActivity(BaseActivity.class).setup().get();
        IntentBuilder.Builder().putExtra("KEY_ID", id).startParentActivity(from, screen);
        // Robolectric records this intent instead of starting it, and the next line builds the
        // real screen from it. Without this step the fragment would miss its KEY_ID extra.
        Intent started = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(ParentActivity.class, started).setup().get();
    }

    /**
     * The row must contain a TextView with this id, or the cast or the `getText()` call fails.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void paymentCodeShowsTheOrderItsAmountAndTheQrCode() throws Exception {
        ParentActivity activity = open(FamilyFeastOrderCodeFragment.class, "SO20261210001");
        TextView orderNo = (TextView) activity.findViewById(R.id.tv_order_no);
        // The order number is filled in only when the payment-code answer has been handled.
        // Asserting before this wait would read empty text.
        StandIn.await(() -> orderNo.getText().length() > 0);

        assertEquals("SO20261210001", orderNo.getText().toString());
        assertEquals("¥8256.00", ((TextView) activity.findViewById(R.id.tv_order_total_amount)).getText().toString());
        assertEquals("梦之蓝M6 500ml x12", ((TextView) activity.findViewById(R.id.tv_order_product)).getText().toString());
        // The QR image is made from the answer, so a non-null drawable shows that the code was
        // drawn.
        assertNotNull(((ImageView) activity.findViewById(R.id.iv_order_code)).getDrawable());
        String log = mStandIn.log();
        assertTrue(log.contains("api/feastOrderApi/familyFeastPaymentCode"));
        assertTrue(log.contains("SO20261210001"));
    }

    @Test
    public void openBottleRecordsListTheScannedBottlesOrSayThereAreNone() throws Exception {
        ParentActivity activity = open(FamilyFeastOrderOpenBottleRecordFragment.class, "FO20261210001");
        RecyclerView table = (RecyclerView) activity.findViewById(R.id.rcv_table);
        StandIn.await(() -> table.getChildCount() == 2);

        assertEquals("码：BX0000000001", text(table.getChildAt(0), R.id.tv_code));
        assertEquals("是否异地：是", text(table.getChildAt(1), R.id.tv_address));
        assertEquals(View.GONE, activity.findViewById(R.id.tv_empty).getVisibility());
        assertTrue(mStandIn.log().contains("FO20261210001"));

        // The answer is replaced before the second screen opens, so its request gets an empty
        // `data` array and the empty-state text should appear.
        mStandIn.answer("api/feastOrderApi/familyFeastOpenBotRecord", "{\"code\":0,\"msg\":\"\",\"data\":[]}");
        ParentActivity none = open(FamilyFeastOrderOpenBottleRecordFragment.class, "FO20261211002");
        View empty = none.findViewById(R.id.tv_empty);
        StandIn.await(() -> empty.getVisibility() == View.VISIBLE);

        assertEquals(View.VISIBLE, empty.getVisibility());
        // When `data` is empty, no rows are bound, and the table has zero children.
        assertEquals(0, ((RecyclerView) none.findViewById(R.id.rcv_table)).getChildCount());
    }
}
