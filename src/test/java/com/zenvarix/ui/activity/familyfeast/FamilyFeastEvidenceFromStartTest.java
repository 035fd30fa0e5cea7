package com.zenvarix.ui.activity.familyfeast;

import static com.zenvarix.ui.activity.familyfeast.FamilyFeastOrderSubmitTest.body;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;

import com.biz.base.ParentActivity;
import com.biz.sfa.offline.db.DatabaseLoader;
import com.biz.util.TimeUtil;
import com.quavivia.app.R;
import com.quavivia.app.application.SFAApplication;
import com.zenvarix.ui.activity.ReportSubmitTest;
import com.zenvarix.ui.activity.StandIn;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** J44 from the app's start: the evidence tab of the orders, collectors assigned, a desk's photo queued and its evidence sent. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SFAApplication.class)
public class FamilyFeastEvidenceFromStartTest {

    @Rule
    public StandIn mStandIn = new StandIn();

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    @After
    public void emptyQueue() {
        DatabaseLoader.getDaoSession().getQueueBeanDao().deleteAll();
    }

    @Test
    public void collectorIsAssignedAndTheDesksPhotoIsQueuedAndSent() throws Exception {
        ReportSubmitTest.bindOfflineService();
        // the feast takes place today, the only day its evidence may be collected
        mStandIn.answer("api/feastOrderApi/payCenter/api/feastOrderApi/getEvidenceFeastOrderDetail",
                "{\"code\":0,\"msg\":\"\",\"data\":{\"orderNo\":\"FO20261210001\",\"activityName\":\"冬季家宴活动-南京\",\"productName\":\"梦之蓝M6 500ml\","
                        + "\"feastSessions\":[{\"id\":501,\"orderNo\":\"FO20261210001\",\"tableNum\":10,\"feastDate\":\""
                        + TimeUtil.format(System.currentTimeMillis(), "yyyy-MM-dd") + "\",\"feastTime\":\"晚上\",\"feastType\":\"婚宴\","
                        + "\"feastHotel\":\"金陵饭店\",\"feastHotelPhone\":\"02584711888\",\"feastHotelAddress\":\"南京市汉中路2号\",\"photos\":[]}]}}");
        ParentActivity list = StandIn.action("familyFeastActivityFragment", null);
        StandIn.await(() -> StandIn.views(list.findViewById(R.id.rv_activity), R.id.item).size() > 0);
        StandIn.<View>views(list.findViewById(R.id.rv_activity), R.id.item).get(0).performClick();
        list.findViewById(R.id.tv_has_create_order).performClick();
        ParentActivity orders = StandIn.next(list);
        ((TabLayout) orders.findViewById(R.id.tab)).getTabAt(2).select(); // 待举证
        StandIn.await(() -> false);
        Fragment host = orders.getSupportFragmentManager().getFragments().get(0);
        View evidenceTab = null;
        for (Fragment f : host.getChildFragmentManager().getFragments()) {
            if (f instanceof FamilyFeastOrderEvidenceListFragment) evidenceTab = f.getView();
        }
        RecyclerView evidences = StandIn.list(evidenceTab);
        StandIn.await(() -> evidences.getChildCount() > 0);
        assertTrue(StandIn.text(evidences).contains("FO20261210001"));
        evidences.getChildAt(0).performClick();
        ParentActivity evidence = StandIn.next(orders);
        RecyclerView desks = evidence.findViewById(R.id.rcv_table);
        StandIn.await(() -> desks.getChildCount() > 0);

        // 取证分配: a collector is chosen and saved
        StandIn.menu(evidence, 1);
        ParentActivity collectors = StandIn.next(evidence);
        RecyclerView people = StandIn.list(collectors.findViewById(R.id.list));
        StandIn.await(() -> people.getChildCount() > 0);
        collectors.findViewById(R.id.tv_ok).performClick();
        assertEquals("请选择人员", ShadowToast.getTextOfLatestToast());
        people.getChildAt(0).findViewById(R.id.rl_item).performClick();
        Thread.sleep(600); // RxUtil.click drops a second tap within 500 ms
        collectors.findViewById(R.id.tv_ok).performClick();
        StandIn.await(() -> mStandIn.log().contains("saveFeastDistribution"));
        StandIn.await(() -> ShadowToast.showedToast("分配成功！"));
        assertTrue(ShadowToast.showedToast("分配成功！"));
        JSONObject assigned = body(mStandIn.log(), "saveFeastDistribution");
        assertTrue(assigned.toString(), assigned.toString().contains("POS1001") && assigned.toString().contains("FO20261210001"));

        // the desk's evidence: one photo from the camera, then 提交
        StandIn.await(() -> desks.getChildCount() > 0);
        desks.getChildAt(0).performClick();
        ParentActivity photo = StandIn.next(evidence);
        GridView images = photo.findViewById(R.id.image_gridview);
        images.getAdapter().getView(images.getAdapter().getCount() - 1, null, images).performClick();
        int camera = shadowOf(photo).getNextStartedActivityForResult().requestCode;
        File shot = mFolder.newFile("desk.jpg");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(photo).callOnActivityResult(camera, Activity.RESULT_OK, new Intent().putExtra("result", shot.getPath()));
        StandIn.await(() -> images.getAdapter().getCount() > 1);
        StandIn.menu(photo, 0);
        StandIn.await(() -> photo.isFinishing());
        JSONObject sent = body(mStandIn.log(), "saveFeastEvidence");
        assertEquals(501, sent.getInt("sessionId"));
        String url = sent.getJSONArray("picUrls").getString(0);
        assertTrue(url, url.contains("FO20261210001"));
        StandIn.await(() -> DatabaseLoader.getDaoSession().getQueueBeanDao().count() > 0);
        assertEquals(1, DatabaseLoader.getDaoSession().getQueueBeanDao().count());
    }
}
