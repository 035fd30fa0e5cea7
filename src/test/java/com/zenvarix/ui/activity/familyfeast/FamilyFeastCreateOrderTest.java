/*
 * Tests the feast order screens reached from the familyFeastActivityFragment action. Picking the
 * first activity reveals a bottom menu whose 创建订单 and 已创建订单 entries open the create-order form and
 * the activity's orders. The create form loads order info and refuses to submit without a desk.
 * The orders list closes an order after a confirm dialog, opens its detail, allocates it through a
 * role dialog and a person picker, and opens the allocated view. A third test types amounts
 * beginning with a decimal point and checks the computed share.
 */
package com.zenvarix.ui.activity.familyfeast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.biz.base.ParentActivity;
import com.quavivia.app.R;
import com.zenvarix.ui.activity.ReportTastTest;
import com.zenvarix.ui.activity.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** From the feast activities (action familyFeastActivityFragment) to a new order and the orders. */
@RunWith(RobolectricTestRunner.class)
public class FamilyFeastCreateOrderTest {

    @Rule
    public StandIn mStandIn = new StandIn();

    /** Opens the activity list from its action and picks its first activity. */
    private ParentActivity pickActivity() throws Exception {
        // The activity rows arrive after the list's reply, so they are awaited before any row is
        // read or tapped.
        ParentActivity list = ReportTastTest.action("familyFeastActivityFragment", null);
        RecyclerView rows = StandIn.list(list.findViewById(R.id.rv_activity));
        StandIn.await(() -> rows.getChildCount() > 0);
        assertTrue(StandIn.text(rows).contains("冬季家宴活动-南京"));
        rows.getChildAt(0).findViewById(R.id.item).performClick();
        // The condition never holds, so the whole wait passes and the click's queued work runs
        // before the bottom menu is checked.
        StandIn.await(() -> false);
        // The bottom menu with the order entries shows once an activity has been selected.
        assertEquals(View.VISIBLE, list.findViewById(R.id.ll_bottom_menu).getVisibility());
        return list;
    }

    @Test
    public void createOrderShowsTheActivityOrderInfoAndRefusesAnOrderWithoutDesks() throws Exception {
        ParentActivity list = pickActivity();
        StandIn.tapShown(list.getWindow().getDecorView(), "创建订单");
        assertEquals(FamilyFeastCreateOrderFragment.class.getName(), StandIn.startedScreen(list));
        ParentActivity create = StandIn.next(list);
        StandIn.await(() -> StandIn.text(create.findViewById(android.R.id.content)).contains("FO20261215001"));

        String text = StandIn.text(create.findViewById(android.R.id.content));
        // Each value must be followed by a newline in the collected text, so a longer order number
        // that merely begins with FO20261215001 would not pass.
        assertTrue(text, text.contains("FO20261215001\n") && text.contains("冬季家宴活动-南京\n")
                && text.contains("梦之蓝M6 500ml\n") && text.contains("688.00元/箱"));
        // The create-order info request must be in the log together with JY20261201001, a value
        // the test never types.
        assertTrue(mStandIn.log().contains("familyFeastCreateOrderInfo") && mStandIn.log().contains("JY20261201001"));

        StandIn.tapShown(create.getWindow().getDecorView(), "提交");
        StandIn.await(() -> false);
        // No desk has been added, so submitting stops at the feast-information prompt and
        // saveFeastOrder is never logged.
        assertEquals("请填写宴会信息！", ShadowToast.getTextOfLatestToast());
        assertFalse(mStandIn.log().contains("saveFeastOrder"));
    }

