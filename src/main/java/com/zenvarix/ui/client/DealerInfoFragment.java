/*
 * Shows a dealer header and four tabbed sub-pages (visits, orders, reports, activities) for the
 * DealerDetailInfo passed as a parcelable under the activity's KEY_VALUE extra. If that extra is
 * absent, only the toolbar title is set, and no header, tabs or click listener are set up. Tapping
 * the header opens DealerDetailFragment with the franchiser code, and every sub-page receives the
 * same franchiserCode argument.
 */
package com.zenvarix.ui.client;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.biz.base.FragmentAdapter;
import com.biz.util.IntentBuilder;
import com.biz.util.Lists;
import com.quavivia.app.R;
import com.zenvarix.ui.client.viewmodel.DealerViewModel;
import com.zenvarix.ui.model.entity.DealerDetailInfo;

import java.util.Arrays;

public class DealerInfoFragment extends BaseTerminalDealerFragment {
    private DealerViewModel mViewModel;
    private DealerDetailInfo mDealerDetailInfo;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mDealerDetailInfo = (DealerDetailInfo) getActivity().getIntent().getParcelableExtra
                ("KEY_VALUE");
        mViewModel = new DealerViewModel(getActivity());
        initViewModel(mViewModel);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mToolbar.setTitle(R.string.text_dealers_info);
        if (mDealerDetailInfo != null){
            initViews();
            initTabLayout();
            setListener();
        }
    }

    private void initViews() {
        // The avatar and address rows are hidden, and the status line shows the customer type
        // through the text_appellation format.
        avatar.setVisibility(View.GONE);
        tvTerminalName.setText(mDealerDetailInfo.franchiserName);
        tvStatus.setText(getString(R.string.text_appellation,mDealerDetailInfo.customerTypeName));
        tvAddress.setVisibility(View.GONE);
    }

    private void setListener() {
        mLayout.setOnClickListener(v -> IntentBuilder.Builder()
                .putExtra("KEY_VALUE",mDealerDetailInfo.franchiserCode)
                .startParentActivity(getActivity(), DealerDetailFragment.class));
    }

    private void initTabLayout() {
        // The titles in dealer_array must follow the fragment order below, because the adapter
        // pairs titles and pages by index.
        titles = Arrays.asList(getActivity().getResources().getStringArray(R.array.dealer_array));
        mFragments = Lists.newArrayList();

        // One Bundle instance is shared by all four pages, and DealerActivityFragment, for one,
        // reads franchiserCode from it in onAttach.
        Bundle bundle = new Bundle();
        bundle.putString("franchiserCode", mDealerDetailInfo.franchiserCode);

        DealerVisitFragment visitFragment = new DealerVisitFragment();
        visitFragment.setArguments(bundle);
        mFragments.add(visitFragment);

        DealerOrderFragment orderFragment = new DealerOrderFragment();
        orderFragment.setArguments(bundle);
        mFragments.add(orderFragment);

        DealerReportFragment reportFragment = new DealerReportFragment();
        reportFragment.setArguments(bundle);
        mFragments.add(reportFragment);

        DealerActivityFragment activityFragment = new DealerActivityFragment();
        activityFragment.setArguments(bundle);
        mFragments.add(activityFragment);

        mFragmentAdapter = new FragmentAdapter(getChildFragmentManager(),mFragments,titles);
        // With four pages, a limit of 3 on each side keeps every page alive once loaded.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setAdapter(mFragmentAdapter);
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        // Called after setAdapter so the tabs are built from the adapter that is already in place.
        mTabLayout.setupWithViewPager(mViewPager);
    }

}
