/*
 * Builds a tabbed pager screen. The layout is inflated first. Once the view exists, the page and
 * title lists are emptied, refilled by the subclass, and handed to a FragmentAdapter on the
 * ViewPager, which the TabLayout is then set up with.
 */
package com.zenvarix.ui.protocol.base;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.biz.base.BaseFragment;
import com.biz.base.FragmentAdapter;
import com.quavivia.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Tabs over pages: subclasses fill fragments and titles, in pairs, in initData().
 */
public abstract class BaseTabFragment extends BaseFragment {

    protected List<Fragment> fragments = new ArrayList<>();
    protected List<String> titles = new ArrayList<>();

    /**
     * Runs on every view creation, after both lists have been emptied, and before the adapter is
     * built from them.
     */
    public abstract void initData();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_tab_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fragment's view can be created again while the instance lives on. Without clearing,
        // each recreation would append the same pages and titles once more.
        fragments.clear();
        titles.clear();
        initData();
        ViewPager viewPager = findViewById(R.id.viewpager);
        TabLayout tabLayout = findViewById(R.id.tabs);
        // Child fragment manager, because the pages are nested inside this fragment.
        viewPager.setAdapter(new FragmentAdapter(getChildFragmentManager(), fragments, titles));
        tabLayout.setupWithViewPager(viewPager);
    }
}
