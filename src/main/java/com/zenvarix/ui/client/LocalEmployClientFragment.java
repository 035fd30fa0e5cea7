/*
 * Shows two swipeable tabs under the "my client" toolbar title: nearby dealer terminals and
 * collected terminals. onViewCreated must find the TabLayout and ViewPager first, because the tab
 * setup and the tab listener both use them. Picking either tab clears the toolbar menu. When a
 * child screen started with REQUEST_ADD_NEW returns RESULT_OK, a TerminalRefreshEvent is posted on
 * the default EventBus. MyCollectTerminalListFragment listens for that event and reloads its list.
 */
package com.zenvarix.ui.client;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.biz.base.BaseFragment;
import com.biz.base.FragmentAdapter;
import com.biz.util.Lists;
import com.quavivia.app.R;
import com.zenvarix.ui.event.TerminalRefreshEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 常规的 我的终端  和client相同
 */
public class LocalEmployClientFragment extends BaseFragment {
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private List<Fragment> mFragments;
    private List<String> titles;
    private FragmentAdapter mFragmentAdapter;
    /**
     * MyCollectTerminalListFragment also checks this request code in its own onActivityResult, so
     * both screens react to the same result.
     */
    public static final int REQUEST_ADD_NEW = 1011;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_tab_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // mToolbar is inherited from BaseFragment and is used here before the tab views are set
        // up.
        mToolbar.setTitle(R.string.text_my_client);
        // initView must run before initTabLayout and setTabListener, since both dereference
        // mTabLayout and mViewPager.
        initView();
        initTabLayout();
        setTabListener();
    }

    private void setTabListener(){
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                // Only positions 0 and 1 exist, and both clear the menu, so no tab shows toolbar
                // actions.
                switch (position){
                    case 0:
                        //附近终端
                        mToolbar.getMenu().clear();
                        break;
                    case 1:
                        //收藏终端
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

    private void initTabLayout() {
        // titles and mFragments are parallel lists, so the title at index i labels the page at
        // index i.
        titles = Lists.newArrayList();
        titles.add(getString(R.string.text_near_by_dealer_terminal));
        titles.add(getString(R.string.text_collect_terminal));
        mFragments = Lists.newArrayList();
        mFragments.add(new DealerNearbyFragment());
        mFragments.add(new MyCollectTerminalListFragment());
        mFragmentAdapter = new FragmentAdapter(getChildFragmentManager(), mFragments, titles);
        mViewPager.setAdapter(mFragmentAdapter);
        // The limit equals the page count (2), so after they are created both pages are kept alive
        // rather than rebuilt when swiping.
        mViewPager.setOffscreenPageLimit(mFragments.size());
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        // Selecting page 1 before setupWithViewPager means the tab strip opens on the
        // collected-terminal tab.
        mViewPager.setCurrentItem(1);
        mTabLayout.setupWithViewPager(mViewPager);
    }

    private void initView() {
        mTabLayout = (TabLayout) findViewById(R.id.tabs);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the result code and the request code must match, so other results pass through
        // unhandled.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_ADD_NEW) {
            EventBus.getDefault().post(new TerminalRefreshEvent());
        }
    }
}
