// Stand-in for androidwm-light (com.watermark.androidwm_light), which no registry serves here:
// one line of watermark text, placed by fractions of the image's width and height.
package com.watermark.androidwm_light.bean;

import android.graphics.Color;

public class WatermarkText {
    private final String mText;
    private double mPositionX;
    private double mPositionY;
    private int mTextColor = Color.BLACK;
    private int mTextAlpha = 50;
    private int mTextFont;
    private double mTextSize = 20;

    public WatermarkText(String text) {
        mText = text;
    }

    public WatermarkText setPositionX(double x) {
        mPositionX = x;
        return this;
    }

    public WatermarkText setPositionY(double y) {
        mPositionY = y;
        return this;
    }

    public WatermarkText setTextColor(int color) {
        mTextColor = color;
        return this;
    }

    public WatermarkText setTextAlpha(int alpha) {
        mTextAlpha = alpha;
        return this;
    }

    public WatermarkText setTextFont(int typeFaceId) {
        mTextFont = typeFaceId;
        return this;
    }

    public WatermarkText setTextSize(double size) {
        mTextSize = size;
        return this;
    }

    public String getText() {
        return mText;
    }

    public double getPositionX() {
        return mPositionX;
    }

    public double getPositionY() {
        return mPositionY;
    }

    public int getTextColor() {
        return mTextColor;
    }

    public int getTextAlpha() {
        return mTextAlpha;
    }

    public int getTextFont() {
        return mTextFont;
    }

    public double getTextSize() {
        return mTextSize;
    }
}
