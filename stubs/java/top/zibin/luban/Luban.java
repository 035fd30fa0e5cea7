// Stand-in for Luban 1.1 (top.zibin.luban), which no registry serves here.
// Compresses an image off the main thread: files up to ignoreBy KB are handed back as they are; larger ones are
// scaled down by a power of two until the long side is under 1280 px, turned upright from their EXIF
// orientation and written as a JPEG (quality 60) into the target directory. The listener hears the result on
// the main thread.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class Luban {

    private static final String DEFAULT_DISK_CACHE_DIR = "luban_disk_cache";
    private static final int MAX_LONG_SIDE = 1280;
    private static final int QUALITY = 60;

    private final Context mContext;
    private File mFile;
    private int mLeastCompressSize = 100;
    private String mTargetDir;
    private OnCompressListener mCompressListener;

    private Luban(Context context) {
        mContext = context.getApplicationContext();
    }

    public static Luban with(Context context) {
        return new Luban(context);
    }

    public Luban load(File file) {
        mFile = file;
        return this;
    }

    public Luban ignoreBy(int size) {
        mLeastCompressSize = size;
        return this;
    }

    public Luban setTargetDir(String targetDir) {
        mTargetDir = targetDir;
        return this;
    }

    public Luban setCompressListener(OnCompressListener listener) {
        mCompressListener = listener;
        return this;
    }

    public void launch() {
        if (mFile == null) {
            if (mCompressListener != null) {
                mCompressListener.onError(new NullPointerException("image file cannot be null"));
            }
            return;
        }
        if (mCompressListener != null) {
            mCompressListener.onStart();
        }
        final File source = mFile;
        Observable.fromCallable(() -> compress(source))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(file -> {
                    if (mCompressListener != null) {
                        mCompressListener.onSuccess(file);
                    }
                }, e -> {
                    if (mCompressListener != null) {
                        mCompressListener.onError(e);
                    }
                });
    }

    private File compress(File source) throws IOException {
        if (mLeastCompressSize > 0 && source.exists() && source.length() <= ((long) mLeastCompressSize << 10)) {
            return source;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getAbsolutePath(), options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("not an image: " + source);
        }
        int longSide = Math.max(options.outWidth, options.outHeight);
        int sampleSize = 1;
        while (longSide / sampleSize > MAX_LONG_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath(), options);
        if (bitmap == null) {
            throw new IOException("cannot decode " + source);
        }
        int degrees = orientation(source);
        if (degrees != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            if (rotated != bitmap) {
                bitmap.recycle();
                bitmap = rotated;
            }
        }
        File target = targetFile();
        try (OutputStream out = new FileOutputStream(target)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
        } finally {
            bitmap.recycle();
        }
        return target;
    }

    private static int orientation(File source) {
        try {
            switch (new ExifInterface(source.getAbsolutePath())
                    .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    private File targetFile() throws IOException {
        File dir = TextUtils.isEmpty(mTargetDir) ? new File(mContext.getCacheDir(), DEFAULT_DISK_CACHE_DIR)
                : new File(mTargetDir);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        return new File(dir, System.currentTimeMillis() + (int) (Math.random() * 1000) + ".jpg");
    }
}
