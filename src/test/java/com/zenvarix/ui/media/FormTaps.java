package com.zenvarix.ui.media;


import android.app.Dialog;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zenvarix.ui.activity.StandIn;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/** The taps of the media and price-check forms: picker sheets, list rows, and what the stand-in received. */
public final class FormTaps {

    private FormTaps() {
    }

    /** Taps a field and picks the row at position from the sheet it opens. */
    public static void pickFrom(TextView field, int position) throws InterruptedException {
        int shown = ShadowDialog.getShownDialogs().size();
        field.performClick();
        long[] tapped = {System.currentTimeMillis()};
        RecyclerView[] rows = new RecyclerView[1];
        StandIn.await(() -> {
            List<Dialog> dialogs = ShadowDialog.getShownDialogs();
            // a field whose choices have not arrived yet opens no sheet: it is tapped again
            if (dialogs.size() <= shown && System.currentTimeMillis() - tapped[0] > 600) {
                field.performClick();
                tapped[0] = System.currentTimeMillis();
            }
            for (Dialog dialog : dialogs.subList(Math.min(shown, dialogs.size()), dialogs.size())) {
                rows[0] = dialog.isShowing() ? StandIn.list(dialog.getWindow().getDecorView()) : null;
                // a sheet may open before the reply that fills its rows has arrived
                if (rows[0] != null) return layOut(rows[0]).getChildCount() > position;
            }
            return false;
        });
        rows[0].getChildAt(position).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Taps an area field and confirms what its picker offers first. */
    public static void pickArea(TextView field) throws InterruptedException {
        field.performClick();
        StandIn.await(() -> confirm() != null);
        confirm().performClick();
    }

    private static View confirm() {
        Dialog picker = ShadowDialog.getLatestDialog();
        return picker == null || !picker.isShowing() ? null : StandIn.<View>views(picker.getWindow().getDecorView(),
                View.NO_ID).stream().filter(v -> v instanceof TextView && "确认".contentEquals(((TextView) v).getText()))
                .findFirst().orElse(null);
    }

    public static void tap(RecyclerView rows, int position) {
        layOut(rows).getChildAt(position).performClick();
    }

    private static RecyclerView layOut(RecyclerView rows) {
        rows.requestLayout();
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        return rows;
    }

    /** Lets an answer already received reach the screen; a tap on a field counts once in 500 ms. */
    public static void settle(long millis) throws InterruptedException {
        long until = System.currentTimeMillis() + millis;
        StandIn.await(() -> System.currentTimeMillis() > until);
    }

    /** A photo as a camera leaves it. */
    public static void jpeg(File file) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** The body of the last request the stand-in received for the path. */
    public static JSONObject sent(StandIn standIn, String path) throws Exception {
        JSONObject last = null;
        for (String line : standIn.log().split("\n")) {
            if (line.contains("\"asked\":\"" + path + "\"")) {
                last = new JSONObject(line);
            }
        }
        return new JSONObject(last.getString("body"));
    }
}
