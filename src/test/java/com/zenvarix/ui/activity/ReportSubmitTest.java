/*
 * Fills and sends the tasting and family-feast report forms as a user would, each test starting
 * from a menu action through StandIn.action. Form fields share the widget id, so they are
 * collected in layout order and addressed by index. pick works the picker a field starts: it ticks
 * a row, taps OK and hands the picker's result back to the form. takePhoto feeds a JPEG file
 * through the camera result. A send is checked through the log line holding its save path. The
 * upload queue rule binds the photo upload service before each test.
 */
package com.zenvarix.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.biz.base.ParentActivity;
import com.quavivia.app.R;
import com.zenvarix.ui.date.visit.VisitPhotoCollectTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** The tasting and family-feast reports from their menu actions: the form filled through its pickers and a scene photo, then sent. */
@RunWith(RobolectricTestRunner.class)
public class ReportSubmitTest {

    @Rule
    public StandIn mStandIn = new StandIn();

    /** The upload queue's service, bound as MainActivity binds it at the app's start. */
    @Rule
    public VisitPhotoCollectTest.UploadQueue mQueue = new VisitPhotoCollectTest.UploadQueue();

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    /** Runs the picker the screen opened for a result, checks the first row's box, taps OK and hands the result back. */
    private static ParentActivity pick(ParentActivity from, int row) throws Exception {
        // The request code is peeked before next consumes the started intent, because
        // callOnActivityResult needs it to route the result back.
        int request = shadowOf(from).peekNextStartedActivityForResult().requestCode;
        ParentActivity picker = StandIn.next(from);
        RecyclerView rows = StandIn.list(picker.findViewById(R.id.list));
        StandIn.await(() -> rows.getChildCount() > row);
        rows.getChildAt(row).findViewById(R.id.choose).performClick();
        picker.findViewById(R.id.tv_ok).performClick();
        // A picker with no result after OK has started a further picker, so row 0 of that one is
        // picked first. Its result reaches this picker before this picker's own result is read.
        if (shadowOf(picker).getResultIntent() == null) {
            pick(picker, 0); // the apply form goes on to its item
        }
        shadowOf(from).callOnActivityResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // A condition that never holds makes await idle the main looper for all 300 rounds of 10
        // ms, about 3 seconds, so the form can apply the result.
        StandIn.await(() -> false);
        return picker;
    }

    /** Taps the photo grid's add tile and returns a shot from the camera. */
    private void takePhoto(ParentActivity screen) throws Exception {
        // The photo grid is the first gridview under the form, and its last tile is the add tile.
        GridView photos = StandIn.<GridView>views(screen.findViewById(R.id.sldv_ll), R.id.gridview).get(0);
        photos.getAdapter().getView(photos.getAdapter().getCount() - 1, null, photos).performClick();
        // This consumes the camera intent, and its request code routes the result carrying the
        // file path in the result extra.
        int camera = shadowOf(screen).getNextStartedActivityForResult().requestCode;
        File shot = mFolder.newFile("shot.jpg");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            // A 400 by 300 bitmap written as JPEG gives the screen a real image file. The grid
            // then holds the shot plus the add tile, hence the count of 2.
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(screen).callOnActivityResult(camera, android.app.Activity.RESULT_OK, new Intent().putExtra("result", shot.getPath()));
        StandIn.await(() -> photos.getAdapter().getCount() > 1);
        assertEquals(2, photos.getAdapter().getCount());
    }

    /**
     * Returns the first log line holding the path, or an empty string if none does. The contains
     * checks then fail with that line as their message instead of throwing.
     */
    private static String sent(String log, String path) {
        for (String l : log.split("\n")) if (l.contains(path)) return l;
        return "";
    }

