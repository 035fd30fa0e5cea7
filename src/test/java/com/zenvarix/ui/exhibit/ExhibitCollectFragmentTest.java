package com.zenvarix.ui.exhibit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.widget.GridView;

import com.biz.base.ParentActivity;
import com.biz.sfa.offline.QueueBean;
import com.biz.sfa.offline.db.QueueDaoHelper;
import com.quavivia.app.R;
import com.zenvarix.ui.activity.StandIn;
import com.zenvarix.ui.date.visit.VisitPhotoCollectTest;
import com.zenvarix.ui.video.VideoActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The exhibit collection of a visit item: not without a photo; a video recorded with VideoActivity is queued for upload and saved with the photos. */
@RunWith(RobolectricTestRunner.class)
public class ExhibitCollectFragmentTest {

    @Rule
    public StandIn mStandIn = new StandIn();

    @Rule
    public VisitPhotoCollectTest.UploadQueue mQueue = new VisitPhotoCollectTest.UploadQueue();

    @Before
    public void giveTheDeviceABackCamera() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_720P, ShadowCamcorderProfile.createProfile(
                20, CamcorderProfile.QUALITY_720P, 2, 2, 4000000, 30, 1280, 720, 3, 96000, 44100, 1));
    }

    /** The visit's item (a configPage named EXHIBIT_PHOTO_VIDEO_COLLECT) of a visit on the visit list (应用 › 拜访事项). */
    private static ParentActivity openItem() throws InterruptedException {
        return StandIn.tap(StandIn.row("visitList", "新街口名酒行"), "现场图片视频采集");
    }

    @Test
    public void withoutAPhotoNothingIsSaved() throws Exception {
        ParentActivity activity = openItem();
        GridView photos = activity.findViewById(R.id.image_gridview);
        // One loaded photo plus the add cell.
        StandIn.await(() -> photos.getAdapter().getCount() == 2);
        photos.getAdapter().getView(0, null, photos).findViewById(R.id.del).performClick();
        // Only the add cell is left.
        assertEquals(1, photos.getAdapter().getCount());
        StandIn.menu(activity, 0);
        assertTrue(ShadowToast.showedToast("没有照片!"));
        // No request reached the video-save path, so the refusal happened on the device.
        assertFalse(mStandIn.log().contains(activity.getString(R.string.api_video_save)));
    }

    @Test
    public void aRecordedVideoIsQueuedAndSavedWithThePhotos() throws Exception {
        ParentActivity activity = openItem();
        GridView photos = activity.findViewById(R.id.image_gridview);
        GridView videos = activity.findViewById(R.id.video_gridview);
        StandIn.await(() -> photos.getAdapter().getCount() == 2);

        // With no video yet, cell 0 of the video grid is its add cell; tapping it starts the
        // recorder for a result.
        videos.getAdapter().getView(0, null, videos).performClick();
        Intent record = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(VideoActivity.class.getName(), record.getComponent().getClassName());
        VideoActivity recorder = Robolectric.buildActivity(VideoActivity.class, record).setup().get();
        // Runs work the recorder posted during setup before the record button is pressed.
        ShadowLooper.idleMainLooper();
        recorder.findViewById(R.id.btn_record).performClick();
        // Records for about 1.5 s of wall time, idling the main looper every 50 ms so callbacks
        // posted during recording run while real time passes.
        long end = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // The second tap on the same button stops recording; next then finishes the recorder with
        // its result.
        recorder.findViewById(R.id.btn_record).performClick();
        recorder.findViewById(R.id.btn_next).performClick();
        assertTrue(recorder.isFinishing());
        // Passes the recorder's own result code and intent back as the reply to the record
        // request.
        shadowOf(activity).receiveResult(record, shadowOf(recorder).getResultCode(), shadowOf(recorder).getResultIntent());
        // The recorded video plus the add cell.
        assertEquals(2, videos.getAdapter().getCount());

        StandIn.menu(activity, 0);
        StandIn.await(activity::isFinishing);
        assertTrue(activity.isFinishing());
        JSONObject sent = VisitPhotoCollectTest.lastBody(mStandIn, activity.getString(R.string.api_video_save));
        // The loaded exhibit photo is kept and sent by its address on the local backend; the
        // replace undoes \/ escaping in the JSON text.
        assertEquals("[\"http://127.0.0.1:18080/img/exhibit-1.jpg\"]", sent.getJSONArray("photos").toString().replace("\\/", "/"));
        JSONArray sentVideos = sent.getJSONArray("videos");
        assertEquals(1, sentVideos.length());
        QueueBean queued = QueueDaoHelper.getInstance().queryList().get(0);
        // The queued file is the one the recorder reported under VIDEO_KEY_PATH, and its sent
        // address is the one uploaded derives from the queued upload name.
        assertEquals(shadowOf(recorder).getResultIntent().getStringExtra(VideoActivity.VIDEO_KEY_PATH), queued.getQueueImagePath());
        assertEquals(VisitPhotoCollectTest.uploaded(activity, queued), sentVideos.getString(0));
    }
}
