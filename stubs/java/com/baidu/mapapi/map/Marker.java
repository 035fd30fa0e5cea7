// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.Marker), which no registry serves here:
// an icon at a point, drawn at its anchor and hit by taps on its icon.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {
    LatLng mPosition;
    BitmapDescriptor mIcon;
    float mAnchorX;
    float mAnchorY;

    Marker() {
    }

    private RectF bounds(BaiduMap map) {
        if (mPosition == null) {
            return null;
        }
        Bitmap bitmap = mIcon == null ? null : mIcon.getBitmap();
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        PointF point = map.toScreen(mPosition);
        float left = point.x - bitmap.getWidth() * mAnchorX;
        float top = point.y - bitmap.getHeight() * mAnchorY;
        return new RectF(left, top, left + bitmap.getWidth(), top + bitmap.getHeight());
    }

    boolean contains(BaiduMap map, float x, float y) {
        RectF bounds = bounds(map);
        return bounds != null && bounds.contains(x, y);
    }

    @Override
    void draw(Canvas canvas, BaiduMap map) {
        RectF bounds = bounds(map);
        if (bounds != null) {
            canvas.drawBitmap(mIcon.getBitmap(), bounds.left, bounds.top, null);
        }
    }
}
