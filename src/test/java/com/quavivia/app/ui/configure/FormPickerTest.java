/*
 * Opens the inspection form, taps the 到店时间 field and turns the picker dialog's two visible
 * NumberPicker wheels to 9 and 30 before confirming, then checks the text the field shows and that
 * the dialog has closed.
 */
package com.quavivia.app.ui.configure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.biz.base.ParentActivity;
import com.quavivia.app.R;
import com.zenvarix.ui.activity.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** A configured form's time field: the wheels the user turns are what the field shows after confirming. */
@RunWith(RobolectricTestRunner.class)
public class FormPickerTest {

    @Rule
    public StandIn mStandIn = new StandIn();

    @Test
    public void theTimePickedOnTheWheelsFillsTheField() throws Exception {
        StandIn.loadConfig();
        ParentActivity form = ConfigurePagesTest.open("configPage", "storeInspectForm");
        View title = ConfigureFormTest.withText(form.getWindow().getDecorView(), "到店时间");
        // The input is the sfa_widget beside the label, under the label's parent.
        EditText time = ((View) title.getParent()).findViewById(R.id.sfa_widget);

        time.performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        List<NumberPicker> wheels = wheels(picker.getWindow().getDecorView(), new ArrayList<>());
        // Exactly two visible wheels, hour and minute; hidden ones are skipped by wheels.
        assertEquals(2, wheels.size());
        wheels.get(0).setValue(9);
        wheels.get(1).setValue(30);
        ConfigureFormTest.withText(picker.getWindow().getDecorView(), "确定").performClick();

        // Hour 9 and minute 30 are each padded to two digits.
        assertEquals("09:30", time.getText().toString());
        assertTrue(!picker.isShowing());
    }

    /** The wheels on screen (hour and minute for a time), left to right. */
    private static List<NumberPicker> wheels(View root, List<NumberPicker> found) {
        // A visible NumberPicker is collected and not searched further; a hidden one is neither
        // collected nor searched. Collection follows tree order.
        if (root instanceof NumberPicker && root.getVisibility() == View.VISIBLE) {
            found.add((NumberPicker) root);
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                wheels(((ViewGroup) root).getChildAt(i), found);
            }
        }
        return found;
    }
}
