/*
 * Exercises inspection tasks under Robolectric. A task is reached either from the task list or
 * through the terminal route, and from there the tests walk its items, the completion and cancel
 * dialogs, the forensics, perform, scan and reward-card screens, and a shop's inspection list.
 * Each test overrides replies with mStandIn.answer before opening screens. It then checks which
 * fragment a tap starts, what the screen shows, and which request names and values reach the log.
 * The shared helpers openTask and scan hold the common entry and the camera bypass.
 */
package com.zenvarix.ui.supervise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.biz.base.ParentActivity;
import com.biz.util.IntentBuilder;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.quavivia.app.R;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.yuyh.library.imgsel.ui.ISCameraActivity;
import com.zenvarix.ui.activity.StandIn;
import com.zenvarix.ui.supervise.entity.FormItem;
import com.zenvarix.ui.supervise.entity.Inspect;
import com.zenvarix.ui.visit.VisitsBackend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * An inspection task shows its form and counts, lists its task items, is completed with a
 * summary and advice, or cancelled; the terminal's inspection detail navigates to the terminal.
 */
@RunWith(RobolectricTestRunner.class)
public class SuperviseTaskFragmentTest {

    /**
     * These are the route parameters for the terminal entry. The paid-form test swaps only the
     * quoted formType value, and the task request is expected to carry inspectId as the number 7.
     */
    private static final String PARA = "{\"formNo\":\"BB2026120001\",\"formType\":\"regist\",\"inspectId\":\"7\","
            + "\"activityTypeCodeSub\":\"211301\",\"inspectStatus\":\"doing\",\"terminalCode\":\"T10001\"}";

    /**
     * JUnit makes a fresh rule for each test, so replies set with answer and the log do not carry
     * over between tests.
     */
    @Rule
    public StandIn mStandIn = new StandIn();

    /** The task once its counts show: from the task list (工作 › 督查任务), or as the shop's task list opens it. */
    private static ParentActivity openTask(boolean ofTheShop) throws Exception {
        // When ofTheShop is true, the task opens through the inspectDetailByTerminal action with
        // PARA; otherwise it opens as row BB2026120001 of inspectTaskList. Both paths then wait
        // for the undone-count text, built from its resource with the argument "1".
        ParentActivity task = ofTheShop ? StandIn.action("inspectDetailByTerminal", PARA) : StandIn.row("inspectTaskList", "BB2026120001");
        String undo = task.getString(R.string.text_task_un_do_num, "1");
        // android.R.id.content spans the whole page, so the wait ends once the counts render
        // wherever they sit.
        StandIn.await(() -> StandIn.text(task.findViewById(android.R.id.content)).contains(undo));
        return task;
    }

