/*
 * Shows the detail of one code: its basic fields, the activities it took part in, terminal scan
 * records and consumer records. onAttach creates the view model. onViewCreated wires the four
 * sections' views and adapters, then getData asks the view model for the data. On success,
 * fetchData fills every adapter, toggles each section's empty label and writes the text fields. A
 * button opens CodeChildActivityFragment with the loaded data, and error shows a dialog that
 * closes the screen. The scan screen opens this one with the code under "KEY_VALUE".
 */
package com.zenvarix.ui.code;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.biz.base.BaseFragment;
import com.biz.base.FragmentBackHelper;
import com.biz.util.DialogUtil;
import com.biz.util.IntentBuilder;
import com.biz.util.ToastUtils;
import com.quavivia.app.R;
import com.zenvarix.ui.code.adapter.CodeActivityAdapter;
import com.zenvarix.ui.code.adapter.ConsumerRecordAdapter;
import com.zenvarix.ui.code.adapter.TerminalScanAdapter;
import com.zenvarix.ui.code.entity.CodeActivityData;
import com.zenvarix.ui.code.entity.CodeActivityInfo;
import com.zenvarix.ui.code.entity.ConsumerRecord;
import com.zenvarix.ui.code.entity.TerminalScan;
import com.zenvarix.ui.code.viewmodel.CodeInfoViewModel;
import com.zenvarix.ui.util.StringUtils;

/**
 * 功能描述：码信息详情
 */
public class CodeInfoFragment extends BaseFragment implements FragmentBackHelper {

    /**
     * The basic code fields are looked up in initCodeView and written only in fetchData.
     */
    private TextView mSnCodeTv;
    private TextView mSnTypeNameTv;
    private TextView mProductNameTv;
    private TextView mProductSizeTv;
    private TextView mDealerNameTv;
    private TextView mSubCodeActivityTv;
    /**
     * Empty label for the activity list only, not the whole page; fetchData shows it when record
     * is null or empty.
     */
    private TextView mEmptyTv;

    private RecyclerView mCodeRecyclerView;
    private CodeActivityAdapter mCodeActivityAdapter;

    private RecyclerView mTerminalScanRcv;
    private TerminalScanAdapter mTerminalScanAdapter;
    /**
     * Shown by fetchData when terminalScans is null or empty.
     */
    private TextView mTerminalScanEmptyTv;

    private RecyclerView mConsumerRecordRcv;
    private ConsumerRecordAdapter mConsumerRecordAdapter;
    /**
     * Shown by fetchData when consumerRecords is null or empty.
     */
    private TextView mConsumerRecordEmptyTv;

