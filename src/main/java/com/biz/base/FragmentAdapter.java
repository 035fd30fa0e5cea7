/*
 * Adapter for a ViewPager whose pages and tab titles come from two parallel lists given to the
 * constructor. Page i shows mFragments.get(i) under mTitles.get(i).
 */
package com.biz.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of a ViewPager: one fragment a page, titled from the list of titles.
 */
public class FragmentAdapter extends FragmentPagerAdapter {

    private List<? extends Fragment> mFragments;
    private List<String> mTitles;

    public FragmentAdapter(FragmentManager fm, List<? extends Fragment> fragments, List<String> titles) {
        super(fm);
        this.mFragments = fragments;
        this.mTitles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the instance from the list. FragmentPagerAdapter only asks for it when no
        // fragment is stored yet for that page.
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // mTitles needs at least getCount() entries, or this throws IndexOutOfBoundsException.
        return mTitles.get(position);
    }
}
