// Stand-in for androidwm-light (com.watermark.androidwm_light), which no registry serves here.
// Draws each text onto a copy of the background: its top-left corner at (positionX * width, positionY * height),
// in its colour, alpha and font; the text size counts in screen pixels for the image shown at screen width, so
// it is scaled by the image's width over the screen's.
package com.watermark.androidwm_light;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.content.res.ResourcesCompat;

import com.watermark.androidwm_light.bean.WatermarkText;

import java.util.List;

public class Watermark {
    private final Bitmap mOutputImage;

    Watermark(Context context, Bitmap background, List<WatermarkText> texts) {
        mOutputImage = background.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(mOutputImage);
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        float scale = screenWidth > 0 ? (float) mOutputImage.getWidth() / screenWidth : 1f;
        for (WatermarkText text : texts) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(text.getTextColor());
            paint.setAlpha(text.getTextAlpha());
            paint.setTextSize((float) text.getTextSize() * scale);
            Typeface typeface = font(context, text.getTextFont());
            if (typeface != null) {
                paint.setTypeface(typeface);
            }
            float x = (float) (text.getPositionX() * mOutputImage.getWidth());
            float y = (float) (text.getPositionY() * mOutputImage.getHeight()) - paint.ascent();
            canvas.drawText(text.getText() == null ? "" : text.getText(), x, y, paint);
        }
    }

    private static Typeface font(Context context, int fontId) {
        if (fontId == 0) {
            return null;
        }
        try {
            return ResourcesCompat.getFont(context, fontId);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    public Bitmap getOutputImage() {
        return mOutputImage;
    }
}
