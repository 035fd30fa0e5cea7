package com.zenvarix.ui.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public final class ViewToBitmapUtil {

    private ViewToBitmapUtil() {
    }

    /**
     * Draws a view that need not be attached: it is measured at its wanted size, laid out and
     * drawn into a new bitmap.
     */
    public static Bitmap getViewBitmap(View v) {
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        v.measure(spec, spec);
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(v.getMeasuredWidth(), v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bitmap));
        return bitmap;
    }
}
