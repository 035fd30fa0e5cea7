/*
 * Gives subclasses a fragment layout with a toolbar above a content frame: onCreateView inflates
 * the shared layout, asks the subclass's two-argument onCreateView for its content view and adds
 * it to the frame, then stores the toolbar in the inherited mToolbar field.
 */
package com.biz.base;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.biz.http.R;

public abstract class BaseToolbarFragment extends BaseFragment {
    protected FrameLayout mFrameHolder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_with_toolbar_layout, container, false);
        mFrameHolder = getView(rootView, R.id.frame_holder);
        // The subclass content is built before mToolbar is assigned below, so that code cannot
        // rely on this layout's toolbar yet.
        mFrameHolder.addView(onCreateView(inflater, mFrameHolder));
        mToolbar = getView(rootView, R.id.toolbar);
        return rootView;
    }

    public abstract View onCreateView(LayoutInflater inflater, ViewGroup container);

    protected void setToolbarNavigationIconHidden() {
        // Does nothing when no toolbar is set, for example before onCreateView has run.
        if (mToolbar != null) {
            mToolbar.setNavigationIcon(null);
            mToolbar.setNavigationOnClickListener(null);
        }
    }

}
