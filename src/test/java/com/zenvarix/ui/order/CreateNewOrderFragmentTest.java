/*
 * Walks a terminal order from the terminal-orders action through choosing a terminal, filtering
 * and counting products, to the confirm form and its submission. The StandIn rule scripts replies,
 * and body reads the last request body logged for an API resource. A null body means nothing was
 * sent. The filter's drop-downs are popup lists that fill only when their levels arrive, so pick
 * re-taps until the wanted entry exists. Taps within 500 ms count once, so repeated taps sit
 * inside await. A separate test round-trips products through the view model's preference storage.
 */
package com.zenvarix.ui.order;

import static com.zenvarix.ui.activity.StandIn.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.biz.base.BaseActivity;
import com.biz.base.ParentActivity;
import com.biz.widget.NumberView;
import com.quavivia.app.R;
import com.zenvarix.ui.activity.StandIn;
import com.zenvarix.ui.client.MyTerminalFragmentTest;
import com.zenvarix.ui.order.model.entity.CreateOrderInfo;
import com.zenvarix.ui.order.viewmodel.CreateTerminalViewModel;
import com.zenvarix.ui.widget.BadgeView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** A new terminal order: choose the terminal, filter products by hierarchy, count them on the badge, confirm (the form filled from the terminal) and submit. */
@RunWith(RobolectricTestRunner.class)
public class CreateNewOrderFragmentTest {

    @Rule
    public StandIn mStandIn = new StandIn();

    private JSONObject body(int api) {
        // Returns null when no request was sent to that API, which the tests use to show that a
        // submit was refused.
        return MyTerminalFragmentTest.body(mStandIn, api);
    }

    private static RecyclerView rows(ParentActivity activity, int count) throws InterruptedException {
        RecyclerView rows = StandIn.list(activity.findViewById(R.id.list));
        // The list arrives asynchronously; the assertion after the wait fails the test if the rows
        // never appeared.
        await(() -> rows.getChildCount() >= count);
        assertTrue(rows.getChildCount() >= count);
        return rows;
    }

