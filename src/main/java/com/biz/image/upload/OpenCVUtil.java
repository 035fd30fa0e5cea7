package com.biz.image.upload;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Prepares photos for upload: a photo that is already small is sent as it is; a larger one is
 * scaled down to at most the given long side (MAX_SIDE when none is given) and saved as JPEG.
 */
public final class OpenCVUtil {

    private static final int MAX_SIDE = 1280;
    private static final long MAX_ORIGINAL_LENGTH = 300 * 1024;
    private static final int DEFAULT_QUALITY = 80;

    private OpenCVUtil() {
    }

    /**
     * Android's own codecs do the work, so there is nothing to load.
     */
    public static void init() {
    }

    public static boolean isOriginal(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options.outWidth > 0 && Math.max(options.outWidth, options.outHeight) <= MAX_SIDE
                && new File(path).length() <= MAX_ORIGINAL_LENGTH;
    }

    public static boolean disposeImage(String src, Integer longSide, String dest) {
        int maxSide = longSide == null || longSide <= 0 ? MAX_SIDE : longSide;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(src, options);
        if (options.outWidth <= 0) {
            return false;
        }
        int sampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / (sampleSize * 2) >= maxSide) {
            sampleSize *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(src, options);
        if (bitmap == null) {
            return false;
        }
        float scale = Math.min(1f, maxSide / (float) Math.max(bitmap.getWidth(), bitmap.getHeight()));
        if (scale < 1f) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
            bitmap.recycle();
            bitmap = scaled;
        }
        try (FileOutputStream out = new FileOutputStream(dest)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, DEFAULT_QUALITY, out);
        } catch (IOException e) {
            return false;
        } finally {
            bitmap.recycle();
        }
    }
}
