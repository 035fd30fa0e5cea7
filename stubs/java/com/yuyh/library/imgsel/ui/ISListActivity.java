// Stand-in for ImageSelector 2.x (com.yuyh.library.imgsel.ui.ISListActivity), which no registry serves here.
// Picks images through Android's own picker (several when the config allows, at most maxNum), copies them into
// the app's picture folder and returns their paths as a string list under "result".
package com.yuyh.library.imgsel.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;

import com.yuyh.library.imgsel.config.ISListConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class ISListActivity extends Activity {

    public static final String EXTRA_CONFIG = "config";
    public static final String EXTRA_RESULT = "result";
    private static final int REQUEST_PICK = 6;

    private ISListConfig mConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mConfig = (ISListConfig) getIntent().getSerializableExtra(EXTRA_CONFIG);
        if (mConfig == null) {
            mConfig = new ISListConfig.Builder().build();
        }
        if (savedInstanceState != null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, mConfig.multiSelect);
        startActivityForResult(Intent.createChooser(intent, mConfig.title), REQUEST_PICK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) {
            return;
        }
        if (resultCode != RESULT_OK || data == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        List<Uri> uris = new ArrayList<>();
        ClipData clipData = data.getClipData();
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                uris.add(clipData.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        int max = mConfig.multiSelect ? mConfig.maxNum : 1;
        ArrayList<String> paths = new ArrayList<>();
        for (Uri uri : uris) {
            if (paths.size() >= max) {
                break;
            }
            try {
                // This stub hands back the path of a fresh copy of each picked image, so every
                // pick leaves a new file in the app's picture folder; the library returns the
                // paths of the images where they are already stored.
                paths.add(copyToPictures(this, uri).getAbsolutePath());
            } catch (IOException e) {
                // an image that cannot be read is left out
            }
        }
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_RESULT, paths));
        finish();
    }

    /**
     * Copies the image at uri into a new file of the app's picture folder.
     */
    static File copyToPictures(Context context, Uri uri) throws IOException {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + "_" + (int) (Math.random() * 1000) + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                throw new IOException("cannot read " + uri);
            }
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        }
        return file;
    }
}
