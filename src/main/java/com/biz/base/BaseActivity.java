package com.biz.base;

import android.content.Intent;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;

import com.biz.http.R;
import com.biz.util.ToastUtils;
import com.biz.widget.progress.ProgressDialog;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

/**
 * Base of the app's activities and the host of its fragments: the toolbar of the content view,
 * rx bindings, view models, the blocking progress dialog and the back-press helpers.
 */
public class BaseActivity extends AppCompatActivity {

    protected Toolbar mToolbar;
    protected AppBarLayout mAppBarLayout;
    protected CompositeSubscription subscription = new CompositeSubscription();
    /**
     * Fragments implementing FragmentBackHelper add themselves while attached.
     */
    protected List<FragmentBackHelper> fragmentBackHelperList = new ArrayList<>();

    private CompositeSubscription mViewModelSubscription = new CompositeSubscription();
    private List<BaseViewModel> mViewModels = new ArrayList<>();
    private ProgressDialog mProgressDialog;
    private RxPermissions mRxPermissions;
    private CharSequence mWindowTitle;

    public BaseActivity getActivity() {
        return this;
    }

    /**
     * Takes the toolbar (id toolbar) of the content view, and the app bar around it; the title
     * goes to it and its navigation button goes back.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        initToolbar();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        initToolbar();
    }

    private void initToolbar() {
        View toolbar = findViewById(R.id.toolbar);
        if (toolbar instanceof Toolbar) {
            mToolbar = (Toolbar) toolbar;
            mToolbar.setTitle(mWindowTitle = getTitle());
            mToolbar.setNavigationOnClickListener(v -> onBackPressed());
            if (mToolbar.getParent() instanceof AppBarLayout) {
                mAppBarLayout = (AppBarLayout) mToolbar.getParent();
            }
        }
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // a title the screen put on the toolbar itself stays until the window title really changes
        if (mToolbar != null && !TextUtils.equals(title, mWindowTitle)) {
            mToolbar.setTitle(mWindowTitle = title);
        }
    }

    public <T extends View> T getView(int id) {
        return (T) findViewById(id);
    }

    public RxPermissions getRxPermission() {
        if (mRxPermissions == null) {
            mRxPermissions = new RxPermissions(this);
        }
        return mRxPermissions;
    }

    public int getColors(int resId) {
        return ContextCompat.getColor(this, resId);
    }

    protected <T> void bindUi(Observable<T> observable, Action1<? super T> action) {
        subscription.add(observable.subscribe(action));
    }

    protected <T> void bindData(Observable<T> observable, Action1<? super T> action) {
        subscription.add(observable.observeOn(AndroidSchedulers.mainThread()).subscribe(action));
    }

    /**
     * Errors of the view model are shown by this activity, on the main thread; its requests end
     * with it.
     */
    public void initViewModel(BaseViewModel viewModel) {
        mViewModels.add(viewModel);
        mViewModelSubscription.add(viewModel.mErrorSubject.observeOn(AndroidSchedulers.mainThread()).subscribe(e -> error(e.second)));
    }

    public void setProgressVisible(boolean visible) {
        if (visible) {
            if (mProgressDialog == null) {
                mProgressDialog = new ProgressDialog(this);
                mProgressDialog.setCanceledOnTouchOutside(false);
            }
            mProgressDialog.show();
        } else if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    public void showToast(int resId) {
        ToastUtils.showShort(this, resId);
    }

    public void showToast(String text) {
        ToastUtils.showShort(this, text);
    }

    /**
     * Shows the message of a failed request.
     */
    public void error(String message) {
        ToastUtils.showLong(this, message);
    }

    /**
     * The registered helpers get the press first, from the last one down.
     */
    @Override
    public void onBackPressed() {
        for (int i = fragmentBackHelperList.size() - 1; i > -1; i--) {
            if (fragmentBackHelperList.get(i).onBackPressed()) {
                return;
            }
        }
        super.onBackPressed();
    }

    /**
     * Results of requests this activity started (a fragment handing its activity to
     * IntentBuilder.startParentActivity) go on to its fragments too; results of requests a fragment
     * started itself reach it through the support library.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode >> 16) == 0) {
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    protected void onDestroy() {
        setProgressVisible(false);
        subscription.clear();
        mViewModelSubscription.clear();
        for (BaseViewModel viewModel : mViewModels) {
            viewModel.clear();
        }
        super.onDestroy();
    }
}
