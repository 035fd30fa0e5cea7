/*
 * Callback for activity results; SFAView implements it and forwards each result to its widgets.
 */
package com.biz.sfa.widget;

import android.content.Intent;

public interface ActivityResultInterface {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
