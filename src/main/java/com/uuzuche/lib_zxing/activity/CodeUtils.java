/*
 * Static helpers around CaptureFragment: they pass a layout id through the fragment's arguments,
 * switch its shared torch flag, resume decoding after a hit, and run ZXing over a bitmap. decode
 * is package-private and serves CaptureFragment.onPreviewFrame.
 */
package com.uuzuche.lib_zxing.activity;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;

/**
 * 扫码工具：给扫码页设置布局、开关闪光灯、继续扫描，并把图片交给 ZXing 解码
 */
public class CodeUtils {

    /**
     * Argument key that CaptureFragment.onCreateView reads back.
     */
    public static final String LAYOUT_ID = "layout_id";

    /**
     * 设置扫码页使用的布局
     */
    public static void setFragmentArgs(CaptureFragment captureFragment, int layoutId) {
        // -1 leaves the arguments untouched, so the fragment keeps whatever arguments it already
        // had.
        if (captureFragment == null || layoutId == -1) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt(LAYOUT_ID, layoutId);
        // Replaces any earlier arguments; call this before the fragment is added, since Android
        // rejects new arguments once a fragment's state is saved.
        captureFragment.setArguments(bundle);
    }

    /**
     * 开关闪光灯
     */
    public static void isLightEnable(boolean isEnable) {
        CaptureFragment.setTorch(isEnable);
    }

    /**
     * 识别成功后继续扫描
     */
    public static void continueScan(CaptureFragment captureFragment) {
        captureFragment.restartPreviewAndDecode();
    }

    /**
     * 解码图片中的二维码/条码，没有时返回 null
     */
    static Result decode(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // One int per pixel: a 1080 × 1920 frame needs 2,073,600 ints, about 8 MB, on each call.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // TRY_HARDER spends more time on each frame so that harder codes can still be found.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        // Text bytes inside a code are read as UTF-8.
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        try {
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(width, height, pixels))), hints);
        } catch (NotFoundException e) {
            // A frame with no code is an ordinary outcome, so it maps to null instead of an
            // exception.
            return null;
        }
    }

    /**
     * 扫码结果回调
     */
    public interface AnalyzeCallback {

        void onAnalyzeSuccess(Bitmap mBitmap, String result);

        void onAnalyzeFailed();
    }
}
