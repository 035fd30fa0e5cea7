package com.zenvarix.ui.activity.familyfeast;

import static com.zenvarix.ui.activity.familyfeast.FamilyFeastOrderSubmitTest.body;
import static com.zenvarix.ui.activity.familyfeast.FeastPaymentCodeTest.answerWith;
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
import com.zenvarix.ui.date.visit.VisitPhotoCollectTest;
import com.zenvarix.ui.activity.StandIn;
import com.zenvarix.ui.activity.sg.familyfeast.SGFamilyFeastOrderEvidenceListFragment;
import com.zenvarix.ui.activity.yhsz.familyfeast.GXHFamilyFeastOrderEvidenceListFragment;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** From the app's start, in the three feast flows: the evidence tab of the orders, a collector assigned, a desk's photo queued and its evidence sent. */
@RunWith(RobolectricTestRunner.class)
public class FamilyFeastEvidenceFromStartTest {

    @Rule
    public StandIn mStandIn = new StandIn();

    /** The upload queue's service, bound as MainActivity binds it at the app's start. */
    @Rule
    public VisitPhotoCollectTest.UploadQueue mQueue = new VisitPhotoCollectTest.UploadQueue();

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    @Test
    public void collectorIsAssignedAndTheDesksPhotoIsQueuedAndSent() throws Exception {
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
        ParentActivity evidence = evidenceOf(orders, 2, FamilyFeastOrderEvidenceListFragment.class, "FO20261210001");

        // 取证分配: a collector is chosen and saved
        StandIn.menu(evidence, 1);
        assignFirst(StandIn.next(evidence), R.id.rl_item);
        JSONObject assigned = body(mStandIn.log(), "saveFeastDistribution");
        assertTrue(assigned.toString(), assigned.toString().contains("POS1001") && assigned.toString().contains("FO20261210001"));

        collectFirstDesk(evidence, mFolder);
        JSONObject sent = body(mStandIn.log(), "saveFeastEvidence");
        assertEquals(501, sent.getInt("sessionId"));
        String url = sent.getJSONArray("picUrls").getString(0);
        assertTrue(url, url.contains("FO20261210001"));
    }

    @Test
    public void sgCollectorOfARoleIsAssignedAndTheDesksPhotoIsQueuedAndSent() throws Exception {
        // the feast takes place today, the only day its evidence may be collected
        String today = TimeUtil.format(System.currentTimeMillis(), "yyyy-MM-dd");
        answerWith(mStandIn, "api/sgFeastOrderApi/sgFamilyFeastOrderPageList", "2026-12-20", today);
        ParentActivity list = StandIn.action("sgFamilyFeastActivityFragment", null);
        StandIn.menu(list, 0);
        ParentActivity orders = StandIn.next(list);
        ParentActivity evidence = evidenceOf(orders, 3, SGFamilyFeastOrderEvidenceListFragment.class, "SG20261210001");
        StandIn.await(() -> mStandIn.log().contains("sgFamilyFeastAllocateUserRoles"));
        StandIn.await(() -> false); // the roles arrive after the stand-in logged their request

        // 取证分配: a role, then a person of it
        StandIn.menu(evidence, 1);
        RecyclerView roles = StandIn.list(ShadowDialog.getLatestDialog().findViewById(R.id.list));
        StandIn.await(() -> roles.getChildCount() > 1);
        roles.getChildAt(1).performClick();
        StandIn.await(() -> StandIn.startedScreen(evidence) != null);
        assignFirst(StandIn.next(evidence), R.id.choose);
        String assigned = body(mStandIn.log(), "sgFamilyFeastDistributeOrder").toString();
        assertTrue(assigned, assigned.contains("SG20261210001") && assigned.contains("P601"));
        assertTrue(body(mStandIn.log(), "sgFamilyFeastAllocateUsers").toString().contains("\"userType\":\"4\""));

        collectFirstDesk(evidence, mFolder);
        JSONObject sent = body(mStandIn.log(), "sgFamilyFeastSaveEvidence");
        assertEquals(31, sent.getInt("sessionId"));
        assertTrue(sent.toString(), sent.getJSONArray("picUrls").getString(0).contains("SG20261210001_31_"));
    }

