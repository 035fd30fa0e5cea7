package com.biz.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * The app's log file (upload failures and other faults seen in the field), kept in the app's
 * files folder until MainViewModel uploads it.
 */
public class LogFileHelper {

    private static final String FILE_NAME = "log.txt";
    private static LogFileHelper sInstance;

    private File mFile;

    public static synchronized LogFileHelper getInstance() {
        if (sInstance == null) {
            sInstance = new LogFileHelper();
        }
        return sInstance;
    }

    public LogFileHelper init(Context context) {
        mFile = new File(context.getFilesDir(), FILE_NAME);
        return this;
    }

    public File getFile() {
        return mFile;
    }

    /**
     * Appends one line, with the time before the text.
     */
    public synchronized void writeText(String text) {
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(mFile, true), StandardCharsets.UTF_8)) {
            writer.write(TimeUtil.format(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss") + " " + text + "\n");
        } catch (IOException e) {
            LogUtil.print("writeText: " + e.getMessage());
        }
    }

    public void deleteFile() {
        if (mFile != null && mFile.exists()) {
            mFile.delete();
        }
    }
}
