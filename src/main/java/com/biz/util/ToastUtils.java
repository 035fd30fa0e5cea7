/*
 * Every overload ends in the private show, which builds a Toast of the chosen length and shows it;
 * the overloads taking a string resource resolve the text first, so they need their own null check
 * before that lookup.
 */
package com.biz.util;

import android.content.Context;
import android.support.annotation.StringRes;
import android.widget.Toast;

/**
 * Short and long toasts. Fragments pass getActivity(), which is null once they are detached:
 * then nothing is shown.
 */
public class ToastUtils {

    public static void showShort(Context context, CharSequence msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showShort(Context context, @StringRes int resId) {
        // The check must come before getString, which needs a live context; show's own check would
        // be reached too late.
        if (context == null) return;
        show(context, context.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void showLong(Context context, CharSequence msg) {
        show(context, msg, Toast.LENGTH_LONG);
    }

    public static void showLong(Context context, @StringRes int resId) {
        if (context == null) return;
        show(context, context.getString(resId), Toast.LENGTH_LONG);
    }

    private static void show(Context context, CharSequence msg, int duration) {
        // This is the only null check on the CharSequence overloads' path.
        if (context == null) return;
        Toast.makeText(context, msg, duration).show();
    }
}
