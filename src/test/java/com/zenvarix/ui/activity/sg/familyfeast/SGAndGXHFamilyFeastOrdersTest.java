package com.zenvarix.ui.activity.sg.familyfeast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AlertDialog;
import android.content.DialogInterface;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.biz.base.ParentActivity;
import com.quavivia.app.R;
import com.zenvarix.ui.activity.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** In the SG and GXH forms: the orders by state, an order's detail, closing it and its staff. */
@RunWith(RobolectricTestRunner.class)
public class SGAndGXHFamilyFeastOrdersTest {

    @Rule
    public StandIn mStandIn = new StandIn();

    /** The action's list, then 我的订单 in its toolbar. */
    private static ParentActivity orders(String actionName) {
        ParentActivity list = SGAndGXHFamilyFeastCreateOrderTest.startAction(actionName);
        StandIn.menu(list, 0);
        return StandIn.next(list);
    }

    /** The stand-in's log line of the given path. */
    static String line(String log, String path) {
        for (String l : log.split("\n")) if (l.contains(path)) return l;
        return "";
    }

    private static void confirm() {
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void sgOrdersAreListedByStateOpenInDetailAndClose() throws Exception {
        ParentActivity orders = orders("sgFamilyFeastActivityFragment");
        View root = orders.findViewById(R.id.viewpager);
        StandIn.await(() -> StandIn.views(root, R.id.tv_order_no).size() >= 3);
        List<TextView> numbers = StandIn.views(root, R.id.tv_order_no);
        assertEquals("SG20261210001", numbers.get(0).getText().toString());
        // 购买数量 stands with the order's other values, above 详情
        assertTrue(StandIn.views(root, R.id.tv_buy).get(0).getTop() < StandIn.views(root, R.id.tv_detail).get(0).getTop());
        String log = mStandIn.log();
        // the body sits escaped in the log line: 待确认 asks for the user's own position
        assertTrue(log.contains("\\\"status\\\":\\\"0\\\",\\\"confirmPosCode\\\":\\\"P1\\\""));
        assertTrue(log.contains("\\\"status\\\":\\\"1\\\""));
        assertTrue(log.contains("\\\"status\\\":\\\"2\\\""));
        // 待举证, the strip's fourth tab, carries the 待确认 list's count (one order) as a badge
        ViewGroup strip = (ViewGroup) ((ViewGroup) orders.findViewById(R.id.tab)).getChildAt(0);
        assertEquals("待举证\n1\n", StandIn.text(strip.getChildAt(3)));

        // 待出库: the detail shows the order
        StandIn.<View>views(root, R.id.tv_detail).get(1).performClick();
        ParentActivity detail = StandIn.next(orders);
        List<EditText> f = StandIn.views(detail.findViewById(R.id.sldv_ll), R.id.widget);
        assertEquals("SG20261210001", f.get(0).getText().toString());
        assertEquals("南京双沟商贸有限公司", f.get(1).getText().toString());

        // 待确认: select the order and close it
        StandIn.<View>views(root, R.id.item).get(0).performClick();
        StandIn.<View>views(root, R.id.tv_close).get(0).performClick();
        confirm();
        StandIn.await(() -> mStandIn.log().contains("sgFamilyFeastCloseOrder"));
        assertTrue(line(mStandIn.log(), "sgFamilyFeastCloseOrder").contains("SG20261210001"));
    }

    @Test
    public void sgEvidenceListAsksForItsNextPageWithTheCursor() throws Exception {
        ParentActivity orders = orders("sgFamilyFeastActivityFragment");
        ((TabLayout) orders.findViewById(R.id.tab)).getTabAt(3).select();
        StandIn.await(() -> false); // the tab's page is laid out
        RecyclerView evidences = StandIn.list(orders.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager()
                .getFragments().stream().filter(f -> f instanceof SGFamilyFeastOrderEvidenceListFragment).findFirst().get().getView());
        StandIn.await(() -> evidences.getChildCount() > 0);
        evidences.scrollToPosition(evidences.getAdapter().getItemCount() - 1);
        StandIn.await(() -> StandIn.text(evidences).contains("没有更多数据了"));
        // the first page gave lastFlag 1, which asks for the page after it
        assertTrue(mStandIn.log(), mStandIn.log().contains("\\\"evidencePosCode\\\":\\\"P1\\\",\\\"lastFlag\\\":\\\"1\\\""));
    }

    @Test
    public void sgOrderWaitingForDeliveryIsAllocatedToAChosenPerson() throws Exception {
        allocate(sgOrderDetail(), "名称:赵六", R.id.choose, "sgFamilyFeastDistributeOrder", "SG20261210001", "P601");
    }

    @Test
    public void gxhOrdersAreListedByStateOpenInDetailAndClose() throws Exception {
        ParentActivity orders = orders("gxhFamilyFeastActivityFragment");
        View root = orders.findViewById(R.id.viewpager);
        StandIn.await(() -> StandIn.views(root, R.id.tv_order_no).size() >= 2);
        assertEquals("GXH20261210001", StandIn.<TextView>views(root, R.id.tv_order_no).get(0).getText().toString());
        // an order of type 1 shows its recommended terminal
        assertEquals("宿城名酒行", StandIn.<TextView>views(root, R.id.tv_terminal_name).get(0).getText().toString());
        String log = mStandIn.log();
        assertTrue(log.contains("\\\"orderStatus\\\":\\\"1\\\""));
        assertTrue(log.contains("\\\"orderStatus\\\":\\\"2\\\""));

        StandIn.tapShown(StandIn.<View>views(root, R.id.tv_detail).get(0), "详情");
        ParentActivity detail = StandIn.next(orders);
        List<EditText> f = StandIn.views(detail.findViewById(R.id.sldv_ll), R.id.widget);
        StandIn.await(() -> f.get(1).length() > 0);
        assertEquals("GXH20261210001", f.get(1).getText().toString());
        assertEquals("宿迁洋河商贸有限公司", f.get(2).getText().toString());

        // 待出库: select the order and close it; once closed the lists load again, with no error shown
        StandIn.<View>views(root, R.id.item).get(0).performClick();
        StandIn.<View>views(root, R.id.tv_close).get(0).performClick();
        int lists = mStandIn.log().split("gxhFamilyFeastOrderPageList").length;
        confirm();
        StandIn.await(() -> mStandIn.log().split("gxhFamilyFeastOrderPageList").length > lists);
        assertTrue(line(mStandIn.log(), "gxhFamilyFeastCloseOrder").contains("GXH20261210001"));
        assertTrue(mStandIn.log().split("gxhFamilyFeastOrderPageList").length > lists);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void gxhOrderWaitingForDeliveryIsAllocatedToAChosenPerson() throws Exception {
        ParentActivity orders = orders("gxhFamilyFeastActivityFragment");
        View root = orders.findViewById(R.id.viewpager);
        StandIn.await(() -> StandIn.views(root, R.id.tv_detail).size() >= 2);
        StandIn.<View>views(root, R.id.tv_detail).get(0).performClick();
        ParentActivity detail = StandIn.next(orders);
        StandIn.await(() -> mStandIn.log().contains("gxhFamilyFeastRoleList") && StandIn.toolbar(detail).getMenu().size() > 0);
        StandIn.await(() -> false); // the roles arrive after the stand-in logged their request

        allocate(detail, "名称:周八", R.id.rl_item, "gxhFamilyFeastOrderDistribute", "GXH20261210001", "P701");
    }

    /** The detail of the SG list's second order (待发货), once its roles have arrived. */
    private ParentActivity sgOrderDetail() throws Exception {
        ParentActivity orders = orders("sgFamilyFeastActivityFragment");
        View root = orders.findViewById(R.id.viewpager);
        StandIn.await(() -> StandIn.views(root, R.id.tv_detail).size() >= 3);
        StandIn.<View>views(root, R.id.tv_detail).get(1).performClick();
        ParentActivity detail = StandIn.next(orders);
        StandIn.await(() -> mStandIn.log().contains("sgFamilyFeastAllocateUserRoles"));
        StandIn.await(() -> false); // the roles arrive after the stand-in logged their request
        return detail;
    }

    /** 分配 in an order's detail: the roles, then the people of the first role. */
    private ParentActivity people(ParentActivity detail) throws Exception {
        StandIn.menu(detail, 0);
        RecyclerView roles = StandIn.list(ShadowDialog.getLatestDialog().findViewById(R.id.list));
        StandIn.await(() -> roles.getChildCount() == 2);
        roles.getChildAt(0).performClick();
        return StandIn.next(detail);
    }

    /** 分配: the roles, then the people of the first role; none chosen is refused, the first one is sent. */
    private void allocate(ParentActivity detail, String firstPerson, int choose, String path, String orderNo,
                          String positionCode) throws Exception {
        ParentActivity people = people(detail);
        RecyclerView rows = StandIn.list(people.findViewById(R.id.list));
        StandIn.await(() -> rows.getChildCount() == 2);
        assertEquals(firstPerson, ((TextView) rows.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());

        people.findViewById(R.id.tv_ok).performClick();
        assertEquals("请选择人员", ShadowToast.getTextOfLatestToast());
        rows.getChildAt(0).findViewById(choose).performClick();
        Thread.sleep(600); // a second tap within 500 ms is dropped (RxUtil.click)
        people.findViewById(R.id.tv_ok).performClick();
        StandIn.await(() -> mStandIn.log().contains(path));
        String sent = line(mStandIn.log(), path);
        assertTrue(sent.contains(orderNo));
        assertTrue(sent.contains(positionCode));
        StandIn.await(() -> "分配成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("分配成功！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sgPersonCheckedBeforeASearchThatReplacesTheListIsNotAllocated() throws Exception {
        ParentActivity people = people(sgOrderDetail());
        RecyclerView rows = StandIn.list(people.findViewById(R.id.list));
        StandIn.await(() -> rows.getChildCount() == 2);
        rows.getChildAt(0).findViewById(R.id.choose).performClick();

        // 赵六 is checked, then a search finds only 孙七: nobody is chosen, OK is refused
        mStandIn.answer("api/sgFeastOrderApi/sgFamilyFeastAllocateUsers", "{\"code\":0,\"msg\":\"\",\"data\":[{\"id\":\"7002\","
                + "\"fullName\":\"孙七\",\"userPositionVoList\":[{\"id\":\"2\",\"positionCode\":\"P602\"}]}]}");
        ((EditText) people.findViewById(R.id.edit_search)).setText("孙七");
        people.findViewById(R.id.search_button).performClick();
        StandIn.await(() -> rows.getChildCount() == 1);
        assertEquals("名称:孙七", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        assertFalse(((CheckBox) rows.getChildAt(0).findViewById(R.id.choose)).isChecked());
        people.findViewById(R.id.tv_ok).performClick();
        assertEquals("请选择人员", ShadowToast.getTextOfLatestToast());
        StandIn.await(() -> false);
        assertFalse(mStandIn.log().contains("sgFamilyFeastDistributeOrder"));
    }
}
