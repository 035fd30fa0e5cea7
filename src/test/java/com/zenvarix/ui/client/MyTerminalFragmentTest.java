package com.zenvarix.ui.client;

import static com.zenvarix.ui.activity.StandIn.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.biz.base.ParentActivity;
import com.quavivia.app.R;
import com.yuyh.library.imgsel.ui.ISCameraActivity;
import com.zenvarix.ui.activity.StandIn;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** J21: a terminal's profile from the customer lists: claim, operations (stop use with reason and photo), labels, navigation. */
@RunWith(RobolectricTestRunner.class)
public class MyTerminalFragmentTest {

    @Rule
    public StandIn mStandIn = new StandIn();

    /** The last request the stand-in received for the path of an api_* string, or null. */
    private JSONObject last(int api) {
        String path = RuntimeEnvironment.getApplication().getString(api);
        JSONObject found = null;
        for (String line : mStandIn.log().split("\n")) {
            try {
                if (!line.isEmpty() && path.equals(new JSONObject(line).optString("asked"))) found = new JSONObject(line);
            } catch (org.json.JSONException e) {
                throw new RuntimeException(e);
            }
        }
        return found;
    }

    private JSONObject body(int api) throws Exception {
        return new JSONObject(last(api).getString("body"));
    }

    /** The rows of the list under root once it shows at least count of them. */
    private static RecyclerView rows(View root, int count) throws InterruptedException {
        RecyclerView rows = StandIn.list(root);
        await(() -> rows.getChildCount() >= count);
        assertTrue(rows.getChildCount() >= count);
        return rows;
    }

