/*
 * Builds the tabbed family-feast order screen: each entry of the gxh_family_feast_order_state
 * string array becomes one tab title and one page. An entry whose code is "0", "1" or "2" gets a
 * GXHFamilyFeastOrderListFragment set to that code. Any other code, including a missing one, gets
 * a GXHFamilyFeastOrderEvidenceListFragment. The ViewPager keeps every page alive, and leaving a
 * tab pops the top back-stack entry. The fragment is subscribed to EventBus while its view exists.
 */
package com.zenvarix.ui.activity.yhsz.familyfeast;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.biz.base.BaseFragment;
import com.biz.base.FragmentAdapter;
import com.biz.util.Lists;
import com.quavivia.app.R;
import com.zenvarix.ui.activity.sg.familyfeast.event.SGFFOrderNumEvent;
import com.zenvarix.ui.activity.yhsz.familyfeast.entity.GXHOrderState;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GXHFamilyFeastOrdersFragment extends BaseFragment {

    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private FragmentAdapter mFragmentAdapter;
    private List<Fragment> mFragments;
    private List<String> mTitles;
    /**
     * Holds the parsed name and code pairs in array order, so index i matches mTitles and
     * mFragments at the same index.
     */
    private List<GXHOrderState> mOrderStateList = new ArrayList<>();
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gxh_family_feast_order_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registers with the view and unregisters in onDestroyView, so events arrive only while
        // the tabs exist.
        EventBus.getDefault().register(this);
        setTitle("个性化家宴订单");
        mTabLayout=findViewById(R.id.tab);
        mViewPager=findViewById(R.id.viewpager);
        mFragments= Lists.newArrayList();
        String[] stringArrays=getResources().getStringArray(R.array.gxh_family_feast_order_state);
        mTitles=Lists.newArrayList();
        for (int i=0,j=stringArrays.length;i<j;i++){
            GXHOrderState gxhOrderState=new GXHOrderState();
            // each entry is "name,code"; the code may be absent
            String[] temp = stringArrays[i].split(",");
            gxhOrderState.name=temp[0];
            // An entry without a comma, such as "name", gets code "" and so becomes an evidence
            // page.
            if(temp.length>=2){
                gxhOrderState.code=temp[1];
            }else{
                gxhOrderState.code="";
            }

            mOrderStateList.add(gxhOrderState);
            mTitles.add(gxhOrderState.name);
            // For example, "x,1" gives a list page with state "1", while "x,3" gives an evidence
            // page.
            if(!TextUtils.equals(gxhOrderState.code,"0")&&!TextUtils.equals(gxhOrderState.code,"1")&&!TextUtils.equals(gxhOrderState.code,"2")){
                mFragments.add(new GXHFamilyFeastOrderEvidenceListFragment());
            }else{
                GXHFamilyFeastOrderListFragment listFragment=new GXHFamilyFeastOrderListFragment();
                // The state is set before the pager creates the page's view, because the list
                // fragment reads state only in onViewCreated.
                listFragment.setState(gxhOrderState.code);
                mFragments.add(listFragment);
            }
        }
        // The child fragment manager makes the pages belong to this fragment rather than to the
        // activity.
        mFragmentAdapter = new FragmentAdapter(getChildFragmentManager(), mFragments, mTitles);
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        mViewPager.setAdapter(mFragmentAdapter);
        // With the limit equal to the page count, no page is torn down while swiping, so each list
        // page stays registered for refresh events.
        mViewPager.setOffscreenPageLimit(mFragments.size());
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Leaving a tab pops only the top entry of the manager that holds this fragment,
                // and only when that stack has an entry.
                if (getFragmentManager().getBackStackEntryCount() != 0) {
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

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mTabLayout.getTabAt(1).getCustomView();
    }

    /**
     * Returns true when either the GPS or the network location provider is enabled; one of them is
     * enough.
     */
    private boolean isGpsOpen(){
        LocationManager locationManager=(LocationManager)getActivity().getSystemService(Context.LOCATION_SERVICE);

        boolean isGpsProviderEnable=locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        boolean isNetworkProviderEnable=locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        return isGpsProviderEnable||isNetworkProviderEnable;
    }

    /**
     * Reads TabLayout.Tab's view field, so it depends on that field name in the support library
     * (28.0.0). If reading the field fails, null is returned.
     */
    public View getTabView(int position) {
        View tabView = null;
        // getTabAt returns null for a position outside the tab range.
        TabLayout.Tab tab = mTabLayout.getTabAt(position);
        Field field = null;
        try {
            // the tab's view is read through its field
            field = TabLayout.Tab.class.getDeclaredField("view");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        field.setAccessible(true);
        try {
            tabView = (View) field.get(tab);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return tabView;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SGFFOrderNumEvent event) {
    }
}
