/*
 * Converts between dp and pixels, turns strings into booleans and numbers without throwing, and
 * sets drawables, margins, text and focus on views. The number parsers catch every exception, so
 * null, blank, malformed or out-of-range input gives 0. The dip2px overload without a context,
 * also used by setMarginsWithDP, uses the system display density instead of an activity's.
 */
package com.biz.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.DrawableRes;
import android.support.v7.content.res.AppCompatResources;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Small view helpers and the parsing of values read from the page configurations (Ason strings):
 * empty or unreadable values give 0 / false.
 */
public class Utils {

    public enum Direction {
        left, right
    }

    /**
     * Adding 0.5 before the int cast truncates rounds to the nearest pixel: 10 dp at density 2.75
     * is 27.5 + 0.5, which gives 28 px.
     */
    public static int dip2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Same rounding in the other direction: 28 px at density 2.75 is 10.18 + 0.5, which gives 10
     * dp.
     */
    public static int px2dip(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static boolean getBoolean(String value) {
        return getBoolean(value, false);
    }

    /**
     * Only empty or null text falls back to def; any other text that is not "true" in some letter
     * case reads as false, so "yes" gives false even when def is true.
     */
    public static boolean getBoolean(String value, boolean def) {
        if (TextUtils.isEmpty(value)) return def;
        return Boolean.parseBoolean(value.trim());
    }

    /**
     * Parses the object's toString(): a null value, non-numeric text or a number beyond the int
     * range all end in the catch and give 0.
     */
    public static Integer getInteger(Object value) {
        try {
            return Integer.valueOf(value.toString().trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static long getLong(String value) {
        try {
            return Long.parseLong(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static double getDouble(String value) {
        try {
            return Double.parseDouble(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Puts a (vector) drawable at the given side of the text.
     */
    public static void setTextViewVectorDrawable(Context context, TextView textView, @DrawableRes int resId, Direction direction) {
        // setCompoundDrawables draws a drawable with the bounds it already has, so they are set
        // here to the intrinsic size; a null drawable is passed on and clears that side.
        Drawable drawable = AppCompatResources.getDrawable(context, resId);
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        // The array holds left, top, right, bottom; only the chosen side is replaced and the other
        // three go back unchanged.
        Drawable[] drawables = textView.getCompoundDrawables();
        if (direction == Direction.left) {
            textView.setCompoundDrawables(drawable, drawables[1], drawables[2], drawables[3]);
        } else {
            textView.setCompoundDrawables(drawables[0], drawables[1], drawable, drawables[3]);
        }
    }

    public static void setMarginsWithDP(View view, float left, float top, float right, float bottom) {
        // Views whose layout params have no margins are left untouched; the four values are
        // converted with the system density.
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            params.setMargins(dip2px(left), dip2px(top), dip2px(right), dip2px(bottom));
            view.requestLayout();
        }
    }

    /**
     * Sets the text and puts the cursor at its end.
     */
    public static void editSelection(EditText editText, String text) {
        editText.setText(text);
        // The length is read back from the field after setText, so the cursor goes to the end of
        // what the field holds.
        editText.setSelection(editText.getText().length());
    }

    /**
     * editable false: the field shows its text but takes no typing (pickers open on click).
     */
    public static void editTextable(EditText editText, boolean editable) {
        // Both flags decide whether touch can focus the field, and clearFocus drops a focus it
        // already holds, so a field made read-only while being typed in stops taking keys.
        editText.setFocusable(editable);
        editText.setFocusableInTouchMode(editable);
        editText.setCursorVisible(editable);
        if (!editable) {
            editText.clearFocus();
        }
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network; that case reads as
        // not connected.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
