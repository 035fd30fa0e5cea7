/*
 * Scan-history screen with two tabs, current scans and submitted scans. Each tab is an
 * ActivityCommonScanCodeListFragment fed from one ActivityCommonScanHistoryViewModel. Building the
 * view sets up the tabs and requests the scan configuration, which fills the submitted tab and its
 * count. When editing is allowed, the first tab gets a save item that submits unSubmitCodeList.
 * Codes returned from the scan page arrive in onActivityResult and refresh the first tab. Leaving
 * with unsaved codes asks for confirmation.
 */
package com.zenvarix.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.biz.base.BaseFragment;
import com.biz.base.FragmentAdapter;
import com.biz.base.FragmentBackHelper;
import com.biz.util.DialogUtil;
import com.biz.util.Lists;
import com.biz.util.ToastUtils;
import com.quavivia.app.R;
import com.zenvarix.ui.activity.model.ScanCodeReq;
import com.zenvarix.ui.activity.viewmodel.ActivityCommonScanCodeListViewModel;
import com.zenvarix.ui.activity.viewmodel.ActivityCommonScanHistoryViewModel;

import java.util.List;

/**
 * <p>
 * 功能描述: 公用扫码记录页面
 */

public class ActivityCommonScanHistoryFragment extends BaseFragment implements FragmentBackHelper {

    private ActivityCommonScanHistoryViewModel mViewModel;
    private List<String> mTitles;
    private List<Fragment> mFragments;
    private FragmentAdapter mFragmentAdapter;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    /**
     * Both child pages are created when this fragment is constructed, so the parent can push scan
     * info into them later. After a recreation the pager shows the restored pages instead, and
     * onAttachFragment puts those in their place.
     */
    ActivityCommonScanCodeListFragment mScanedHistory = new ActivityCommonScanCodeListFragment();
    ActivityCommonScanCodeListFragment mSubmitedHistory = new ActivityCommonScanCodeListFragment();

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
        // Every attached child must carry arguments with KEY_TAG. Any tag other than SCANED is
        // treated as the submitted page.
        if (childFragment.getArguments().getInt("KEY_TAG") == ActivityCommonScanHistoryViewModel.SCANED) {
            mScanedHistory = (ActivityCommonScanCodeListFragment) childFragment;
        } else {
            mSubmitedHistory = (ActivityCommonScanCodeListFragment) childFragment;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mViewModel = new ActivityCommonScanHistoryViewModel(getActivity());

        initViewModel(mViewModel);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_common_scan_history_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mToolbar.setTitle(R.string.scan_code);
        // The save item appears only while editing is allowed; the first tab is shown first, so
        // this matches its tab-0 menu.
        if (mViewModel.isCanEdit()) {
            mToolbar.getMenu().clear();
            mToolbar.getMenu().add(0, 0, 0, R.string.text_save).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            mToolbar.setOnMenuItemClickListener((item) -> {
                saveScanInfo();
                return false;
            });
        } else {
            mToolbar.getMenu().clear();
        }
        initView();
        initTabLayout();
        setTabListener();
        requestScanConfig();
        // The first tab's count starts from the view model's scanedNum. The submitted count
        // arrives later in requestScanConfig.
        setTitle(0, mViewModel.scanedNum);
    }

