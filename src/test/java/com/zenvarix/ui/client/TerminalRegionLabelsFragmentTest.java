/*
 * Drives the terminal region-label screen through the VisitsBackend rule. openLabels starts the
 * fragment for terminal T1001 and waits until both unchosen labels are laid out. save taps the
 * toolbar item with id 0, and each test then checks the body posted to the save API, or that
 * nothing was posted. The backend's answers fix the label set, so the expected counts of 2 and 3
 * depend on them. The third test replaces the get answer before opening, because the first load
 * reads it.
 */
package com.zenvarix.ui.client;

import static com.zenvarix.ui.visit.VisitsBackend.open;
import static com.zenvarix.ui.visit.VisitsBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import com.biz.base.ParentActivity;
import com.quavivia.app.R;
import com.zenvarix.ui.visit.VisitsBackend;

import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The region labels of a terminal (from its operations menu): pick a label and save. */
@RunWith(RobolectricTestRunner.class)
public class TerminalRegionLabelsFragmentTest {

    @Rule
    public VisitsBackend mBackend = new VisitsBackend();

    /**
     * Waiting on both the adapter count and the child count means the rows are loaded and also
     * laid out, so getChildAt in the tests finds a real view.
     */
    private ParentActivity openLabels() {
        ParentActivity activity = open(TerminalRegionLabelsFragment.class, null, "KEY_ID", "T1001", "KEY_VALUE", "鼓楼便利店");
        RecyclerView all = activity.findViewById(R.id.rcv_all_label);
        // the terminal has 社区; 核心商圈 and 学校周边 are left to choose
        waitFor(() -> all.getAdapter().getItemCount() == 2 && all.getChildCount() == 2);
        return activity;
    }

    /**
     * performIdentifierAction(0, 0) fires the menu item whose id is 0, which these tests use as
     * save; it runs synchronously, so a validation toast can be read right after.
     */
    private void save(ParentActivity activity) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(0, 0);
    }

    @Test
    public void aChosenLabelIsSavedWithTheOnesTheTerminalHas() throws Exception {
        ParentActivity activity = openLabels();
        RecyclerView all = activity.findViewById(R.id.rcv_all_label);
        // Choosing the first unchosen label adds it beside the terminal's existing one, so the
        // saved list must hold two entries.
        all.getChildAt(0).performClick();
        save(activity);
        waitFor(activity::isFinishing);

        // The newly chosen RT02 comes first and the existing RT01 second; the terminal code is
        // checked on the existing entry.
        JSONArray list = mBackend.lastBody(R.string.api_save_terminal_region_tags).getJSONArray("list");
        assertEquals(2, list.length());
        assertEquals("RT02", list.getJSONObject(0).getString("tagCode"));
        assertEquals("RT01", list.getJSONObject(1).getString("tagCode"));
        assertEquals("T1001", list.getJSONObject(1).getString("terminalCode"));
    }

    @Test
    public void withNoLabelLeftNothingIsSaved() throws Exception {
        ParentActivity activity = openLabels();
        RecyclerView selected = activity.findViewById(R.id.rcv_selected_label);
        waitFor(() -> selected.getChildCount() == 1);
        // Deleting the only selected label leaves none, so save must warn and send nothing;
        // lastRequest returning null shows no call was made.
        selected.getChildAt(0).findViewById(R.id.iv_del).performClick();
        save(activity);

        assertEquals(activity.getString(R.string.text_please_select_one), ShadowToast.getTextOfLatestToast());
        assertNull(mBackend.lastRequest(R.string.api_save_terminal_region_tags));
    }

    @Test
    public void aTerminalWithoutLabelsIsOfferedThemAll() throws Exception {
        // Null data means the terminal has no labels yet; set before open, it makes the first load
        // offer all three labels.
        mBackend.answer(R.string.api_get_terminal_region_tags, "{\"code\": 0, \"msg\": \"\", \"data\": null}");
        ParentActivity activity = open(TerminalRegionLabelsFragment.class, null, "KEY_ID", "T1001", "KEY_VALUE", "鼓楼便利店");
        RecyclerView all = activity.findViewById(R.id.rcv_all_label);
        waitFor(() -> all.getAdapter().getItemCount() == 3 && all.getChildCount() == 3);
    }
}
