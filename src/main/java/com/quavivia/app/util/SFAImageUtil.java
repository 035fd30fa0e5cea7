/*
 * Decodes image files into ARGB_8888 bitmaps, stamps text onto them, saves them as JPEG and
 * encodes them as Base64. The marking methods decode the file, get a mutable copy from
 * convertToMutable, scale the text size by the image size, then draw either the current system
 * time or the given lines. convertToMutable moves the pixels through a memory-mapped file in the
 * app cache directory.
 */
package com.quavivia.app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Base64;

import com.biz.application.BaseApplication;
import com.biz.util.SysTimeUtil;
import com.biz.util.TimeUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

public class SFAImageUtil {
    /**
     * Line separator for markContent in both marking methods.
     */
    public static final String MARK_IMAGE_SPLIT = "\n";
    /**
     * Returns null when the file cannot be decoded, which the callers check. The ARGB_8888 config
     * matches the byte count convertToMutable maps.
     */
    public static Bitmap getBitmapFromFile(String fileName) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = false;
        opts.inDither = false;
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // 下面2个属性是属于清理图片所占内存的
        opts.inInputShareable = true;
        opts.inPurgeable = true;
            return BitmapFactory.decodeFile(fileName, opts);
    }

    /**
     * Overload that applies a fixed default text color.
     */
    public static Bitmap markImage(String srcImgPath, String markContent, Context context)
            throws IOException {
        int color = Color.parseColor("#00FF00");
        return markImage(color, srcImgPath,markContent, context);
    }

    /**
     * Text size depends on whether either side passes a limit: 28 by default, 40 above 2000 px and
     * 50 above 4000 px. For example, a 3000x1500 image gets 40. Empty content draws the system
     * time as a single line.
     */
    public static Bitmap markImage(int color, String srcImgPath, String markContent, Context context)
            throws IOException {
        Bitmap originalBitmap = getBitmapFromFile(srcImgPath);
        if (originalBitmap == null) {
            return null;
        }

        Bitmap newMutableBitmap = convertToMutable(originalBitmap);
        int w = newMutableBitmap.getWidth();
        int h = newMutableBitmap.getHeight();
        Canvas canvas = new Canvas(newMutableBitmap);

        //加载字体

        TextPaint textPaint = new TextPaint();
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/BSONGSJ.TTF"); // 文件在assets/fonts目录下
        textPaint.setColor(color);
        textPaint.setTypeface(typeface);
        textPaint.setTextSize(28);
        if(w > 2000 || h > 2000){
            textPaint.setTextSize(40);
        }
        if(w > 4000 || h > 4000){
            textPaint.setTextSize(50);
        }
        canvas.drawBitmap(newMutableBitmap, 0, 0, textPaint);

        if(TextUtils.isEmpty(markContent)){
            markContent = TimeUtil.format(SysTimeUtil.getSysTime(context), "yyyy-MM-dd HH:mm:ss");
            //文字的起始x,y坐标
            canvas.drawText("" + markContent, w/20, h/20,
                    textPaint);
        }else{
            String[] ss = markContent.split(MARK_IMAGE_SPLIT);
            // Baseline of the first line. Each drawn line moves down by the text size plus 10, so
            // at size 40 the baselines are 30, 80 and 130. Blank lines are skipped and take no
            // space.
            float startY = 30f;
            for(int i=0;i<ss.length;i++){
                String line = ss[i].trim();
                if(!TextUtils.isEmpty(line)){
                    canvas.drawText(line, 30, startY, textPaint);
                    startY += textPaint.getTextSize() + 10;//文字行距
                }
            }

        }

        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();

        return newMutableBitmap;
    }

    /**
     * Same as markImage with the default color, but the given lines are placed from the bottom of
     * the image.
     */
    public static Bitmap markImageInBottom(String srcImgPath, String markContent, Context context)
            throws IOException {
        Bitmap originalBitmap = getBitmapFromFile(srcImgPath);
        if (originalBitmap == null) {
            return null;
        }

        Bitmap newMutableBitmap = convertToMutable(originalBitmap);
        int w = newMutableBitmap.getWidth();
        int h = newMutableBitmap.getHeight();
        Canvas canvas = new Canvas(newMutableBitmap);

        //加载字体

        TextPaint textPaint = new TextPaint();
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/BSONGSJ.TTF"); // 文件在assets/fonts目录下
        textPaint.setColor(Color.parseColor("#00FF00"));
        textPaint.setTypeface(typeface);
        int textSize = 28;
        if(w > 2000 || h > 2000){
            textSize = 40;
        }
        if(w > 4000 || h > 4000){
            textSize = 50;
        }
        textPaint.setTextSize(textSize);
        canvas.drawBitmap(newMutableBitmap, 0, 0, textPaint);
        if(TextUtils.isEmpty(markContent)){
            markContent = TimeUtil.format(SysTimeUtil.getSysTime(context), "yyyy-MM-dd HH:mm:ss");
            //文字的起始x,y坐标
            canvas.drawText("" + markContent, w/20,h/20,
                    textPaint);
        }else{
            String[] ss = markContent.split(MARK_IMAGE_SPLIT);
            float startY = 30f;
            for(int i=0;i<ss.length;i++){
                String line = ss[i].trim();
                if(!TextUtils.isEmpty(line)){
                    // Each baseline is counted from the end of the split array, so the last entry
                    // sits 30 px above the bottom. With h = 1000, size 28 and three lines, the
                    // baselines are 894, 932 and 970. Blank entries are not drawn but still take a
                    // slot.
                    canvas.drawText(line, 30, h - 30f - (textPaint.getTextSize() + 10) * (ss.length - 1 - i), textPaint);
                    startY += textPaint.getTextSize() + 10;//文字行距
                }
            }
        }

        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();

        return newMutableBitmap;
    }


    /**
     * The input bitmap is recycled and must not be used afterwards; the returned bitmap is a new
     * one with the same size and config. The temp file is closed and deleted in finally, even when
     * copying fails.
     */
    public static Bitmap convertToMutable(Bitmap imgIn) throws IOException {
        // this is the file going to use temporally to save the bytes.
        // This file will not be a image, it will store the raw image data.
        File file = new File(BaseApplication.getAppContext().getCacheDir().getPath() + File.separator + "temp.tmp");

        // Open an RandomAccessFile
        RandomAccessFile randomAccessFile = new RandomAccessFile(file, "rw");
        try {
            // get the width and height of the source bitmap.
            int width = imgIn.getWidth();
            int height = imgIn.getHeight();
            Bitmap.Config type = imgIn.getConfig();

            // Copy the byte to the file
            // Assume source bitmap loaded using options.inPreferredConfig = Config.ARGB_8888;
            FileChannel channel = randomAccessFile.getChannel();
            // Maps the whole pixel buffer, bytes per row times rows. For example, a 1000 px wide
            // ARGB_8888 row is 4000 bytes.
            MappedByteBuffer map = channel.map(FileChannel.MapMode.READ_WRITE, 0, imgIn.getRowBytes() * height);
            imgIn.copyPixelsToBuffer(map);
            // recycle the source bitmap, this will be no longer used.
            imgIn.recycle();
            System.gc();// try to force the bytes from the imgIn to be released

            // Create a new bitmap to load the bitmap again. Probably the memory will be available.
            imgIn = Bitmap.createBitmap(width, height, type);
            ((Buffer) map).position(0);
            // load it back from temporary
            imgIn.copyPixelsFromBuffer(map);
            // close the channel; the file is closed and deleted below
            channel.close();

            return imgIn;
        } finally {
            randomAccessFile.close();
            // delete the temp file
            file.delete();
        }
    }

    /**
     * Replaces any file at savePath with a JPEG at the given quality. The stream is closed in
     * finally, and a close error is only printed.
     */
    public static void bitmap2Bytes(Bitmap bm,int quality,String savePath) throws FileNotFoundException {
        File file = new File(savePath);
        if(file.exists()){
            file.delete();
        }
        FileOutputStream fos = new FileOutputStream(file);
        try {
            bm.compress(Bitmap.CompressFormat.JPEG,quality,fos);
        } finally {
            try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 将图片转换成Base64编码的字符串
     */
    public static String imageToBase64(String filePath){
        // Returns null when the file does not decode. Otherwise the pixels are re-encoded as JPEG
        // at quality 100, so the string is not the file's original bytes, and NO_WRAP keeps it on
        // one line.
        Bitmap bitmap = getBitmapFromFile(filePath);
        if(bitmap == null){
            return null;
        }
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        byte[] bytes=null;
        try {
            bytes = outputStream.toByteArray();
            outputStream.flush();
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }


}
