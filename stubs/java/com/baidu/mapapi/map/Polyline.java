// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.Polyline), which no registry serves here:
// a line through points, drawn on the stand-in map.
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public final class Polyline extends Overlay {
    List<LatLng> mPoints;
    int mColor;
    int mWidth;

    Polyline() {
    }

    @Override
    void draw(Canvas canvas, BaiduMap map) {
        if (mPoints == null || mPoints.size() < 2) {
            return;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(mColor);
        paint.setStrokeWidth(mWidth);
        PointF from = map.toScreen(mPoints.get(0));
        for (int i = 1; i < mPoints.size(); i++) {
            PointF to = map.toScreen(mPoints.get(i));
            canvas.drawLine(from.x, from.y, to.x, to.y, paint);
            from = to;
        }
    }
}
