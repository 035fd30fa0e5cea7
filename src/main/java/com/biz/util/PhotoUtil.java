package com.biz.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.biz.base.BaseActivity;
import com.biz.base.BaseFragment;
import com.biz.sfa.widget.R;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.File;

import rx.functions.Action1;

/**
 * Takes a photo with the camera app. The photo goes to a new file in the app's pictures folder:
 * the action gets that file's Uri (file scheme) when the camera opens, and the photo is in it
 * when onActivityResult comes with the request code (2082 unless the caller gives one).
 * MyPhotoUtil adds the gallery.
 */
public class PhotoUtil {

    private static final int REQUEST_PHOTO = 2082;

    public static void photo(BaseFragment fragment, Action1<Uri> action) {
        photo(fragment, action, REQUEST_PHOTO);
    }

    public static void photo(BaseFragment fragment, Action1<Uri> action, int requestCode) {
        Activity activity = fragment.getActivity();
        if (activity == null) {
            return;
        }
        new RxPermissions(activity).request(Manifest.permission.CAMERA)
                .subscribe(granted -> {
                    if (granted) {
                        File file = new File(getTempImagePath(activity));
                        action.call(Uri.fromFile(file));
                        fragment.startActivityForResult(getCameraIntent(activity, file), requestCode);
                    } else {
                        ToastUtils.showShort(activity, R.string.text_error_permission_photo);
                    }
                });
    }

    public static void photo(BaseActivity activity, Action1<Uri> action, int requestCode) {
        if (activity == null) {
            return;
        }
        new RxPermissions(activity).request(Manifest.permission.CAMERA)
                .subscribe(granted -> {
                    if (granted) {
                        File file = new File(getTempImagePath(activity));
                        action.call(Uri.fromFile(file));
                        activity.startActivityForResult(getCameraIntent(activity, file), requestCode);
                    } else {
                        ToastUtils.showShort(activity, R.string.text_error_permission_photo);
                    }
                });
    }

    /**
     * The camera app gets the file through the app's FileProvider (authority
     * PACKAGE.fileprovider), with the right to write it.
     */
    private static Intent getCameraIntent(Context context, File file) {
        Uri output = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    /**
     * A new file name in the app's pictures folder (the folder is made when missing).
     */
    public static String getTempImagePath(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, "IMG_" + TimeUtil.format(System.currentTimeMillis(), "yyyyMMdd_HHmmss_SSS") + ".jpg")
                .getAbsolutePath();
    }

    /**
     * The file path of a photo's Uri: a file Uri's path, or the path the media store gives
     * for a content Uri.
     */
    public static String getPath(Context context, Uri uri) {
        if ("content".equals(uri.getScheme())) {
            String path = null;
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    path = cursor.getString(0);
                }
                cursor.close();
            }
            return path;
        }
        return uri.getPath();
    }
}
