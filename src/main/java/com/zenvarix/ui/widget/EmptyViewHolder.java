/*
 * Builds the empty-list placeholder from one layout, optionally filling its text and icon; each
 * overload inflates against the given parent for layout params but leaves attaching to the caller.
 */
package com.zenvarix.ui.widget;

import android.app.Activity;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavivia.app.R;

public class EmptyViewHolder {

    public static View createEmptyView(Activity mActivity, ViewGroup view, String text, int id) {

        View emptyView = mActivity.getLayoutInflater().inflate(R.layout.empty_list_layout, view,
                false);
        TextView textView = (TextView) emptyView.findViewById(R.id.text);
        AppCompatImageView icon = (AppCompatImageView) emptyView.findViewById(R.id.icon);
        // id must be a drawable resource id, loaded through the activity's resources.
        icon.setImageDrawable(mActivity.getResources().getDrawable(id));
        // Concatenating with an empty string turns a null text into the word null instead of
        // failing.
        textView.setText("" + text);
        return emptyView;
    }

    public static View createEmptyView(Activity mActivity, ViewGroup view, String text) {

        View emptyView = mActivity.getLayoutInflater().inflate(R.layout.empty_list_layout, view,
                false);
        TextView textView = (TextView) emptyView.findViewById(R.id.text);
        textView.setText("" + text);
        return emptyView;
    }

    public static View createEmptyView(Activity mActivity, ViewGroup view) {
        View emptyView = mActivity.getLayoutInflater().inflate(R.layout.empty_list_layout, view,
                false);
        return emptyView;
    }
}
