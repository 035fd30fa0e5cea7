/*
 * Each overload fills an AlertDialog.Builder and hands it to show, which creates and displays the
 * dialog, so callers always get back a dialog already on screen. Overloads that take a string
 * resource for the message resolve it with context.getString and delegate to the matching
 * CharSequence form. The Action1 overload depends on this order: the positive button exists only
 * after show, so it is fetched and rewired afterwards.
 */
package com.biz.util;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.StringRes;
import android.support.v7.app.AlertDialog;
import android.view.View;

import rx.functions.Action1;

/**
 * Builds and shows the app's message and confirm dialogs, and returns the shown dialog.
 * With two buttons the first listener/text is the left (negative) button and the second the
 * right (positive) one. A button closes the dialog after its listener has run.
 */
public class DialogUtil {

    /**
     * A message with an OK button.
     */
    public static AlertDialog createDialogView(Context context, CharSequence msg) {
        // The OK button has no listener, so tapping it only closes the dialog.
        return show(new AlertDialog.Builder(context)
                .setMessage(msg)
                .setPositiveButton(android.R.string.ok, null));
    }

    /**
     * The single button is the positive one and carries the caller's listener and label. A null
     * listener makes it just close the dialog.
     */
    public static AlertDialog createDialogView(Context context, CharSequence msg,
                                               DialogInterface.OnClickListener listener, @StringRes int btnText) {
        return show(new AlertDialog.Builder(context)
                .setMessage(msg)
                .setPositiveButton(btnText, listener));
    }

    /**
     * With cancelable false, neither the back key nor a tap outside closes the dialog, so the
     * button is the only way out.
     */
    public static AlertDialog createDialogView(Context context, CharSequence msg,
                                               DialogInterface.OnClickListener listener, @StringRes int btnText,
                                               boolean cancelable) {
        return show(new AlertDialog.Builder(context)
                .setMessage(msg)
                .setCancelable(cancelable)
                .setPositiveButton(btnText, listener));
    }

    /**
     * The same one-button dialog, with a title taken from a string resource.
     */
    public static AlertDialog createDialogView(Context context, @StringRes int title, CharSequence msg,
                                               DialogInterface.OnClickListener listener, @StringRes int btnText) {
        return show(new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(btnText, listener));
    }

    /**
     * leftListener goes on the negative button and rightListener on the positive one. Either may
     * be null, and that button then simply closes the dialog.
     */
    public static AlertDialog createDialogView(Context context, CharSequence msg,
                                               DialogInterface.OnClickListener leftListener, @StringRes int leftText,
                                               DialogInterface.OnClickListener rightListener, @StringRes int rightText) {
        return show(new AlertDialog.Builder(context)
                .setMessage(msg)
                .setNegativeButton(leftText, leftListener)
                .setPositiveButton(rightText, rightListener));
    }

    public static AlertDialog createDialogView(Context context, @StringRes int msg,
                                               DialogInterface.OnClickListener leftListener, @StringRes int leftText,
                                               DialogInterface.OnClickListener rightListener, @StringRes int rightText) {
        // Resolves the message resource to its text first, then reuses the CharSequence form, so
        // both build the same dialog.
        return createDialogView(context, context.getString(msg), leftListener, leftText, rightListener, rightText);
    }

    public static AlertDialog createDialogView(Context context, @StringRes int title, CharSequence msg,
                                               DialogInterface.OnClickListener leftListener, @StringRes int leftText,
                                               DialogInterface.OnClickListener rightListener, @StringRes int rightText) {
        // The title comes from a resource while the message is already text.
        return show(new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setNegativeButton(leftText, leftListener)
                .setPositiveButton(rightText, rightListener));
    }

    public static AlertDialog createDialogView(Context context, @StringRes int title, @StringRes int msg,
                                               DialogInterface.OnClickListener leftListener, @StringRes int leftText,
                                               DialogInterface.OnClickListener rightListener, @StringRes int rightText) {
        // Both title and message are resources; only the message is resolved here, and the title
        // resource is passed on unchanged.
        return createDialogView(context, title, context.getString(msg), leftListener, leftText, rightListener, rightText);
    }

    public static AlertDialog createDialogView(Context context, CharSequence title, CharSequence msg,
                                               DialogInterface.OnClickListener leftListener, @StringRes int leftText,
                                               DialogInterface.OnClickListener rightListener, @StringRes int rightText) {
        // The title is given as text, for titles built at run time.
        return show(new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setNegativeButton(leftText, leftListener)
                .setPositiveButton(rightText, rightListener));
    }

    /**
     * The button labels are text too, for labels that are not string resources.
     */
    public static AlertDialog createDialogView(Context context, CharSequence title, CharSequence msg,
                                               DialogInterface.OnClickListener leftListener, CharSequence leftText,
                                               DialogInterface.OnClickListener rightListener, CharSequence rightText) {
        return show(new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setNegativeButton(leftText, leftListener)
                .setPositiveButton(rightText, rightListener));
    }

    /**
     * A dialog around a content view (a form or a tag list).
     */
    public static AlertDialog createDialogView(Context context, CharSequence title, View content,
                                               DialogInterface.OnClickListener leftListener, @StringRes int leftText,
                                               DialogInterface.OnClickListener rightListener, @StringRes int rightText) {
        // setView puts the content where a message would go; no message is set.
        return show(new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(content)
                .setNegativeButton(leftText, leftListener)
                .setPositiveButton(rightText, rightListener));
    }

    /**
     * Like the content view form, but the right button does not close the dialog by itself:
     * the action decides (e.g. it keeps the dialog open while the input is not valid).
     */
    public static AlertDialog createDialogView(Context context, CharSequence title, View content,
                                               DialogInterface.OnClickListener leftListener, @StringRes int leftText,
                                               Action1<DialogInterface> rightAction, @StringRes int rightText) {
        // The positive button is built with a null listener. The cast is needed because a bare
        // null would fit both the OnClickListener and the Action1 overloads.
        AlertDialog dialog = createDialogView(context, title, content, leftListener, leftText,
                (DialogInterface.OnClickListener) null, rightText);
        // This works only because createDialogView has already shown the dialog; getButton has no
        // button before that. Replacing the view's click listener bypasses the dialog's own click
        // handling, which would otherwise close it, so rightAction must call dismiss on the
        // DialogInterface it receives when it wants the dialog closed.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> rightAction.call(dialog));
        return dialog;
    }

    /**
     * Creates and then shows; the returned dialog is already visible to the caller.
     */
    private static AlertDialog show(AlertDialog.Builder builder) {
        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }
}
