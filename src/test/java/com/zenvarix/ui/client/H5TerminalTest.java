/*
 * Runs the customer-management screen under Robolectric, with the VisitsBackend rule answering
 * requests. The toolbar's first menu action pops up a window holding an H5-list entry, which opens
 * a list of H5 terminals, and a row of that list opens the terminal's detail. The detail first
 * asks for organisation categories. Its submit then opens a category dialog that refuses an empty
 * choice; with one row selected, it sends the terminal state with status "1" and finishes.
 * Reopening the same row and taking the second toolbar action sends status "2". Requests and list
 * rendering arrive asynchronously, so every check goes through waitFor.
 */
package com.zenvarix.ui.client;

import static com.zenvarix.ui.client.ClientFragmentTest.start;
import static com.zenvarix.ui.visit.VisitsBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.biz.base.ParentActivity;
import com.biz.widget.recyclerview.XRecyclerView;
import com.quavivia.app.R;
import com.zenvarix.ui.visit.VisitsBackend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A terminal registered through the H5 page is approved with its category attributes, or voided. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.biz.sfa.offline.OfflineApplication.class)
public class H5TerminalTest {

    @Rule
    public VisitsBackend mBackend = new VisitsBackend();

    /**
     * Checks whether the backend has logged any request for the api string. Whatever lastRequest
     * throws is rethrown unchecked, so the method can serve as a waitFor condition.
     */
    private boolean asked(int api) {
        try {
            return mBackend.lastRequest(api) != null;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Builds and sets up the activity that from started last, taking the intent from the shadow's
     * queue. That call consumes the intent, so each started activity can be fetched only once.
     */
    private static ParentActivity next(ParentActivity from) {
        return Robolectric.buildActivity(ParentActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void anH5TerminalIsApprovedWithCategoriesOrVoided() throws Exception {
        ParentActivity clients = start("customerManage");
        ((Toolbar) clients.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(0, 0);
        // Runs the pending main-looper tasks so the popup is attached before the window roots are
        // searched.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View tip = null;
        // The popup sits outside the activity's view tree, so every window root known to
        // WindowManagerGlobal is scanned by reflection. The last root holding tv_h5_list is kept;
        // if none holds it, tip stays null and the click below fails.
        for (View root : (java.util.List<View>) Class.forName("android.view.WindowManagerGlobal").getMethod("getWindowViews")
                .invoke(Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null))) {
            if (root.findViewById(R.id.tv_h5_list) != null) tip = root;
        }
        tip.findViewById(R.id.tv_h5_list).performClick();
        ParentActivity list = next(clients);
        RecyclerView rows = ((XRecyclerView) list.findViewById(R.id.list)).getRecyclerView();
        // Waits for the first row to be bound, not merely added, by requiring its item view.
        waitFor(() -> rows.getChildCount() >= 1 && rows.getChildAt(0).findViewById(R.id.item) != null);
        assertEquals("地址：建邺区江东中路99号", ((android.widget.TextView) rows.getChildAt(0).findViewById(R.id.tv_address)).getText().toString());

        rows.getChildAt(0).findViewById(R.id.item).performClick();
        ParentActivity detail = next(list);
        // Submitting before the categories have been requested would not open the dialog.
        waitFor(() -> asked(R.string.api_find_org_categories));
        waitFor(() -> ClientFragmentTest.texts(detail.findViewById(R.id.sldv_ll)).contains("河西生鲜超市"));
        // submit opens the category dialog once the categories have arrived
        waitFor(() -> {
            Dialog shown = ShadowDialog.getLatestDialog();
            if (shown != null && shown.isShowing() && shown.findViewById(R.id.rcv_category) != null) return true;
            // Each poll that finds no dialog taps submit once more, so a tap made too early is
            // retried rather than lost.
            detail.findViewById(R.id.tv_submit).performClick();
            return false;
        });
        Dialog categories = ShadowDialog.getLatestDialog();
        RecyclerView categoryRows = (RecyclerView) categories.findViewById(R.id.rcv_category);
        waitFor(() -> categoryRows.getChildCount() >= 1);

        // no category chosen
        categories.findViewById(R.id.tv_confirm).performClick();
        // Confirming with nothing selected only shows the toast; the state request checked below
        // comes after a selection.
        assertEquals("请选择品类属性！", ShadowToast.getTextOfLatestToast());

        categoryRows.getChildAt(0).findViewById(R.id.iv_select).performClick();
        categories.findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> "提交H5终端成功".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> asked(R.string.api_add_or_update_terminal_state));
        assertEquals("1", mBackend.lastBody(R.string.api_add_or_update_terminal_state).getString("status"));
        // Both checks read the latest body of the state api, which is the one sent by the
        // confirmed dialog.
        assertEquals(9101, mBackend.lastBody(R.string.api_add_or_update_terminal_state).getLong("id"));
        waitFor(detail::isFinishing);

        // The list activity outlives the finished detail, so its first row can open a fresh
        // detail.
        rows.getChildAt(0).findViewById(R.id.item).performClick();
        ParentActivity again = next(list);
        ((Toolbar) again.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(1, 0);
        waitFor(again::isFinishing);
        // The second toolbar action finishes the detail after sending, and the same api's latest
        // body now carries status "2".
        assertEquals("2", mBackend.lastBody(R.string.api_add_or_update_terminal_state).getString("status"));
    }
}
