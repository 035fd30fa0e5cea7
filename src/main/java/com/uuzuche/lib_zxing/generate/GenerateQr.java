/*
 * Renders text as a QR code bitmap. ZXing encodes the content as UTF-8 into a BitMatrix of the
 * requested size. Each module becomes a black or white pixel, and the pixels become an RGB_565
 * bitmap. A WriterException yields null.
 */
package com.uuzuche.lib_zxing.generate;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * 创建二维码
 */
public class GenerateQr {

    /**
     * 创建二维码
     */
    public static Bitmap generateBitmap(String content, int width, int height){
        QRCodeWriter qrCodeWriter = new QRCodeWriter();
        Map<EncodeHintType, String> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");

        try {
            BitMatrix bitMatrix = qrCodeWriter.encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            // Pixels are stored row-major: with width 200, module (x=3, y=2) lands at index
            // 2*200+3 = 403.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (bitMatrix.get(x, y)) {
                        // Set modules get 0, whose colour channels are all zero. RGB_565 keeps no
                        // alpha, so these pixels draw black, and the others draw white.
                        pixels[y * width + x] = 0;
                    } else {
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }
            return Bitmap.createBitmap(pixels, 0, width, width, height, Bitmap.Config.RGB_565);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }

}
