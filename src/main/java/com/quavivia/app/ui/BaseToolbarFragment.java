/*
 * Fragment base that wraps subclass content in a toolbar layout. The three-argument onCreateView
 * inflates the frame, asks the abstract two-argument onCreateView for the content and adds it to
 * mFrameHolder. mToolbar is assigned only after that content has been created, so it cannot be
 * relied on inside the subclass's onCreateView.
 */
package com.quavivia.app.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.quavivia.app.R;
import com.quavivia.app.ui.configure.BaseConfigureFragment;

/**
 * 含自定Toolbar的fragment
 *
 */
public abstract class BaseToolbarFragment extends BaseConfigureFragment {

    protected FrameLayout mFrameHolder;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_with_toolbar_layout, container, false);
        mFrameHolder = getView(rootView, R.id.frame_holder);
        // Subclass content is built with mFrameHolder as the parent and must be a fresh view,
        // since it is added to the holder right after.
        View contentView = onCreateView(inflater, mFrameHolder);
        mFrameHolder.addView(contentView);
        mToolbar = (Toolbar) getView(rootView, R.id.toolbar);
        return rootView;
    }

    /**
     * 创建子类视图，放入mFrameHolder中
     */
    public abstract View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container);

    /**
     * 设置ToolbarBackIconHidden
     */
    protected void setToolbarNavigationIconHidden() {
        // Clears both the icon and its click listener, so the empty area no longer navigates. Does
        // nothing while mToolbar is null.
        if (mToolbar != null) {
            mToolbar.setNavigationIcon(null);
            mToolbar.setNavigationOnClickListener(null);
        }
    }

}
