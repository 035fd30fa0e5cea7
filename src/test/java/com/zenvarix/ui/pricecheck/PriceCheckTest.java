package com.zenvarix.ui.pricecheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.ParcelFileDescriptor;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.biz.base.ParentActivity;
import com.biz.sfa.config.SFAConfigManager;
import com.biz.sfa.offline.OfflineQueueManager;
import com.biz.sfa.offline.OfflineService;
import com.bumptech.glide.Glide;
import com.quavivia.app.R;
import com.quavivia.app.model.ConfigModel;
import com.zenvarix.ui.activity.StandIn;
import com.zenvarix.ui.pricecheck.model.entity.TerminalInfo;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * J48: a terminal picked from the server's list opens its check list; a new check is filled from the server's
 * products, regions, branch companies, degrees and base price, with a photo, and the list sends it for that
 * terminal. The check list is not sent empty, and a check is refused until its products are picked.
 */
@RunWith(RobolectricTestRunner.class)
public class PriceCheckTest {

    @Rule
    public StandIn mStandIn = new StandIn();

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void aNewCheckOfAPickedTerminalIsSent() throws Exception {
        SFAConfigManager.saveSfaConfig((List) ConfigModel.getConfig().toBlocking().single().data, "1");
        ParentActivity select = StandIn.action("priceCheckTerminalSelect", null);
        RecyclerView rows = StandIn.list(select.findViewById(R.id.list));
        StandIn.await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0);
        tap(rows, 0);
        Intent pick = shadowOf(select).getNextStartedActivity();
        assertEquals("T1001", ((TerminalInfo) pick.getSerializableExtra("terminal_key")).getTerminalCode());

        PriceCheckAddListActivity list = Robolectric.buildActivity(PriceCheckAddListActivity.class, pick).setup().get();
        list.findViewById(R.id.price_check_add_list_right_rl).performClick();
        assertTrue(ShadowToast.showedToast(list.getString(R.string.text_please_add_new_price_check)));
        assertFalse(mStandIn.log().contains("savePriceCheck"));

        list.findViewById(R.id.price_check_add_list_add_btn).performClick();
        Intent add = shadowOf(list).getNextStartedActivityForResult().intent;
        queueAndPhotos();
        PriceCheckAddNewActivity check = Robolectric.buildActivity(PriceCheckAddNewActivity.class, add).setup().get();
        StandIn.await(() -> mStandIn.log().contains("productHierarchies") && mStandIn.log().contains("searchOrgArea"));
        List<TextView> fields = StandIn.views(check.findViewById(R.id.sldv_ll), R.id.widget);
        for (int i = 0; i < 5; i++) {
            pickFrom(fields.get(i), 0);
        }
        assertEquals("500ml", fields.get(4).getText().toString());
        pickFrom(fields.get(5), 0);
        pickFrom(fields.get(6), 0);
        StandIn.await(() -> mStandIn.log().contains("findDegree"));
        settle();
        pickFrom(fields.get(7), 1);
        StandIn.await(() -> !fields.get(8).getText().toString().trim().isEmpty());
        assertEquals("128", fields.get(8).getText().toString().trim());
        fields.get(9).setText("120");
        fields.get(10).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_qualified).performClick();

        check.findViewById(R.id.avatar1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_camera).performClick();
        Intent camera = shadowOf(check).getNextStartedActivityForResult().intent;
        shadowOf(check).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("result", photo()));
        StandIn.await(() -> check.findViewById(R.id.icon1).getVisibility() == View.VISIBLE);
        check.findViewById(R.id.btn_product_submit).performClick();
        assertTrue(check.isFinishing());

        shadowOf(list).receiveResult(add, Activity.RESULT_OK, shadowOf(check).getResultIntent());
        list.findViewById(R.id.price_check_add_list_right_rl).performClick();
        StandIn.await(list::isFinishing);
        JSONObject sent = sent("api/priceCheckApi/savePriceCheck");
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

    /** Taps a field and picks the row at position from the sheet it opens. */
    private static void pickFrom(TextView field, int position) throws InterruptedException {
        Dialog before = ShadowDialog.getLatestDialog();
        field.performClick();
        StandIn.await(() -> ShadowDialog.getLatestDialog() != before);
        RecyclerView rows = StandIn.list(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        tap(rows, position);
        ShadowLooper.idleMainLooper();
    }

    /** Lets an answer already received reach the screen. */
    private static void settle() throws InterruptedException {
        long until = System.currentTimeMillis() + 300;
        StandIn.await(() -> System.currentTimeMillis() > until);
    }

    private static void tap(RecyclerView rows, int position) {
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        rows.getChildAt(position).performClick();
    }

    /**
     * The photo queue's service bound as the app binds it at start. Robolectric on JDK 17 cannot close the file
     * descriptor Glide opens beside a file's stream (java.io is not opened to it), so photos load by stream.
     */
    private static void queueAndPhotos() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((Application) app).setComponentNameAndServiceForBindService(new ComponentName(app, OfflineService.class),
                Robolectric.buildService(OfflineService.class).create().get().onBind(new Intent()));
        OfflineQueueManager.initConnection();
        ShadowLooper.idleMainLooper();
        Glide.get(app).unregister(String.class, ParcelFileDescriptor.class);
    }

    private static String photo() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "check.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getPath();
    }

    /** The body of the last request the stand-in received for the path. */
    private JSONObject sent(String path) throws Exception {
        JSONObject last = null;
        for (String line : mStandIn.log().split("\n")) {
            if (line.contains("\"asked\":\"" + path + "\"")) {
                last = new JSONObject(line);
            }
        }
        return new JSONObject(last.getString("body"));
    }
}
