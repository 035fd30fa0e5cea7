/*
 * Drives the three chained drop-downs of the virtual terminal management screen against the
 * StandIn rule, setting its answers before each pick and then reading the request bodies it
 * logged. Picking a company must reload its amoebas, the first amoeba's people, and the terminal
 * list filtered by that person. Picking an amoeba with no people must show a toast, clear the
 * person label and send no list request. A company with no amoebas must show its own toast.
 * Answers are set before each pick because the pick sends its requests at once.
 */
package com.zenvarix.ui.virtualclient;

import static com.zenvarix.ui.activity.StandIn.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.biz.base.ParentActivity;
import com.quavivia.app.R;
import com.zenvarix.ui.activity.StandIn;
import com.zenvarix.ui.client.MyTerminalFragmentTest;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The virtual terminals' company, amoeba and position filters: each choice reloads the levels below it and the list. */
@RunWith(RobolectricTestRunner.class)
public class VirtualTerminalFiltersTest {

    @Rule
    public StandIn mStandIn = new StandIn();

    /**
     * The body returned here is null until such a request has been logged, which is what the first
     * await in each test polls for.
     */
    private JSONObject body(int api) {
        return MyTerminalFragmentTest.body(mStandIn, api);
    }

    private static String label(ParentActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Picks the entry at position of the filter's drop-down. */
    private static void pick(ParentActivity activity, int filter, int position) throws InterruptedException {
        activity.findViewById(filter).performClick();
        // The drop-down opens as the latest popup window, and its entries are rows of a
        // RecyclerView inside it that are filled in later, so the pick waits until the row at that
        // position exists.
        RecyclerView choices = StandIn.list(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        await(() -> choices.getChildCount() > position);
        choices.getChildAt(position).performClick();
    }

    @Test
    public void eachFilterReloadsTheLevelsBelowItAndTheList() throws Exception {
        ParentActivity terminals = StandIn.action("virtualTerminalManage", null);
        await(() -> body(R.string.api_virtual_terminal_list) != null);
        assertEquals("南京分公司", label(terminals, R.id.spinner_left));
        await(() -> StandIn.text(terminals.findViewById(R.id.list)).contains("南京一部虚拟终端"));

        // the company's amoebas and the first amoeba's people
        mStandIn.answer("api/clientApi/getBranchOrAmiba", "{\"code\": 0, \"msg\": \"\", \"data\": ["
                + "{\"orgCode\": \"ORG-NJ-01\", \"orgName\": \"南京一部\", \"orgHierarchyCode\": \"3\"},"
                + "{\"orgCode\": \"ORG-NJ-02\", \"orgName\": \"南京二部\", \"orgHierarchyCode\": \"3\"}]}");
        mStandIn.answer("api/clientApi/getOrgInfo", "{\"code\": 0, \"msg\": \"\", \"data\": ["
                + "{\"positionCode\": \"P2001\", \"fullName\": \"李娜\", \"orgCode\": \"ORG-NJ-01\"}]}");
        // The list answer is the server data file with one terminal name replaced, so seeing the
        // new name proves the list was reloaded after the pick and is not the first load.
        String list = new String(java.nio.file.Files.readAllBytes(
                java.nio.file.Paths.get("stubs/server/data/api/virtualClientApi/virtualTerminalList.json")), "UTF-8");
        mStandIn.answer("api/virtualClientApi/virtualTerminalList", list.replace("南京一部虚拟终端", "李娜的虚拟终端"));
        pick(terminals, R.id.spinner_left, 0);
        await(() -> StandIn.text(terminals.findViewById(R.id.list)).contains("李娜的虚拟终端"));
        // The reloaded list is filtered by the first person's position code and the first amoeba's
        // code, while the amoeba request is keyed by the company code.
        assertEquals("P2001", body(R.string.api_virtual_terminal_list).getString("positionCodeSearch"));
        assertEquals("ORG-NJ", body(R.string.api_get_branch_or_amiba).getString("branchCode"));
        assertEquals("南京一部", label(terminals, R.id.spinner_middle));
        assertEquals("ORG-NJ-01", body(R.string.api_get_org_info).getString("amoebaCode"));
        assertEquals("李娜", label(terminals, R.id.spinner_right));
        assertEquals("ORG-NJ-01", body(R.string.api_virtual_terminal_list).getString("amoebaCode"));

        // an amoeba without people: no list is asked for
        mStandIn.answer("api/clientApi/getOrgInfo", "{\"code\": 0, \"msg\": \"\", \"data\": []}");
        // The log up to now is kept so the last check looks only at requests made after the second
        // pick.
        String asked = mStandIn.log();
        pick(terminals, R.id.spinner_middle, 1);
        await(() -> ShadowToast.showedToast("该阿米巴下无人员，请查询其它阿米巴!"));
        assertTrue(ShadowToast.showedToast("该阿米巴下无人员，请查询其它阿米巴!"));
        assertEquals("ORG-NJ-02", body(R.string.api_get_org_info).getString("amoebaCode"));
        assertEquals("", label(terminals, R.id.spinner_right));
        assertTrue(!StandIn.text(terminals.findViewById(R.id.list)).contains("李娜的虚拟终端"));
        assertTrue(!mStandIn.log().substring(asked.length()).contains(
                RuntimeEnvironment.getApplication().getString(R.string.api_virtual_terminal_list)));
    }

    @Test
    public void aCompanyWithoutAmoebasIsToldSo() throws Exception {
        ParentActivity terminals = StandIn.action("virtualTerminalManage", null);
        await(() -> body(R.string.api_virtual_terminal_list) != null);
        mStandIn.answer("api/clientApi/getBranchOrAmiba", "{\"code\": 0, \"msg\": \"\", \"data\": []}");
        pick(terminals, R.id.spinner_left, 0);
        await(() -> ShadowToast.showedToast("未查询到阿米巴信息"));
        assertTrue(ShadowToast.showedToast("未查询到阿米巴信息"));
    }
}
