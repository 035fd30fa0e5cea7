/*
 * Decodes a Base64 string to bytes and turns them into a Bitmap, which is null when the bytes are
 * not a decodable image.
 */
package com.zenvarix.ui.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

public class Base64Utils {

    public static Bitmap getImage(String imgstr) {
        byte[] b = Base64.decode(imgstr, android.util.Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(b, 0, b.length);
    }

}
