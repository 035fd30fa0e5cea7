package com.biz.sfa.widget.video;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers for recorded videos.
 */
public final class FileUtils {

    private FileUtils() {
    }

    /**
     * Copies the file at from to to (overwriting it); on an error the copy is left incomplete.
     */
    public static void fileCopy(String from, String to) {
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
