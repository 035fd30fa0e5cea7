/*
 * Stores configuration values as one UTF-8 file per key in a SfaConfig folder under the app's
 * cache directory, with an in-memory map in front of the files. saveSfaConfig rewrites the whole
 * folder from a list of key/value maps, records an md5 in config.json, then clears the map so
 * reads go back to the new files. getSfaConfig checks the map first, reads the key's file on a
 * miss, and caches any non-empty result. getCacheMd5 reads the stored md5 back.
 */
package com.biz.sfa.config;

import android.text.TextUtils;

import com.biz.application.BaseApplication;
import com.biz.util.LogUtil;
import com.biz.util.Maps;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

public class SFAConfigManager {
    private Map<String, String> mJsonMap = Maps.newHashMap();
    private String mPathDir;

    public static final String FILE_CONFIG = "config.json";
    public static final String NAME_VALUE = "value";
    public static final String NAME_KEY = "key";
    public static final String FILE_DIR = "SfaConfig";


    public SFAConfigManager() {
        // The application context must already exist here. The path is fixed once per instance,
        // for example the cache directory followed by SfaConfig.
        mPathDir = BaseApplication.getAppContext().getCacheDir().getPath() + File.separator + FILE_DIR;
    }

    public static SFAConfigManager mSFAConfigManager;

    public static SFAConfigManager getInstance() {
        if (mSFAConfigManager == null) {
            synchronized (SFAConfigManager.class) {
                mSFAConfigManager = new SFAConfigManager();
            }
        }
        return mSFAConfigManager;
    }

    public String getPathDir() {
        return mPathDir;
    }

    public static void initSfaConfigManager() {
    }

    /**
     * 清除缓存数据
     */
    public void clearCache() {
        if (mJsonMap != null)
            mJsonMap.clear();
    }

    /**
     * 获取信息
     *
     * @param key
     * @return
     */
    public String getSfaConfig(String key) {
        String result = "";

        // A key cached with an empty value counts as a miss and is read from disk again.
        if (mJsonMap != null && mJsonMap.containsKey(key)) {
            result = mJsonMap.get(key);
            if (!TextUtils.isEmpty(result)) {
                return result;
            }
        }

        // The key is used as the file name without change, so a key containing a path separator
        // points into a subfolder.
        String fileName = getPathDir() + File.separator + key;
        // Each line read back gets a newline appended, so a value saved as "abc" returns "abc\n".
        // A missing file gives "".
        result = getString(fileName);

        if (!TextUtils.isEmpty(result)) {
            // Empty results are not cached, so a missing key reaches the file system on every
            // call.
            mJsonMap.put(key, result);
        }
        return result;
    }

    /**
     * 清空缓存目录后，按key逐个保存配置文件，并保存md5
     * @param data
     * @param md5
     */
    public static void saveSfaConfig(List<Map<String, String>> data, String md5) {
        // Nothing changes, and old files stay, when data is null or empty or md5 is null.
        // Otherwise the whole directory is deleted first, so keys absent from data disappear.
        // Entries with an empty key or value are skipped. A key equal to config.json is
        // overwritten by the md5. The md5 is not saved when any value fails to be written.
        if (data == null || data.size() == 0 || md5 == null)
            return;

        boolean saved = true;

        String pathDir = SFAConfigManager.getInstance().getPathDir();
        File file = new File(pathDir);
        // Deleting first removes both the old keys and the previous md5. The first write recreates
        // the folder through setString's mkdirs.
        recursionDeleteFile(file);

        for (Map<String, String> mao : data) {
            if (mao == null || mao.size() <= 0) {
                continue;
            }
            String value = mao.get(NAME_VALUE);
            String key = mao.get(NAME_KEY);

            if (!TextUtils.isEmpty(value) && !TextUtils.isEmpty(key)) {

                LogUtil.print("saveSfaConfig:" + value);

                // A failed write is logged and the loop continues, so later keys are still
                // written.
                if (setString(pathDir + File.separator + key, value)) {
                    LogUtil.print("save " + key + " ok");
                } else {
                    saved = false;
                    LogUtil.print("save " + key + " failed");
                }
            }
        }

        //保存md5
        if (saved)
            setString(pathDir + File.separator + FILE_CONFIG, md5);

        // Without this step, values cached before the save would still be returned by
        // getSfaConfig.
        SFAConfigManager.getInstance().clearCache();
    }

    /**
     * 获取上次更新的数据数据的md5
     *
     * @return
     */
    public static String getCacheMd5() {
        // The result is empty before any save, or after a save in which a value failed, because
        // config.json is then absent. Otherwise it is the md5 followed by a newline.
        String result = "";
        try {
            String fileName = SFAConfigManager.getInstance().getPathDir() + File.separator + FILE_CONFIG;
            result = getString(fileName);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Children are deleted before their folder, because a non-empty folder cannot be deleted. A
     * path that does not exist is neither a file nor a folder and is left alone.
     */
    public static void recursionDeleteFile(File file) {
        if (file.isFile()) {
            file.delete();
            return;
        }

        if (file.isDirectory()) {
            File[] childFiles = file.listFiles();
            if (childFiles == null || childFiles.length == 0) {
                file.delete();
                return;
            }

            for (File childFile : childFiles) {
                recursionDeleteFile(childFile);
            }
            file.delete();
        }
    }


    private static String getString(InputStream inStream) {
        InputStreamReader inputStreamReader = null;
        try {
            inputStreamReader = new InputStreamReader(inStream, "utf-8");
        } catch (UnsupportedEncodingException e1) {
            return "";
        }
        BufferedReader reader = new BufferedReader(inputStreamReader);
        StringBuffer sb = new StringBuffer("");
        String line;
        try {
            // readLine drops line endings and each line gets "\n" appended, so "\r\n" becomes "\n"
            // and a final newline is always added. An IOException partway through returns the text
            // read so far.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
                sb.append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    private static boolean setString(String path, String str) {
        try {
            File file = new File(path);
            File dir = file.getParentFile();
            if (!dir.exists()) {
                dir.mkdirs();
            }
            if (file.exists())
                file.delete();
            file.createNewFile();
            FileOutputStream stream = new FileOutputStream(file);
            try {
                stream.write(str.getBytes("utf-8"));
            } finally {
                stream.close();
            }
            // Any exception while creating or writing the file is printed and turned into false.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private static String getString(String path) {
        InputStream inputStream = null;
        try {
            // Only a missing file is caught here. The finally block closes the stream after its
            // content has been read.
            inputStream = new FileInputStream(path);
            return getString(inputStream);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return "";
    }
}
