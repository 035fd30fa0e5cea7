/*
 * Hosts the family-feast order tabs. It builds one tab per entry of a string array whose items are
 * "name,code", with a list fragment for codes "0", "1" and "2" and an evidence list for any other
 * code. It listens for SGFFOrderNumEvent from the lists and shows the count as a badge on the tab
 * at index 3. It finds that tab's view by reading a field of TabLayout.Tab through reflection.
 */
package com.zenvarix.ui.activity.sg.familyfeast;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.biz.base.BaseFragment;
import com.biz.base.FragmentAdapter;
import com.biz.util.Lists;
import com.quavivia.app.R;
import com.zenvarix.ui.activity.sg.familyfeast.entity.SGOrderState;
import com.zenvarix.ui.activity.sg.familyfeast.event.SGFFOrderNumEvent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import q.rorbin.badgeview.QBadgeView;

//双沟家宴订单
public class SGFamilyFeastOrdersFragment extends BaseFragment {
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private List<Fragment> mFragments;
    private List<String> mTitles;
    private FragmentAdapter mFragmentAdapter;
    /**
     * One entry per array item, in tab order; titles and fragments are kept at the same indexes.
     */
    private List<SGOrderState> mOrderStateList = new ArrayList<>();
    /**
     * Cached between events and replaced when the tab view it was bound to changes.
     */
    private QBadgeView mBadgeView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_family_feast_order_layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered with each view to receive the count events posted by the child lists.
        EventBus.getDefault().register(this);
        setTitle("双沟家宴订单");
        mTabLayout = (TabLayout) findViewById(R.id.tab);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mFragments = Lists.newArrayList();
        String[] arrays = getResources().getStringArray(R.array.sg_family_feast_order_state);
        mTitles = Lists.newArrayList();
        for (int i = 0; i < arrays.length; i++) {
            SGOrderState orderState = new SGOrderState();
            // For example, "X,1" gives name "X" and code "1", while an item with no comma gets
            // code "" and therefore an evidence list.
            String[] temp = arrays[i].split(",");
            orderState.name = temp[0];
            if(temp.length >= 2){
                orderState.code = temp[1];
            }else{
                orderState.code = "";
            }
            mOrderStateList.add(orderState);
            mTitles.add(orderState.name);
            Fragment fragment;
            // The state is set before the pager creates the fragment's view, as
            // SGFamilyFeastOrderListFragment needs.
            if (TextUtils.equals(orderState.code, "0")||TextUtils.equals(orderState.code, "1")||TextUtils.equals(orderState.code, "2")) {
                SGFamilyFeastOrderListFragment orderListFragment = new SGFamilyFeastOrderListFragment();
                orderListFragment.setState(orderState.code);
                fragment = orderListFragment;
            } else {
                fragment = new SGFamilyFeastOrderEvidenceListFragment();
            }
            mFragments.add(fragment);
        }
        mFragmentAdapter = new FragmentAdapter(getChildFragmentManager(), mFragments, mTitles);
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        mViewPager.setAdapter(mFragmentAdapter);
        // With the limit equal to the page count, the pager creates every page and keeps it, so
        // each list stays registered and the state-"0" list can post its count before its tab is
        // opened.
        mViewPager.setOffscreenPageLimit(mFragments.size());
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Leaving a tab pops one back stack entry, if there is one, from the fragment
                // manager that holds this fragment.
                if(getFragmentManager().getBackStackEntryCount() != 0){
                    getFragmentManager().popBackStackImmediate();
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SGFFOrderNumEvent orderNumEvent) {
        if (orderNumEvent == null) return;
        // The badge always goes on the tab at index 3, whichever list posted the event; without a
        // view for it, no badge is shown.
        View v1 = getTabView(3);
        if (v1 == null) return;
        // A badge is rebound when there is none yet or when the tab view changed, for example
        // after this view was rebuilt.
        if (mBadgeView == null || mBadgeView.getTargetView() != v1) {
            mBadgeView = new QBadgeView(getActivity());
            mBadgeView.bindTarget(v1);
        }
        QBadgeView qBadgeView = mBadgeView;
        // A count of 0 or less hides the badge.
        if (orderNumEvent.num > 0) {
            qBadgeView.setBadgeGravity(GravityCompat.END | Gravity.CENTER_VERTICAL);
            qBadgeView.setGravityOffset(0, 0, true);
            qBadgeView.setBadgeText(orderNumEvent.num + "");
        } else {
            qBadgeView.hide(false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onViewCreated, so each view instance registers once.
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mTabLayout.getTabAt(1).getCustomView();
    }

    /**
     * True when either the GPS or the network location provider is enabled.
     */
    private boolean isGpsOpen() {
        LocationManager lm = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        boolean gpsProvider = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);        // 是否GPS已经打开
        boolean networkProvider = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);// 是否其他能进行定位的方式已经打开
        return gpsProvider || networkProvider;
    }

    /**
     * Reads the "view" field of TabLayout.Tab (support library 28.0.0) by reflection to get the
     * tab's view. This relies on the support library keeping that field name.
     */
    public View getTabView(int position) {
        // getTabAt gives the tab at that position, and the view is read from the tab's private
        // "view" field after making it accessible.
        TabLayout.Tab tab = mTabLayout.getTabAt(position);
        View view = null;
        Field field = null;
        try {
            field = TabLayout.Tab.class.getDeclaredField("view");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        field.setAccessible(true);
        try {
            // If the read fails, the stack trace is printed and null is returned, which onEvent
            // treats as no tab view.
            view = (View) field.get(tab);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return view;
    }
}
