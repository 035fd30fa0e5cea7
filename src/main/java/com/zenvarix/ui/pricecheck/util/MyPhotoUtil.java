package com.zenvarix.ui.pricecheck.util;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.biz.base.BaseActivity;
import com.biz.util.PhotoUtil;
import com.biz.util.ToastUtils;
import com.quavivia.app.R;
import com.tbruyelle.rxpermissions.RxPermissions;

import rx.functions.Action1;

public class MyPhotoUtil extends PhotoUtil{

    public static void gallery(BaseActivity activity, Action1<Uri> action) {
        // Defaults the request code to 2083, so the activity's result handling has to check for
        // this value.
        gallery(activity, action, 2083);
    }

    public static void gallery(BaseActivity activity, Action1<Uri> action, int requestCode) {
        if(activity == null) {
            return;
        }

        RxPermissions permissions = new RxPermissions(activity);
        permissions.request(Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(aBoolean -> {
                    if(aBoolean) {
                        gallery(permissions, activity, action, requestCode);
                    } else {
                        // A storage denial stops the chain here, and the camera permission is
                        // never requested.
                        ToastUtils.showShort(activity, R.string.text_error_permission_storage);
                    }
                });
    }

    private static void gallery(RxPermissions permissions, BaseActivity activity, Action1<Uri> action, int requestCode) {
        permissions.request(Manifest.permission.CAMERA)
                .subscribe(aBoolean -> {
                    if(aBoolean) {
                        gallery(activity, requestCode);
                        if(action != null) {
                            // The callback fires right after the picker is launched and always
                            // receives null, not the picked image.
                            action.call(null);
                        }
                    } else {
                        ToastUtils.showShort(activity, R.string.text_error_permission_photo);
                    }
                });
    }

    public static void gallery(BaseActivity activity, int requestCode) {
        if(activity == null) {
            return;
        }

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.putExtra("return-data", true);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * A content Uri gives null when the query returns no cursor, no rows or no DATA column; any
     * scheme other than content or file falls back to the Uri's path.
     */
    public static String getFileFromMediaUri(Context context, Uri uri) {
        String path = null;
        if (uri.getScheme().toString().compareTo("content") == 0) {
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);// 根据Uri从数据库中找
            if (cursor != null) {
                try {
                    int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    if (cursor.moveToFirst() && index >= 0) {// 把游标移动到首位
                        path = cursor.getString(index);// 获取图片路径
                    }
                } finally {
                    cursor.close();
                }
            }
        } else if (uri.getScheme().toString().compareTo("file") == 0) {
            path = uri.toString().replace("file://", "");
        }else {
            path = uri.getPath();
        }

        return path;
    }
}
