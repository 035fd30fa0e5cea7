/*
 * Shows a read-only summary of one group-purchase unit. A header of four label/value rows is built
 * into a LinearLayout, and two tabs list the unit's contacts and its supply agreements. The unit
 * and a numeric status arrive as intent extras read in onAttach, which must run before
 * onViewCreated because the header, the status text and both tab fragments are built from them.
 * Each tab fragment gets the same unit through its newInstance arguments. For an approval-complete
 * unit viewed by a sales role, a toolbar action hands the same extras to the editor screen and
 * closes this one.
 */
package com.zenvarix.ui.group.showEditor;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.biz.application.BaseApplication;
import com.biz.base.BaseFragment;
import com.biz.base.FragmentAdapter;
import com.biz.util.IntentBuilder;
import com.biz.util.Lists;
import com.biz.util.SharedPreferencesUtil;
import com.biz.util.Utils;
import com.quavivia.app.R;
import com.zenvarix.ui.group.entity.GroupUnitInfo;
import com.zenvarix.ui.group.viewholder.EditTextTwoViewHolder;
import com.zenvarix.ui.group.viewholder.TextTwoViewHolder;

import java.util.List;

public class ShowGroupDetaileFragment extends BaseFragment {

    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private List<Fragment> mFragments;
    private FragmentAdapter mFragmentAdapter;
    private List<String> titles;
    private ShowProtocolInfoFragment mProtocolFragment;
    private LinearLayout mLinearLayout;

    private EditTextTwoViewHolder addressHolder;

    private GroupUnitInfo mGroupUnitInfo;
    /**
     * -1 means no status extra was passed; getStatusStr maps it, like any value it does not list,
     * to an empty string.
     */
    private int applyStatus = -1;
    private String roleCode;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        mGroupUnitInfo = getIntent().getParcelableExtra("KEY_INFO");
        applyStatus = getIntent().getIntExtra("KEY_TAG", -1);
        // Role code read from the shared preferences file; onViewCreated compares it with
        // "SALE_MAN" to decide whether editing is offered.
        roleCode = SharedPreferencesUtil.get(BaseApplication.getAppContext(), "Config_file", "ROLE_CODE");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_tab_layout, container, false);
    }

    @Override
    protected void onToolbarRightClicked() {
        // Passes the unit and status on under the same keys onAttach reads, so the editor opens on
        // this record; finish() then closes this screen so only the editor remains.
        IntentBuilder.Builder()
                .putExtra("KEY_TAG", applyStatus)
                .putExtra("KEY_INFO", mGroupUnitInfo)
                .startParentActivity(getActivity(), EditorGroupDetaileFragment.class);
        finish();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mToolbar.setTitle("团购单位信息");
        // The edit action appears only when both checks hold: status 2 (approval complete) and
        // role SALE_MAN. For example, status 1 with SALE_MAN leaves the toolbar without it.
        if (applyStatus == 2 && TextUtils.equals(roleCode, "SALE_MAN"))
            setToolbarRightText("编辑");
        // initView must come first, because initTabLayout uses the ViewPager and TabLayout that it
        // looks up.
        initView();
        initTabLayout();
        setTabListener();
    }


    private void setTabListener() {
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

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
        titles = Lists.newArrayList();
        titles.add("单位联系人");
        titles.add("供货关系");

        mFragments = Lists.newArrayList();

        mFragments.add(ShowGroupPurchaseInfoFragment.newInstance(mGroupUnitInfo));
        mFragments.add(ShowProtocolInfoFragment.newInstance(mGroupUnitInfo));
        mFragmentAdapter = new FragmentAdapter(getChildFragmentManager(), mFragments, titles);
        mViewPager.setAdapter(mFragmentAdapter);
        // A limit equal to the page count (two here) keeps both tab fragments alive instead of
        // recreating them when the user switches tabs.
        mViewPager.setOffscreenPageLimit(mFragments.size());
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        mViewPager.setCurrentItem(0);
        // Called after the adapter is set, so the tabs are built from the adapter's pages.
        mTabLayout.setupWithViewPager(mViewPager);

    }


    private void initView() {
        mTabLayout = (TabLayout) findViewById(R.id.tabs);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mLinearLayout = (LinearLayout) findViewById(R.id.linearLayout);

        // 10 dp on every side, converted to pixels for the screen density.
        mLinearLayout.setPadding(Utils.dip2px(10), Utils.dip2px(10), Utils.dip2px(10), Utils.dip2px(10));
        mLinearLayout.setBackgroundColor(getResources().getColor(R.color.color_F2FBFF));


        // Reads mGroupUnitInfo directly, so a missing KEY_INFO extra leaves it null and this line
        // throws.
        TextTwoViewHolder.createView(mLinearLayout, "单位名称：", mGroupUnitInfo.getPurchaseUnit()).setMarginsWithDP(0, 0, 0, 10);
        TextTwoViewHolder.createView(mLinearLayout, "审批状态：", getStatusStr()).setMarginsWithDP(0, 0, 0, 10);
        TextTwoViewHolder.createView(mLinearLayout, "单位编码：", mGroupUnitInfo.getPurchaseUnitCode()).setMarginsWithDP(0, 0, 0, 10);
        TextTwoViewHolder.createView(mLinearLayout, "单位地址：", mGroupUnitInfo.getPurchaseUnitAddr()).setMarginsWithDP(0, 0, 0, 0);
    }

    /**
     * Maps applyStatus to a label wrapped in an HTML font tag whose color marks the status. The
     * codes are 0 disabled, 1 under approval, 2 approval complete, 3 approved, 10 under review, 15
     * passed and 45 rejected. Any other code, including the default -1, gives an empty string.
     */
    private String getStatusStr() {
        if (applyStatus == 0) {
            return "<font color=\"#FF6600\">已停用</font>";
        } else if (applyStatus == 1) {
            return "<font color=\"#349FEF\">审批中</font>";
        } else if (applyStatus == 2) {
            return "<font color=\"#009933\">审批完成</font>";
        }else if(applyStatus == 3){
            return "<font color=\"#03CEA1\">审批通过</font>";
        }else if (applyStatus == 10) {
            return "<font color=\"#349FEF\">审核中</font>";
        } else if (applyStatus == 15) {
            return "<font color=\"#009933\">已通过</font>";
        } else if (applyStatus == 45) {
            return "<font color=\"#FF6600\">已驳回</font>";
        } else {
            return "";
        }
    }

}