    @Test
    public void tastingReportIsSentWithItsFormDealerProductAndPhoto() throws Exception {
        ParentActivity add = StandIn.action("reportTastAdd", null);
        List<EditText> f = StandIn.views(add.findViewById(R.id.sldv_ll), R.id.widget);
        // Tapping the product field before any apply form is chosen is refused with a toast, so
        // the product picker depends on the form.
        f.get(11).performClick();
        assertEquals("请先选择申请单！", ShadowToast.getTextOfLatestToast());

        f.get(1).performClick();
        pick(add, 0);
        assertEquals("SQ20261201001", f.get(1).getText().toString());
        assertEquals("南京金陵酒业有限公司", f.get(2).getText().toString());
        // Choosing the form fills fields 1 and 2 and starts the tasting flag request. Waiting for
        // it keeps the later steps from racing that reply.
        StandIn.await(() -> mStandIn.log().contains("getTastFlag"));

        f.get(4).setText("19:00:00"); // the time sheet offers the hours left today
        f.get(7).setText("金陵饭店");
        f.get(8).setText("南京市汉中路2号");
        f.get(9).setText("牡丹厅");
        f.get(10).setText("02584711888");
        Thread.sleep(600); // RxUtil.click drops a second tap within 500 ms
        f.get(11).performClick();
        pick(add, 0);
        assertEquals("梦之蓝M6 500ml", f.get(11).getText().toString());
        f.get(12).setText("2");
        f.get(15).setText("1200");
        takePhoto(add);

        add.findViewById(R.id.btn_report_tast_submit).performClick();
        StandIn.await(() -> add.isFinishing());
        assertTrue(ShadowToast.showedToast(add.getString(R.string.text_add_suc)));
        String body = sent(mStandIn.log(), "saveTastReport");
        // The body must carry the chosen form, the codes the pickers' rows carry, the typed venue
        // and phone, and the signed-in user's full name set in StandIn.before.
        assertTrue(body, body.contains("SQ20261201001") && body.contains("F1001") && body.contains("P001")
                && body.contains("金陵饭店") && body.contains("02584711888") && body.contains("张三"));
        // summaryPhotos holding a .jpg name shows that the photo from takePhoto was attached.
        assertTrue(body, body.contains("summaryPhotos") && body.contains(".jpg"));
    }

