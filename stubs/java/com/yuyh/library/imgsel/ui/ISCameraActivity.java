// Stand-in for ImageSelector 2.x (com.yuyh.library.imgsel.ui.ISCameraActivity), which no registry serves here.
// Takes a photo through Android's own camera intent into a MediaStore entry, copies it into the app's picture
// folder and returns that file's path under "result". The stand-in does not crop.
package com.yuyh.library.imgsel.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;

public class ISCameraActivity extends Activity {

    public static final String EXTRA_CONFIG = "config";
    public static final String EXTRA_RESULT = "result";
    private static final int REQUEST_CAMERA = 5;
    private static final String STATE_OUTPUT = "output";

    private Uri mOutput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mOutput = savedInstanceState.getParcelable(STATE_OUTPUT);
            return;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        mOutput = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (mOutput == null || intent.resolveActivity(getPackageManager()) == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mOutput);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(STATE_OUTPUT, mOutput);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAMERA) {
            return;
        }
        File file = null;
        if (resultCode == RESULT_OK) {
            try {
                file = ISListActivity.copyToPictures(this, mOutput);
            } catch (IOException e) {
                file = null;
            }
        }
        getContentResolver().delete(mOutput, null, null);
        if (file != null) {
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_RESULT, file.getAbsolutePath()));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
