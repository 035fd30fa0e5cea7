package com.biz.base;

import android.os.Bundle;

/**
 * Fragment for ViewPager pages: lazyLoad() runs once its view is complete and the page is visible,
 * again after the view is made anew.
 */
public abstract class BaseLazyFragment extends BaseFragment {

    private boolean mViewReady;
    private boolean mLoaded;

    public abstract void lazyLoad();

    /**
     * Comes after onViewCreated of the subclasses, so their views are found by then.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mViewReady = true;
        loadIfVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        loadIfVisible();
    }

    private void loadIfVisible() {
        if (mViewReady && !mLoaded && getUserVisibleHint()) {
            mLoaded = true;
            lazyLoad();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mViewReady = false;
        mLoaded = false;
    }
}
