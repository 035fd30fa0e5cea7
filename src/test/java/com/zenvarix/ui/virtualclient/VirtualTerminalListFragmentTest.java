/*
 * Opens the virtual terminal list through StandIn.action, checks its two rows, taps the first, and
 * builds the edit screen from the intent that tap fired, waiting until the form is filled. One
 * test changes the third text field (the phone), submits through the form's last child, and checks
 * that the save request carries the terminal code and the new phone. The other test clears the
 * phone and expects a toast and no save request.
 */
package com.zenvarix.ui.virtualclient;

import static com.zenvarix.ui.visit.VisitsBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.biz.base.ParentActivity;
import com.biz.widget.recyclerview.XRecyclerView;
import com.quavivia.app.R;
import com.zenvarix.ui.visit.VisitsBackend;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The virtual terminals (action virtualTerminalManage): the list, and editing the exchange address and phone. */
@RunWith(RobolectricTestRunner.class)
public class VirtualTerminalListFragmentTest {

    @Rule
    public VisitsBackend mBackend = new VisitsBackend();

    /** Opens the list and, from its first row, the edit screen of that terminal, loaded. */
    private ParentActivity openEdit() {
        ParentActivity terminals = com.zenvarix.ui.activity.StandIn.action("virtualTerminalManage", null);
        RecyclerView rows = ((XRecyclerView) terminals.findViewById(R.id.list)).getRecyclerView();
        // The list data gives exactly two rows, and the second row's status text is checked as
        // well.
        waitFor(() -> rows.getChildCount() == 2);
        assertEquals("南京一部虚拟终端", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_company_name)).getText().toString());
        assertEquals("未维护", ((TextView) rows.getChildAt(1).findViewById(R.id.tv_status)).getText().toString());

        rows.getChildAt(0).findViewById(R.id.item).performClick();
        Intent next = shadowOf(terminals).getNextStartedActivity();
        // Robolectric does not start the next activity itself, so the intent fired by the row is
        // built into a ParentActivity and set up by hand.
        ParentActivity edit = Robolectric.buildActivity(ParentActivity.class, next).setup().get();
        LinearLayout form = edit.findViewById(R.id.layout);
        // The form's children are added only after the terminal's details load, so an empty layout
        // means the form is not ready yet.
        waitFor(() -> form.getChildCount() > 0);
        return edit;
    }

    /** The index-th text field of the form (name, address, phone). */
    private static EditText field(android.view.ViewGroup form, int index) {
        // The text fields sit at different depths, so they are collected depth-first in layout
        // order. Index 2 is the third field found, which is the phone in the tests below.
        java.util.List<EditText> fields = new java.util.ArrayList<>();
        collect(form, fields);
        return fields.get(index);
    }

    private static void collect(android.view.ViewGroup group, java.util.List<EditText> fields) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof EditText) {
                fields.add((EditText) child);
            } else if (child instanceof android.view.ViewGroup) {
                collect((android.view.ViewGroup) child, fields);
            }
        }
    }

    @Test
    public void theEditedPhoneIsSavedForTheTerminal() throws Exception {
        ParentActivity edit = openEdit();
        LinearLayout form = edit.findViewById(R.id.layout);
        EditText phone = field(form, 2);
        assertEquals("025-80000010", phone.getText().toString());
        phone.setText("13912345678");
        // The form's last child is used as the submit control. A successful save finishes the
        // activity, which is what the wait polls for.
        form.getChildAt(form.getChildCount() - 1).performClick();
        waitFor(edit::isFinishing);

        JSONObject body = mBackend.lastBody(R.string.api_add_direct_prize_ext_config);
        assertEquals("VT0001", body.getString("terminalCode"));
        assertEquals("13912345678", body.getString("exchangePhone"));
    }

    @Test
    public void anEmptyPhoneIsRefused() throws Exception {
        ParentActivity edit = openEdit();
        LinearLayout form = edit.findViewById(R.id.layout);
        field(form, 2).setText("");
        View submit = form.getChildAt(form.getChildCount() - 1);
        submit.performClick();
        waitFor(() -> edit.getString(R.string.please_input_link_man_mobile).equals(ShadowToast.getTextOfLatestToast()));
        // lastRequest gives null when no request reached that path, so null here means the check
        // stopped the save before any call was made.
        assertNull(mBackend.lastRequest(R.string.api_add_direct_prize_ext_config));
    }
}
