/*
 * Each builder owns one Intent that the chained calls fill in place, and every start method
 * launches that same object. startActivity needs setClass, or the two-argument Builder, called
 * first, because it starts from the stored context. The startParentActivity forms retarget the
 * intent to ParentActivity themselves and store the fragment's class name, so a bare Builder() is
 * enough for them. A transition set through overridePendingTransition is applied only by
 * startActivity.
 */
package com.biz.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.app.Fragment;

import com.biz.base.ParentActivity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Fluent wrapper of an Intent. startParentActivity opens ParentActivity hosting the named
 * fragment, which reads the extras through getIntent().
 */
public class IntentBuilder {

    /**
     * The one Intent that every setter writes into and every start method launches.
     */
    private Intent mIntent = new Intent();
    /**
     * Set only by setClass; startActivity requires it.
     */
    private Context mContext;
    /**
     * Stays false unless overridePendingTransition is called, so by default no animation is
     * overridden.
     */
    private boolean mHasTransition;
    private int mEnterAnim;
    private int mExitAnim;

    public static IntentBuilder Builder() {
        return new IntentBuilder();
    }

    public static IntentBuilder Builder(Context from, Class<?> to) {
        return new IntentBuilder().setClass(from, to);
    }

    public IntentBuilder setClass(Context from, Class<?> to) {
        mContext = from;
        mIntent.setClass(from, to);
        return this;
    }

    public IntentBuilder putExtra(String key, String value) {
        mIntent.putExtra(key, value);
        return this;
    }

    public IntentBuilder putExtra(String key, boolean value) {
        mIntent.putExtra(key, value);
        return this;
    }

    public IntentBuilder putExtra(String key, int value) {
        mIntent.putExtra(key, value);
        return this;
    }

    public IntentBuilder putExtra(String key, long value) {
        mIntent.putExtra(key, value);
        return this;
    }

    public IntentBuilder putExtra(String key, Parcelable value) {
        mIntent.putExtra(key, value);
        return this;
    }

    public IntentBuilder putExtra(String key, Serializable value) {
        mIntent.putExtra(key, value);
        return this;
    }

    public IntentBuilder putParcelableArrayListExtra(String key, ArrayList<? extends Parcelable> list) {
        mIntent.putParcelableArrayListExtra(key, list);
        return this;
    }

    public IntentBuilder putStringArrayListExtra(String key, ArrayList<String> list) {
        mIntent.putStringArrayListExtra(key, list);
        return this;
    }

    /**
     * Title of the toolbar of ParentActivity.
     */
    public IntentBuilder setTitle(String title) {
        mIntent.putExtra(ParentActivity.KEY_TITLE, title);
        return this;
    }

    public IntentBuilder addFlag(int flag) {
        // Flags accumulate: two calls OR both values into the intent.
        mIntent.addFlags(flag);
        return this;
    }

    /**
     * Applied to the activity given to Builder/setClass once it starts the intent.
     */
    public IntentBuilder overridePendingTransition(int enterAnim, int exitAnim) {
        mHasTransition = true;
        mEnterAnim = enterAnim;
        mExitAnim = exitAnim;
        return this;
    }

    /**
     * Starts the intent from the context given to Builder/setClass.
     */
    public IntentBuilder startActivity() {
        mContext.startActivity(mIntent);
        // overridePendingTransition takes effect only right after the start call, and only an
        // Activity has it. With any other context the animation is skipped.
        if (mHasTransition && mContext instanceof Activity) {
            ((Activity) mContext).overridePendingTransition(mEnterAnim, mExitAnim);
        }
        return this;
    }

    /**
     * Returns this so it can chain after startActivity, as in startActivity().finish(activity).
     */
    public IntentBuilder finish(Activity activity) {
        activity.finish();
        return this;
    }

    public void startParentActivity(Activity activity, Class<? extends Fragment> clz) {
        activity.startActivity(parentIntent(activity, clz));
    }

    public void startParentActivity(Activity activity, Class<? extends Fragment> clz, int requestCode) {
        // The result comes back to the activity's onActivityResult with requestCode.
        activity.startActivityForResult(parentIntent(activity, clz), requestCode);
    }

    /**
     * With isFinish the calling activity closes once the screen is started.
     */
    public void startParentActivity(Activity activity, Class<? extends Fragment> clz, boolean isFinish) {
        activity.startActivity(parentIntent(activity, clz));
        // The activity finishes only after the new screen has been launched.
        if (isFinish) {
            activity.finish();
        }
    }

    public void startParentActivity(Fragment fragment, Class<? extends Fragment> clz) {
        // The fragment's activity supplies the context for the component name, while the launch
        // itself goes through the fragment.
        fragment.startActivity(parentIntent(fragment.getActivity(), clz));
    }

    /**
     * The result comes back to the fragment's onActivityResult.
     */
    public void startParentActivity(Fragment fragment, Class<? extends Fragment> clz, int requestCode) {
        fragment.startActivityForResult(parentIntent(fragment.getActivity(), clz), requestCode);
    }

    private Intent parentIntent(Context context, Class<? extends Fragment> clz) {
        // Replaces any class set earlier with setClass; extras put in before are kept.
        mIntent.setClass(context, ParentActivity.class);
        // The fully qualified class name is what ParentActivity reads under KEY_FRAGMENT.
        mIntent.putExtra(ParentActivity.KEY_FRAGMENT, clz.getName());
        return mIntent;
    }
}