    /** The row of the list that shows the given text, scrolled to. */
    private static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null && StandIn.text(holder.itemView).contains(text)) return holder.itemView;
        }
        return null;
    }

    /** The view of the page of the given class among the fragments the activity shows. */
    private static View page(java.util.List<android.support.v4.app.Fragment> fragments, Class<?> page) {
        for (android.support.v4.app.Fragment fragment : fragments) {
            if (page.isInstance(fragment)) return fragment.getView();
            View found = page(fragment.getChildFragmentManager().getFragments(), page);
            if (found != null) return found;
        }
        return null;
    }

    /** The category dialog once shown: none chosen is refused, then the first is chosen and confirmed. */
    private static void chooseFirstCategory() throws InterruptedException {
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.rcv_category) != null);
        Dialog categories = ShadowDialog.getLatestDialog();
        RecyclerView list = (RecyclerView) categories.findViewById(R.id.rcv_category);
        await(() -> list.getChildCount() >= 1);
        categories.findViewById(R.id.tv_confirm).performClick();
        assertTrue(ShadowToast.showedToast("请选择品类属性！"));
        list.getChildAt(0).findViewById(R.id.iv_select).performClick();
        categories.findViewById(R.id.tv_confirm).performClick();
    }

    @Test
    public void aNearbyTerminalIsClaimedWithItsCategory() throws Exception {
        String nearby = new String(java.nio.file.Files.readAllBytes(
                java.nio.file.Paths.get("stubs/server/data/api/clientApi/nearbyTerminalList.json")), "UTF-8");
        mStandIn.answer("api/clientApi/nearbyTerminalList", nearby.replace("\"F2002\"", "\"canReceive\""));
        com.zenvarix.ui.visit.VisitsBackend.locateAt(32.05, 118.79, "江苏省南京市玄武区");
        ParentActivity clients = StandIn.action("customerManage", null);
        ((TabLayout) clients.findViewById(R.id.tabs)).getTabAt(0).select();
        RecyclerView list = StandIn.list(page(clients.getSupportFragmentManager().getFragments(), NearbyFragment.class));
        await(() -> list.getAdapter().getItemCount() >= 2);
        View second = row(list, "新街口烟酒行");
        second.findViewById(R.id.item).performClick();
        ParentActivity terminal = StandIn.next(clients);
        assertEquals("新街口烟酒行", ((TextView) terminal.findViewById(R.id.tv_terminal_name)).getText().toString());
        assertEquals(terminal.getString(R.string.text_receive), StandIn.toolbar(terminal).getMenu().getItem(0).getTitle().toString());

        StandIn.menu(terminal, 0);
        chooseFirstCategory();
        await(terminal::isFinishing);
        assertTrue(ShadowToast.showedToast(terminal.getString(R.string.claim_success)));
        JSONObject claim = body(R.string.api_claim_terminal);
        assertEquals("T1002", claim.getString("terminalCode"));
        assertEquals("C01", claim.getJSONArray("categorys").getString(0));
    }

    /** Opens the first terminal of the terminal list (the tab customerManage opens on). */
    private ParentActivity openMyTerminal() throws InterruptedException {
        ParentActivity clients = StandIn.action("customerManage", null);
        RecyclerView list = rows(page(clients.getSupportFragmentManager().getFragments(), TerminalListFragment.class), 1);
        list.getChildAt(0).findViewById(R.id.item).performClick();
        return StandIn.next(clients);
    }

    /** Taps an entry of the operations popup under the toolbar. */
    private static void operation(ParentActivity terminal, int entry) {
        StandIn.menu(terminal, 0);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(entry).performClick();
    }

    @Test
    public void aTerminalIsStoppedOnlyWithAReasonAndAPhoto() throws Exception {
        ParentActivity terminal = openMyTerminal();
        assertEquals("鼓楼便利店", ((TextView) terminal.findViewById(R.id.tv_terminal_name)).getText().toString());
        assertEquals(3, ((TabLayout) terminal.findViewById(R.id.tabs)).getTabCount());

        // operations: the sheet lists what the server allows; stop use
        await(() -> last(R.string.api_get_operation_btn) != null);
        operation(terminal, R.id.textView3);
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView buttons = rows(sheet.getWindow().getDecorView(), 2);
        assertEquals("停用", StandIn.text(buttons.getChildAt(0)).trim());
        buttons.getChildAt(0).performClick();
        ParentActivity stop = StandIn.next(terminal);
        assertEquals(terminal.getString(R.string.text_stop_use), StandIn.toolbar(stop).getTitle().toString());

        // a reason and a photo are required
        View submit = stop.findViewById(R.id.btn_submit);
        submit.performClick();
        assertTrue(ShadowToast.showedToast("原因不能为空！"));
        ((EditText) stop.findViewById(R.id.edit)).setText("门店装修");
        await(() -> { submit.performClick(); return ShadowToast.showedToast("照片不能为空！"); }); // taps closer than 500 ms count once
        assertTrue(ShadowToast.showedToast("照片不能为空！"));

        // the photo's add cell opens the camera (the watermark after it loads the photo through Glide, which
        // needs java.io opened to it on Java 17: not run here)
        GridView photos = (GridView) stop.findViewById(R.id.gridview);
        photos.getChildAt(photos.getChildCount() - 1).performClick();
        assertEquals(ISCameraActivity.class.getName(),
                shadowOf(stop).getNextStartedActivityForResult().intent.getComponent().getClassName());
        assertNull(last(R.string.api_start_or_stop_use));
    }

    @Test
    public void aLabelIsChosenAndSavedAndTheDetailNavigates() throws Exception {
        ParentActivity terminal = openMyTerminal();
        operation(terminal, R.id.textView1);
        ParentActivity labels = StandIn.next(terminal);
        ViewGroup table = (ViewGroup) labels.findViewById(R.id.ll_select_table);
        await(() -> table.getChildCount() == 1);
        assertEquals("客群-主要客群", ((TextView) table.findViewById(R.id.tv_label_title)).getText().toString());
        table.findViewById(R.id.rl_label_content).performClick();
        RecyclerView choices = rows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), 2);
        choices.getChildAt(1).performClick();
        assertEquals("商务人群", ((TextView) table.findViewById(R.id.tv_label_content)).getText().toString());
        labels.findViewById(R.id.tv_submit).performClick();
        await(labels::isFinishing);
        String saved = last(R.string.api_save_terminal_tags).getString("body");
        assertTrue(saved, saved.contains("A101") && saved.contains("B102"));

        // the detail's navigation asks for the map app when none is installed
        terminal.findViewById(R.id.layout).performClick();
        ParentActivity detail = StandIn.next(terminal);
        await(() -> StandIn.toolbar(detail).getMenu().size() == 1);
        StandIn.menu(detail, 0);
        assertNull(shadowOf(detail).getNextStartedActivity());
        assertTrue(ShadowToast.showedToast("请先安装百度地图"));
    }
}
