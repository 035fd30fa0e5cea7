/*
 * Logs in, then opens the evaluation screen with the visit's type, item id and terminal code as
 * extras, and waits for the organisation texts answered by the VisitsBackend rule. It then reads
 * the QR image's pixels and decodes them with ZXing's MultiFormatReader. The decoded text must
 * join the terminal, position, user and visit fields.
 */
package com.zenvarix.ui.date.visit;

import static com.zenvarix.ui.visit.VisitsBackend.open;
import static com.zenvarix.ui.visit.VisitsBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.biz.base.ParentActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.quavivia.app.R;
import com.quavivia.app.model.UserModel;
import com.zenvarix.ui.visit.VisitsBackend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Opened as the visit items open it, the evaluation QR of a visit names the salesman's organisation and carries the visit. */
@RunWith(RobolectricTestRunner.class)
public class VisitEvaluationFragmentTest {

    @Rule
    public VisitsBackend mBackend = new VisitsBackend();

    @Test
    public void theQrCarriesTheVisitAndTheOrganisationIsShown() throws Exception {
        // Logging in first supplies the user and position codes, U10001 and P1001, that the QR
        // must carry.
        UserModel.login("zhangming", "123456").toBlocking().single();
        ParentActivity activity = open(VisitEvaluationFragment.class, null,
                "visitType", "TERMINAL", "visitItemId", "5002", "terminalCode", "T10002");
        TextView region = activity.findViewById(R.id.tv_region);
        // Waiting on the region text means the organisation answer has arrived; the branch and
        // name are then read without waiting.
        waitFor(() -> "南京大区".equals(region.getText().toString()));
        assertEquals("玄武分公司", ((TextView) activity.findViewById(R.id.tv_branch)).getText().toString());
        assertEquals("张明", ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());

        Bitmap qr = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.qr_code_iv)).getDrawable()).getBitmap();
        // getPixels copies the ARGB pixels row by row, with a stride equal to the width, into the
        // array RGBLuminanceSource needs; HybridBinarizer turns them black and white before
        // decoding.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        // contains rather than equals allows other text around this sequence, but the pairs must
        // appear in exactly this order.
        assertTrue(text, text.contains("terminalCode:T10002,positionCode:P1001,userCode:U10001,visitType:TERMINAL,visitItemId:5002"));
    }
}
