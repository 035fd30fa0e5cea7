/*
 * Builds a tabbed family-feast order screen whose pages come from a string-array resource of
 * comma-separated name and code entries. Each entry yields a tab title, an OrderState kept at the
 * same index, and a page: codes "1" and "2" get an order list set to that state, and every other
 * code gets an evidence list. After the pager is wired, the activity's KEY_TYPE extra picks the
 * starting tab by matching it against those codes. Every resume checks that a location provider is
 * on and, if not, asks the user to open location settings or leave.
 */
package com.zenvarix.ui.activity.familyfeast;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.biz.base.BaseFragment;
import com.biz.base.FragmentAdapter;
import com.biz.util.DialogUtil;
import com.biz.util.Lists;
import com.quavivia.app.R;
import com.zenvarix.ui.activity.familyfeast.entity.OrderState;
import com.zenvarix.ui.activity.familyfeast.viewmodel.FamilyFeastOrdersViewModel;

import java.util.ArrayList;
import java.util.List;

public class FamilyFeastOrdersFragment extends BaseFragment {
    private List<Fragment> mFragments;
    private List<String> mTitles;
    private FamilyFeastOrdersViewModel mViewModel;
    /**
     * Parallel to mTitles and mFragments, so index i in each describes the same tab; getIntentData
     * relies on this to turn a code into a page index.
     */
    private List<OrderState> mOrderStateList = new ArrayList<>();

    private FragmentAdapter mFragmentAdapter;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mViewModel = new FamilyFeastOrdersViewModel(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_family_feast_order_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("家宴订单");

        mTabLayout = findViewById(R.id.tab);
        mViewPager = findViewById(R.id.viewpager);

        mFragments = Lists.newArrayList();
        String[] orderStates = getResources().getStringArray(R.array.family_feast_order_state);

        mTitles = Lists.newArrayList();

        for (int i = 0; i < orderStates.length; i++) {
            OrderState orderState = new OrderState();
            // An entry such as "X,1" gives name "X" and code "1"; an entry with no comma gets code
            // "" and therefore falls to the evidence-list branch below.
            String[] state = orderStates[i].split(",");
            orderState.name = state[0];
            if (state.length >= 2) {
                orderState.code = state[1];
            } else {
                orderState.code = "";
            }
            mOrderStateList.add(orderState);
            mTitles.add(orderState.name);
            // Only the exact strings "1" and "2" get a state-filtered list page; TextUtils.equals
            // also tolerates a null code.
            if (TextUtils.equals(orderState.code, "1") || TextUtils.equals(orderState.code, "2")) {
                FamilyFeastOrderListFragment familyFeastOrderListFragment = new FamilyFeastOrderListFragment();
                familyFeastOrderListFragment.setState(orderState.code);
                mFragments.add(familyFeastOrderListFragment);
            } else {
                mFragments.add(new FamilyFeastOrderEvidenceListFragment());
            }
        }

        mFragmentAdapter = new FragmentAdapter(getChildFragmentManager(), mFragments, mTitles);
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        mViewPager.setAdapter(mFragmentAdapter);
        // Setting the limit to the page count keeps every tab's fragment alive while switching, so
        // pages are not torn down and recreated.
        mViewPager.setOffscreenPageLimit(mFragments.size());
        mTabLayout.setupWithViewPager(mViewPager);
        // Runs after setAdapter, because setCurrentItem needs the pager to already know its pages.
        getIntentData();

        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Leaving a tab immediately pops the top back-stack entry of the fragment manager;
                // the count check skips the pop when the stack is empty.
                if (getFragmentManager().getBackStackEntryCount() != 0) {
                    getFragmentManager().popBackStackImmediate();
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    private void getIntentData() {
        Intent in = getActivity().getIntent();
        String type = in.getStringExtra("KEY_TYPE");
        // A non-empty extra that matches no code sets no page, so the pager keeps its current
        // item; a missing or empty extra explicitly selects the first tab.
        if (!TextUtils.isEmpty(type)) {
            for (int i = 0; i < mOrderStateList.size(); i++) {
                if (TextUtils.equals(type, mOrderStateList.get(i).code)) {
                    mViewPager.setCurrentItem(i);
                    break;
                }
            }
        } else {
            mViewPager.setCurrentItem(0);
        }
    }
   

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from the location settings screen repeats the check
        // and shows the dialog again while location is still off.
        checkGPS();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }
    
    private boolean isGpsOpen() {
        LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        // Either provider counts as on, so a device with only network location enabled passes the
        // check.
        return gps || network;
    }

    private void checkGPS() {
        if (!isGpsOpen()) {
            // The listener paired with text_cancel dismisses the dialog and finishes the screen;
            // the one paired with text_confirm opens the system location settings.
            DialogUtil.createDialogView(getActivity(), getString(R.string.text_open_gps_), (dialog, which) -> {
                dialog.dismiss();
                finish();
            }, R.string.text_cancel, (dialog, which) -> startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)), R.string.text_confirm);
        }
    }
}
