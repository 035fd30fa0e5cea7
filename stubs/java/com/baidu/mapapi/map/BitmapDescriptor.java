// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.BitmapDescriptor), which no registry serves here:
// a marker image, from a bitmap or (decoded when first drawn) from a drawable resource.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.content.res.AppCompatResources;

import com.baidu.mapapi.BMapManager;

public final class BitmapDescriptor {
    private Bitmap mBitmap;
    private final int mResId;

    BitmapDescriptor(Bitmap bitmap, int resId) {
        mBitmap = bitmap;
        mResId = resId;
    }

    public Bitmap getBitmap() {
        if (mBitmap == null && mResId != 0 && BMapManager.getContext() != null) {
            Context context = BMapManager.getContext();
            Drawable drawable = AppCompatResources.getDrawable(context, mResId);
            if (drawable != null) {
                int width = Math.max(1, drawable.getIntrinsicWidth());
                int height = Math.max(1, drawable.getIntrinsicHeight());
                mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                drawable.setBounds(0, 0, width, height);
                drawable.draw(new Canvas(mBitmap));
            }
        }
        return mBitmap;
    }

    public void recycle() {
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
        }
        mBitmap = null;
    }
}
