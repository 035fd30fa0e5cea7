package com.zenvarix.ui.pricecheck;

import static com.zenvarix.ui.media.FormTaps.pickFrom;
import static com.zenvarix.ui.media.FormTaps.sent;
import static com.zenvarix.ui.media.FormTaps.settle;
import static com.zenvarix.ui.media.FormTaps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.biz.base.ParentActivity;
import com.biz.sfa.config.SFAConfigManager;
import com.quavivia.app.R;
import com.quavivia.app.model.ConfigModel;
import com.zenvarix.ui.activity.StandIn;
import com.zenvarix.ui.date.visit.VisitPhotoCollectTest;
import com.zenvarix.ui.media.FormTaps;
import com.zenvarix.ui.pricecheck.model.entity.TerminalInfo;
import com.zenvarix.ui.visit.VisitsBackend;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/**
 * A terminal picked from the server's list opens its check list; a new check is filled from the server's
 * products, regions, branch companies, degrees and base price, with a photo, and the list sends it for that
 * terminal; a terminal not in the list is entered and opens its check list. Refused: an empty check list, a
 * check without products or photo, a terminal with fields left empty.
 */
@RunWith(RobolectricTestRunner.class)
public class PriceCheckTest {

    @Rule
    public StandIn mStandIn = new StandIn();

    /** The upload queue's service, bound as MainActivity binds it at the app's start. */
    @Rule
    public VisitPhotoCollectTest.UploadQueue mQueue = new VisitPhotoCollectTest.UploadQueue();

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void aNewCheckOfAPickedTerminalIsSent() throws Exception {
        SFAConfigManager.saveSfaConfig((List) ConfigModel.getConfig().toBlocking().single().data, "1");
        ParentActivity select = StandIn.action("priceCheckTerminalSelect", null);
        RecyclerView rows = StandIn.list(select.findViewById(R.id.list));
        StandIn.await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0);
        ((TextView) select.findViewById(R.id.edit_search)).setText("鼓楼");
        select.findViewById(R.id.search_button).performClick();
        StandIn.await(() -> mStandIn.log().split("\"asked\":\"api/clientApi/terminalList").length > 2);
        assertEquals("鼓楼", sent(mStandIn, "api/clientApi/terminalList").getString("keyWord"));
        // the answer keeps the terminal that holds it (鼓楼便利店, not 新街口烟酒行)
        StandIn.await(() -> rows.getAdapter().getItemCount() == 1);
        assertEquals(1, rows.getAdapter().getItemCount());
        tap(rows, 0);
        Intent pick = shadowOf(select).getNextStartedActivity();
        assertEquals("T1001", ((TerminalInfo) pick.getSerializableExtra("terminal_key")).getTerminalCode());

        PriceCheckAddListActivity list = Robolectric.buildActivity(PriceCheckAddListActivity.class, pick).setup().get();
        list.findViewById(R.id.price_check_add_list_right_rl).performClick();
        assertTrue(ShadowToast.showedToast(list.getString(R.string.text_please_add_new_price_check)));
        assertFalse(mStandIn.log().contains("savePriceCheck"));

