/*
 * Tests the group-purchase scan flow and its records. openScanner taps the first menu tile, takes
 * the first unit and first outbound way from their sheets, and opens the scan screen. One test
 * scans a box and types another in, then confirms the details and checks that the save request
 * carries both boxes. A second test checks that a repeated box and a server-rejected box leave the
 * count unchanged. A third opens the records tile, filters by a tag, and checks the filter is
 * sent.
 */
package com.zenvarix.ui.scancode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.biz.base.ParentActivity;
import com.quavivia.app.R;
import com.timmy.tdialog.TDialog;
import com.uuzuche.lib_zxing.generate.GenerateQr;
import com.zenvarix.ui.activity.StandIn;
import com.zenvarix.ui.visit.VisitsBackend;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cn.bingoogolapple.qrcode.zxing.ZXingView;

/**
 * From the group-purchase menu a unit and an outbound way are chosen, boxes are scanned by
 * camera or typed in, checked by the stand-in, and saved from the details; the scan records list.
 */
@RunWith(RobolectricTestRunner.class)
public class InputScanCodeFragmentTest {

    /**
     * The validate API that every scanned or typed box is checked against; answers set for it
     * change how the next box is judged.
     */
    private static final String VALIDATE = "api/inputScanCodeApi/scanHead/smpscancodeapi/flowableScan/validate";

    @Rule
    public StandIn mStandIn = new StandIn();

    @Before
    public void grantCameraAndLocation() {
        // Grants camera and phone-state access before each test, so the scan screen opens without
        // asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_PHONE_STATE);
        // The location shown on the details screen comes from here, hence the check for 中山路1号
        // there.
        VisitsBackend.locateAt(32.05, 118.79, "江苏省南京市玄武区中山路1号");
    }

    /** The scan tile, the unit and the outbound way picked in its dialog: the scan screen. */
    private static ParentActivity openScanner() throws Exception {
        ParentActivity menu = StandIn.action("groupCompanyInfo", null);
        RecyclerView tiles = menu.findViewById(android.R.id.list);
        StandIn.await(() -> tiles.getChildCount() == 4);
        tiles.getChildAt(0).performClick();
        // The dialog is a TDialog fragment, so it is found as the last fragment added and used
        // only once its view exists.
        StandIn.await(() -> lastFragment(menu) instanceof TDialog && lastFragment(menu).getView() != null);
        View dialog = lastFragment(menu).getView();
        dialog.findViewById(R.id.textView2).performClick();
        pickFirstOfSheet();
        dialog.findViewById(R.id.textView3).performClick();
        pickFirstOfSheet();
        // The first unit in the sheet must be the one shown after picking.
        assertEquals("南湖机械有限公司", ((TextView) dialog.findViewById(R.id.textView2)).getText().toString());
        dialog.findViewById(R.id.btn_2).performClick();
        assertEquals(InputScanCodeFragment.class.getName(), StandIn.startedScreen(menu));
        return StandIn.next(menu);
    }

