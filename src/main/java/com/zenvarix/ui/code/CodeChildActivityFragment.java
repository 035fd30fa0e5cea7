/*
 * Shows the activities that child codes took part in as one tab per code type, each tab holding a
 * list page. onAttach builds the view model. After the view exists, the fragment finds the
 * TabLayout and ViewPager. It then walks the view model's map from type name to child records and
 * creates one CodeChildActivityListFragment per entry, with that entry's records as its "KEY_INFO"
 * argument. CodeInfoFragment opens this screen with its codeActivityData under the same "KEY_INFO"
 * key.
 */
package com.zenvarix.ui.code;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.zenvarix.ui.code.entity.CodeActivityChild;
import com.zenvarix.ui.code.viewmodel.CodeChildActivityViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 功能描述：子关联码参与的活动
 */
public class CodeChildActivityFragment extends BaseFragment {

    /**
     * Created in onAttach, so it exists before setTabData reads its code-type map.
     */
    private CodeChildActivityViewModel mViewModel;

    private TabLayout mTabLayout;
    private ViewPager mViewPager;

    /**
     * mFragments and mTabTitles stay index-aligned, because both are appended in the same loop
     * pass; title i labels page i.
     */
    private List<Fragment> mFragments;
    private List<String> mTabTitles;
    private FragmentAdapter mFragmentAdapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mViewModel = new CodeChildActivityViewModel(getActivity());
        initViewModel(mViewModel);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_code_activity_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("子关联码参与的活动记录");
        initTabLayout();
        // initTabLayout must run first, because setTabData dereferences mViewPager and mTabLayout.
        setTabData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initTabLayout() {
        mTabLayout = (TabLayout) findViewById(R.id.tabs);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
    }

    private void setTabData() {
        mTabTitles = Lists.newArrayList();
        mFragments = Lists.newArrayList();
        // Tab order follows the map's iteration order; two entries with keys A and B give two tabs
        // and two list pages in that order.
        for (Map.Entry<String, ArrayList<CodeActivityChild>> entry : mViewModel.getCodeTypeMap().entrySet()) {
            String codeTypeName = entry.getKey();
            mTabTitles.add(codeTypeName);

            CodeChildActivityListFragment childActivityListFragment = new CodeChildActivityListFragment();
            ArrayList<CodeActivityChild> codeActivityChildList = entry.getValue();
            Bundle bundle = new Bundle();
            // The list fragment reads this list back in its onAttach under the same key, so both
            // keys must change together.
            bundle.putParcelableArrayList("KEY_INFO", codeActivityChildList);
            childActivityListFragment.setArguments(bundle);
            mFragments.add(childActivityListFragment);
        }
        // The child fragment manager is used because the pages live inside this fragment, not
        // directly in the activity.
        mFragmentAdapter = new FragmentAdapter(getChildFragmentManager(), mFragments, mTabTitles);
        mViewPager.setAdapter(mFragmentAdapter);
        // Keeps every page alive instead of only the neighbours, so switching tabs does not
        // rebuild lists; with 3 code types the limit is 3.
        mViewPager.setOffscreenPageLimit(mFragments.size());
        // Fixed mode shares the width evenly and does not scroll, so many code types give narrow
        // tabs.
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        // Tab labels come from the adapter's page titles, which is why this follows setAdapter.
        mTabLayout.setupWithViewPager(mViewPager);
    }
}
