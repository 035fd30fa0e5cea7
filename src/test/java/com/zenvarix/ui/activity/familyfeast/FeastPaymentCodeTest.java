package com.zenvarix.ui.activity.familyfeast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.biz.base.ParentActivity;
import com.quavivia.app.R;
import com.zenvarix.ui.activity.StandIn;
import com.zenvarix.ui.activity.yhsz.familyfeast.GXHFamilyFeastOrderOpenBottleRecordFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/** From the app's start: an order paid by code shows 查看订单码 in its detail (standard and SG); the standard and GXH details open their open-bottle records. */
@RunWith(RobolectricTestRunner.class)
public class FeastPaymentCodeTest {

    /**
     * A new instance for each test, so the answers set through `answerWith` do not leak into other
     * tests.
     */
    @Rule
    public StandIn mStandIn = new StandIn();

    /** The stand-in's own answer for the path, with one text replaced. */
    public static void answerWith(StandIn standIn, String path, String from, String to) throws Exception {
        String json = new String(Files.readAllBytes(Paths.get("stubs/server/data", path + ".json")), StandardCharsets.UTF_8);
        // If the stored JSON no longer contains `from`, the test fails here. Without this check
        // the replace would change nothing and the test would run against the unedited answer.
        assertTrue(json.contains(from));
        standIn.answer(path, json.replace(from, to));
    }

    /** Selects the orders' tab and gives its page. */
    private static View tab(ParentActivity orders, int index) {
        ((TabLayout) orders.findViewById(R.id.tab)).getTabAt(index).select();
        // Selecting the tab first lets the pager create that page. Asking the adapter for the
        // fragment at the same index then gives the page's root view.
        return ((FragmentPagerAdapter) ((ViewPager) orders.findViewById(R.id.viewpager)).getAdapter()).getItem(index).getView();
    }

    /** Taps 查看订单码 in the detail: the payment code screen shows the sale order and its QR code. */
    private ParentActivity paymentCode(ParentActivity detail, String saleOrderNo) throws Exception {
        // The menu item is added only after the detail's answer is loaded, so an empty menu means
        // the data has not arrived yet.
        StandIn.await(() -> StandIn.toolbar(detail).getMenu().size() > 0);
        assertEquals("查看订单码", StandIn.toolbar(detail).getMenu().getItem(0).getTitle().toString());
        StandIn.menu(detail, 0);
        // The screen must be the order-code fragment. This is checked by class name before
        // following it with `next`.
        assertEquals(FamilyFeastOrderCodeFragment.class.getName(), StandIn.startedScreen(detail));
        ParentActivity code = StandIn.next(detail);
        TextView orderNo = code.findViewById(R.id.tv_order_no);
        StandIn.await(() -> orderNo.length() > 0);
        assertNotNull(((ImageView) code.findViewById(R.id.iv_order_code)).getDrawable());
        // Both the endpoint name and the sale order number must be in the log, which shows the
        // detail passed the right order to the code screen.
        assertTrue(mStandIn.log().contains("familyFeastPaymentCode") && mStandIn.log().contains(saleOrderNo));
        return code;
    }

    @Test
    public void standardOrderShowsItsPaymentCodeAndOpenBottleRecords() throws Exception {
        // The detail's payTypeCode is switched from "1" to "0" in the stored answer. This is the
        // case where the detail should offer 查看订单码.
        answerWith(mStandIn, "api/feastOrderApi/familyFeastOrderDetail", "\"payTypeCode\": \"1\"", "\"payTypeCode\": \"0\"");
        ParentActivity list = StandIn.action("familyFeastActivityFragment", null);
        StandIn.await(() -> StandIn.views(list.findViewById(R.id.rv_activity), R.id.item).size() > 0);
        StandIn.<View>views(list.findViewById(R.id.rv_activity), R.id.item).get(0).performClick();
        // Only works after the first activity row has been tapped on the line before.
        list.findViewById(R.id.tv_has_create_order).performClick();
        ParentActivity orders = StandIn.next(list);
        View sent = tab(orders, 1); // 已出库
        // Rows in the 已出库 tab arrive with their own request, so the test waits for at least one
        // detail button.
        StandIn.await(() -> StandIn.views(sent, R.id.tv_detail).size() > 0);
        StandIn.<View>views(sent, R.id.tv_detail).get(0).performClick();
        StandIn.await(() -> StandIn.startedScreen(orders) != null);
        ParentActivity detail = StandIn.next(orders);

        ParentActivity code = paymentCode(detail, "SO20261210001");
        assertEquals("¥8256.00", ((TextView) code.findViewById(R.id.tv_order_total_amount)).getText().toString());

        RecyclerView table = openBottleRecords(detail, FamilyFeastOrderOpenBottleRecordFragment.class);
        assertTrue(StandIn.text(table).contains("码：BX0000000001"));
    }

