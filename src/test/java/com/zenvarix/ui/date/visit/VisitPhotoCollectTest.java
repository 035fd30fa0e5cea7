package com.zenvarix.ui.date.visit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.GridView;

import com.afollestad.ason.Ason;
import com.biz.base.ParentActivity;
import com.biz.sfa.offline.OfflineService;
import com.biz.sfa.offline.QueueBean;
import com.biz.sfa.offline.db.QueueDaoHelper;
import com.quavivia.app.Device;
import com.quavivia.app.R;
import com.zenvarix.ui.activity.StandIn;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.rules.ExternalResource;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The shop-front and atmosphere photos of a visit: at least one; a photo taken is watermarked, queued for
 * upload and saved; a photo removed is not sent.
 */
@RunWith(RobolectricTestRunner.class)
public class VisitPhotoCollectTest {

    @Rule
    public StandIn mStandIn = new StandIn();

    /**
     * Folder the camera photos are written into; the rule deletes it after each test.
     */
    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    /** What the visit items hand to both screens (VisitMatterViewModel.getItemAction). */
    private static final String PARAMS = new Ason().put("visitId", "V9002").put("visitItemId", "5002")
            .put("visitType", "TERMINAL").put("terminalName", "新街口名酒行").put("distance", "12").toString();

    /**
     * Rule fields wrap each test with before and after, so OfflineService is bound before a screen
     * queues a photo.
     */
    @Rule
    public UploadQueue mQueue = new UploadQueue();

    /**
     * The upload queue's service bound, as the app binds it at its start (MainActivity); afterwards the service
     * stops and the queue is emptied, so no upload outlives the test.
     */
    public static class UploadQueue extends ExternalResource {
        /**
         * Kept from before() so that after() hands the same controller to unbindQueueService.
         */
        private ServiceController<OfflineService> mService;

        @Override
        protected void before() {
            mService = Device.bindQueueService();
        }

        @Override
        protected void after() {
            Device.unbindQueueService(mService);
        }
    }

    @Test
    public void withoutAPhotoNothingIsSentAndATakenPhotoIsQueuedAndSaved() throws Exception {
        // The same PARAMS give the visit and item ids and the terminal name that later shows up in
        // the upload name.
        ParentActivity activity = StandIn.action("facadeIconCollectAdd", PARAMS);
        GridView grid = activity.findViewById(R.id.gridview);
        // Two cells: one photo the backend already holds plus the trailing add cell; removing the
        // photo below leaves only the add cell.
        StandIn.await(() -> grid.getAdapter().getCount() == 2);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.del).performClick();
        StandIn.menu(activity, 0);
        assertTrue(ShadowToast.showedToast("门头照片至少1张"));
        assertFalse(mStandIn.log().contains(activity.getString(R.string.api_save_facade_icon_collect)));

