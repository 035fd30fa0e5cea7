/*
 * Follows a selfie from the add screen, through the library's ISCameraActivity and the device
 * camera app, back into the add screen's photo grid. The package manager is taught to resolve the
 * image-capture intent. The add screen's request is built into a real ISCameraActivity. A JPEG
 * made in memory is registered as the content at the output URI that screen asked for. Results are
 * then delivered by hand in order: first the camera app's result to ISCameraActivity, then its
 * result intent to the add screen. NATIVE graphics mode lets Bitmap compress and decode real
 * pixels.
 */
package com.zenvarix.ui.clockin.businesstrip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;

import com.biz.base.ParentActivity;
import com.biz.util.IntentBuilder;
import com.quavivia.app.R;
import com.yuyh.library.imgsel.ui.ISCameraActivity;
import com.zenvarix.ui.activity.StandIn;
import com.zenvarix.ui.exhibit.ImageAdapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

/** The clock-in screen opens the camera at once; the camera app's photo comes back as the selfie shown. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BusinessTripSelfieTest {

    @Rule
    public StandIn mStandIn = new StandIn();

    @Test
    public void theCameraAppsPhotoBecomesTheSelfieShown() throws Exception {
        // Registers an activity for ACTION_IMAGE_CAPTURE so that the intent resolves under
        // Robolectric, whose package manager answers nothing by default.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.android.camera";
        camera.activityInfo.name = "com.android.camera.Camera";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        // The add screen starts the camera as it opens, so its first intent started for a result
        // is the camera request.
        ParentActivity clockIn = StandIn.open(IntentBuilder.Builder(), BusinessTripClockInAddFragment.class);

        // the camera screen asks the device's camera app for a photo and hands back its file
        Intent toCamera = shadowOf(clockIn).peekNextStartedActivityForResult().intent;
        assertEquals(ISCameraActivity.class.getName(), toCamera.getComponent().getClassName());
        ISCameraActivity cameraScreen = Robolectric.buildActivity(ISCameraActivity.class, toCamera).setup().get();
        Intent capture = shadowOf(cameraScreen).getNextStartedActivityForResult().intent;
        // A 1600×1200 grey bitmap compressed at quality 95 gives real JPEG bytes for the content
        // resolver to return.
        Bitmap photo = Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.GRAY);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, 95, jpeg);
        // The stream is registered at the EXTRA_OUTPUT URI, so reading that URI yields these
        // bytes.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(
                (Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT), new ByteArrayInputStream(jpeg.toByteArray()));
        shadowOf(cameraScreen).receiveResult(capture, Activity.RESULT_OK, new Intent());
        // The camera screen finishes once it gets RESULT_OK, and its result intent is what the add
        // screen receives next.
        assertTrue(cameraScreen.isFinishing());
        shadowOf(clockIn).receiveResult(toCamera, Activity.RESULT_OK, shadowOf(cameraScreen).getResultIntent());

        GridView photos = clockIn.findViewById(R.id.image_gridview);
        // Two grid entries are the selfie and one more cell; entry 0's url must point to a
        // non-empty file written from the returned photo.
        StandIn.await(() -> photos.getAdapter().getCount() == 2);
        assertEquals(2, photos.getAdapter().getCount());
        String selfie = ((ImageAdapter) photos.getAdapter()).getList().get(0).url;
        assertTrue(selfie, new File(selfie).length() > 0);
    }
}