    @Test
    public void theTaskListsItsItemsWhichAreCompletedWithSummaryAndAdvice() throws Exception {
        ParentActivity task = openTask(false);
        // Opened from the list, the task has two menu items: index 0 opens its items and index 1
        // cancels it.
        StandIn.await(() -> StandIn.toolbar(task).getMenu().size() == 2);
        // The log holds the request body as escaped JSON, hence the backslashes; the id is matched
        // unquoted, as a number.
        assertTrue(mStandIn.log().contains("\\\"inspectId\\\":7"));
        String form = StandIn.text(task.findViewById(android.R.id.content));
        assertTrue(form, form.contains("BB2026120001") && form.contains("城东经销商"));

        StandIn.menu(task, 0);
        // The started screen is identified by its fragment class name, checked before the next
        // screen is taken.
        assertEquals(TaskItemFragment.class.getName(), StandIn.startedScreen(task));
        ParentActivity items = StandIn.next(task);
        RecyclerView list = StandIn.list(items.findViewById(R.id.list));
        StandIn.await(() -> StandIn.text(list).contains("湖滨便利店 陈列检查"));
        assertTrue(StandIn.text(list).contains("西溪烟酒行 陈列检查"));
        list.getChildAt(0).performClick();
        assertEquals(TitleCheckForensicsInfoFragment.class.getName(), StandIn.startedScreen(items));

        // On the items screen, menu item 0 opens the completion dialog.
        StandIn.menu(items, 0);
        AlertDialog complete = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming with both inputs empty must show the input-not-null toast and must send no
        // superviseFinish.
        complete.findViewById(R.id.tv_sure).performClick();
        assertTrue(ShadowToast.showedToast(items.getString(R.string.text_input_not_null)));
        assertFalse(mStandIn.log().contains("superviseFinish"));

        ((TextView) complete.findViewById(R.id.input_status).findViewById(R.id.sfa_widget)).setText("陈列到位");
        ((TextView) complete.findViewById(R.id.input_idea).findViewById(R.id.sfa_widget)).setText("继续保持");
        ((Spinner) complete.findViewById(R.id.spinner)).setSelection(1); // 是否为大区领导发起: 否
        Thread.sleep(600); // a second tap within 500 ms is dropped (RxUtil.click)
        // Idling the main looper after the pause runs any queued UI work before the second tap.
        shadowOf(Looper.getMainLooper()).idle();
        complete.findViewById(R.id.tv_sure).performClick();
        StandIn.await(() -> mStandIn.log().contains("superviseFinish"));
        String log = mStandIn.log();
        // Only the log from superviseFinish onward is searched, so earlier requests holding the
        // same words cannot satisfy the check.
        String finish = log.substring(log.indexOf("superviseFinish"));
        // Spinner position 1 is expected to send launchFlag "2", together with both typed texts.
        assertTrue(finish, finish.contains("陈列到位") && finish.contains("继续保持") && finish.contains("\\\"launchFlag\\\":\\\"2\\\""));
    }

