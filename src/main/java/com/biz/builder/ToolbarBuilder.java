/*
 * Wraps an Android support Toolbar so its title, title text appearance, menu, menu click listener
 * and navigation click listener can be set in one chained expression. Each setter acts on the
 * toolbar at once and returns this builder, so there is no build step and effects apply in call
 * order.
 */
package com.biz.builder;

import android.support.v7.widget.Toolbar;
import android.view.View;

public class ToolbarBuilder {

    private Toolbar mToolbar;

    /**
     * The constructor is private, so this static factory is the only way to get an instance.
     */
    public static ToolbarBuilder Builder(Toolbar toolbar) {
        return new ToolbarBuilder(toolbar);
    }

    private ToolbarBuilder(Toolbar toolbar) {
        mToolbar = toolbar;
    }

    public ToolbarBuilder setTitle(String title) {
        mToolbar.setTitle(title);
        return this;
    }

    public ToolbarBuilder setTitle(int resId) {
        mToolbar.setTitle(resId);
        return this;
    }

    /**
     * The title text appearance is applied using the toolbar's own context.
     */
    public ToolbarBuilder setStyle(int resId) {
        mToolbar.setTitleTextAppearance(mToolbar.getContext(), resId);
        return this;
    }

    public ToolbarBuilder setMenu(int resId) {
        mToolbar.inflateMenu(resId);
        return this;
    }

    public ToolbarBuilder setMenuListener(Toolbar.OnMenuItemClickListener listener) {
        mToolbar.setOnMenuItemClickListener(listener);
        return this;
    }

    public ToolbarBuilder setBack(View.OnClickListener listener) {
        mToolbar.setNavigationOnClickListener(listener);
        return this;
    }

    @Deprecated
    public void setExitMenu() {

    }
}
