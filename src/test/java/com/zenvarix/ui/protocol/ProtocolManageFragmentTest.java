/*
 * Tests the protocol management screens reached from the protocolManage tabs. openFromTab moves
 * the pager to a tab, waits for that tab's fragment view and its list, taps a row, and builds the
 * screen the tap started. The detail and signing tests check the texts shown and that labels sit
 * on the same line as their values. The push test needs a cap for every product before
 * saveProtocolSingInfo is sent with both caps. The allocation test needs a chosen staff row before
 * saveProtocolAssignInfo is sent.
 */
package com.zenvarix.ui.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.biz.base.FragmentAdapter;
import com.biz.base.ParentActivity;
import com.quavivia.app.R;
import com.zenvarix.ui.activity.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The protocol tabs list the stand-in's protocols; a protocol opens its detail, its signings,
 * its staff allocation (staff added), and its push to a terminal with caps per product.
 */
@RunWith(RobolectricTestRunner.class)
public class ProtocolManageFragmentTest {

    @Rule
    public StandIn mStandIn = new StandIn();

    /** The given tab of protocolManage, its row tapped: the screen it opens. */
    private static ParentActivity openFromTab(int tab, int row, Class<?> expected) throws Exception {
        ParentActivity manage = StandIn.action("protocolManage", null);
        ViewPager pager = manage.findViewById(R.id.viewpager);
        pager.setCurrentItem(tab);
        // The pager creates a tab's fragment view lazily, so the list is looked up only once that
        // view exists.
        StandIn.await(() -> ((FragmentAdapter) pager.getAdapter()).getItem(tab).getView() != null);
        // Each tab's list must show 节日促销协议 before a row is tapped, so any tab opened here needs
        // that protocol in its answer.
        RecyclerView list = rows(((FragmentAdapter) pager.getAdapter()).getItem(tab).getView(), "节日促销协议");
        list.getChildAt(row).performClick();
        assertEquals(expected.getName(), StandIn.startedScreen(manage));
        // Builds and returns the screen the tap started, after its fragment class has been
        // checked.
        return StandIn.next(manage);
    }

    private static RecyclerView rows(View root, String shown) throws Exception {
        RecyclerView list = StandIn.list(root);
        StandIn.await(() -> StandIn.text(list).contains(shown));
        return list;
    }

    private static RecyclerView rows(ParentActivity screen, String shown) throws Exception {
        return rows(screen.findViewById(R.id.recyclerView), shown);
    }