    @Test
    public void aCancelledTaskIsReportedToTheServer() throws Exception {
        ParentActivity task = openTask(false);
        StandIn.await(() -> StandIn.toolbar(task).getMenu().size() == 2);
        // Menu item 1 asks for cancellation. The dialog's positive button confirms it, and the
        // cancellation is sent as superviseFinish as well.
        StandIn.menu(task, 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.await(() -> ShadowToast.showedToast(task.getString(R.string.text_supervise_cancel_success)));
        assertTrue(ShadowToast.showedToast(task.getString(R.string.text_supervise_cancel_success)));
        assertTrue(mStandIn.log().contains("superviseFinish"));
    }

    @Test
    public void theTerminalsInspectionNavigatesToTheTerminal() throws Exception {
        ParentActivity task = openTask(true);
        // Opened through the terminal route, the task has a single menu item, the navigation
        // action.
        StandIn.await(() -> StandIn.toolbar(task).getMenu().size() == 1);
        assertEquals(task.getString(R.string.action_nav), StandIn.toolbar(task).getMenu().getItem(0).getTitle().toString());

        StandIn.menu(task, 0);
        // With no map app installed on the Robolectric device, the navigation tap ends in this
        // toast. The log must still hold the terminal code T10001.
        StandIn.await(() -> ShadowToast.showedToast("请先安装百度地图"));
        assertTrue(ShadowToast.showedToast("请先安装百度地图"));
        assertTrue(mStandIn.log().contains("T10001"));

        StandIn.await(() -> StandIn.text(task.findViewById(android.R.id.content)).contains("执行任务"));
        StandIn.tapShown(task.getWindow().getDecorView(), "取证信息"); // after the detail rows, scrolled to
        // getNextStartedActivity removes the intent from Robolectric's queue, so the next tap's
        // started screen is read fresh.
        assertEquals(CheckForensicsInfoFragment.class.getName(), shadowOf(task).getNextStartedActivity().getStringExtra(ParentActivity.KEY_FRAGMENT));
        StandIn.tapShown(task.getWindow().getDecorView(), "执行任务");
        assertEquals(PerformTaskFragment.class.getName(), StandIn.startedScreen(task));
    }
    @Test
    public void aPaidFormWhoseDetailCannotBeShownStillOffersItsActions() throws Exception {
        // Only formType changes to "pay"; the replace matches the quoted value, so no other field
        // is touched.
        ParentActivity task = StandIn.action("inspectDetailByTerminal", PARA.replace("\"regist\"", "\"pay\""));
        // The wait is on the action text alone, which checks that the actions render for this form
        // type.
        StandIn.await(() -> StandIn.text(task.findViewById(android.R.id.content)).contains("执行任务"));
        StandIn.tapShown(task.getWindow().getDecorView(), "执行任务");
        assertEquals(PerformTaskFragment.class.getName(), StandIn.startedScreen(task));
    }

    @Test
    public void anItemShowsItsForensicsAndIsPerformedWithAdviceAndAPhoto() throws Exception {
        // The location is fixed before the item and perform screens open.
        VisitsBackend.locateAt(30.25, 120.17, "杭州市上城区湖滨路8号");
        // checkSupervise returns one stored image URL. The perform screen must show it as a photo
        // and send its name back in performTask.
        mStandIn.answer("api/superviseApi/checkSupervise", "{\"code\":0,\"msg\":\"\",\"data\":{\"violations\":\"0\","
                + "\"salePrice\":\"\",\"inspectDesc\":\"\",\"imgUrls\":[\"http://127.0.0.1:18080/storage/sfaimg/IT001-1.jpg\"]}}");
        ParentActivity task = openTask(false);
        StandIn.await(() -> StandIn.toolbar(task).getMenu().size() == 2);
        StandIn.menu(task, 0);
        ParentActivity items = StandIn.next(task);
        RecyclerView list = StandIn.list(items.findViewById(R.id.list));
        StandIn.await(() -> StandIn.text(list).contains("湖滨便利店 陈列检查"));
        list.getChildAt(0).performClick();
        ParentActivity item = StandIn.next(items);
        View detail = item.findViewById(android.R.id.content);
        StandIn.await(() -> StandIn.text(detail).contains("周明"));
        assertTrue(StandIn.text(detail).contains("金标五年陈 500ml"));

        // On the item screen, tv_left opens the forensics and tv_right opens the perform screen.
        item.findViewById(R.id.tv_left).performClick();
        assertEquals(CheckForensicsInfoFragment.class.getName(), StandIn.startedScreen(item));
        ParentActivity forensics = StandIn.next(item);
        StandIn.await(() -> StandIn.text(forensics.findViewById(android.R.id.content)).contains("堆头与海报已按登记布置"));
        // The forensics request must carry DJ2026120001.
        assertTrue(mStandIn.log().contains("DJ2026120001"));

        item.findViewById(R.id.tv_right).performClick();
        assertEquals(PerformTaskFragment.class.getName(), StandIn.startedScreen(item));
        ParentActivity perform = StandIn.next(item);
        // Confirming before any advice is entered must show the advise prompt.
        perform.findViewById(R.id.tv_confirm).performClick();
        assertTrue(ShadowToast.showedToast(perform.getString(R.string.text_input_supervise_advise)));

        GridView photos = perform.findViewById(R.id.gridview);
        StandIn.await(() -> photos.getAdapter().getCount() == 2); // the photo kept on the server, and the add cell
        // Position 1 is the add cell, and tapping it must start ISCameraActivity.
        photos.getAdapter().getView(1, null, photos).performClick();
        StandIn.await(() -> shadowOf(perform).peekNextStartedActivity() != null);
        assertEquals(ISCameraActivity.class.getName(), shadowOf(perform).getNextStartedActivity().getComponent().getClassName());

        ((TextView) StandIn.views(perform.findViewById(R.id.layout), R.id.sfa_widget).get(0)).setText("陈列整齐，价签齐全");
        ((Spinner) perform.findViewById(R.id.spinner)).setSelection(1); // 是否违规: 是
        Thread.sleep(600); // a second tap within 500 ms is dropped (RxUtil.click)
        shadowOf(Looper.getMainLooper()).idle();
        // Walks up from the form to the first ancestor that can still scroll down, ending with
        // null if none can.
        View page = perform.findViewById(R.id.layout);
        while (page != null && !page.canScrollVertically(1)) page = page.getParent() instanceof View ? (View) page.getParent() : null;
        View confirm = StandIn.tappable(perform.getWindow().getDecorView(), "提交");
        assertTrue(page != null && page.findViewById(R.id.tv_confirm) == null); // the form, taller than this small screen, scrolls; 提交 stays on screen
        confirm.performClick();
        StandIn.await(() -> mStandIn.log().contains("performTask"));
        String log = mStandIn.log();
        String sent = log.substring(log.indexOf("performTask"));
        // Spinner position 1 is expected to send violationsInt 1, along with the typed advice and
        // the stored image name.
        assertTrue(sent, sent.contains("陈列整齐，价签齐全") && sent.contains("IT001-1.jpg") && sent.contains("\\\"violationsInt\\\":1"));
    }
    @Test
    public void bottleCodesOfABanquetItemAreCheckedAndSaved() throws Exception {
        // The banquet Inspect is built by hand and passed in as KEY_DATA, so this test opens the
        // perform screen without any task list.
        Inspect banquet = new Inspect();
        banquet.formNo = "BB2026120002";
        banquet.itemNo = "IT003";
        banquet.inspectId = "8";
        banquet.inspectDetailId = 3;
        banquet.inspectStatus = "0";
        banquet.status = 1;
        banquet.formType = "reported";
        banquet.activityTypeNumber = "211801";
        banquet.activityTypeCodeSub = "211801";
        banquet.formItem = new FormItem();
        banquet.formItem.productId = "P1001";
        banquet.formItem.buyNum = 6;
        ParentActivity perform = StandIn.open(IntentBuilder.Builder().putExtra("KEY_DATA", banquet), PerformTaskFragment.class);
        View qr = StandIn.views(perform.findViewById(R.id.layout), R.id.icon).get(0);
        assertTrue(qr.getWidth() > 0 && qr.getHeight() > 0); // the tile's icon shows where it is tapped
        qr.performClick();
        assertEquals(SuperviseScanCodeFragment.class.getName(), StandIn.startedScreen(perform));
        ParentActivity scanner = StandIn.next(perform);
        assertEquals(scanner.findViewById(R.id.ll_flashlight), StandIn.tappable(scanner.getWindow().getDecorView(), "手电筒")); // the flashlight tap shows its word
        View camera = scanner.findViewById(R.id.fl_scan_camera);
        assertEquals(((View) camera.getParent()).getHeight(), camera.getBottom()); // the viewfinder takes the rest of the page
        TextView info = scanner.findViewById(R.id.tv_scan_code_info);
        // The scan screen's info line must name the product before any code is scanned.
        StandIn.await(() -> info.getText().toString().contains("42度典藏白酒500ml"));

        // With errcode 1 the bottle code is refused: its errmsg is toasted, and
        // superviseSaveDetailScan is not sent.
        mStandIn.answer("api/activityRegistrationApi/checkCode", "{\"code\":0,\"msg\":\"\",\"data\":{\"errcode\":1,\"errmsg\":\"此瓶码为窜货\"}}");
        scan(scanner, "PZ0000000001");
        StandIn.await(() -> ShadowToast.showedToast("此瓶码为窜货"));
        assertTrue(ShadowToast.showedToast("此瓶码为窜货"));
        assertFalse(mStandIn.log().contains("superviseSaveDetailScan"));

        // With errcode 0 the code is accepted, and the returned boxcode must be saved together
        // with the bottle code and the form number.
        mStandIn.answer("api/activityRegistrationApi/checkCode", "{\"code\":0,\"msg\":\"\",\"data\":{\"errcode\":0,\"errmsg\":\"\",\"boxcode\":\"BX0000123\"}}");
        scan(scanner, "PZ0000000002");
        StandIn.await(() -> ShadowToast.showedToast("扫码保存成功"));
        String log = mStandIn.log();
        String saved = log.substring(log.indexOf("superviseSaveDetailScan"));
        assertTrue(saved, saved.contains("PZ0000000002") && saved.contains("BX0000123") && saved.contains("BB2026120002"));
    }

    @Test
    public void theRewardCardsOfAPaidItemShow() throws Exception {
        ParentActivity task = StandIn.row("inspectTaskList", "BB2026120001");
        StandIn.await(() -> StandIn.toolbar(task).getMenu().size() == 2);
        StandIn.menu(task, 0);
        // Each tap returns the screen it opens, which the next tap and the KEY_FRAGMENT check then
        // use.
        ParentActivity item = StandIn.tap(StandIn.next(task), "湖滨便利店 陈列检查");
        ParentActivity cards = StandIn.tap(item, "点击查看奖卡信息");
        assertEquals(RewardListFragment.class.getName(), cards.getIntent().getStringExtra(ParentActivity.KEY_FRAGMENT));
        View list = cards.findViewById(R.id.recyclerView);
        StandIn.await(() -> StandIn.text(list).contains("奖卡1"));
        String shown = StandIn.text(list);
        assertTrue(shown, shown.contains("金标五年陈 500ml") && shown.contains("894.0") && shown.contains("周明"));
        // Newlines are removed so that labels and values rendered on separate lines read as one
        // run of text.
        assertTrue(shown, shown.replace("\n", "").contains("号码13600004444备注12月包厢开瓶奖励")); // 号码 is the contact number
        // The first getPrizeCardsByPayNo request's body must name DJ2026120001.
        assertTrue(mStandIn.received("api/superviseApi/getPrizeCardsByPayNo").get(0).getString("body").contains("DJ2026120001"));
    }

    @Test
    public void aRewardCardWithoutPriceOrAmountShows() throws Exception {
        // This card omits the price and amount fields, yet the list must still render, with the
        // unit price shown as 0.0.
        mStandIn.answer("api/superviseApi/getPrizeCardsByPayNo", "{\"code\":0,\"msg\":\"\",\"data\":{\"lastFlag\":\"\",\"list\":["
                + "{\"productName\":\"金标五年陈 500ml\",\"personalNum\":6,\"personName\":\"周明\"}]}}");
        ParentActivity task = StandIn.row("inspectTaskList", "BB2026120001");
        StandIn.await(() -> StandIn.toolbar(task).getMenu().size() == 2);
        StandIn.menu(task, 0);
        ParentActivity cards = StandIn.tap(StandIn.tap(StandIn.next(task), "湖滨便利店 陈列检查"), "点击查看奖卡信息");
        View list = cards.findViewById(R.id.recyclerView);
        StandIn.await(() -> StandIn.text(list).contains("周明"));
        // With newlines removed, the unit-price label and the value 0.0 read as one string.
        assertTrue(StandIn.text(list).replace("\n", "").contains("个性化单价（元）0.0"));
    }

    @Test
    public void aShopsMarkerListsItsInspectionsWhichOpenTheTerminalsDetail() throws Exception {
        // KEY_VALUE carries the terminal as a JSON string, and its code T10001 must reach the list
        // request.
        ParentActivity shop = StandIn.open(IntentBuilder.Builder().putExtra("KEY_VALUE",
                "{\"terminalCode\":\"T10001\",\"terminalName\":\"湖滨便利店\"}"), SuperviseListFragment.class);
        RecyclerView list = StandIn.list(shop.findViewById(R.id.list));
        StandIn.await(() -> StandIn.text(list).contains("编号：BB2026120001"));
        assertTrue(mStandIn.log().contains("T10001"));

        list.getChildAt(0).performClick();
        assertEquals(SuperviseTaskFragment.class.getName(), StandIn.startedScreen(shop));
        // peekNextStartedActivity leaves the intent queued. The row must open
        // SuperviseTaskFragment under the same inspectDetailByTerminal config that openTask(true)
        // uses.
        assertEquals("inspectDetailByTerminal", shadowOf(shop).peekNextStartedActivity().getStringExtra("KEY_CONFIG_NAME"));
    }

    /**
     * This mirrors the helper in the scan-out test: handleDecode gets a QR_CODE Result built from
     * the text, with no camera involved.
     */
    private static void scan(ParentActivity activity, String code) {
        CaptureFragment capture = (CaptureFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fl_scan_camera);
        capture.handleDecode(new Result(code, null, null, BarcodeFormat.QR_CODE), null);
    }
}
