/*
 * Row holder on top of the adapter library's holder. Every helper looks its view up by id under
 * itemView and takes strings and colors from itemView's context. An id that is missing from the
 * row makes the helpers throw.
 */
package com.biz.base;

import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The project's holder on top of the adapter library's: small helpers to fill a row.
 */
public class BaseViewHolder extends com.chad.library.adapter.base.BaseViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public static View inflater(ViewGroup parent, int layoutId) {
        // attachToRoot is false, so the parent only gives layout params and the RecyclerView adds
        // the row itself.
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    }

    public <T extends View> T findViewById(int id) {
        return itemView.findViewById(id);
    }

    /**
     * A null text shows as empty.
     */
    public void setTextView(int viewId, CharSequence text) {
        // The id must name a TextView, or the cast throws ClassCastException.
        setTextView((TextView) findViewById(viewId), text);
    }

    public void setTextView(TextView textView, CharSequence text) {
        textView.setText(text == null ? "" : text);
    }

    public void setViewVisible(int viewId, int visibility) {
        findViewById(viewId).setVisibility(visibility);
    }

    public void setIconView(int viewId, int drawableRes) {
        ImageView imageView = findViewById(viewId);
        imageView.setImageResource(drawableRes);
    }

    /**
     * An image view that loads remote images (a drawee view) fetches the url itself.
     */
    public void setIconView(int viewId, String url) {
        // Uri.parse throws on null, so a null url becomes an empty Uri first.
        setIconView(viewId, Uri.parse(url == null ? "" : url));
    }

    public void setIconView(int viewId, Uri uri) {
        ImageView imageView = findViewById(viewId);
        imageView.setImageURI(uri);
    }

    public String getString(int resId) {
        // The item view's context is used, so the holder needs no adapter or activity reference.
        return itemView.getContext().getString(resId);
    }

    public int getColors(int resId) {
        return ContextCompat.getColor(itemView.getContext(), resId);
    }
}
