/*
 * A single generic activity hosts any fragment, and both the fragment's class and the title come
 * from intent extras. The fragment is created by class name and added to frame_holder.
 */
package com.biz.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.biz.http.R;

/**
 * The activity IntentBuilder.startParentActivity opens: a toolbar over the fragment named by
 * KEY_FRAGMENT; the fragment reads the other extras through getIntent().
 */
public class ParentActivity extends BaseActivity {

    public static final String KEY_FRAGMENT = "KEY_PARENT_FRAGMENT";
    public static final String KEY_TITLE = "KEY_PARENT_TITLE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // BaseActivity picks the toolbar up here, so the title set below reaches it through
        // onTitleChanged.
        setContentView(R.layout.activity_with_toolbar_layout);
        String title = getIntent().getStringExtra(KEY_TITLE);
        // A missing or empty title keeps the activity's own label.
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        // On recreation the fragment manager restores the fragment, and adding a new one would
        // stack a duplicate.
        if (savedInstanceState == null) {
            // The extra must name a Fragment class with a public no-argument constructor.
            Fragment fragment = Fragment.instantiate(this, getIntent().getStringExtra(KEY_FRAGMENT));
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.frame_holder, fragment)
                    .commit();
        }
    }
}
