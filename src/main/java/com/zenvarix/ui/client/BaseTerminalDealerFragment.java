/*
 * Base of the terminal and dealer detail screens. It only inflates the shared layout and binds the
 * header views and the tab and pager views in onViewCreated. Nothing here connects them: a
 * subclass fills titles and mFragments, builds mFragmentAdapter, and wires mViewPager and
 * mTabLayout itself after super.onViewCreated.
 */
package com.zenvarix.ui.client;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.biz.base.BaseFragment;
import com.biz.base.FragmentAdapter;
import com.biz.widget.CustomDraweeView;
import com.quavivia.app.R;

import java.util.List;

/**
 * Terminal and dealer detail screens: a header (photo, name, status, address; a click on it opens
 * the detail) above a TabLayout and ViewPager. Subclasses fill titles and mFragments and create
 * mFragmentAdapter.
 */
public abstract class BaseTerminalDealerFragment extends BaseFragment {
    protected CustomDraweeView avatar;
    protected TextView tvTerminalName;
    protected TextView tvStatus;
    protected TextView tvAddress;
    protected View mLayout;
    protected TabLayout mTabLayout;
    protected ViewPager mViewPager;
    /**
     * Tab titles; a subclass fills these, one for each entry of mFragments.
     */
    protected List<String> titles;
    protected List<Fragment> mFragments;
    /**
     * Built by the subclass from titles and mFragments; it is never created or assigned here.
     */
    protected FragmentAdapter mFragmentAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_terminal_dealer_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Every view field stays null until this point, so a subclass touches them only after
        // super.onViewCreated returns.
        mLayout = findViewById(R.id.layout);
        avatar = findViewById(R.id.avatar);
        tvTerminalName = findViewById(R.id.tv_terminal_name);
        tvStatus = findViewById(R.id.tv_status);
        tvAddress = findViewById(R.id.tv_address);
        mTabLayout = findViewById(R.id.tabs);
        mViewPager = findViewById(R.id.viewpager);
    }
}