        // Only the newly taken photo remains, so the facadeIcons list must hold exactly one name.
        JSONArray sent = takePhotoAndSubmit(activity, grid).getJSONObject("facadeIcons").getJSONArray("fileNames");
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.text_add_suc)));
        // The first queue row is the photo just taken, and the file it points at must still exist
        // so it can be uploaded later.
        QueueBean queued = QueueDaoHelper.getInstance().queryList().get(0);
        assertTrue(queued.getQueueImagePath(), new File(queued.getQueueImagePath()).exists());
        // The upload name is "facade/", then the terminalName from PARAMS, then an underscore.
        assertTrue(queued.getQueueImageUploadName(), queued.getQueueImageUploadName().startsWith("facade/新街口名酒行_"));
        // The JSON text may write slashes as \/; undoing that lets the sent list be compared as a
        // string with the one address that uploaded builds from the queued name.
        assertEquals("[\"" + uploaded(activity, queued) + "\"]", sent.toString().replace("\\/", "/"));
    }

    @Test
    public void aRemovedPhotoIsNotSentAndATakenOneIsQueuedAndSaved() throws Exception {
        ParentActivity activity = StandIn.action("terminalAtmosphereAdd", PARAMS);
        GridView grid = activity.findViewById(R.id.gridview);
        StandIn.await(() -> grid.getAdapter().getCount() == 2);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.del).performClick();
        // With the loaded photo removed, the grid holds only the add cell.
        assertEquals(1, grid.getAdapter().getCount());

        // The atmosphere screen stores its photos under postImprovePhotos but posts to the same
        // save path as the shop-front screen.
        JSONArray sent = takePhotoAndSubmit(activity, grid).getJSONObject("postImprovePhotos").getJSONArray("fileNames");
        QueueBean queued = QueueDaoHelper.getInstance().queryList().get(0);
        assertEquals("[\"" + uploaded(activity, queued) + "\"]", sent.toString().replace("\\/", "/"));
    }

    @Test
    public void eachScreenSavesTheOtherScreensLoadedPhotosAgain() throws Exception {
        // Each row gives the action, the other screen's key in extra, and the end of that screen's
        // loaded photo. For example, the shop-front screen must still send postImprovePhotos with
        // one name ending in /improve-1.jpg, though that photo never appears on it.
        String[][] screens = {{"facadeIconCollectAdd", "postImprovePhotos", "/improve-1.jpg"},
                {"terminalAtmosphereAdd", "facadeIcons", "/facade-1.jpg"}};
        for (String[] screen : screens) {
            ParentActivity activity = StandIn.action(screen[0], PARAMS);
            GridView grid = activity.findViewById(R.id.gridview);
            StandIn.await(() -> grid.getAdapter().getCount() == 2);
            grid.getAdapter().getView(0, null, grid).findViewById(R.id.del).performClick();
            JSONArray kept = takePhotoAndSubmit(activity, grid).getJSONObject(screen[1]).getJSONArray("fileNames");
            assertEquals(screen[0], 1, kept.length());
            assertTrue(kept.getString(0), kept.getString(0).endsWith(screen[2]));
        }
    }

    /** Taps the add cell, takes a photo, submits and gives the saved record's extra. */
    private JSONObject takePhotoAndSubmit(ParentActivity activity, GridView grid) throws Exception {
        // The add cell sits after the photos, at count - 1; tapping it starts the camera activity
        // that takePhoto answers.
        grid.getAdapter().getView(grid.getAdapter().getCount() - 1, null, grid).performClick();
        takePhoto(activity, mFolder.newFile("camera.jpg"));
        // A count of 2 means the taken photo plus the add cell, so callers must have removed the
        // loaded photo first or the count would not be 2.
        StandIn.await(() -> grid.getAdapter().getCount() == 2);
        // Submits through the first menu item, then waits for the screen to finish so the save
        // request is already in the log when it is read.
        StandIn.menu(activity, 0);
        StandIn.await(activity::isFinishing);
        assertTrue(activity.isFinishing());
        // Both screens post to this one path, so the most recent body is the one just saved; only
        // its extra object is returned.
        return lastBody(mStandIn, activity.getString(R.string.api_save_facade_icon_collect)).getJSONObject("extra");
    }

    /** The address a queued file will have once uploaded. */
    public static String uploaded(Activity activity, QueueBean queued) {
        // Head URL, then bucket, then a slash, then the queued upload name, joined with no other
        // separator.
        return activity.getString(R.string.qinstor_head_url) + activity.getString(R.string.oss_bucket) + "/"
                + queued.getQueueImageUploadName();
    }

    /** The camera the screen opened last hands back a photo, written to the given file. */
    public static File takePhoto(Activity activity, File photo) throws Exception {
        // Takes the pending started-for-result intent so the reply below is delivered as its
        // result; if the screen started none, reading .intent fails.
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 64×48 bitmap compressed as JPEG at quality 90, so the file is a decodable image
            // rather than an empty one.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The screen reads the photo path from the "result" extra of a RESULT_OK reply.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("result", photo.getPath()));
        return photo;
    }

    /** The body of the last request the stand-in received for the path, or null. */
    public static JSONObject lastBody(StandIn standIn, String path) throws Exception {
        JSONObject found = null;
        // Each log line is a JSON object with the asked path and the body as a JSON string; empty
        // lines, such as a trailing one, are skipped.
        for (String line : standIn.log().split("\n")) {
            if (!line.isEmpty() && path.equals(new JSONObject(line).optString("asked"))) {
                // found is overwritten on every match, so the last matching request wins; with no
                // match, null is returned.
                found = new JSONObject(new JSONObject(line).getString("body"));
            }
        }
        return found;
    }
}