    private void setTabListener() {
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab 0 rebuilds the same edit-dependent save menu as onViewCreated. Tab 1 never
                // offers saving.
                switch (tab.getPosition()) {
                    case 0:
                        if (mViewModel.isCanEdit()) {
                            mToolbar.getMenu().clear();
                            mToolbar.getMenu().add(0, 0, 0, R.string.text_save).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                            mToolbar.setOnMenuItemClickListener((item) -> {
                                saveScanInfo();
                                return false;
                            });
                        } else {
                            mToolbar.getMenu().clear();
                        }
                        break;
                    case 1:
                        mToolbar.getMenu().clear();
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * 初始化TabLayout
     */
    private void initTabLayout() {
        mTitles = Lists.newArrayList();
        mTitles.add(getString(R.string.current_scan_code));
        mTitles.add(getString(R.string.had_submit));
        mFragments = Lists.newArrayList();
        // Both bundles are identical except for KEY_TAG, which tells each page and
        // onAttachFragment which tab it is.
        Bundle bundle1 = new Bundle();
        bundle1.putBoolean("KEY_TYPE", mViewModel.isCanEdit());
        bundle1.putString("KEY_ID", mViewModel.getFormNo());
        bundle1.putString("KEY_FIELD", mViewModel.getItemNo());
        bundle1.putParcelable("KEY_INFO", mViewModel.getScanInfo());
        bundle1.putInt("KEY_TAG", ActivityCommonScanHistoryViewModel.SCANED);
        mScanedHistory.setArguments(bundle1);
        Bundle bundle2 = new Bundle();
        bundle2.putBoolean("KEY_TYPE", mViewModel.isCanEdit());
        bundle2.putString("KEY_ID", mViewModel.getFormNo());
        bundle2.putString("KEY_FIELD", mViewModel.getItemNo());
        bundle2.putParcelable("KEY_INFO", mViewModel.getScanInfo());
        bundle2.putInt("KEY_TAG", ActivityCommonScanHistoryViewModel.SUBMITED);
        mSubmitedHistory.setArguments(bundle2);
        mFragments.add(mScanedHistory);
        mFragments.add(mSubmitedHistory);
        mFragmentAdapter = new FragmentAdapter(getChildFragmentManager(), mFragments, mTitles);
        mViewPager.setAdapter(mFragmentAdapter);
        // An offscreen limit equal to the page count keeps both pages created. setScanInfo can
        // then reach either page's adapter without it being null.
        mViewPager.setOffscreenPageLimit(mFragments.size());
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        mTabLayout.setupWithViewPager(mViewPager);
    }

    private void initView() {
        mTabLayout = (TabLayout) findViewById(R.id.tabs);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
    }

    private void requestScanConfig() {
        setProgressVisible(true);
        // The result value itself is unused. On completion only the submitted tab is refreshed and
        // its count shown from submitedNum.
        mViewModel.requestScanCodeInfo(result -> {
            setProgressVisible(false);
            mSubmitedHistory.setScanInfo(mViewModel.getScanInfo());
            setTitle(1, mViewModel.submitedNum);
        });
    }

    private void saveScanInfo() {
        // With nothing unsubmitted, a toast appears and no request is made.
        if (!mViewModel.getScanInfo().unSubmitCodeList.isEmpty()) {
            setProgressVisible(true);
            mViewModel.saveScanCodeInfo(result -> {
                // FLAG_CLEAR keeps the page open and empties the current list. Any other result,
                // including null or empty, closes the page.
                if (!TextUtils.isEmpty(result) && result.equals(ActivityCommonScanHistoryViewModel.FLAG_CLEAR)) {
                    setProgressVisible(false);
                    clearScaned();
                } else {
                    setProgressVisible(false);
                    finish();
                }
            });
        } else {
            ToastUtils.showShort(getActivity(), getString(R.string.current_no_scan_code));
        }
    }

    private void clearScaned() {
        // The list is emptied before setScanedNum, so the recounted total and the first tab both
        // show the cleared state.
        mViewModel.getScanInfo().unSubmitCodeList.clear();
        mViewModel.setScanedNum();
        setTitle(0, mViewModel.scanedNum);
        mScanedHistory.setScanInfo(mViewModel.getScanInfo());
    }

    public void setTitle(int pos, int num) {
        // Positions beyond the tab count are ignored. For pos 0 and num 3, the tab reads the
        // current_scan_code string followed by "（数量：3）".
        if (pos < mTabLayout.getTabCount()) {
            TabLayout.Tab tab1 = mTabLayout.getTabAt(pos);

            if (pos == 0) {
                tab1.setText(getString(R.string.current_scan_code) + "（数量：" + num + "）");
            } else if (pos == 1) {
                tab1.setText(getString(R.string.had_submit) + "（数量：" + num + "）");
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returning false lets the host handle back normally. Returning true consumes it while the
        // dialog asks what to do.
        if (mViewModel.getScanInfo().unSubmitCodeList.isEmpty()) {
            return false;
        }
        // The listener passed before text_cancel leaves without saving. The one passed before
        // text_confirm_ok saves first.
        DialogUtil.createDialogView(getContext(), R.string.text_prompt, R.string.current_scan_code_not_save_hint, (dialog, which) ->{
            dialog.dismiss();
            finish();
        }, R.string.text_cancel, (dialog, which) -> {
            dialog.dismiss();
            saveScanInfo();
        }, R.string.text_confirm_ok);
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // This is the request code used when the scan page is opened from the current-scan
            // list.
            if (requestCode == ActivityCommonScanCodeListViewModel.REQUEST_CODE) {
                ScanCodeReq scanCodeReq = data.getParcelableExtra("KEY_INFO");
                // The scan page always sets KEY_INFO on success; the null check covers a result
                // without it.
                if (scanCodeReq != null) {
                    mViewModel.setScanInfo(scanCodeReq);
                    mViewModel.setScanedNum();
                    setTitle(0, mViewModel.scanedNum);
                    mScanedHistory.setScanInfo(mViewModel.getScanInfo());
                }
            }
        }
    }
}