    @Test
    public void tastingFormKeptByOrderTakesTheBanquetFromTheOrderLookup() throws Exception {
        ParentActivity add = StandIn.action("reportTastAdd", null);
        List<EditText> f = StandIn.views(add.findViewById(R.id.sldv_ll), R.id.widget);
        f.get(1).performClick();
        pick(add, 1); // a form whose banquets are booked through an order
        // Only this kind of form shows field 5, the order number.
        assertTrue(f.get(5).isShown());
        f.get(5).performClick();
        // The full idle lets the order input dialog show before it is taken as the latest dialog.
        StandIn.await(() -> false);
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.editText1)).setText("YHT20261215001");
        // textView2 confirms the dialog. The wait ends once field 7, the venue, is filled from the
        // lookup reply.
        input.findViewById(R.id.textView2).performClick();
        StandIn.await(() -> f.get(7).length() > 0);

        // The lookup must carry the typed order number, and its reply fills fields 6, 7, 4 and 3.
        assertTrue(sent(mStandIn.log(), "getYhtOrderInfo").contains("YHT20261215001"));
        assertEquals("王先生", f.get(6).getText().toString());
        assertEquals("金陵饭店", f.get(7).getText().toString());
        assertEquals("晚上", f.get(4).getText().toString());
        assertEquals("2026-12-20", f.get(3).getText().toString());
    }

    @Test
    public void familyFeastReportIsSentWithItsItemHotelAndPhotoOrRefusedOverTheItemsTables() throws Exception {
        ParentActivity add = StandIn.action("familyFeastAdd", null);
        List<EditText> f = StandIn.views(add.findViewById(R.id.sldv_ll), R.id.widget);
        // The picker on field 9 fills the apply number, and the chosen row also brings its product
        // into field 11.
        f.get(9).performClick();
        pick(add, 0);
        assertEquals("JY20261201001", f.get(9).getText().toString());
        assertEquals("梦之蓝M6 500ml", f.get(11).getText().toString());

        f.get(2).setText("18:00:00");
        f.get(3).setText("李四");
        f.get(4).setText("13900000002");
        assertTrue(((ImageView) add.findViewById(R.id.iv_arrow)).getDrawable() != null); // the hotel picker's arrow shows
        // The hotel picker fills the hotel name into field 5 and its address into field 7.
        add.findViewById(R.id.iv_arrow).performClick();
        pick(add, 0);
        assertEquals("金陵饭店", f.get(5).getText().toString());
        assertEquals("南京市汉中路2号", f.get(7).getText().toString());
        // Field 10 is the table count. With 11 the first submit is refused, because the count may
        // not exceed 10, and with 10 the second submit goes through.
        f.get(12).setText("12");
        f.get(10).setText("11");
        takePhoto(add);

        add.findViewById(R.id.btn_submit).performClick();
        assertEquals("桌数不能大于10", ShadowToast.getTextOfLatestToast());
        f.get(10).setText("10");
        Thread.sleep(600); // RxUtil.click drops a second tap within 500 ms
        add.findViewById(R.id.btn_submit).performClick();
        // The screen finishes once the save succeeds, and the success toast must have shown.
        StandIn.await(() -> add.isFinishing());
        assertTrue(ShadowToast.showedToast(add.getString(R.string.text_add_suc)));
        String body = sent(mStandIn.log(), "saveFamilyFeast");
        // Besides the apply number, the body must hold the code from a picker row, the typed
        // contact name and phone, and the product code.
        assertTrue(body, body.contains("JY20261201001") && body.contains("T2001") && body.contains("李四")
                && body.contains("13900000002") && body.contains("P001"));
        assertTrue(body, body.contains("summaryPhotos") && body.contains(".jpg"));
    }

    @Test
    public void familyFeastDetailIsSharedWithTheLinkToItsReport() throws Exception {
        ParentActivity detail = StandIn.action("familyFeastDetail", "{\"formNo\":\"FF001\",\"itemNo\":\"10\","
                + "\"terminalName\":\"玄武烟酒店\",\"customerName\":\"李四\",\"feastDate\":\"2026-12-20\"}");
        // Toolbar item 0 shares the report. The intent may come wrapped in a chooser, so the inner
        // intent is unwrapped before its text is read.
        StandIn.menu(detail, 0);
        Intent shared = shadowOf(detail).getNextStartedActivity();
        if (Intent.ACTION_CHOOSER.equals(shared.getAction())) shared = shared.getParcelableExtra(Intent.EXTRA_INTENT);
        String text = shared.getStringExtra(Intent.EXTRA_TEXT);
        // The text must hold the report link built from formNo and itemNo with a timestamp
        // parameter, plus the venue and customer taken from the detail's argument.
        assertTrue(text, text.contains("http://share.example/jyh5/jybbIndex.html?formNo=FF001&itemNo=10&ts=")
                && text.contains("宴会地点：玄武烟酒店") && text.contains("消费者姓名:李四"));
        assertEquals("家宴临时报备", shared.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void familyFeastDetailSavedAgainKeepsItsApplyRecord() throws Exception {
        ParentActivity detail = StandIn.action("familyFeastDetail", "{\"formNo\":\"FF001\",\"itemNo\":\"10\",\"customerName\":\"李四\","
                + "\"customerFeastApplyVo\":{\"itemNo\":\"10\",\"productName\":\"梦之蓝M6 500ml\",\"activityTableNum\":10}}");
        // Saving the detail again must send the nested customerFeastApplyVo back, so the apply
        // record passed in the argument is kept in the request.
        detail.findViewById(R.id.btn_submit).performClick();
        StandIn.await(() -> mStandIn.log().contains("saveFamilyFeast"));

        String body = sent(mStandIn.log(), "saveFamilyFeast");
        assertTrue(body, body.contains("customerFeastApplyVo") && body.contains("梦之蓝M6 500ml"));
    }
}
