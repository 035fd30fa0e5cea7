/*
 * Shows configured child pages as tabs: TabPageViewModel parses the configuration into titles and
 * action entities, and each entity that SFAIntentBuilder can turn into a fragment becomes one
 * ViewPager page with its tab. The view model is created in onAttach, so it exists before
 * initConfig runs in onViewCreated. The pager is built only when the configuration parsed without
 * error. The tab strip and a one-pixel grey divider are inserted at positions 1 and 2 of the
 * inherited app bar.
 */
package com.quavivia.app.ui.configure;

import android.content.Context;
import android.graphics.Color;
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
import com.biz.sfa.widget.SFAActionEntity;
import com.biz.util.Lists;
import com.quavivia.app.R;
import com.quavivia.app.util.SFAIntentBuilder;

import java.util.List;

public class TabPageFragment extends BaseConfigureFragment {
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private FragmentAdapter mFragmentAdapter;
    private TabPageViewModel mViewModel;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mViewModel = new TabPageViewModel(this);
        initViewModel(mViewModel);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The ViewPager is the whole content view; it gets its id later in onViewCreated, since a
        // pager made in code has none and fragment pages need a container id.
        mViewPager = new ViewPager(getContext());
        return mViewPager;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Inflated with attachToRoot false so it can be added at a chosen index below.
        mTabLayout = (TabLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_tab_layout, mAppBarLayout, false);
        mTabLayout.setBackgroundResource(R.color.white);
        mToolbar.setBackgroundResource(R.color.colorPrimary);
        mAppBarLayout.setBackgroundColor(Color.TRANSPARENT);
        mAppBarLayout.addView(mTabLayout, 1);
        View view1=new View(getContext());
        view1.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,1));
        view1.setBackgroundColor(Color.LTGRAY);
        mAppBarLayout.addView(view1, 2);
        mViewPager.setId(R.id.viewpager);

        // Must be set before the view model's initJson runs, because initJson hands
        // actionButtonOnClickListener to the manager.
        mViewModel.setActionButtonOnClickListener(this::onSubmitClickListener);
        initConfig(null);

        if (mViewModel.isEffectiveJson()) {
            initPager(mViewModel.getTitles(), mViewModel.getItem());
        }
    }

    private void initPager(List<String> title, List<SFAActionEntity> items) {
        List<Fragment> fragmentList = Lists.newArrayList();
        List<String> titleList = Lists.newArrayList();
        // index follows the position in items, so each kept page takes the title at its own
        // position. Example: items A, B, C with no fragment for B give pages A and C with titles 0
        // and 2.
        int index = 0;
        // Items with no matching fragment are skipped, along with their titles.
        for (SFAActionEntity item : items) {
            BaseFragment actionFragment = SFAIntentBuilder.getActionFragment(item);
            if (actionFragment != null) {
                Bundle bundle = new Bundle();
                // These arguments give each child fragment its configuration name, built
                // parameters and visit id and name.
                bundle.putString("KEY_CONFIG_NAME", item.actionName);
                bundle.putString("KEY_CONFIG_PARA", item.buildPara);
                bundle.putString("KEY_VISIT_ID", item.visitId);
                bundle.putString("KEY_VISIT_NAME", item.visitName);
                actionFragment.setArguments(bundle);
                fragmentList.add(actionFragment);
                titleList.add(title.get(index));
            }
            index++;
        }
        mFragmentAdapter = new FragmentAdapter(getChildFragmentManager(), fragmentList, titleList);
        mViewPager.setAdapter(mFragmentAdapter);
        // The limit equals the page count, so every page stays alive once created instead of being
        // destroyed when off screen.
        mViewPager.setOffscreenPageLimit(fragmentList.size());
        mTabLayout.setupWithViewPager(mViewPager);
    }
}
