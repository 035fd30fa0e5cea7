/*
 * Opens the counterfeit report and picks two album pictures through the library's ISListActivity
 * and the system picker. It checks the grid, then opens the second cell in a viewer dialog that
 * must show an address. The picker reply is built as ClipData over content URIs, whose bytes are
 * JPEGs that picture registers with the shadow content resolver. Native graphics mode gives the
 * bitmaps real pixels, so they compress to real JPEG data.
 */
package com.zenvarix.ui.fightfake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;

import com.biz.base.ParentActivity;
import com.quavivia.app.R;
import com.yuyh.library.imgsel.ui.ISListActivity;
import com.zenvarix.ui.activity.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Random;

/** A fake-wine report's photos picked from the album: both show in the grid and open in the viewer with their place. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FightFakeAlbumTest {

    @Rule
    public StandIn mStandIn = new StandIn();

    @Test
    public void twoPhotosPickedFromTheAlbumAreShownAndOpenInTheViewer() throws Exception {
        // An empty JSON object as parameters; the photo grid is the first gridview inside the
        // form.
        ParentActivity report = StandIn.action("fightFakeAddUseNative", "{}");
        GridView photos = StandIn.<GridView>views(report.findViewById(R.id.sldv_ll), R.id.gridview).get(0);
        // With no photos, cell 0 is the add cell, and its dialog offers the album through
        // tv_photo.
        photos.getAdapter().getView(0, null, photos).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_photo).performClick();

        // the album screen asks Android's picker; the user picks two pictures
        Intent toAlbum = shadowOf(report).peekNextStartedActivityForResult().intent;
        assertEquals(ISListActivity.class.getName(), toAlbum.getComponent().getClassName());
        ISListActivity album = Robolectric.buildActivity(ISListActivity.class, toAlbum).setup().get();
        // The album screen has started the system picker by the end of setup, and its intent is
        // the request the picked reply answers.
        Intent picker = shadowOf(album).getNextStartedActivityForResult().intent;
        Intent picked = new Intent();
        // Both URIs go in one ClipData, the first with an empty label through newRawUri and the
        // second added as an item, as a multiple pick is returned.
        picked.setClipData(ClipData.newRawUri("", picture("content://media/external/images/1")));
        picked.getClipData().addItem(new ClipData.Item(picture("content://media/external/images/2")));
        shadowOf(album).receiveResult(picker, Activity.RESULT_OK, picked);
        // The result the album set is forwarded unchanged to the report.
        shadowOf(report).receiveResult(toAlbum, Activity.RESULT_OK, shadowOf(album).getResultIntent());

        // Two picked photos plus the add cell.
        StandIn.await(() -> photos.getAdapter().getCount() == 3);
        assertEquals(3, photos.getAdapter().getCount());
        // Cell 1 holds the second photo, and tapping its icon opens the viewer dialog.
        photos.getAdapter().getView(1, null, photos).findViewById(R.id.icon).performClick();
        Dialog viewer = ShadowDialog.getLatestDialog();
        assertTrue(viewer.isShowing());
        View page = viewer.getWindow().getDecorView();
        // The viewer's text is awaited on the dialog's decor view, then checked for the district
        // address.
        StandIn.await(() -> StandIn.text(page).contains("江苏省南京市玄武区"));
        String shown = StandIn.text(page);
        assertTrue(shown, shown.contains("江苏省南京市玄武区"));
    }

    /** A photo (a JPEG of some hundred KB, so it gets compressed) the picker hands over under the uri. */
    private static Uri picture(String uri) {
        // 800×600 pixels, each opaque: alpha is forced to ff and the RGB part comes from
        // random.nextInt(0xffffff), so it ranges from 0 to 0xfffffe.
        int[] pixels = new int[800 * 600];
        // Seeded by the URI's hash, so a given URI yields the same picture on every run.
        Random random = new Random(uri.hashCode());
        for (int i = 0; i < pixels.length; i++) pixels[i] = 0xff000000 | random.nextInt(0xffffff);
        Bitmap bitmap = Bitmap.createBitmap(pixels, 800, 600, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // Opening the URI through the content resolver then yields these JPEG bytes.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(Uri.parse(uri), new ByteArrayInputStream(jpeg.toByteArray()));
        return Uri.parse(uri);
    }
}
