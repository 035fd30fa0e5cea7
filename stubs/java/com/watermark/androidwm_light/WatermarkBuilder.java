// Stand-in for androidwm-light (com.watermark.androidwm_light), which no registry serves here:
// collects the background image and the watermark texts.
package com.watermark.androidwm_light;

import android.content.Context;
import android.graphics.Bitmap;

import com.watermark.androidwm_light.bean.WatermarkText;

import java.util.ArrayList;
import java.util.List;

public final class WatermarkBuilder {
    private final Context mContext;
    private final Bitmap mBackground;
    private final List<WatermarkText> mTexts = new ArrayList<>();

    private WatermarkBuilder(Context context, Bitmap background) {
        mContext = context;
        mBackground = background;
    }

    public static WatermarkBuilder create(Context context, Bitmap background) {
        return new WatermarkBuilder(context, background);
    }

    public WatermarkBuilder loadWatermarkTexts(List<WatermarkText> watermarkTexts) {
        mTexts.addAll(watermarkTexts);
        return this;
    }

    public Watermark getWatermark() {
        return new Watermark(mContext, mBackground, mTexts);
    }
}
