package com.zenvarix.ui.base;

/**
 * LiveData screen for a pager tab: lazyLoad() runs once the tab is shown with its view created,
 * and again after setHasLoaded(false) the next time it is shown.
 */
public abstract class BaseLiveLazyFragment<VM extends BaseLiveViewModel> extends BaseLiveDataFragment<VM> {

    private boolean hasLoaded;

    public abstract void lazyLoad();

    public void setHasLoaded(boolean loaded) {
        hasLoaded = loaded;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        tryLazyLoad();
    }

    @Override
    public void onResume() {
        super.onResume();
        tryLazyLoad();
    }

    private void tryLazyLoad() {
        if (!hasLoaded && getUserVisibleHint() && getView() != null) {
            hasLoaded = true;
            lazyLoad();
        }
    }
}
