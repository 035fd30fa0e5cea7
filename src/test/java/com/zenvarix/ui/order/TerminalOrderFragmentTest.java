/*
 * Opens the terminal orders list, waits for its two rows, and checks the first row's order number
 * and the second row's terminal name. It then taps the first row and builds the detail screen from
 * the intent that tap started. The detail request must carry the tapped row's order code, and the
 * detail screen must show the receiver and the second product line. The VisitsBackend rule answers
 * the screens' requests and hands back the body of the last request for an API through lastBody.
 */
package com.zenvarix.ui.order;

import static com.zenvarix.ui.visit.VisitsBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.biz.base.ParentActivity;
import com.biz.widget.recyclerview.XRecyclerView;
import com.quavivia.app.R;
import com.zenvarix.ui.visit.VisitsBackend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The terminal orders (action terminalorder): the list, and an order's detail opened from it. */
@RunWith(RobolectricTestRunner.class)
public class TerminalOrderFragmentTest {

    @Rule
    public VisitsBackend mBackend = new VisitsBackend();

    /**
     * The list view is an XRecyclerView wrapping the RecyclerView that holds the rows, so the rows
     * are read from the inner view.
     */
    private static RecyclerView list(ParentActivity activity) {
        return ((XRecyclerView) activity.findViewById(R.id.list)).getRecyclerView();
    }

    private static String text(android.view.View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void anOrderOfTheListOpensWithItsReceiverAndProducts() throws Exception {
        ParentActivity orders = com.zenvarix.ui.activity.StandIn.action("terminalorder", null);
        RecyclerView rows = list(orders);
        // getChildCount counts laid-out row views, not adapter items, so the two getChildAt calls
        // below need this wait first.
        waitFor(() -> rows.getChildCount() == 2);
        assertEquals("TO202612150001", text(rows.getChildAt(0), R.id.tv_order_num_content));
        assertEquals("新街口烟酒行", text(rows.getChildAt(1), R.id.tv_terminal_name));

        rows.getChildAt(0).performClick();
        // Pops the intent the row's click started, and the detail activity is built from it as the
        // app would start it.
        Intent next = shadowOf(orders).getNextStartedActivity();
        ParentActivity detail = Robolectric.buildActivity(ParentActivity.class, next).setup().get();
        RecyclerView products = list(detail);
        // Waits for all three items and for at least two laid-out children, because getChildAt(1)
        // is read below.
        waitFor(() -> products.getAdapter().getItemCount() == 3 && products.getChildCount() >= 2);

        // The detail request's orderCode equals the number shown in the first row, which ties the
        // request to the tapped row.
        assertEquals("TO202612150001", mBackend.lastBody(R.string.api_get_terminal_order_detail).getString("orderCode"));
        // The receiver is looked up from the whole window, since it sits outside the product list.
        assertEquals("李娜", text(detail.getWindow().getDecorView(), R.id.tv_receiver));
        assertEquals("清香型白酒", text(products.getChildAt(1), R.id.tv_product_name));
        assertEquals("X12", text(products.getChildAt(1), R.id.tv_order_number));
    }
}