    @Test
    public void gxhCollectorIsAssignedAndTheDesksPhotoIsQueuedAndSent() throws Exception {
        // the feast takes place today, the only day its evidence may be collected
        answerWith(mStandIn, "api/gxhFeastOrderApi/gxhFamilyFeastEvidenceOrderDetailByOrderNo", "1797696000000",
                String.valueOf(System.currentTimeMillis()));
        ParentActivity list = StandIn.action("gxhFamilyFeastActivityFragment", null);
        StandIn.menu(list, 0);
        ParentActivity orders = StandIn.next(list);
        ParentActivity evidence = evidenceOf(orders, 2, GXHFamilyFeastOrderEvidenceListFragment.class, "GXH20261210001");

        // 取证分配: a person to collect the evidence
        StandIn.menu(evidence, 1);
        assignFirst(StandIn.next(evidence), R.id.rl_item);
        String assigned = body(mStandIn.log(), "gxhFamilyFeastOrderDistribute").toString();
        assertTrue(assigned, assigned.contains("P701") && assigned.contains("GXH20261210001"));

        collectFirstDesk(evidence, mFolder);
        assertEquals(701, body(mStandIn.log(), "gxhFamilyFeastSaveEvidence").getInt("sessionId"));
    }

    /** Selects the orders' evidence tab and opens its first order: the evidence screen, once its desks show. */
    private static ParentActivity evidenceOf(ParentActivity orders, int tab, Class<? extends Fragment> listType, String orderNo)
            throws Exception {
        ((TabLayout) orders.findViewById(R.id.tab)).getTabAt(tab).select();
        StandIn.await(() -> false);
        Fragment host = orders.getSupportFragmentManager().getFragments().get(0);
        View evidenceTab = null;
        for (Fragment f : host.getChildFragmentManager().getFragments()) {
            if (listType.isInstance(f)) evidenceTab = f.getView();
        }
        RecyclerView evidences = StandIn.list(evidenceTab);
        StandIn.await(() -> evidences.getChildCount() > 0);
        assertTrue(StandIn.text(evidences).contains(orderNo));
        evidences.getChildAt(0).performClick();
        ParentActivity evidence = StandIn.next(orders);
        RecyclerView desks = evidence.findViewById(R.id.rcv_table);
        StandIn.await(() -> desks.getChildCount() > 0);
        return evidence;
    }

    /** The collectors screen: refused without a choice, then the first person (tapped on the given view of the row) is saved. */
    private static void assignFirst(ParentActivity collectors, int rowView) throws Exception {
        RecyclerView people = StandIn.list(collectors.findViewById(R.id.list));
        StandIn.await(() -> people.getChildCount() > 0);
        collectors.findViewById(R.id.tv_ok).performClick();
        assertEquals("请选择人员", ShadowToast.getTextOfLatestToast());
        people.getChildAt(0).findViewById(rowView).performClick();
        Thread.sleep(600); // RxUtil.click drops a second tap within 500 ms
        collectors.findViewById(R.id.tv_ok).performClick();
        StandIn.await(() -> ShadowToast.showedToast("分配成功！"));
        assertTrue(ShadowToast.showedToast("分配成功！"));
    }

    /** The first desk's evidence: one photo from the camera, then 提交; the photo waits in the upload queue. */
    private static void collectFirstDesk(ParentActivity evidence, TemporaryFolder folder) throws Exception {
        evidence.<RecyclerView>findViewById(R.id.rcv_table).getChildAt(0).performClick();
        ParentActivity photo = StandIn.next(evidence);
        shoot(photo, photo.findViewById(R.id.image_gridview), folder);
        StandIn.menu(photo, 0);
        StandIn.await(() -> photo.isFinishing());
        StandIn.await(() -> DatabaseLoader.getDaoSession().getQueueBeanDao().count() > 0);
        assertEquals(1, DatabaseLoader.getDaoSession().getQueueBeanDao().count());
    }

    /** Taps the photo grid's add tile and returns a shot from the camera. */
    private static void shoot(ParentActivity screen, GridView images, TemporaryFolder folder) throws Exception {
        images.getAdapter().getView(images.getAdapter().getCount() - 1, null, images).performClick();
        int camera = shadowOf(screen).getNextStartedActivityForResult().requestCode;
        File shot = folder.newFile();
        try (FileOutputStream out = new FileOutputStream(shot)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(screen).callOnActivityResult(camera, Activity.RESULT_OK, new Intent().putExtra("result", shot.getPath()));
        for (int i = 0; i < 4 && images.getAdapter().getCount() < 2; i++) {
            StandIn.await(() -> images.getAdapter().getCount() > 1); // the first photo of a run waits for Glide to start
        }
        assertEquals(2, images.getAdapter().getCount());
    }
}
