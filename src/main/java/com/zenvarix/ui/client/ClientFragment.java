/*
 * Hosts the client section as three tabbed pages: nearby, terminals and dealers. The toolbar menu
 * is rebuilt each time a tab is selected: a map shortcut for nearby, an add menu for terminals,
 * and nothing for dealers. The add menu opens a popup that can start native terminal creation for
 * a result, share an H5 creation link, or open the H5 terminal list. When native creation returns
 * RESULT_OK, a TerminalRefreshEvent is posted on the default EventBus so that subscribed lists
 * reload.
 */
package com.zenvarix.ui.client;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import cn.bingoogolapple.transformerstip.TransformersTip;

import com.biz.base.BaseFragment;
import com.biz.base.FragmentAdapter;
import com.biz.share.ShareHelper;
import com.biz.util.IntentBuilder;
import com.biz.util.Lists;
import com.biz.util.SysTimeUtil;
import com.quavivia.app.R;
import com.quavivia.app.model.UserModel;
import com.zenvarix.ui.event.TerminalRefreshEvent;
import com.zenvarix.ui.map.MapActivity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ClientFragment extends BaseFragment {

    private List<String> titles;
    private List<Fragment> mFragments;
    private FragmentAdapter mFragmentAdapter;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;


    /**
     * Request code for the native add screen; onActivityResult posts the refresh event only when
     * both this code and RESULT_OK come back.
     */
    public static final int REQUEST_ADD_NEW = 1011;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_tab_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The starting menu is the terminal tab's add menu, because the pager opens on page 1 and
        // the tab listener is installed only after that selection is made.
        mToolbar.setTitle(R.string.text_my_client);
        mToolbar.getMenu().add(0, 0, 0, R.string.text_add_new).setShowAsAction(MenuItem
                .SHOW_AS_ACTION_ALWAYS);
        mToolbar.setOnMenuItemClickListener(item -> {
            showPopupWindows(mToolbar);
            return false;
        });

        // initView must run first because initTabLayout and setTabListener dereference mTabLayout
        // and mViewPager.
        initView();
        initTabLayout();
        setTabListener();
    }

    private void setTabListener() {
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Positions follow the fragment order in initTabLayout: 0 nearby, 1 terminals, 2
                // dealers. Each case clears the menu first so items do not pile up across tab
                // switches.
                switch (tab.getPosition()) {
                    case 0:
                        mToolbar.getMenu().clear();
                        mToolbar.getMenu().add(0, 0, 0, R.string.text_map).setShowAsAction(MenuItem
                                .SHOW_AS_ACTION_ALWAYS);
                        // Every item is added with id 0 and the listeners do not check which item
                        // was clicked, so the listener has to be replaced together with the menu.
                        mToolbar.setOnMenuItemClickListener(item -> {
                            IntentBuilder.Builder(getActivity(), MapActivity.class)
                                    .putExtra("KEY_VALUE",1)
                                    .startActivity();
                            return false;
                        });
                        break;
                    case 1:
                        mToolbar.getMenu().clear();
                        mToolbar.getMenu().add(0, 0, 0, R.string.text_add_new).setShowAsAction
                                (MenuItem.SHOW_AS_ACTION_ALWAYS);
                        mToolbar.setOnMenuItemClickListener(item -> {
                            showPopupWindows(mToolbar);
                            return false;
                        });
                        break;
                    // The dealers tab gets an empty toolbar, and the listener left over from the
                    // previous tab has no item it can fire on.
                    case 2:
                        mToolbar.getMenu().clear();
                        break;
                }
            }

            // Unselecting or reselecting a tab leaves the current menu in place.
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * The titles and fragments lists must keep the same order and length, since the adapter pairs
     * them by index.
     */
    private void initTabLayout() {
        titles = Lists.newArrayList();
        titles.add(getString(R.string.text_near_by));
        titles.add(getString(R.string.text_terminal));
        titles.add(getString(R.string.text_dealers));

        mFragments = Lists.newArrayList();
        mFragments.add(new NearbyFragment());
        mFragments.add(new TerminalListFragment());
        mFragments.add(new DealerFragment());

        //tab与viewpager绑定
        mFragmentAdapter = new FragmentAdapter(getChildFragmentManager(),mFragments,titles);
        mViewPager.setAdapter(mFragmentAdapter);
        // A limit equal to the page count keeps every page alive, so switching tabs does not
        // recreate them or repeat their loading.
        mViewPager.setOffscreenPageLimit(mFragments.size());
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        // Set before setupWithViewPager so the tabs open on the terminal page and the matching
        // menu set in onViewCreated is correct.
        mViewPager.setCurrentItem(1);
        mTabLayout.setupWithViewPager(mViewPager);
    }

    private void initView() {
        mTabLayout = (TabLayout) findViewById(R.id.tabs);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
    }

    /**
     * 菜单pop
     *
     * @param targetView
     */
    private void showPopupWindows(View targetView) {
        // The popup is anchored to the toolbar, and each option dismisses it before starting its
        // action.
        TransformersTip tip = new TransformersTip(targetView, R.layout.dialog_terminal_add_layout) {
            @Override
            protected void initView(View layout) {
                layout.findViewById(R.id.tv_native_add).setOnClickListener(new View
                        .OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissTip();
                        // Started for a result with REQUEST_ADD_NEW so that a successful add can
                        // trigger the terminal refresh, and KEY_BOOLEAN is passed as true to the
                        // add screen.
                        IntentBuilder.Builder()
                                .putExtra("KEY_BOOLEAN",true)
                                .startParentActivity(ClientFragment.this, AddNewTerminalFragment.class, REQUEST_ADD_NEW);
                    }
                });
                layout.findViewById(R.id.tv_h5_add).setOnClickListener(new View
                        .OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissTip();
                        share();
                    }
                });
                layout.findViewById(R.id.tv_h5_list).setOnClickListener(new View
                        .OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissTip();
                        IntentBuilder.Builder()
                                .startParentActivity(ClientFragment.this, H5TerminalListFragment
                                        .class);
                    }
                });
            }
        };

        // Styles the tip with a white background and translucent shadow, no background dim, and
        // dismissal on an outside touch.
        tip.setArrowGravity(257)
                .setBgColor(Color.WHITE)
                .setShadowColor(Color.parseColor("#33000000"))
                .setArrowHeightDp(8)
                .setRadiusDp(4)
                .setArrowOffsetXDp(0)
                .setArrowOffsetYDp(0)
                .setShadowSizeDp(6)
                .setTipGravity(272)
                .setTipOffsetXDp(0)
                .setTipOffsetYDp(0)
                .setBackgroundDimEnabled(false)
                .setDismissOnTouchOutside(true)
                .show();
    }

    /**
     * Builds the share link by appending the position code, user code and system time as path
     * segments, e.g. position P1, user U2 and time T give ".../terminal/P1/U2/T", then shares it
     * through shareWeiXin with an empty message.
     */
    private void share() {
        ShareHelper mShareHelper = new ShareHelper(getBaseActivity());
        mShareHelper.url("http://h5.portal.example/sfaH5/#/terminal/"
                + UserModel.getInstance()
                .getPositionCode() + "/" + UserModel.getInstance().getUserCode()
                + "/" + SysTimeUtil.getSysTime(getActivity()))
                .shareTitle("H5终端新增任务")
                .message("").shareWeiXin();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled add, or any other request code, posts nothing.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_ADD_NEW){
            EventBus.getDefault().post(new TerminalRefreshEvent());
        }
    }
}
