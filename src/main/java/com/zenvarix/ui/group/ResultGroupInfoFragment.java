/*
 * Shows a read-only view of a group-purchase unit passed as a Parcelable under KEY_INFO. The view
 * has a header of four label/value rows and two tabs, one for unit contacts and one for supply
 * relations. Both tabs are child fragments built from the same unit object, and the pager keeps
 * both alive offscreen. onViewCreated must run initData before it creates the pager adapter,
 * because the adapter takes the titles and fragments lists that initData fills.
 */
package com.zenvarix.ui.group;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.biz.base.BaseFragment;
import com.biz.base.FragmentAdapter;
import com.biz.util.Lists;
import com.biz.util.Utils;
import com.quavivia.app.R;
import com.zenvarix.ui.group.entity.GroupEntity;
import com.zenvarix.ui.group.viewholder.TextTwoViewHolder;

import java.util.List;

public class ResultGroupInfoFragment extends BaseFragment {
    protected TabLayout mTabLayout;
    protected ViewPager mViewPager;

    protected List<String> titles = Lists.newArrayList();
    protected List<Fragment> fragments = Lists.newArrayList();
    private GroupEntity mGroupUnitInfo;
    /**
     * Apply status from KEY_TAG; it is -1 when the intent has no such extra.
     */
    private int applyStatus = -1;

    private LinearLayout mLinearLayout;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // KEY_INFO must be present, because initView and both tab fragments read this unit's
        // fields directly.
        this.mGroupUnitInfo = (GroupEntity) getIntent().getParcelableExtra("KEY_INFO");
        this.applyStatus = getIntent().getIntExtra("KEY_TAG", -1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_tab_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.mTabLayout = (TabLayout) this.findViewById(R.id.tabs);
        this.mViewPager = (ViewPager) this.findViewById(R.id.viewpager);
        this.initData();
        this.initView();
        // Titles and fragments are paired by index: position 0 is contacts and position 1 is
        // supply relations.
        this.mViewPager.setAdapter(new FragmentAdapter(this.getChildFragmentManager(), this.fragments, this.titles));
        // Setting the offscreen limit to the page count keeps both tab fragments alive, so
        // switching tabs does not recreate them.
        this.mViewPager.setOffscreenPageLimit(this.fragments.size());
        this.mViewPager.setAnimationCacheEnabled(false);
        this.mTabLayout.setupWithViewPager(this.mViewPager);
        this.mViewPager.setOffscreenPageLimit(this.titles.size());
        this.mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Forces the pager to redraw each time a page is selected.
                ResultGroupInfoFragment.this.mViewPager.invalidate();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    public void initData() {
        this.setTitle("查看团购信息");
        // The lists are cleared first so that calling this again does not add duplicate tabs.
        this.titles.clear();
        this.fragments.clear();
        this.titles.add("单位联系人");
        this.titles.add("供货关系");
        // Both tabs receive the same unit object through their arguments.
        this.fragments.add(ResultPurchaseInfoFragment.newInstance(mGroupUnitInfo));
        this.fragments.add(ResultProtocolInfoFragment.newInstance(mGroupUnitInfo));
    }

    private void initView() {
        this.mLinearLayout = (LinearLayout) findViewById(R.id.linearLayout);
        this.mTabLayout = (TabLayout) this.findViewById(R.id.tabs);
        this.mViewPager = (ViewPager) this.findViewById(R.id.viewpager);

        mLinearLayout = (LinearLayout) findViewById(R.id.linearLayout);
        // Puts 10dp of padding on every side of the header block and gives it the window
        // background colour.
        mLinearLayout.setPadding(Utils.dip2px(10), Utils.dip2px(10), Utils.dip2px(10), Utils.dip2px(10));
        mLinearLayout.setBackgroundColor(getResources().getColor(R.color.windowBackground));

        // The rows stack in order, each with a 10dp bottom margin except the address row, which
        // ends the header.
        TextTwoViewHolder.createView(mLinearLayout, "单位名称：", mGroupUnitInfo.purchaseUnit).setMarginsWithDP(0, 0, 0, 10);
        TextTwoViewHolder.createView(mLinearLayout, "审批状态：", mGroupUnitInfo.getStatusStr()).setMarginsWithDP(0, 0, 0, 10);
        TextTwoViewHolder.createView(mLinearLayout, "单位编码：", mGroupUnitInfo.purchaseUnitCode).setMarginsWithDP(0, 0, 0, 10);
        TextTwoViewHolder.createView(mLinearLayout, "单位地址：", mGroupUnitInfo.purchaseUnitAddr).setMarginsWithDP(0, 0, 0, 0);

    }
}
