/*
 * Drives the group-purchase address map from open to result, using the position and geocoder
 * answers that AddTerminalMapTest.locate sets up. The screen opens on that position and lists the
 * two geocoded places. Once laid out, it shows its locate icon. Tapping a place returns that
 * place's address line as the result and closes the screen. locate has to run before the screen
 * opens, so the fix and the geocoder answers are already there when the screen asks for them.
 */
package com.zenvarix.ui.group.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.biz.base.ParentActivity;
import com.biz.util.IntentBuilder;
import com.quavivia.app.R;
import com.zenvarix.ui.activity.StandIn;
import com.zenvarix.ui.map.AddTerminalMapTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The group purchase's address map: once loaded it locates, lists the places around the centre, and a tapped one is returned. */
@RunWith(RobolectricTestRunner.class)
public class SelectAddressMapFragmentTest {

    @Rule
    public StandIn mStandIn = new StandIn();

    @Test
    public void aPlaceAroundTheLocatedCentreIsReturnedToTheForm() throws Exception {
        AddTerminalMapTest.locate();
        ParentActivity map = StandIn.open(IntentBuilder.Builder(), SelectAddressMapFragment.class);
        RecyclerView places = map.findViewById(R.id.recyclerView);
        // Two rows, one per address that locate() gives the geocoder; waiting for the count keeps
        // the text and click checks below off an empty list.
        StandIn.await(() -> places.getAdapter().getItemCount() == 2);
        View root = map.getWindow().getDecorView();
        // Robolectric lays nothing out by itself, so the decor view is measured and laid out at
        // 1080x1920; without this the icon height checked below stays 0.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        ImageView locate = map.findViewById(R.id.icon_location);
        assertTrue(locate.getDrawable() != null && locate.getHeight() > 0);
        String shown = StandIn.text(places);
        assertTrue(shown, shown.contains("中山路18号") && shown.contains("新街口百货"));

        ((View) places.getChildAt(1).findViewById(R.id.icon).getParent()).performClick();
        // The click lands on row 1, the second place (新街口百货); the result must carry that place's
        // address line under KEY_ADDRESS, not its feature name.
        assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
        assertEquals("江苏省南京市玄武区中山路3号", shadowOf(map).getResultIntent().getStringExtra("KEY_ADDRESS"));
        assertTrue(map.isFinishing());
    }
}
