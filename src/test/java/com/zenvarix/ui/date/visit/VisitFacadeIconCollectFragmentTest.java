package com.zenvarix.ui.date.visit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.GridView;

import com.afollestad.ason.Ason;
import com.biz.application.BaseApplication;
import com.biz.base.ParentActivity;
import com.biz.sfa.offline.OfflineQueueManager;
import com.biz.sfa.offline.OfflineService;
import com.biz.sfa.offline.QueueBean;
import com.biz.sfa.offline.db.DatabaseLoader;
import com.biz.sfa.offline.db.QueueDaoHelper;
import com.quavivia.app.R;
import com.zenvarix.ui.activity.StandIn;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** J16: the shop-front photos of a visit: at least one; a photo taken is watermarked, queued for upload and saved. */
@RunWith(RobolectricTestRunner.class)
public class VisitFacadeIconCollectFragmentTest {

    @Rule
    public StandIn mStandIn = new StandIn();

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    /** The upload queue's service bound, as the app binds it at its start (MainActivity). */
    @Before
    public void bindTheQueue() {
        bindUploadQueue();
    }

    public static void bindUploadQueue() {
        OfflineService service = Robolectric.buildService(OfflineService.class).create().get();
        shadowOf(BaseApplication.getAppContext()).setComponentNameAndServiceForBindService(
                new ComponentName(BaseApplication.getAppContext(), OfflineService.class), service.onBind(new Intent()));
        DatabaseLoader.getDaoSession().getQueueBeanDao().deleteAll();
        OfflineQueueManager.initConnection(); // as MainActivity does at the start
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void withoutAPhotoNothingIsSentAndATakenPhotoIsQueuedAndSaved() throws Exception {
        String params = new Ason().put("visitId", "V9002").put("visitItemId", "5002").put("visitType", "TERMINAL")
                .put("terminalName", "新街口名酒行").put("distance", "12").toString();
        ParentActivity activity = StandIn.action("facadeIconCollectAdd", params);
        GridView grid = activity.findViewById(R.id.gridview);
        StandIn.await(() -> grid.getAdapter().getCount() == 2);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.del).performClick();
        StandIn.menu(activity, 0);
        assertTrue(ShadowToast.showedToast("门头照片至少1张"));
        assertFalse(mStandIn.log().contains(activity.getString(R.string.api_save_facade_icon_collect)));

        grid.getAdapter().getView(0, null, grid).performClick();
        File photo = takePhoto(activity, mFolder.newFile("camera.jpg"));
        StandIn.await(() -> grid.getAdapter().getCount() == 2);
        StandIn.menu(activity, 0);
        StandIn.await(activity::isFinishing);
        assertTrue(activity.isFinishing());
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.text_add_suc)));
        JSONArray sent = lastBody(mStandIn, activity.getString(R.string.api_save_facade_icon_collect))
                .getJSONObject("extra").getJSONObject("facadeIcons").getJSONArray("fileNames");
        assertEquals(1, sent.length());
        QueueBean bean = QueueDaoHelper.getInstance().queryList().get(0);
        assertTrue(bean.getQueueImagePath(), new File(bean.getQueueImagePath()).exists() && !photo.exists());
        String queued = bean.getQueueImageUploadName();
        assertTrue(queued, queued.startsWith("facade/新街口名酒行_"));
        assertEquals(activity.getString(R.string.qinstor_head_url) + activity.getString(R.string.oss_bucket) + "/" + queued,
                sent.getString(0));
    }

    /** The camera the screen opened last hands back a photo, written to the given file. */
    public static File takePhoto(Activity activity, File photo) throws Exception {
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("result", photo.getPath()));
        return photo;
    }

    /** The body of the last request the stand-in received for the path, or null. */
    public static JSONObject lastBody(StandIn standIn, String path) throws Exception {
        JSONObject found = null;
        for (String line : standIn.log().split("\n")) {
            if (!line.isEmpty() && path.equals(new JSONObject(line).optString("asked"))) {
                found = new JSONObject(new JSONObject(line).getString("body"));
            }
        }
        return found;
    }
}