        list.findViewById(R.id.price_check_add_list_add_btn).performClick();
        Intent add = shadowOf(list).getNextStartedActivityForResult().intent;
        PriceCheckAddNewActivity check = Robolectric.buildActivity(PriceCheckAddNewActivity.class, add).setup().get();
        assertTitleBar(check, R.string.text_add_price_check);
        // the product levels are read once the screen's progress closes, not when the request is sent
        StandIn.await(() -> mStandIn.log().contains("searchOrgArea") && !ShadowDialog.getLatestDialog().isShowing());
        List<TextView> fields = StandIn.views(check.findViewById(R.id.sldv_ll), R.id.widget);
        for (int i = 0; i < 5; i++) {
            pickFrom(fields.get(i), 0);
        }
        assertEquals("500ml", fields.get(4).getText().toString());
        pickFrom(fields.get(5), 0);
        pickFrom(fields.get(6), 0);
        StandIn.await(() -> mStandIn.log().contains("findDegree"));
        settle(300);
        pickFrom(fields.get(7), 1);
        StandIn.await(() -> !fields.get(8).getText().toString().trim().isEmpty());
        assertEquals("128", fields.get(8).getText().toString().trim());
        fields.get(9).setText("120");
        fields.get(10).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_qualified).performClick();
        check.findViewById(R.id.btn_product_submit).performClick();
        assertTrue(ShadowToast.showedToast(check.getString(R.string.text_update_check_photo)));
        assertFalse(check.isFinishing());

        check.findViewById(R.id.avatar1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_camera).performClick();
        Intent camera = shadowOf(check).getNextStartedActivityForResult().intent;
        shadowOf(check).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("result", photo()));
        StandIn.await(() -> check.findViewById(R.id.icon1).getVisibility() == View.VISIBLE);
        settle(500);
        assertTrue(StandIn.shownWhole(check.findViewById(R.id.btn_product_submit)));
        check.findViewById(R.id.btn_product_submit).performClick();
        assertTrue(check.isFinishing());

        shadowOf(list).receiveResult(add, Activity.RESULT_OK, shadowOf(check).getResultIntent());
        list.findViewById(R.id.price_check_add_list_right_rl).performClick();
        StandIn.await(list::isFinishing);
        JSONObject sent = sent(mStandIn, "api/priceCheckApi/savePriceCheck");
        assertEquals("T1001", sent.getString("terminalCode"));
        JSONObject detail = sent.getJSONArray("priceCheckDetailSaveReqVos").getJSONObject(0);
        assertEquals("SC01", detail.getString("smallLevelCode"));
        assertEquals("FGS01", detail.getString("branchCompanyCode"));
        assertEquals(52, detail.getInt("degrees"));
        assertEquals(120, detail.getInt("checkPrice"));
        assertTrue(detail.getString("photo").contains(list.getString(R.string.oss_bucket)));
        assertTrue(ShadowToast.showedToast(list.getString(R.string.text_add_suc)));
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void aNewTerminalOpensItsCheckListAndAnIncompleteOneIsRefused() throws Exception {
        SFAConfigManager.saveSfaConfig((List) ConfigModel.getConfig().toBlocking().single().data, "1");
        VisitsBackend.locateAt(32.07, 118.78, "江苏省南京市鼓楼区中山路100号");
        ParentActivity select = StandIn.action("priceCheckTerminalSelect", null);
        View btn = select.findViewById(R.id.btn);
        int[] at = new int[2];
        btn.getLocationInWindow(at);
        assertTrue(btn.getHeight() > 0 && at[1] + btn.getHeight() <= select.getWindow().getDecorView().getHeight());
        btn.performClick();
        PriceCheckTerminalAddActivity add = Robolectric.buildActivity(PriceCheckTerminalAddActivity.class,
                shadowOf(select).getNextStartedActivity()).setup().get();
        StandIn.await(() -> mStandIn.log().contains("searchOrgArea"));
        assertTitleBar(add, R.string.text_write_terminal);
        assertTrue(StandIn.text(add.findViewById(R.id.price_check_terminal_add_ll)).contains("申报大区"));
        List<TextView> fields = StandIn.views(add.findViewById(R.id.price_check_terminal_add_ll), R.id.widget);
        fields.get(0).setText("玄武门烟酒店");
        add.findViewById(R.id.price_check_terminal_add_btn).performClick();
        assertTrue(ShadowToast.showedToast(add.getString(R.string.text_check_un_complete)));
        assertEquals(null, shadowOf(add).getNextStartedActivity());

        FormTaps.pickArea(fields.get(1));
        fields.get(2).performClick();
        StandIn.await(() -> fields.get(2).getText().toString().contains("中山路100号"));
        pickFrom(fields.get(3), 0);
        pickFrom(fields.get(4), 1);
        pickFrom(fields.get(5), 0);
        add.findViewById(R.id.price_check_terminal_add_btn).performClick();
        Intent list = shadowOf(add).getNextStartedActivity();
        assertEquals(PriceCheckAddListActivity.class.getName(), list.getComponent().getClassName());
        TerminalInfo terminal = (TerminalInfo) list.getSerializableExtra("terminal_key");
        assertEquals("玄武门烟酒店", terminal.getTerminalName());
        assertEquals(add.getString(R.string.text_no), terminal.getHaveTerminal());
        assertEquals("FGS02", terminal.getConpanyOrgCode());
        assertEquals("烟酒店", terminal.getChannelTypeName());
        assertEquals("110101", terminal.getCountCode());
        assertEquals("32.07", terminal.getLatitude());
    }

    @Test
    public void aCheckWithoutProductsIsRefused() throws Exception {
        Intent add = new Intent(RuntimeEnvironment.getApplication(), PriceCheckAddNewActivity.class).setAction("add")
                .putExtra("terminal_key", new TerminalInfo());
        PriceCheckAddNewActivity check = Robolectric.buildActivity(PriceCheckAddNewActivity.class, add).setup().get();
        StandIn.await(() -> mStandIn.log().contains("searchOrgArea"));
        List<TextView> fields = StandIn.views(check.findViewById(R.id.sldv_ll), R.id.widget);
        fields.get(5).performClick();
        assertTrue(ShadowToast.showedToast(check.getString(R.string.text_please_select_product_info)));
        fields.get(1).performClick();
        assertTrue(ShadowToast.showedToast(check.getString(R.string.text_no_current_level_type)));
        check.findViewById(R.id.btn_product_submit).performClick();
        assertFalse(check.isFinishing());
    }

    /** The page has its title bar, with the title and the back arrow. */
    private static void assertTitleBar(Activity page, int title) {
        assertTrue(StandIn.toolbar(page).getNavigationIcon() != null && page.getString(title).equals(String.valueOf(StandIn.toolbar(page).getTitle())));
    }

    private static String photo() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "check.jpg");
        FormTaps.jpeg(file);
        return file.getPath();
    }
}
