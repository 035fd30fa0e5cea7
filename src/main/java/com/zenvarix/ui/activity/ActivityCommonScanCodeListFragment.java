/*
 * One tab page of the scan history. onAttach copies the form number, item number, ScanCodeReq, tab
 * tag and edit flag from the arguments into the view model. The page then shows the view model's
 * list in a CommonScanProductItemAdapter. Only the scanned tab with editing allowed shows the scan
 * button, which opens ActivityCommonScanCodeFragment for a result. The parent history fragment
 * pushes new scan info through setScanInfo, which reloads the list.
 */
package com.zenvarix.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.biz.base.BaseFragment;
import com.biz.util.IntentBuilder;
import com.biz.widget.recyclerview.XRecyclerView;
import com.quavivia.app.R;
import com.zenvarix.ui.activity.adapter.CommonScanProductItemAdapter;
import com.zenvarix.ui.activity.model.ScanCodeReq;
import com.zenvarix.ui.activity.viewmodel.ActivityCommonScanCodeListViewModel;
import com.zenvarix.ui.activity.viewmodel.ActivityCommonScanHistoryViewModel;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

/**
 * @ 功能描述: 公用扫码列表页面
 */

public class ActivityCommonScanCodeListFragment extends BaseFragment {

    private ActivityCommonScanCodeListViewModel mViewModel;
    private XRecyclerView mXRecyclerView;
    private CommonScanProductItemAdapter mAdapter;
    private TextView mScanCodeTv;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mViewModel = new ActivityCommonScanCodeListViewModel(getActivity());
        initViewModel(mViewModel);
        // Arguments must be set before attach. The keys match those written by
        // ActivityCommonScanHistoryFragment.initTabLayout.
        mViewModel.setFormNo(getArguments().getString("KEY_ID"));
        mViewModel.setItemNo(getArguments().getString("KEY_FIELD"));
        mViewModel.setScanInfo((ScanCodeReq) getArguments().getParcelable("KEY_INFO"));
        mViewModel.setCurrentTag(getArguments().getInt("KEY_TAG"));
        mViewModel.setCanEdit(getArguments().getBoolean("KEY_TYPE"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_common_scan_code_list_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        setListener();
        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initView() {
        mScanCodeTv = (TextView) findViewById(R.id.tv_scan);
        mXRecyclerView = (XRecyclerView) findViewById(R.id.list);
        // The empty and progress views are hidden up front, whatever the list holds.
        mXRecyclerView.getEmptyView().setVisibility(View.GONE);
        mXRecyclerView.getProgressView().setVisibility(View.GONE);
        mXRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new CommonScanProductItemAdapter(getActivity());
        // getParcelable returns null when KEY_INFO is absent, so the scan type is only set when
        // info exists.
        if (mViewModel.getScanInfo() != null) {
            mAdapter.setScanType(mViewModel.getScanInfo().scanType);
        }
        mXRecyclerView.setAdapter(mAdapter);
        mXRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                .size(1)
                .color(getColor(R.color.color_eeeeee))
                .build());

        mAdapter.setOnItemClickListener((adapter, view, position) -> {

        });

        // The scan button is visible only for the SCANED tag with editing allowed. Submitted tabs
        // and read-only pages hide it.
        if (mViewModel.getCurrentTag() == ActivityCommonScanHistoryViewModel.SCANED) {
            if (mViewModel.isCanEdit()) {
                mScanCodeTv.setVisibility(View.VISIBLE);
            } else {
                mScanCodeTv.setVisibility(View.GONE);
            }
        } else {
            mScanCodeTv.setVisibility(View.GONE);
        }

    }

    private void setListener() {
        mXRecyclerView.setRefreshing(false);
        mScanCodeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The scan page starts with REQUEST_CODE, and
                // ActivityCommonScanHistoryFragment.onActivityResult matches that code when the
                // page returns.
                IntentBuilder.Builder()
                        .putExtra("KEY_INFO", mViewModel.getScanInfo())
                        .putExtra("KEY_ID", mViewModel.getFormNo())
                        .putExtra("KEY_FIELD", mViewModel.getItemNo())
                        .startParentActivity(getActivity(), ActivityCommonScanCodeFragment.class, ActivityCommonScanCodeListViewModel.REQUEST_CODE);
            }
        });
    }

    private void loadData() {
        // The list reflects the scan info held when the view is created. Later changes arrive
        // through setScanInfo.
        mAdapter.setNewData(mViewModel.getList());
    }

    /**
     * mAdapter is created in initView, so this must only be called after onViewCreated. The parent
     * keeps both pages alive for that reason.
     */
    public void setScanInfo(ScanCodeReq info) {
        mViewModel.setScanInfo(info);
        mAdapter.setNewData(mViewModel.getList());
    }
}