    private static void pickFirstOfSheet() throws Exception {
        RecyclerView rows = StandIn.list(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        StandIn.await(() -> rows.getChildCount() > 0);
        rows.getChildAt(0).performClick();
    }

    private static void scan(ParentActivity scanner, String code) {
        ((ZXingView) scanner.findViewById(R.id.zxingview)).decodeQRCode(GenerateQr.generateBitmap(code, 300, 300));
    }

    @Test
    public void boxesScannedAndTypedInAreCountedAndSavedFromTheDetails() throws Exception {
        ParentActivity scanner = openScanner();
        TextView count = scanner.findViewById(R.id.tv_number);
        scan(scanner, "BOX20261215001");
        StandIn.await(() -> "1".equals(count.getText().toString()));
        // The validate request is logged with the scanned box code.
        assertTrue(mStandIn.log().contains("BOX20261215001"));

        // The typed-in box gets its own answer, with its product and dealer, before it is entered.
        mStandIn.answer(VALIDATE, "{\"code\":0,\"msg\":\"\",\"data\":{\"products\":[],\"groups\":[],"
                + "\"codeInfo\":{\"boxCode\":\"BOX20261215002\",\"productName\":\"金标五年陈 500ml\",\"productCode\":\"P1001\","
                + "\"dealerCode\":\"D001\",\"supplyDealerCode\":\"D001\",\"dealerName\":\"城东经销商\"}}}");
        StandIn.tappable(scanner.getWindow().getDecorView(), "手动输入").performClick();
        StandIn.await(() -> lastFragment(scanner) instanceof TDialog && lastFragment(scanner).getView() != null);
        View input = lastFragment(scanner).getView();
        ((TextView) input.findViewById(R.id.editText1)).setText("BOX20261215002");
        input.findViewById(R.id.textView2).performClick();
        StandIn.await(() -> "2".equals(count.getText().toString()));

        StandIn.tappable(scanner.getWindow().getDecorView(), "扫码详情").performClick();
        assertEquals(InputScanDetailFragment.class.getName(), StandIn.startedScreen(scanner));
        ParentActivity details = StandIn.next(scanner);
        StandIn.await(() -> StandIn.text(details.findViewById(R.id.tv_present_address)).contains("中山路1号"));
        assertTrue(StandIn.text(details.findViewById(android.R.id.content)).contains("金标五年陈 500ml"));
        RecyclerView boxes = StandIn.list(details.findViewById(R.id.recyclerView));
        // Scrolling makes the typed box's row laid out; the text check below only sees laid-out
        // rows.
        boxes.scrollToPosition(2); // the typed-in box's row
        StandIn.await(() -> StandIn.text(boxes).contains("BOX20261215002"));
        // No row may show the word null, even for the typed box whose answer has empty products
        // and groups.
        assertFalse(StandIn.text(boxes), StandIn.text(boxes).contains("null"));
        StandIn.tappable(details.getWindow().getDecorView(), "确认入库").performClick();
        StandIn.await(() -> lastFragment(details) instanceof TDialog && lastFragment(details).getView() != null);
        List<View> confirm = StandIn.views(lastFragment(details).getView(), R.id.textView2);
        confirm.get(confirm.size() - 1).performClick(); // the rows above it have their own textView2
        StandIn.await(() -> StandIn.startedScreen(details) != null);
        assertEquals(SubmitScanDetailFragment.class.getName(), StandIn.startedScreen(details));
        String log = mStandIn.log();
        String save = log.substring(log.indexOf("flowableScan/save"));
        // The save request must carry both boxes and GU0001.
        assertTrue(save, save.contains("BOX20261215001") && save.contains("BOX20261215002") && save.contains("GU0001"));

        ParentActivity result = StandIn.next(details); // the saved submission, asked for by its id
        StandIn.await(() -> StandIn.text(result.findViewById(android.R.id.content)).contains("BOX20261215001"));
        assertTrue(StandIn.text(result.findViewById(android.R.id.content)).contains("赵六"));
        // The result screen asks for the saved submission, so its id SUB20261215001 appears in the
        // log.
        assertTrue(mStandIn.log().contains("SUB20261215001"));
    }

    @Test
    public void aBoxTheServerRejectsOrAlreadyScannedIsNotCounted() throws Exception {
        ParentActivity scanner = openScanner();
        TextView count = scanner.findViewById(R.id.tv_number);
        scan(scanner, "BOX20261215001");
        StandIn.await(() -> "1".equals(count.getText().toString()));

        scan(scanner, "BOX20261215001");
        // A box already counted is refused with the text_no_repeat message, before any answer is
        // involved.
        StandIn.await(() -> shownMessage().equals(scanner.getString(R.string.text_no_repeat)));
        assertEquals(scanner.getString(R.string.text_no_repeat), shownMessage());

        mStandIn.answer(VALIDATE, "{\"code\":1,\"msg\":\"此箱码不属于本单位\"}");
        scan(scanner, "BOX99");
        StandIn.await(() -> "此箱码不属于本单位".equals(shownMessage()));
        assertEquals("此箱码不属于本单位", shownMessage());
        // A box the server refuses shows the server's msg and leaves the count at 1.
        assertEquals("1", count.getText().toString());
        // A refused box must not produce a success toast with a null name.
        assertFalse(ShadowToast.showedToast("已成功扫码一箱null"));
    }

    @Test
    public void theRecordTileListsTheScanRecords() throws Exception {
        ParentActivity menu = StandIn.action("groupCompanyInfo", null);
        RecyclerView tiles = menu.findViewById(android.R.id.list);
        StandIn.await(() -> tiles.getChildCount() == 4);
        tiles.getChildAt(3).performClick();
        assertEquals(ScanCodeRecordFragment.class.getName(), StandIn.startedScreen(menu));
        ParentActivity records = StandIn.next(menu);
        View content = records.findViewById(android.R.id.content);
        StandIn.await(() -> StandIn.text(content).contains("金标五年陈"));
        assertTrue(mStandIn.log().contains("queryTotalScanDetails"));
        assertTrue(StandIn.text(content).contains("扫码总数：") && StandIn.text(content).contains("意见领袖梦想值："));
        StandIn.tappable(content, "筛选").performClick(); // opens the drawer of filters
        ((DrawerLayout) records.findViewById(R.id.drawer)).openDrawer(Gravity.RIGHT, false); // its slide done
        StandIn.tapShown(records.findViewById(R.id.content), "异常"); // a 扫码情况 tag
        TextView confirm = records.findViewById(R.id.btn_right); // at the drawer's foot
        assertTrue("确定".contentEquals(confirm.getText()) && confirm.getHeight() > 0);
        confirm.performClick(); // asks again with the filters
        // The log holds the request body as an escaped JSON string, so the key and value are
        // matched with backslash-escaped quotes.
        StandIn.await(() -> mStandIn.log().contains("\\\"scanInfo\\\":\\\"2\\\"")); // the 异常 tag's code
        assertTrue(mStandIn.log().contains("\\\"scanInfo\\\":\\\"2\\\""));
    }

    private static String shownMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a showing AlertDialog counts; any other latest dialog, or none showing, gives "".
        if (!(dialog instanceof AlertDialog) || !dialog.isShowing()) return "";
        TextView message = dialog.findViewById(android.R.id.message);
        return message == null ? "" : message.getText().toString();
    }

    private static Fragment lastFragment(ParentActivity activity) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        // The last fragment in the list is the most recently added, here the open dialog; it
        // throws on an empty list.
        return fragments.get(fragments.size() - 1);
    }
}
