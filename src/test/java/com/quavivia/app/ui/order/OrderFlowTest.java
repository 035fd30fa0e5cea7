/*
 * Drives the order screens against the VisitsBackend rule. The add screen lists a terminal's
 * products, and the chosen counts travel in the intent to the confirm screen. After each submit
 * the test checks the request bodies the rule recorded. A reply set with answer before a click
 * decides how the screen reacts to that request, and waitFor polls until asynchronous loads and
 * dialogs have appeared. The texts helper flattens a view tree to text so rows and dialogs can be
 * matched by content.
 */
package com.quavivia.app.ui.order;

import static com.zenvarix.ui.visit.VisitsBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.biz.base.ParentActivity;
import com.biz.sfa.widget.input.InputView;
import com.biz.widget.NumberView;
import com.quavivia.app.R;
import com.quavivia.app.model.entity.ProductInfo;
import com.zenvarix.ui.activity.StandIn;
import com.zenvarix.ui.visit.VisitsBackend;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** An order created (orderCreate: quantities, confirm, submit) and a delivery confirmed (orderConfirm in full or in part, orderHistory). */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.biz.sfa.offline.OfflineApplication.class)
public class OrderFlowTest {

    @Rule
    public VisitsBackend mBackend = new VisitsBackend();

    private static RecyclerView list(ParentActivity activity) {
        return (RecyclerView) activity.findViewById(R.id.list);
    }

    @Test
    public void anOrderIsCreatedWithTheChosenQuantitiesAndContact() throws Exception {
        ParentActivity add = StandIn.row("orderTerminalList", "鼓楼便利店");
        RecyclerView rows = list(add);
        // Waiting for all three rows keeps the child lookups below from running against a list
        // that is still empty.
        waitFor(() -> rows.getChildCount() == 3);
        assertEquals(5001, mBackend.lastBody(R.string.api_products_terminal).getLong("terminalId"));
        assertEquals("浓香型白酒 500ml", ((TextView) rows.getChildAt(1).findViewById(R.id.title)).getText().toString());

        // nothing chosen: the confirm button asks for goods and opens nothing
        add.findViewById(R.id.btn_2).performClick();
        assertNull(shadowOf(add).getNextStartedActivity());
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("请选择商品！"));
        ShadowDialog.getLatestDialog().dismiss();

        NumberView second = (NumberView) rows.getChildAt(1).findViewById(R.id.number_view);
        // Two taps on the plus icon set this product's count to 2, which the sent body later
        // checks as quantity 2 for id 3102.
        second.getImgAdd().performClick();
        second.getImgAdd().performClick();
        add.findViewById(R.id.btn_2).performClick();
        Intent next = shadowOf(add).getNextStartedActivity();
        // The terminal id travels on to the confirm screen under KEY_ID; the default of 0 would
        // show it was missing.
        assertEquals(5001, next.getLongExtra("KEY_ID", 0));

        // Robolectric only records started activities and does not launch them, so the captured
        // intent is replayed into a new activity.
        ParentActivity confirm = Robolectric.buildActivity(ParentActivity.class, next).setup().get();
        RecyclerView confirmRows = list(confirm);
        waitFor(() -> confirmRows.getChildCount() >= 1);
        List<InputView> inputs = new ArrayList<>();
        // The first child is a header whose InputView children are collected in layout order; the
        // one at index 2 is left as it is.
        ViewGroup header = (ViewGroup) confirmRows.getChildAt(0);
        for (int i = 0; i < header.getChildCount(); i++) {
            if (header.getChildAt(i) instanceof InputView) inputs.add((InputView) header.getChildAt(i));
        }
        inputs.get(0).getEditText().setText("李娜");
        inputs.get(1).getEditText().setText("13800000001");
        inputs.get(3).setValue("2026-12-20");
        inputs.get(4).getEditText().setText("南京市鼓楼区中山路18号");
        // the server rejects the order: its message shows and the screen stays
        mBackend.answer(R.string.api_create_order, "{\"code\": 1, \"msg\": \"该终端已停用\", \"data\": null}");
        confirm.findViewById(R.id.btn_2).performClick();
        waitFor(() -> "该终端已停用".equals(ShadowToast.getTextOfLatestToast()));
        // The failed reply leaves the activity running, so the same screen can be submitted again
        // below.
        assertFalse(confirm.isFinishing());