    private CodeInfoViewModel mViewModel;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mViewModel = new CodeInfoViewModel(CodeInfoFragment.this);
        initViewModel(mViewModel);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_code_info_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must exist before getData, because fetchData writes into them when the request
        // returns.
        initView();
        setTitle("码信息详情");
        getData();
    }

    private void initView() {
        // 不显示公共toolbar菜单
        mToolbar.getMenu().clear();
        // 初始化(1)：码信息
        initCodeView();
        // 初始化(2)：码参与的活动记录
        initCodeActivityView();
        // 初始化(3)：消费纪录
        initConsumerRecordView();
        // 初始化(4)：终端采集记录
        initTerminalScanView();
    }

    private void initCodeView() {
        mSnCodeTv = (TextView) findViewById(R.id.tv_sn_code);
        mSnTypeNameTv = (TextView) findViewById(R.id.tv_sn_type_name);
        mProductNameTv = (TextView) findViewById(R.id.tv_product_name);
        mProductSizeTv = (TextView) findViewById(R.id.tv_product_size);
        mDealerNameTv = (TextView) findViewById(R.id.tv_dealer_name);
        mSubCodeActivityTv = (TextView) findViewById(R.id.tv_sub_code_activity);
        mSubCodeActivityTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the request finishes, or when it found no child groups, the map is null
                // or empty, so a toast appears and the child screen is not opened with zero tabs.
                if (mViewModel.getCodeTypeMap() == null || mViewModel.getCodeTypeMap().isEmpty()) {
                    ToastUtils.showShort(getActivity(), "未查询到关联子码参与活动的记录");
                    return;
                }
                // 关联子码参与的活动
                IntentBuilder
                        .Builder()
                        .putExtra("KEY_INFO", mViewModel.codeActivityData)
                        .startParentActivity(getActivity(), CodeChildActivityFragment.class);
            }
        });
        // Belongs to the activity list section, though it is looked up together with the code
        // fields.
        mEmptyTv = (TextView) findViewById(R.id.tv_empty);
    }

    private void initCodeActivityView() {
        mCodeRecyclerView = (RecyclerView) findViewById(R.id.rcv_code_activity);

        mCodeRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Nested scrolling is off for each of the three lists, so a scrolling parent in the layout
        // is not driven by them.
        mCodeRecyclerView.setNestedScrollingEnabled(false);
        mCodeActivityAdapter = new CodeActivityAdapter(getContext());
        mCodeActivityAdapter.setOnItemClickListener(new CodeActivityAdapter.OnItemClickListener() {
            @Override
            public void onClick(CodeActivityInfo codeActivityInfo) {

            }

            @Override
            public void onDel(CodeActivityInfo codeActivityInfo, int position) {

            }
        });
        mCodeRecyclerView.setAdapter(mCodeActivityAdapter);
    }

    private void initTerminalScanView() {
        mTerminalScanRcv = (RecyclerView) findViewById(R.id.rcv_ter_scan);

        mTerminalScanRcv.setLayoutManager(new LinearLayoutManager(getActivity()));
        mTerminalScanRcv.setNestedScrollingEnabled(false);
        mTerminalScanAdapter = new TerminalScanAdapter(getContext());
        mTerminalScanAdapter.setOnItemClickListener(new TerminalScanAdapter.OnItemClickListener() {
            @Override
            public void onClick(TerminalScan bean) {

            }

            @Override
            public void onDel(TerminalScan bean, int position) {

            }
        });
        mTerminalScanRcv.setAdapter(mTerminalScanAdapter);
        // The empty label is looked up after the adapter is set; fetchData switches it on and off.
        mTerminalScanEmptyTv = (TextView) findViewById(R.id.tv_ter_scan_empty);
    }

    private void initConsumerRecordView() {
        mConsumerRecordRcv = (RecyclerView) findViewById(R.id.rcv_consumer_record);

        mConsumerRecordRcv.setLayoutManager(new LinearLayoutManager(getActivity()));
        mConsumerRecordRcv.setNestedScrollingEnabled(false);
        mConsumerRecordAdapter = new ConsumerRecordAdapter(getContext());
        mConsumerRecordAdapter.setOnItemClickListener(new ConsumerRecordAdapter.OnItemClickListener() {
            @Override
            public void onClick(ConsumerRecord bean) {

            }

            @Override
            public void onDel(ConsumerRecord bean, int position) {

            }
        });
        mConsumerRecordRcv.setAdapter(mConsumerRecordAdapter);
        mConsumerRecordEmptyTv = (TextView) findViewById(R.id.tv_consumer_record_empty);
    }

    private void getData() {
        // Progress is hidden in the callback whatever the outcome. Only success fills the views,
        // so a failed request leaves them as inflated.
        setProgressVisible(true);
        mViewModel.requestCodeActivityList((success, o) -> {
            setProgressVisible(false);

            if (success) {
                fetchData(o);
            }
        });
    }

    /**
     * 获取码详情
     *
     * @param data
     */
    private void fetchData(CodeActivityData data) {
        // (1)活动信息
        mCodeActivityAdapter.setList(data.record);
        // Each adapter gets its list as it is, null included, and the matching empty label uses
        // the same null-or-empty test. For example, record = [] gives the adapter an empty list
        // and makes mEmptyTv visible.
        if (data.record == null || data.record.isEmpty()) {
            mEmptyTv.setVisibility(View.VISIBLE);
        } else {
            mEmptyTv.setVisibility(View.GONE);
        }
        // (2)终端采集记录
        mTerminalScanAdapter.setList(data.terminalScans);
        if (data.terminalScans == null || data.terminalScans.isEmpty()) {
            mTerminalScanEmptyTv.setVisibility(View.VISIBLE);
        } else {
            mTerminalScanEmptyTv.setVisibility(View.GONE);
        }
        // (3)消费纪录
        mConsumerRecordAdapter.setList(data.consumerRecords);
        if (data.consumerRecords == null || data.consumerRecords.isEmpty()) {
            mConsumerRecordEmptyTv.setVisibility(View.VISIBLE);
        } else {
            mConsumerRecordEmptyTv.setVisibility(View.GONE);
        }

        // (4) 码基本信息
        mSnCodeTv.setText(StringUtils.getValue(data.snCode));
        mSnTypeNameTv.setText(StringUtils.getValue(data.snTypeName));
        mProductNameTv.setText(StringUtils.getValue(data.productName));
        mProductSizeTv.setText(StringUtils.getValue(data.productSize));
        mDealerNameTv.setText(StringUtils.getValue(data.dealerName));
    }

    @Override
    public void error(int code, String error) {
        // Confirming the dialog also finishes the screen, so a reported error ends this detail
        // view instead of leaving it partly filled.
        DialogUtil.createDialogView(getActivity(), error, (dialog, which) -> {
            dialog.dismiss();
            finish();
        }, R.string.text_confirm);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }
}