    @Test
    public void ordersOfTheActivityOpenTheirDetailAreAllocatedAndClosed() throws Exception {
        ParentActivity list = pickActivity();
        StandIn.tapShown(list.getWindow().getDecorView(), "已创建订单");
        assertEquals(FamilyFeastOrdersFragment.class.getName(), StandIn.startedScreen(list));
        ParentActivity orders = StandIn.next(list);
        RecyclerView rows = StandIn.list(orders.findViewById(android.R.id.content));
        StandIn.await(() -> rows.getChildCount() > 0);
        assertTrue(StandIn.text(rows).contains("FO20261210001\n"));

        // close the selected order, after the user confirms
        rows.getChildAt(0).findViewById(R.id.item).performClick();
        StandIn.await(() -> false);
        // The close button is not inside the rows, so the search climbs from the list through its
        // parents until one contains tv_close.
        View tab = rows;
        while (tab.findViewById(R.id.tv_close) == null) tab = (View) tab.getParent();
        tab.findViewById(R.id.tv_close).performClick();
        StandIn.await(() -> false);
        // Of all dialogs shown so far, the last AlertDialog found is taken as the confirmation.
        AlertDialog confirm = null;
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog) confirm = (AlertDialog) d;
        }
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Only the positive button sends familyFeastCloseOrder.
        StandIn.await(() -> mStandIn.log().contains("familyFeastCloseOrder"));
        assertTrue(mStandIn.log().contains("familyFeastCloseOrder"));

        // the detail, then allocation of the order to a person of a role
        StandIn.tapShown(rows.getChildAt(0), "详情");
        assertEquals(FamilyFeastOrderDetailFragment.class.getName(), StandIn.startedScreen(orders));
        ParentActivity detail = StandIn.next(orders);
        StandIn.await(() -> StandIn.text(detail.findViewById(android.R.id.content)).contains("赵经办"));
        String text = StandIn.text(detail.findViewById(android.R.id.content));
        assertTrue(text, text.contains("FO20261210001\n") && text.contains("梦之蓝M6 500ml\n"));
        // Waiting for the getRoleList request alone is not enough; the reply must also be bound
        // before the menu opens the role dialog.
        StandIn.await(() -> mStandIn.log().contains("getRoleList"));
        StandIn.await(() -> false); // the roles arrive after the stand-in logged their request

        StandIn.menu(detail, 0);
        StandIn.await(() -> false);
        // The role list is read from the latest dialog, and both roles must show before the first
        // is tapped to open the person picker.
        RecyclerView roles = StandIn.list(ShadowDialog.getLatestDialog().findViewById(R.id.list));
        StandIn.await(() -> roles.getChildCount() == 2);
        roles.getChildAt(0).performClick();
        assertEquals(AllocatRolePersonSelectFragment.class.getName(), StandIn.startedScreen(detail));
        ParentActivity persons = StandIn.next(detail);
        RecyclerView people = StandIn.list(persons.findViewById(R.id.list));
        StandIn.await(() -> people.getChildCount() == 2);
        assertTrue(StandIn.text(people).contains("名称:李四"));

        // Tapping OK with nobody selected shows 请选择人员 and sends nothing.
        persons.findViewById(R.id.tv_ok).performClick();
        assertEquals("请选择人员", ShadowToast.getTextOfLatestToast());
        assertFalse(mStandIn.log().contains("saveFeastOrderDist"));
        // The rl_item view of the first row selects that person before the second OK tap.
        people.getChildAt(0).findViewById(R.id.rl_item).performClick();
        Thread.sleep(600); // RxUtil.click drops a second tap within 500 ms
        persons.findViewById(R.id.tv_ok).performClick();
        StandIn.await(() -> persons.isFinishing());
        assertEquals("分配成功！", ShadowToast.getTextOfLatestToast());
        // Reading from the first saveFeastOrderDist entry checks the allocation request itself for
        // the person lisi and the order number.
        String sent = mStandIn.log().substring(mStandIn.log().indexOf("saveFeastOrderDist"));
        assertTrue(sent, sent.contains("lisi") && sent.contains("FO20261210001"));

        // 已分配: its search row above the list, 确定 at the page's foot
        StandIn.menu(detail, 1);
        ParentActivity allocated = StandIn.next(detail);
        // getLocationInWindow fills x and then y, so index 1 compares vertical positions: search
        // above the list, and the list above 确定.
        int[] glass = new int[2], rowsAt = new int[2], ok = new int[2];
        allocated.findViewById(R.id.search_button).getLocationInWindow(glass);
        allocated.findViewById(R.id.list).getLocationInWindow(rowsAt);
        allocated.findViewById(R.id.tv_ok).getLocationInWindow(ok);
        assertTrue(glass[1] < rowsAt[1] && rowsAt[1] < ok[1]);
    }

    @Test
    public void amountsTypedFromADecimalPointAreTakenOnceADigitFollows() throws Exception {
        ParentActivity list = pickActivity();
        StandIn.tapShown(list.getWindow().getDecorView(), "创建订单");
        ParentActivity create = StandIn.next(list);
        java.util.List<android.widget.EditText> f = StandIn.views(create.findViewById(R.id.sldv_ll), R.id.widget);
        // Field 1 is filled by the loaded order info, a sign the form is ready for typing.
        StandIn.await(() -> f.get(1).length() > 0);

        // 实际金额, then 厂方承担比例, each begun with its decimal point
        f.get(20).setText(".");
        // The lone "." must not break the field; ".5" and then "1000" replace it, so only the last
        // text counts.
        f.get(20).setText(".5");
        f.get(20).setText("1000");
        f.get(21).setText(".");
        f.get(21).setText("10");
        // Field 22 is the actual amount times the factory share: 1000 × 10% = 100.00, which shows
        // that both fields begun with "." took the digits that followed.
        assertEquals("100.00", f.get(22).getText().toString());
    }
}
