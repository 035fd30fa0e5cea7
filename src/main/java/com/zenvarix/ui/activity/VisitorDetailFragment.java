/*
 * Loads one visitor form by its number and presents it as two tabs, hotel and dining. onAttach
 * creates the view model, gives it the form number from the launch intent and registers it.
 * onViewCreated finds the tab bar and pager and starts the request, and the callback builds the
 * tabs. Both tab fragments receive one argument bundle, which carries the whole response as a JSON
 * string plus the supervise flag.
 */
package com.zenvarix.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.ason.Ason;
import com.biz.base.BaseFragment;
import com.biz.base.FragmentAdapter;
import com.biz.util.Lists;
import com.quavivia.app.R;

import java.util.List;

public class VisitorDetailFragment extends BaseFragment {
    private TabLayout mTabLayout;
    private ViewPager mViewPager;

    private List<String> titles;
    private List<Fragment> mFragments;
    private FragmentAdapter mFragmentAdapter;
    private VisitorDetailViewModel mViewModel;

    private boolean isSupervise;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mViewModel = new VisitorDetailViewModel(getActivity());
        // The form number must be set before requestVisitorDetail runs, because the request is
        // built from it.
        mViewModel.setFormNo(getActivity().getIntent().getStringExtra("KEY_VALUE"));
        isSupervise = getActivity().getIntent().getBooleanExtra("KEY_BOOLEAN",false);
        initViewModel(mViewModel);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_tab_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(getString(R.string.text_visitor_other_detail));
        mTabLayout = (TabLayout) findViewById(R.id.tabs);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);

       // The tabs are built only after the response arrives, so the pager stays empty until then.
       mViewModel.requestVisitorDetail(ason -> {
            initTabLayout(ason);
        });
    }

    private void initTabLayout(Ason ason) {
        // A null response leaves the pager without an adapter, so no tabs appear.
        if(ason == null){
            return;
        }

        titles = Lists.newArrayList();
        titles.add(getString(R.string.text_hotel_detail));
        titles.add(getString(R.string.text_dine_detail));
        mFragments = Lists.newArrayList();

        // Both fragments share this one Bundle instance, so a change made to it for one tab
        // affects the other.
        Bundle bundle = new Bundle();
        bundle.putString("KEY_FIELD",ason.toString());
        bundle.putBoolean("KEY_BOOLEAN",isSupervise);
        HotelDetailFragment fragment1 = new HotelDetailFragment();
        DineDetailFragment fragment2 = new DineDetailFragment();
        fragment1.setArguments(bundle);
        fragment2.setArguments(bundle);
        mFragments.add(fragment1);
        mFragments.add(fragment2);

        // Titles and fragments are matched by index, with hotel at position 0 and dine at position
        // 1. The child fragment manager is used because the pages live inside this fragment.
        mFragmentAdapter = new FragmentAdapter(getChildFragmentManager(), mFragments, titles);
        mViewPager.setAdapter(mFragmentAdapter);
        // The limit equals the page count of 2, so neither page is destroyed when the user swipes
        // between them.
        mViewPager.setOffscreenPageLimit(mFragments.size());

        // 设置TabLayout的模式
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        // 给TabLayout设置适配器
        mTabLayout.setupWithViewPager(mViewPager);
    }
}
