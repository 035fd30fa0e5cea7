package com.biz.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.biz.http.R;
import com.biz.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

/**
 * Base of the screens. A fragment opened by IntentBuilder.startParentActivity reads its extras
 * through getIntent() and uses the toolbar of the hosting activity, unless its own view brings a
 * toolbar (id toolbar).
 */
public class BaseFragment extends Fragment {

    protected Toolbar mToolbar;
    protected AppBarLayout mAppBarLayout;
    /**
     * Image button at the right of the toolbar (id tb_right_iv), hidden until a screen shows it.
     */
    protected ImageView mTbRightIv;
    protected CompositeSubscription subscription = new CompositeSubscription();

    private CompositeSubscription mViewModelSubscription = new CompositeSubscription();
    private List<BaseViewModel> mViewModels = new ArrayList<>();

    public BaseFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (this instanceof FragmentBackHelper && getBaseActivity() != null) {
            getBaseActivity().fragmentBackHelperList.add((FragmentBackHelper) this);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View toolbar = view.findViewById(R.id.toolbar);
        if (toolbar instanceof Toolbar) {
            mToolbar = (Toolbar) toolbar;
            mToolbar.setNavigationOnClickListener(v -> getActivity().onBackPressed());
        } else if (mToolbar == null && getBaseActivity() != null) {
            mToolbar = getBaseActivity().mToolbar;
        }
        if (mToolbar != null) {
            if (mToolbar.getParent() instanceof AppBarLayout) {
                mAppBarLayout = (AppBarLayout) mToolbar.getParent();
            }
            mTbRightIv = mToolbar.findViewById(R.id.tb_right_iv);
        }
    }

    public BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

    /**
     * The intent of the hosting activity.
     */
    public Intent getIntent() {
        return getActivity().getIntent();
    }

    protected <T extends View> T findViewById(int id) {
        return getView().findViewById(id);
    }

    protected <T extends View> T findViewById(View parent, int id) {
        return parent.findViewById(id);
    }

    protected <T extends View> T getView(View parent, int id) {
        return parent.findViewById(id);
    }

    public int getColor(int resId) {
        return ContextCompat.getColor(getContext(), resId);
    }

    protected <T> void bindUi(Observable<T> observable, Action1<? super T> action) {
        subscription.add(observable.subscribe(action));
    }

    protected <T> void bindData(Observable<T> observable, Action1<? super T> action) {
        subscription.add(observable.observeOn(AndroidSchedulers.mainThread()).subscribe(action));
    }

    /**
     * Errors of the view model are shown by this fragment (error(code, message)), on the main
     * thread; its requests end with it.
     */
    public void initViewModel(BaseViewModel viewModel) {
        mViewModels.add(viewModel);
        mViewModelSubscription.add(viewModel.mErrorSubject.observeOn(AndroidSchedulers.mainThread()).subscribe(e -> error(e.first, e.second)));
    }

    public void setProgressVisible(boolean visible) {
        if (getBaseActivity() != null) {
            getBaseActivity().setProgressVisible(visible);
        }
    }

    public void setTitle(CharSequence title) {
        // The host's own toolbar takes the title through the activity, which sets it again after onCreate.
        if (mToolbar != null && (getBaseActivity() == null || mToolbar != getBaseActivity().mToolbar)) {
            mToolbar.setTitle(title);
        } else if (getActivity() != null) {
            getActivity().setTitle(title);
        }
    }

    public void setTitle(int resId) {
        setTitle(getString(resId));
    }

    /**
     * Shows a text button at the right of the toolbar; a tap calls onToolbarRightClicked().
     */
    public void setToolbarRightText(String text) {
        if (mToolbar == null) {
            return;
        }
        mToolbar.getMenu().clear();
        MenuItem item = mToolbar.getMenu().add(text);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        mToolbar.setOnMenuItemClickListener(menuItem -> {
            onToolbarRightClicked();
            return true;
        });
    }

    /**
     * Shows an image button at the right of the toolbar; a tap calls onToolbarRightClicked().
     */
    public void setToolbarRightImageRes(int drawableRes) {
        if (mToolbar == null) {
            return;
        }
        mToolbar.getMenu().clear();
        MenuItem item = mToolbar.getMenu().add("");
        item.setIcon(drawableRes);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        mToolbar.setOnMenuItemClickListener(menuItem -> {
            onToolbarRightClicked();
            return true;
        });
    }

    protected void onToolbarRightClicked() {
    }

    public void finish() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    public void dismissKeyboard() {
        if (getActivity() == null) {
            return;
        }
        View focus = getActivity().getCurrentFocus();
        if (focus == null) {
            focus = getView();
        }
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * Shows the message of a failed request.
     */
    public void error(String message) {
        ToastUtils.showLong(getActivity(), message);
    }

    /**
     * Where the errors of the view models arrive.
     */
    public void error(int code, String message) {
        error(message);
    }

    @Override
    public void onDestroy() {
        subscription.clear();
        mViewModelSubscription.clear();
        for (BaseViewModel viewModel : mViewModels) {
            viewModel.clear();
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        if (this instanceof FragmentBackHelper && getBaseActivity() != null) {
            getBaseActivity().fragmentBackHelperList.remove(this);
        }
        super.onDetach();
    }
}
