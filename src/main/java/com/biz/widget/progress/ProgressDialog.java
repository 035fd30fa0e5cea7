/*
 * Thin subclass of the platform ProgressDialog, built from an Activity and adding nothing else.
 */
package com.biz.widget.progress;

import android.app.Activity;

/**
 * Progress dialog for uploads.
 */
public class ProgressDialog extends android.app.ProgressDialog {

    public ProgressDialog(Activity activity) {
        super(activity);
    }
}