        mBackend.answer(R.string.api_create_order, "{\"code\": 0, \"msg\": \"\", \"data\": {\"lastFlag\": \"\", \"list\": []}}");
        // The dialog shown before this submit is kept, so the wait below ends only on a new,
        // showing dialog and not on one left from earlier.
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_2).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("添加订单成功"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(confirm::isFinishing);
        JSONObject body = mBackend.lastBody(R.string.api_create_order);
        assertEquals(5001, body.getLong("terminalId"));
        assertEquals("李娜", body.getString("linkMan"));
        assertEquals("南京市鼓楼区中山路18号", body.getString("deliverAddress"));
        // Reparsing the text of list accepts the value whether the body holds a JSON array or a
        // string containing one; only the product with a nonzero count is sent.
        JSONArray goods = new JSONArray(body.get("list").toString());
        assertEquals(1, goods.length());
        assertEquals(3102, goods.getJSONObject(0).getInt("id"));
        assertEquals(2, goods.getJSONObject(0).getInt("quantity"));
    }

    @Test
    public void aRowReusedForAnotherProductShowsThatProductsCount() throws Exception {
        ParentActivity add = StandIn.row("orderTerminalList", "鼓楼便利店");
        RecyclerView rows = list(add);
        waitFor(() -> rows.getChildCount() == 3);
        RecyclerView.ViewHolder row = rows.getChildViewHolder(rows.getChildAt(1));
        NumberView number = (NumberView) row.itemView.findViewById(R.id.number_view);
        number.getImgAdd().performClick();
        rows.getAdapter().bindViewHolder(row, 2); // as scrolling reuses the row for the third product
        // After rebinding, the number view shows the third product's count of 0, so a count
        // belongs to its product rather than to the reused row.
        assertEquals(0, number.getNumber());
        add.findViewById(R.id.btn_2).performClick();
        // The products passed on under KEY_VALUE still hold only id 3102, the one that was tapped.
        List<ProductInfo> goods = shadowOf(add).getNextStartedActivity().getParcelableArrayListExtra("KEY_VALUE");
        assertEquals(1, goods.size());
        assertEquals(3102, goods.get(0).id);
    }

    /**
     * Walks the tree depth first and joins the text of every TextView, each followed by a bar; for
     * example, a group with TextViews a and b gives a|b|. Views that are neither text nor groups
     * add nothing, and EditText content counts because it is a TextView.
     */
    private static String texts(View view) {
        if (view instanceof TextView) return ((TextView) view).getText() + "|";
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    @Test
    public void aDeliveryIsConfirmedInPartOrInFullAndTheHistoryOnlyShowsIt() throws Exception {
        ParentActivity confirm = StandIn.row("orderList", "待收货");
        RecyclerView rows = list(confirm);
        waitFor(() -> rows.getChildCount() >= 1 && texts(rows.getChildAt(0)).contains("鼓楼便利店"));
        // Opening the row loads the order detail, which is requested for sales order 80021.
        assertEquals(80021, mBackend.lastBody(R.string.api_order_detail).getLong("salesOrderId"));
        assertTrue(texts(rows.getChildAt(0)).contains("李娜"));
        assertTrue(texts(rows.getChildAt(0)).contains("2026-12-15 10:00"));

        // the delivered count of the second product is entered in the quantity dialog
        rows.scrollToPosition(2);
        // The holder for position 2 can be null until the list has laid out the scrolled position.
        waitFor(() -> rows.findViewHolderForAdapterPosition(2) != null);
        TextView count = (TextView) rows.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.count);
        count.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.text_line_3_right)).setText("4");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the main looper's pending tasks lets the dialog's result reach the count view
        // before it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("4", count.getText().toString());

        // a partial confirmation sends the delivered counts
        TextView part = (TextView) confirm.findViewById(R.id.btn_1);
        assertEquals("部分确认", part.getText().toString());
        part.performClick();
        waitFor(() -> confirmed() != null);
        assertTrue(confirmed().optBoolean("partConfirm"));
        assertEquals(80021, confirmed().getLong("salesOrderId"));
        JSONArray items = new JSONArray(confirmed().get("items").toString());
        assertEquals(2, items.length());
        // The first item is sent with id 3101 and quantity 12, and the second carries as received
        // the 4 entered in the dialog.
        assertEquals(3101, items.getJSONObject(0).getInt("id"));
        assertEquals(12, items.getJSONObject(0).getInt("quantity"));
        assertEquals(4, items.getJSONObject(1).getInt("received"));

        TextView all = (TextView) confirm.findViewById(R.id.btn_2);
        assertEquals("全部确认", all.getText().toString());
        all.performClick();
        // The default of true makes a body without the flag count as partial, so the wait ends
        // only when the latest confirm body says false.
        waitFor(() -> !confirmed().optBoolean("partConfirm", true));

        ParentActivity history = StandIn.row("orderList", "已收货");
        RecyclerView historyRows = list(history);
        waitFor(() -> historyRows.getChildCount() >= 1 && texts(historyRows.getChildAt(0)).contains("鼓楼便利店"));
        // In the history screen the row holding the confirm buttons is hidden, so no confirm
        // action is offered there.
        assertEquals(View.GONE, ((View) history.findViewById(R.id.btn_1).getParent()).getVisibility());
    }

    /**
     * Parses the body of the latest confirm request, or returns null when none is recorded;
     * checked parse errors are rethrown unchecked so callers need no throws clause.
     */
    private JSONObject confirmed() {
        try {
            JSONObject request = mBackend.lastRequest(R.string.api_order_confirm);
            return request == null ? null : new JSONObject(request.getString("body"));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
