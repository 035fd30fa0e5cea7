/*
 * Writes a JSON string to a new timestamped .txt file in a fixed barcode folder on external
 * storage. saveBarcodeInfo2File builds the file name and passes the text to writeFile2SDCard,
 * which does the write. Both the folder step and the write step first check that external storage
 * is mounted, and do nothing if it is not. Callers get the shared instance through getInstance.
 */
package com.zenvarix.ui.util;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileUtils {


    private static FileUtils mFileUtils;
    public static final String sBarcodeFilePath = "/sdcard/ZenvarixSFA/barcode/";
    /**
     * The pattern uses only dashes between fields, so the formatted time adds no colons or spaces
     * to file names.
     */
    private static final SimpleDateFormat mFormatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");


    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static FileUtils getInstance() {
        if (mFileUtils == null) {
            synchronized (FileUtils.class) {
                mFileUtils = new FileUtils();
            }
        }
        return mFileUtils;
    }


    private void createAppDir() {
        // 如果SD卡不存在或无法使用，则不创建目录
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return;
        }
        // 创建条码文件目录
        File dir = new File(sBarcodeFilePath);
        if (!dir.exists()) {
            dir.mkdirs();
        }

    }


    public int saveBarcodeInfo2File(String barcodeName, String json) {
        createAppDir();

        StringBuffer sb = new StringBuffer();
        sb.append(json);
        long timestamp = System.currentTimeMillis();
        // For barcodeName "A", the name is "A-" plus the formatted current time, then "-" plus
        // epoch millis, then ".txt". The millis suffix keeps two saves within the same second from
        // sharing a name.
        String fileName = barcodeName + "-" + mFormatter.format(new Date()) + "-" + timestamp + ".txt";
        // 保存文件到文件中
        writeFile2SDCard(sBarcodeFilePath, fileName, sb.toString());
        // Returns 1 even when nothing was written, because writeFile2SDCard returns silently on
        // unmounted storage and swallows write errors.
        return 1;

    }

    /**
     * 把文件写到SDCard上
     */
    private void writeFile2SDCard(String path, String fileName, String text) {
        // 如果SD卡不存在或无法使用，则不写入
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return;
        }

        try {
            File directory = new File(path);
            File file = new File(path + fileName);

            if (!directory.exists()) {
                directory.mkdirs();
            }

            if (!file.exists()) {
                file.createNewFile();
            }

            // Opening the stream truncates any file of the same name. getBytes() encodes with the
            // platform default charset.
            FileOutputStream fos = new FileOutputStream(file);
            try {
                fos.write(text.getBytes());
            } finally {
                fos.close();
            }
        } catch (Exception e) {
            // Failures are only printed, and the caller is never told.
            e.printStackTrace();
        }
    }

}