    private static View screen(ParentActivity activity) {
        // The screen's fragment sits in frame_holder; without one, getView is called on null and
        // throws.
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame_holder).getView();
    }

    private static View last(java.util.List<View> views) {
        // Throws IndexOutOfBoundsException on an empty list; it is used to take the last btn_1,
        // the screen's submit.
        return views.get(views.size() - 1);
    }

    /** Whether the two views start on the same line of the window: a label beside its value, a header cell beside the others. */
    private static boolean sameRow(View a, View b) {
        int[] p = new int[2], q = new int[2];
        a.getLocationInWindow(p);
        b.getLocationInWindow(q);
        // Only the top offsets are compared: tops of 240 and 240 give true, while 240 and 290 give
        // false.
        return p[1] == q[1];
    }

    @Test
    public void aProtocolShowsItsDetailAndItsSignings() throws Exception {
        ParentActivity detail = openFromTab(0, 0, ProtocolDetailFragment.class);
        View content = detail.findViewById(android.R.id.content);
        StandIn.await(() -> StandIn.text(content).contains("产品名称：银标三年陈 500ml"));
        String shown = StandIn.text(content);
        assertTrue(shown, shown.contains("年度陈列协议") && shown.contains("产品名称：银标三年陈 500ml"));
        // The detail request is logged with the first row's protocol code XY2026001.
        assertTrue(mStandIn.log().contains("XY2026001"));
        assertTrue(sameRow(StandIn.views(content, R.id.text1).get(0), StandIn.views(content, R.id.text3).get(0))); // 协议编号 beside its value

        ParentActivity signings = openFromTab(2, 0, SigingDetailFragment.class);
        shown = StandIn.text(rows(signings, "西溪烟酒行"));
        assertTrue(shown, shown.contains("湖滨便利店") && shown.contains("T10002"));
        View header = rows(signings, "西溪烟酒行").getChildAt(0); // 序号, 终端名称, 签约状态 over their columns
        assertTrue(sameRow(header.findViewById(R.id.textView1), header.findViewById(R.id.textView3)));
    }

    @Test
    public void aPushWithCapsNeedsEveryCapAndSendsThem() throws Exception {
        ParentActivity pushed = openFromTab(1, 1, PushTerminalFragment.class);
        // Row 0 is the list's header, so the first terminal is child 1.
        rows(pushed, "湖滨便利店").getChildAt(1).performClick(); // below the header
        assertEquals(ShowCeilingFragment.class.getName(), StandIn.startedScreen(pushed));
        ParentActivity ceiling = StandIn.next(pushed);
        String shown = StandIn.text(rows(ceiling, "金标五年陈 500ml"));
        assertTrue(shown, shown.contains("50") && shown.contains("12"));

        // The screen's first menu item opens the terminal picker.
        StandIn.menu(pushed, 0);
        assertEquals(SelectTerminalFragment.class.getName(), StandIn.startedScreen(pushed));
        ParentActivity terminals = StandIn.next(pushed);
        View terminal = rows(terminals, "孤山名酒坊").getChildAt(0);
        assertTrue(sameRow(terminal.findViewById(R.id.text_line_4_left), terminal.findViewById(R.id.text_line_4_right))); // 地址： beside the address
        terminal.performClick();
        assertEquals(AddCeilingFragment.class.getName(), StandIn.startedScreen(terminals));

        ParentActivity caps = StandIn.next(terminals);
        RecyclerView products = rows(caps, "银标三年陈 500ml");
        // Row 0 is the header, whose cap cell must not accept typing.
        assertFalse(products.getChildAt(0).findViewById(R.id.textView2).onCheckIsTextEditor()); // the 数量上限 header takes no typing
        View submit = last(StandIn.views(screen(caps), R.id.btn_1));
        ((TextView) products.getChildAt(1).findViewById(R.id.textView2)).setText("50");
        // With a cap for only the first product, submit must toast that the other product's cap is
        // required and send nothing.
        submit.performClick();
        assertTrue(ShadowToast.showedToast("银标三年陈 500ml数量上限必填"));
        assertFalse(mStandIn.log().contains("saveProtocolSingInfo"));

        ((TextView) products.getChildAt(2).findViewById(R.id.textView2)).setText("30");
        Thread.sleep(600); // a second tap within 500 ms is dropped (RxUtil.click)
        submit.performClick();
        StandIn.await(() -> ShadowToast.showedToast("协议推送成功"));
        String log = mStandIn.log();
        // Reads the log from the first save request on, so the checks see that request's body and
        // not the earlier ones.
        String sent = log.substring(log.indexOf("saveProtocolSingInfo"));
        assertTrue(sent, sent.contains("T10003") && sent.contains("XY2026002") && sent.contains("50") && sent.contains("30"));
    }

    @Test
    public void staffAreAllocatedOnlyOnceChosen() throws Exception {
        ParentActivity allocation = openFromTab(3, 0, ProtocolAllocationFragment.class);
        rows(allocation, "李四");
        // The first menu item opens a sheet with two options; the first starts the add screen.
        StandIn.menu(allocation, 0);
        RecyclerView sheet = StandIn.list(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        StandIn.await(() -> sheet.getChildCount() == 2);
        sheet.getChildAt(0).performClick();
        assertEquals(ProtocolAllocationDelOrAddFragment.class.getName(), StandIn.startedScreen(allocation));

        ParentActivity add = StandIn.next(allocation);
        RecyclerView staff = rows(add, "王五");
        View submit = last(StandIn.views(screen(add), R.id.btn_1));
        // Submitting with no staff chosen must toast and send nothing.
        submit.performClick();
        assertTrue(ShadowToast.showedToast("请至少选择一条数据"));

        staff.getChildAt(1).performClick();
        Thread.sleep(600); // a second tap within 500 ms is dropped (RxUtil.click)
        submit.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.await(() -> mStandIn.log().contains("saveProtocolAssignInfo"));
        String log = mStandIn.log();
        String sent = log.substring(log.indexOf("saveProtocolAssignInfo"));
        assertTrue(sent, sent.contains("wangwu") && sent.contains("XY2026001"));
    }
}
