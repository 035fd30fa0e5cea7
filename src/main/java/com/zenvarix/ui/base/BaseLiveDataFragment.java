package com.zenvarix.ui.base;

import android.arch.lifecycle.ViewModelProvider;
import android.arch.lifecycle.ViewModelStoreOwner;

import com.biz.base.BaseFragment;

/**
 * Screen whose view model is a BaseLiveViewModel taken from a ViewModelProvider, so it lives as
 * long as its owner; the errors of the view model are shown through error(code, message).
 */
public class BaseLiveDataFragment<VM extends BaseLiveViewModel> extends BaseFragment {

    protected VM mViewModel;

    /**
     * The view model the hosting activity shares with its other fragments.
     */
    public void initViewModel(Class<VM> viewModelClass) {
        initViewModel(viewModelClass, true, true);
    }

    /**
     * The view model of the hosting activity stored under key, e.g. the fragment's class name.
     */
    public void initViewModel(Class<VM> viewModelClass, String key) {
        mViewModel = provider(getActivity()).get(key, viewModelClass);
        observeError();
    }

    /**
     * @param isShare        true: the activity's view model; false: this fragment's own
     * @param isObserveError true: its errors are shown by this fragment
     */
    public void initViewModel(Class<VM> viewModelClass, boolean isShare, boolean isObserveError) {
        mViewModel = provider(isShare ? getActivity() : this).get(viewModelClass);
        if (isObserveError) {
            observeError();
        }
    }

    private ViewModelProvider provider(ViewModelStoreOwner owner) {
        return new ViewModelProvider(owner, new ViewModelProvider.NewInstanceFactory());
    }

    private void observeError() {
        mViewModel.mErrorLiveData.observe(this, e -> error(e.first, e.second));
    }
}