    /** Taps 开瓶记录 in the order detail: the records screen, once its rows show. */
    private static RecyclerView openBottleRecords(ParentActivity detail, Class<?> screen) throws Exception {
        // Finds the field whose hint reads 点击查看开瓶记录 and taps it. Every field with that hint is
        // tapped, so the caller expects exactly one.
        for (EditText row : StandIn.<EditText>views(detail.findViewById(R.id.sldv_ll), R.id.widget)) {
            if ("点击查看开瓶记录".contentEquals(row.getHint())) row.performClick();
        }
        StandIn.await(() -> StandIn.startedScreen(detail) != null);
        // The standard and GXH details must start different record fragments, so the caller passes
        // in the expected class.
        assertEquals(screen.getName(), StandIn.startedScreen(detail));
        ParentActivity records = StandIn.next(detail);
        RecyclerView table = records.findViewById(R.id.rcv_table);
        // Rows bind only once the records answer arrives. More than zero children means the table
        // has been filled.
        StandIn.await(() -> table.getChildCount() > 0);
        return table;
    }

    @Test
    public void sgOrderToBeConfirmedShowsItsPaymentCode() throws Exception {
        // Inserts payTypeCode "0" and a saleOrderNo just before the first order's orderNo in the
        // SG list answer. The detail then gets both fields from the list row.
        answerWith(mStandIn, "api/sgFeastOrderApi/sgFamilyFeastOrderPageList", "\"orderNo\":\"SG20261210001\",\"orderType\"",
                "\"payTypeCode\":\"0\",\"saleOrderNo\":\"SO-SG20261210001\",\"orderNo\":\"SG20261210001\",\"orderType\"");
        ParentActivity list = StandIn.action("sgFamilyFeastActivityFragment", null);
        StandIn.menu(list, 0);
        ParentActivity orders = StandIn.next(list);
        View waiting = tab(orders, 0); // 待确认
        StandIn.await(() -> StandIn.views(waiting, R.id.tv_detail).size() > 0);
        // `tapShown` taps the visible 详情 control within the row's button.
        StandIn.tapShown(StandIn.<View>views(waiting, R.id.tv_detail).get(0), "详情");
        StandIn.await(() -> StandIn.startedScreen(orders) != null);
        // The test passes when the SG sale order number reaches the payment-code request. That
        // shows the saleOrderNo inserted above travelled from the list through the detail.
        paymentCode(StandIn.next(orders), "SO-SG20261210001");
    }

    @Test
    public void gxhOrderDetailOpensItsOpenBottleRecords() throws Exception {
        ParentActivity list = StandIn.action("gxhFamilyFeastActivityFragment", null);
        StandIn.menu(list, 0);
        ParentActivity orders = StandIn.next(list);
        View root = orders.findViewById(R.id.viewpager);
        StandIn.await(() -> StandIn.views(root, R.id.tv_detail).size() > 0);
        StandIn.<View>views(root, R.id.tv_detail).get(0).performClick();
        StandIn.await(() -> StandIn.startedScreen(orders) != null);
        ParentActivity detail = StandIn.next(orders);
        // The detail's fields are filled from its answer. Waiting for the order number ensures the
        // 开瓶记录 field exists before `openBottleRecords` scans for it once.
        StandIn.await(() -> StandIn.text(detail.findViewById(R.id.sldv_ll)).contains("GXH20261210001"));
        RecyclerView table = openBottleRecords(detail, GXHFamilyFeastOrderOpenBottleRecordFragment.class);
        assertTrue(StandIn.text(table).contains("GXBX00000001"));
        // The GXH records come from their own endpoint, and the request must carry the GXH order
        // number.
        assertTrue(mStandIn.log().contains("gxhFamilyFeastOpenBotRecord") && mStandIn.log().contains("GXH20261210001"));
    }
}