    /** Picks the entry at position of the hierarchy level's drop-down under the label, once the levels have arrived. */
    private static void pick(ParentActivity activity, int label, int position) throws InterruptedException {
        RecyclerView[] choices = new RecyclerView[1];
        // Each poll taps the label again, since a tap made before the levels arrive opens a
        // drop-down with no entries.
        await(() -> {
            activity.findViewById(label).performClick();
            choices[0] = StandIn.list(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
            // Idling the main looper lets the new popup's adapter bind before its rows are
            // counted.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            // until the levels arrive the drop-down holds only its empty view
            return ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) choices[0].getAdapter()).getData().size() > position
                    && choices[0].getChildCount() > position;
        });
        // The entry is tapped only after both the adapter's data and the laid-out children pass
        // the position.
        choices[0].getChildAt(position).performClick();
    }

    /** From the terminal orders through the chosen terminal to the product list. */
    private ParentActivity openNewOrder() throws Exception {
        ParentActivity orders = StandIn.action("terminalorder", null);
        StandIn.menu(orders, 0);
        ParentActivity terminals = StandIn.next(orders);
        // Row 0 is the terminal whose code, T1001, the product-list request is checked for.
        rows(terminals, 1).getChildAt(0).findViewById(R.id.item).performClick();
        ParentActivity create = StandIn.next(terminals);
        // Waiting for two rows ensures the product list has loaded before the order is returned to
        // a test.
        rows(create, 2);
        return create;
    }

    @Test
    public void anOrderIsPlacedForAChosenTerminalWithTheCountedProducts() throws Exception {
        ParentActivity create = openNewOrder();
        assertEquals("T1001", body(R.string.api_get_terminal_create_order_list).getString("terminalCode"));

        // nothing counted: no order
        create.findViewById(R.id.tv_to_order).performClick();
        // With no product counted, the order button shows a toast and starts no activity.
        assertTrue(ShadowToast.showedToast(create.getString(R.string.text_please_add_product)));
        assertNull(shadowOf(create).getNextStartedActivity());

        // the filter's levels cascade: a brand sets its series, and the search sends them
        StandIn.menu(create, 0);
        // Picking the first category sets the brand to its first entry, shown as the brand label.
        pick(create, R.id.tv_product_category, 0);
        assertEquals("清香系列", ((TextView) create.findViewById(R.id.tv_brand)).getText().toString());
        // Brand entry 1 fills the series and small-category labels in its turn.
        pick(create, R.id.tv_brand, 1);
        assertEquals("礼盒款", ((TextView) create.findViewById(R.id.tv_series)).getText().toString());
        assertEquals("2×500ml", ((TextView) create.findViewById(R.id.tv_smallCategory)).getText().toString());
        create.findViewById(R.id.btn_ok).performClick();
        // The filtered request is recognised by its brand code B02, since an earlier request to
        // the same API was sent without it.
        await(() -> body(R.string.api_get_terminal_create_order_list).toString().contains("B02"));
        String filter = body(R.string.api_get_terminal_create_order_list).toString();
        assertTrue(filter, filter.contains("\"C01\"") && filter.contains("\"S02\"") && filter.contains("\"SC02\""));

        // two of the first product: the badge counts one product
        RecyclerView filtered = rows(create, 2);
        NumberView count = (NumberView) filtered.getChildAt(0).findViewById(R.id.order_count);
        // Two taps on add give the quantity 2 that is sent as goodNum.
        count.getImgAdd().performClick();
        count.getImgAdd().performClick();
        android.view.ViewGroup cart = (android.view.ViewGroup) create.findViewById(R.id.img_shop).getParent();
        // The badge is the last child added beside the cart icon.
        View badge = cart.getChildAt(cart.getChildCount() - 1);
        assertTrue(badge instanceof BadgeView);
        // The badge counts distinct products, so two of one product shows "1".
        assertEquals("1", ((TextView) badge).getText().toString());
        assertEquals(View.VISIBLE, badge.getVisibility());

        // taps closer than 500 ms count once
        await(() -> { create.findViewById(R.id.tv_to_order).performClick(); return shadowOf(create).peekNextStartedActivity() != null; });
        ParentActivity confirm = StandIn.next(create);
        RecyclerView lines = rows(confirm, 2);
        assertTrue(StandIn.text(lines).contains("清香型白酒"));
        // Indices 0 to 4 are name, contact, phone, area and address, as the assertion below reads
        // them.
        java.util.List<EditText> fields = StandIn.views(lines, R.id.widget);
        // the form opens with the chosen terminal's name, contact, phone and address
        assertEquals("鼓楼便利店|李娜|13800000001|江苏省南京市鼓楼区|中山路18号", fields.subList(0, 5).stream()
                .map(field -> field.getText().toString()).collect(java.util.stream.Collectors.joining("|")));

        // the phone is required
        fields.get(2).setText("");
        confirm.findViewById(R.id.btn_to_order).performClick();
        assertTrue(ShadowToast.showedToast(confirm.getString(R.string.please_input_link_man_mobile)));
        // A null body shows the submit was refused before any request went out.
        assertNull(body(R.string.api_submit_new_terminal_order));

        fields.get(2).setText("13912345678");
        // the area comes from the picker, which opens on the terminal's own area
        fields.get(3).performClick();
        // The wait ends only once the area picker's dialog is shown with its confirm word.
        await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && StandIn.text(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(confirm.getString(R.string.text_confirm)));
        View picker = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        MyTerminalFragmentTest.shown(picker, confirm.getString(R.string.text_confirm)).performClick();
        // The picker joins province, city and district with spaces, and this text is sent as
        // receivePCCAddress.
        assertEquals("江苏省 南京市 鼓楼区", fields.get(3).getText().toString());

        // Taps are repeated until the submit body appears, because taps within 500 ms of the last
        // count once.
        await(() -> { confirm.findViewById(R.id.btn_to_order).performClick(); return body(R.string.api_submit_new_terminal_order) != null; });
        await(confirm::isFinishing);
        assertTrue(confirm.isFinishing());
        JSONObject sent = body(R.string.api_submit_new_terminal_order);
        assertEquals("T1001", sent.getString("terminalCode"));
        assertEquals("13912345678", sent.getString("receivePhone"));
        assertEquals("李娜", sent.getString("receiver"));
        assertEquals("江苏省 南京市 鼓楼区", sent.getString("receivePCCAddress"));
        // Parsing the toString() of the value accepts productList whether it was sent as an array
        // or as a JSON string.
        JSONArray list = new JSONArray(sent.get("productList").toString());
        assertEquals(1, list.length());
        assertEquals("P3101", list.getJSONObject(0).getString("productCode"));
        // One line for P3101 with the two counted earlier.
        assertEquals(2, list.getJSONObject(0).getInt("goodNum"));
    }

    @Test
    public void savedProductsAreReadBackAsProducts() {
        // The view model is built on a bare BaseActivity with a null second argument; only its
        // preference storage is used here.
        CreateTerminalViewModel model = new CreateTerminalViewModel(Robolectric.buildActivity(BaseActivity.class).setup().get(), null);
        CreateOrderInfo product = new CreateOrderInfo();
        product.productCode = "P3101";
        model.saveDataToPreference("order", "products", Collections.singletonList(product));
        // The read-back list holds CreateOrderInfo objects again, with productCode intact.
        CreateOrderInfo read = model.getDataFromPreference("order", "products", CreateOrderInfo.class).get(0);
        assertEquals("P3101", read.productCode);
    }

    @Test
    public void theFilterIsChosenAgainAfterAReset() throws Exception {
        ParentActivity create = openNewOrder();
        StandIn.menu(create, 0);
        pick(create, R.id.tv_product_category, 0);
        // The reset clears the filter, so the category must be picked again.
        create.findViewById(R.id.btn_reset).performClick();

        pick(create, R.id.tv_product_category, 0);
        assertEquals("清香系列", ((TextView) create.findViewById(R.id.tv_brand)).getText().toString());
        // Without the brand pick, the small category shows "500ml" rather than the "2×500ml" that
        // brand entry 1 gave.
        assertEquals("500ml", ((TextView) create.findViewById(R.id.tv_smallCategory)).getText().toString());
    }
}
