/*
 * Static helpers for MP4 videos: playMp4 hands a file path to any installed viewer through an
 * ACTION_VIEW intent typed video/mp4, and saveVideoThumbnail pulls one frame from a video and
 * writes it to disk as a JPEG. The thumbnail path runs getVideoThumbnail, then bitmap2BytesFile,
 * and reports success as a boolean. Failures are swallowed or logged, so callers only see false or
 * nothing.
 */
package com.biz.sfa.widget.video;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class Mp4Util {

    public static void playMp4(Activity activity, String filePath) {
        // Any failure, such as having no app that can handle the intent, is swallowed, so the call
        // silently does nothing.
        try {
            Uri uri = Uri.parse(filePath);
            Intent intent1 = new Intent(Intent.ACTION_VIEW);
            intent1.setDataAndType(uri, "video/mp4");
            activity.startActivity(intent1);
        } catch (Exception e) {
        }
    }

    public static void playMp4(Fragment fragment, String filePath) {
        try {
            Uri uri = Uri.parse(filePath);
            Intent intent1 = new Intent(Intent.ACTION_VIEW);
            intent1.setDataAndType(uri, "video/mp4");
            fragment.startActivity(intent1);
        } catch (Exception e) {
        }
    }

    /**
     * 获取视频的第一帧图片，并写入文件
     */
    public static boolean saveVideoThumbnail(String url, String file) {
        // A null bitmap from a failed extraction makes the write step return false.
        Bitmap thumbnail = getVideoThumbnail(url);
        return bitmap2BytesFile(thumbnail, file);
    }

    /**
     * bitmap转换为字节数组并存入文件
     */
    private static boolean bitmap2BytesFile(Bitmap bm, String file) {
        // Returns false when no frame was extracted; false also comes from a failed open or
        // compress.
        if (bm == null) return false;

        FileOutputStream fos;
        try {
            File f = new File(file);
            fos = new FileOutputStream(f);
        } catch (FileNotFoundException e) {
            return false;
        }

        try {
            // Encoded as JPEG at quality 85, whatever extension the target file has.
            bm.compress(Bitmap.CompressFormat.JPEG, 85, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            try {
                // The stream is closed on the failure path too, so the file handle is not kept
                // open.
                fos.close();
            } catch (Exception ignored) {
            }
            return false;
        }

        // The bitmap is recycled only after a successful write; on the failure paths it is left to
        // the caller's caller and the garbage collector.
        bm.recycle();

        return true;
    }

    /**
     * 获取视频的第一帧
     */
    private static Bitmap getVideoThumbnail(String videoPath) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // getFrameAtTime without a time argument lets the retriever choose the frame; any
            // exception leaves bitmap null.
            retriever.setDataSource(videoPath);
            bitmap = retriever.getFrameAtTime();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            try {
                // The retriever is always released; the catch covers both the RuntimeException and
                // the IOException that release can throw.
                retriever.release();
            } catch (RuntimeException | java.io.IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

}
