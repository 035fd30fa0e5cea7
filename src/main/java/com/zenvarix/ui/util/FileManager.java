/*
 * Resolves app folders under a root taken from SDCardUtil's path or, when that is empty, the app's
 * external DCIM directory, and reads and writes text and image files there. Text flows through
 * writeFile and readStrFile using paths built as a folder constant plus a file name, each constant
 * ending in a separator. Images can be saved as JPEG, copied to a sibling file encrypted with AES
 * under a fixed key and decrypted back to bytes or a Bitmap, or written behind a six-byte marker
 * that removeByte strips. The I/O methods catch and print exceptions and return a default value
 * instead of throwing.
 */
package com.zenvarix.ui.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.biz.application.BaseApplication;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.SecretKeySpec;

public class FileManager {
    /**
     * 手机根目录下的程序包
     */
    public static final String APP_ROOT_NAME = "ZenvarixSFA" + File.separator;
    /**
     * 地址库存储路径
     */
    public static final String APP_ADDRESS_LIB_NAME = APP_ROOT_NAME + "AddressLib" + File.separator;
    /**
     * 图片加水印存储图片
     */
    public static final String APP_WATERMARK_NAME = APP_ROOT_NAME + "Watermark" + File.separator;
    /**
     * 图片压缩存储图片
     */
    public static final String APP_COMPRESS_NAME = APP_ROOT_NAME + "Compress" + File.separator;

    private static FileManager sFileManager;

    /**
     * Creates the instance on first call; it holds no state, so every path is recomputed on each
     * call.
     */
    public static FileManager getInstance() {
        if (sFileManager == null) {
            synchronized (FileManager.class) {
                sFileManager = new FileManager();
            }
        }
        return sFileManager;
    }


