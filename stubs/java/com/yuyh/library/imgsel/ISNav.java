// Stand-in for ImageSelector 2.x (com.yuyh.library.imgsel.ISNav), which no registry serves here:
// opens the stand-in camera or list screen for a result, from an Activity or a Fragment.
package com.yuyh.library.imgsel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.yuyh.library.imgsel.config.ISCameraConfig;
import com.yuyh.library.imgsel.config.ISListConfig;
import com.yuyh.library.imgsel.ui.ISCameraActivity;
import com.yuyh.library.imgsel.ui.ISListActivity;

public class ISNav {

    private static final ISNav INSTANCE = new ISNav();

    public static ISNav getInstance() {
        return INSTANCE;
    }

    public void toCameraActivity(Object source, ISCameraConfig config, int requestCode) {
        Context context = contextOf(source);
        if (context == null) {
            return;
        }
        start(source, new Intent(context, ISCameraActivity.class).putExtra(ISCameraActivity.EXTRA_CONFIG, config),
                requestCode);
    }

    public void toListActivity(Object source, ISListConfig config, int requestCode) {
        Context context = contextOf(source);
        if (context == null) {
            return;
        }
        start(source, new Intent(context, ISListActivity.class).putExtra(ISListActivity.EXTRA_CONFIG, config),
                requestCode);
    }

    private static Context contextOf(Object source) {
        if (source instanceof Activity) {
            return (Activity) source;
        }
        if (source instanceof android.support.v4.app.Fragment) {
            return ((android.support.v4.app.Fragment) source).getActivity();
        }
        if (source instanceof android.app.Fragment) {
            return ((android.app.Fragment) source).getActivity();
        }
        return null;
    }

    private static void start(Object source, Intent intent, int requestCode) {
        if (source instanceof Activity) {
            ((Activity) source).startActivityForResult(intent, requestCode);
        } else if (source instanceof android.support.v4.app.Fragment) {
            ((android.support.v4.app.Fragment) source).startActivityForResult(intent, requestCode);
        } else if (source instanceof android.app.Fragment) {
            ((android.app.Fragment) source).startActivityForResult(intent, requestCode);
        }
    }
}
