/*
 * Feeds a generated QR bitmap to the scan screen's ZXingView, which decodes it and starts the code
 * information screen. The test builds that screen, waits for the product name, and checks the
 * code, the company shown and the activity-list request made with the code. It ends by scrolling
 * the consumer list's last row into view and asking StandIn.shownWhole whether the row fits on
 * screen.
 */
package com.zenvarix.ui.code;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.biz.base.ParentActivity;
import com.biz.util.IntentBuilder;
import com.quavivia.app.R;
import com.uuzuche.lib_zxing.generate.GenerateQr;
import com.zenvarix.ui.activity.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.bingoogolapple.qrcode.zxing.ZXingView;

/** A product code scanned on the code lookup screen, its information and activities shown. */
@RunWith(RobolectricTestRunner.class)
public class ScanCodeInfoTest {

    @Rule
    public StandIn mStandIn = new StandIn();

    @Test
    public void scannedCodeOpensItsInformation() throws Exception {
        ParentActivity scan = StandIn.open(IntentBuilder.Builder()
                .putExtra("KEY_CONFIG_NAME", "scanCodeInfo"), ScanCodeInfoFragment.class);
        ZXingView scanner = (ZXingView) scan.findViewById(R.id.zxing_view);

        // decodeQRCode reads the 300×300 bitmap of the serial in place of a camera frame.
        scanner.decodeQRCode(GenerateQr.generateBitmap("BX2026120001", 300, 300));

        assertEquals(CodeInfoFragment.class.getName(), StandIn.startedScreen(scan));
        ParentActivity info = StandIn.next(scan);
        StandIn.await(() -> StandIn.text(info.findViewById(R.id.tv_product_name)).contains("42度典藏白酒500ml"));

        String shown = StandIn.text(info.getWindow().getDecorView());
        assertTrue(shown, shown.contains("BX2026120001"));
        assertTrue(shown, shown.contains("南京酒业商贸有限公司"));
        // The log must contain the activity-list call followed by snCode and the scanned serial,
        // with only non-word characters between them; (?s) lets .* cross line breaks.
        assertTrue(mStandIn.log().matches("(?s).*findCodeActivityList.*snCode\\W+BX2026120001.*"));
        // The page scrolls as a whole: the last list's last row shows whole.
        RecyclerView consumers = (RecyclerView) info.findViewById(R.id.rcv_consumer_record);
        // findViewByPosition returns null for a row that is not laid out, which the next assert
        // reports as cut off.
        View last = consumers.getLayoutManager().findViewByPosition(consumers.getAdapter().getItemCount() - 1);
        assertNotNull("the last row is cut off", last);
        // requestRectangleOnScreen with immediate true scrolls the enclosing page at once, so
        // shownWhole judges the final position.
        last.requestRectangleOnScreen(new Rect(0, 0, last.getWidth(), last.getHeight()), true);
        assertTrue(StandIn.shownWhole(last));
    }
}
