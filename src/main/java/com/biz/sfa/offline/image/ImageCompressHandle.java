/*
 * Prepares one image for upload as the combiner of an RxJava combineLatest. Given a long-side size
 * and a source path, it keeps the original or writes a processed copy to a new temp file. It
 * records in an ImageCompressEntity which path to use and whether that file should be cached and
 * deleted afterwards.
 */
package com.biz.sfa.offline.image;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.biz.application.BaseApplication;
import com.biz.image.upload.OpenCVUtil;
import com.biz.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import rx.functions.Func2;

public class ImageCompressHandle implements Func2<Integer, String, ImageCompressEntity> {

    @Override
    public ImageCompressEntity call(Integer integer, String src) {
        // The defaults assume processing will write into a new temp file; the temp directory is
        // created even when src turns out to be empty.
        ImageCompressEntity entity = new ImageCompressEntity();
        entity.src = getTempPathImage();
        entity.isDisCache = true;
        entity.isDeleteFile = false;

        if (TextUtils.isEmpty(src)) {
            // A null src is what UploadImageUtil turns into a handling-error exception.
            entity.src = null;
            return entity;
        }

        OpenCVUtil.init();

        if (OpenCVUtil.isOriginal(src)) {
            LogUtil.print("image:" + src + "    Original");
            // The original is kept, and isDeleteFile stays false so the caller's own file is not
            // removed after upload.
            entity.src = src;
            return entity;
        }

        // integer is the target long side passed in from UploadImageUtil, and the processed image
        // is written to the temp path chosen above.
        if (OpenCVUtil.disposeImage(src, integer, entity.src)) {
            //处理成功,需要将文件删除
            entity.isDeleteFile = true;

        } else {
            // On failure the unused temp path is discarded and the original is uploaded instead;
            // it is not marked for deletion.
            entity.src = src;
            entity.isDisCache = true;
        }

        return entity;
    }


    /**
     * 获取裁剪图片路径
     */
    public static String getTempPathImage() {
        String appDir = BaseApplication.getAppContext().getExternalFilesDir(Environment.DIRECTORY_DCIM) + File.separator + "sfa"
                + File.separator + "tempImage" + File.separator;
        File file = new File(appDir);
        // mkdirs runs unless a plain file already occupies the path; an existing directory is left
        // as it is.
        if (!file.isDirectory() && file.exists()) {

        } else {
            file.mkdirs();
        }
        // The millisecond prefix keeps names apart, giving for example
        // .../tempImage/<millis>tempImage.jpg; two calls within the same millisecond get the same
        // name.
        return appDir + System.currentTimeMillis() + "tempImage.jpg";
    }

    private File getImageThumb(String videopath, String name, Uri uri) {
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videopath, MediaStore.Images.Thumbnails.MINI_KIND);//创建一个显示视频缩略图的Bitmap对象
        File sdCardDir = Environment.getExternalStorageDirectory();//获取sdcard目录
        // The split happens only at the last dot, so "clip.v2.mp4" gives "clip.v2" and the
        // thumbnail becomes clip.v2.png in the external storage root.
        String[] names = name.split("\\.(?=[^\\.]+$)");
        File imageFile = new File(sdCardDir, names[0] + ".png");//创建一个文件用于存放缩略图
        FileOutputStream bos = null;
        try {
            bos = new FileOutputStream(imageFile);//创建输出流用于写缩略图文件
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            //关闭输出流
            if (bos != null) {
                try {
                    bos.flush();
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The File is returned even when writing failed, because exceptions are only printed.
        return imageFile;
    }

}