    /**
     * 创建根目录
     */
    private void createAppRootPath() {
        // 获取内置存储路径
        String path = getRootPath() + APP_ROOT_NAME;
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * 获取根目录
     */
    private String getRootPath() {
        // SDCardUtil's path is used when non-empty; otherwise the app-specific external DCIM
        // folder is used, with a separator appended so names can be concatenated directly.
        if (!TextUtils.isEmpty(SDCardUtil.getSDCardPath())) {
            return SDCardUtil.getSDCardPath();
        } else {
            return BaseApplication.getAppContext().getExternalFilesDir(Environment.DIRECTORY_DCIM) + File.separator;
        }
    }

    /**
     * 获取 App 存储路径
     */
    public String getAppFilesDirPath() {
        return BaseApplication.getAppContext().getFilesDir().getAbsolutePath() + File.separator;
    }

    /**
     * 创建文件夹
     */
    public String createFolder(String fileName) {
        return createFolder(getRootPath(), fileName);
    }

    public String createFolder(String parentDir, String fileName) {
        // Plain concatenation, so parentDir must end with a separator; mkdirs also creates missing
        // parent folders.
        String path = parentDir + fileName;
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return path;
    }

    /**
     * 创建文件
     */
    public String createFile(String folderName, String fileName) {
        // 获取内置存储路径
        String path = getRootPath() + folderName;
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return path + fileName;
    }

    public String createAppExternalFile(String folderName, String fileName) {
        // 获取内置存储路径
        String path = getAppFilesDirPath() + folderName;
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return path + fileName;
    }

    /**
     * 把字符串写到文件里
     */
    public void writeFile(String folderName, String fileName, String info) {
        // Makes sure the folder exists before the stream below opens the file in it.
        createFile(folderName, fileName);

        try {
            File file = new File(getRootPath() + folderName + fileName);
            // An existing file is deleted and a missing one created; either way the stream at the
            // next step creates or truncates it, so the content is replaced, never appended.
            if (!file.exists()) {
                file.createNewFile();
            } else {
                file.delete();
            }

            FileOutputStream out = new FileOutputStream(file);
            try {
                // 根据字符串写入文件
                out.write(info.getBytes());
            } finally {
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除文件
     */
    public boolean delFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            // Returns true when the file is already absent, so false means only that an existing
            // file could not be deleted.
            return file.delete();
        }
        return true;
    }

    /**
     * 读文件内容
     */
    public String readStrFile(String filePath) {
        InputStream in = null;
        StringBuffer sb = new StringBuffer("");
        int length;
        byte[] bytes;

        try {
            in = new FileInputStream(getRootPath() + filePath);
            // 空文件时 available() 为 0，缓冲区不能为空，否则 read 一直返回 0
            bytes = new byte[Math.max(in.available(), 1024)];
            String encoding = "utf-8";
            // Each chunk is decoded as UTF-8 and appended until read returns -1 at end of file.
            while ((length = in.read(bytes)) != -1){
                sb.append(new String(bytes, 0, length, encoding));
            }
            in.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing again after the in-loop close has no further effect on a file stream; this
            // path covers the cases where an exception skipped that close.
            closeQuietly(in);
        }
        return sb.toString();
    }

    public final static String SUFFIX_JPG = ".jpg";
    public final static String SUFFIX_PNG = ".png";

    public static void saveBitMapFile(Bitmap bitmap, String path) {
        FileOutputStream b = null;
        try {
            b = new FileOutputStream(path);
            // Always encodes JPEG at quality 50, whatever extension the path has.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, b);
        } catch (Exception e) {
            Log.d("Exception", e.toString());
        } finally {
            // The bitmap is recycled even when saving fails, so the caller must not draw it after
            // this call.
            bitmap.recycle();
            if (b != null) {
                try {
                    b.close();
                } catch (IOException e) {
                    Log.d("Exception", e.toString());
                }
            }
        }
    }

    public static final String APP_AES_ENCRYPT_NAME = "AES_ENCRYPT";

    private static final String AES_KEY = "AES_KEY_16_BYTES";


    /**
     * 获取 AES 加密后的图片路径
     */
    public String getAesEncryptImagePath(String originPhotoPath) {
        //处理filePath路径
        String prefix = originPhotoPath.substring(0,originPhotoPath.lastIndexOf("."));
        String suffix = originPhotoPath.substring(originPhotoPath.lastIndexOf("."));
        String aesEncryPrefix = prefix + APP_AES_ENCRYPT_NAME;
        // Continuing the example, the result is "/a/b/photoAES_ENCRYPT.jpg", beside the original
        // with the same extension.
        String aesEncryPath = aesEncryPrefix + suffix;

        return aesEncryPath;
    }


    /**
     * AES 加密
     */
    public String aesEncrypt(String originPhotoPath) {
        String aesEncryPath = getAesEncryptImagePath(originPhotoPath);

        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            fis = new FileInputStream(originPhotoPath);
            fos = new FileOutputStream(aesEncryPath);

            // SecretKeySpec takes the key string's bytes as they are; AES accepts only 16, 24 or
            // 32 bytes, so changing the key text must keep that length, and every decrypt method
            // builds the identical spec and transformation.
            SecretKeySpec keySpec = new SecretKeySpec(AES_KEY.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec);

            CipherOutputStream cos = new CipherOutputStream(fos, cipher);

            int len;
            byte[] buffer = new byte[1024];
            while((len = fis.read(buffer)) != -1){
                cos.write(buffer, 0, len);
            }

            cos.flush();
            // Closing the cipher stream writes the final padded block and closes fos; without it
            // the encrypted file is truncated and cannot be decrypted.
            cos.close();
            fis.close();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(fis);
            closeQuietly(fos);
        }
        // The path is returned even when encryption failed, so a caller cannot tell success from
        // the return value alone.
        return aesEncryPath;
    }

    /**
     * AES 解密 转成 Bitmap
     */
    public Bitmap aesDecryptImage(String sourcePath) {
        Bitmap bitmap = null;
        FileInputStream fis = null;

        try {
            fis = new FileInputStream(sourcePath);
            ByteArrayOutputStream os = new ByteArrayOutputStream(1024);

            SecretKeySpec keySpec = new SecretKeySpec(AES_KEY.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);

            CipherInputStream cis = new CipherInputStream(fis, cipher);

            byte[] buffer = new byte[1024];
            int len;
            // CipherInputStream decrypts while reading; the padding of the last block is removed
            // before -1 is returned.
            while ((len = cis.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }

            os.flush();
            os.close();
            cis.close();

            byte[] bytes = os.toByteArray();
            // decodeByteArray returns null when the decrypted bytes are not an image, so a wrong
            // key or damaged file yields a null bitmap.
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(fis);
        }

        return bitmap;
    }

    /**
     * AES 解密 转成字节数组
     */
    public byte[] aesDecryptImageByte(String sourcePath) {
        byte[] bytes = {};
        FileInputStream fis = null;

        try {
            fis = new FileInputStream(sourcePath);
            ByteArrayOutputStream os = new ByteArrayOutputStream(1024);

            SecretKeySpec keySpec = new SecretKeySpec(AES_KEY.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);

            CipherInputStream cis = new CipherInputStream(fis, cipher);

            byte[] buffer = new byte[1024];
            int len;
            while ((len = cis.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }

            os.flush();
            os.close();
            cis.close();

            bytes = os.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(fis);
        }

        // An empty array is returned on any failure, because the initial value is kept when an
        // exception skips the assignment.
        return bytes;
    }

    /**
     * 在图片文件开头添加标识
     */
    public void addByte(String originPhotoPath, String aesPhotoPath) {
        byte[] photoBytes;
        FileOutputStream outputStream = null;

        try {
            // The original is decoded and re-encoded as JPEG at quality 100, so the stored bytes
            // are not a copy of the source file; an undecodable source gives a null bitmap, whose
            // exception is caught and printed.
            Bitmap bitmap = BitmapFactory.decodeFile(originPhotoPath);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
            photoBytes = byteArrayOutputStream.toByteArray();

            outputStream = new FileOutputStream(aesPhotoPath);
            // The marker's bytes go first, followed by the plain JPEG data; removeByte depends on
            // this layout.
            outputStream.write(BYTE_KEY.getBytes());
            outputStream.write(photoBytes);
            outputStream.flush();
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(outputStream);
        }
    }

    /**
     * Null-safe close used in finally blocks; an IOException on close is printed rather than
     * thrown.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private final static String BYTE_KEY = "MyByte";

    /**
     * 移除图片文件开头的标识 转成 Bitmap
     */
    public Bitmap removeByte(String path) {
        Bitmap bitmap = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(new File(path));
            ByteArrayOutputStream bos = new ByteArrayOutputStream(1024);
            int len;
            byte[] buffer = new byte[1024];
            int index = 0;
            while ((len = fis.read(buffer)) != -1) {
                if (index == 0) {
                    // The first chunk skips six bytes, the length of BYTE_KEY, so the first read
                    // must return at least six bytes; otherwise write throws and the method
                    // returns null.
                    bos.write(buffer, 6, len - 6);
                } else {
                    bos.write(buffer, 0, len);
                }
                index++;
            }
            fis.close();
            bos.close();
            byte[] bytes = bos.toByteArray();

            // The remaining bytes are the JPEG written by addByte, decoded to a Bitmap or null if
            // they are not an image.
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(fis);
        }
        return bitmap;
    }

}
