/*
 * Shows one missed-scan application, found by the apply code passed in the intent as KEY_KEY, with
 * its header fields and its list of boxes. missScanDetail requests the data, and the observer on
 * getMissScanDetail fills the header texts, stores actStatus and hands the box list to the
 * adapter.
 */
package com.zenvarix.ui.group;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.biz.base.BaseFragment;
import com.quavivia.app.R;
import com.zenvarix.ui.group.entity.MissScanEntity;
import com.zenvarix.ui.group.model.GroupViewModel;
import com.zenvarix.ui.protocol.base.CommonAdapter;
import com.zenvarix.ui.widget.EmptyViewHolder;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

public class MissScanInfoFragment extends BaseFragment {
    private GroupViewModel mViewModel;

    private TextView tvCode, tvType, tvCustomerCode, tvCustomerName, tvFullName;
    private RecyclerView mRecyclerView;
    private CommonAdapter<MissScanEntity.VosBean> mAdapter;

    private String applyCode = "";
    /**
     * Status of the application from the last detail result. Row binding reads it to choose each
     * box's status text.
     */
    private int actStatus;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.applyCode = getIntent().getStringExtra("KEY_KEY");
        this.mViewModel = new GroupViewModel(getActivity());
        this.initViewModel(mViewModel);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_miss_scan_info, container, false);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setTitle("漏扫产品审核流程");
        tvCode = (TextView) findViewById(R.id.tv_apply_code);
        tvType = (TextView) findViewById(R.id.tv_apply_type);
        tvCustomerCode = (TextView) findViewById(R.id.tv_terminal_code);
        tvCustomerName = (TextView) findViewById(R.id.tv_terminal_name);
        tvFullName = (TextView) findViewById(R.id.tv_full_name);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        HorizontalDividerItemDecoration horizontalDividerItemDecoration = new HorizontalDividerItemDecoration.Builder(getContext())
                .size(1)
                .color(getColor(R.color.color_d2d2d2))
                .showLastDivider()
                .build();
        mRecyclerView.addItemDecoration(horizontalDividerItemDecoration);

        setProgressVisible(true);
        // The request is sent here, before the observer below is registered.
        mViewModel.missScanDetail(this.applyCode);

        mAdapter = new CommonAdapter<>(R.layout.item_miss_scan_layout, (holder, bean) -> {

            // When actStatus is 15, each box's own HTML status is shown; for any other value a
            // fixed pending-review label is shown instead.
            holder.setText(R.id.tv_box_code, bean.boxCode)
                    .setText(R.id.tv_product_name, bean.productName)
                    .setText(R.id.tv_type, actStatus == 15 ? Html.fromHtml(bean.statusStr()) : "待审核");


        });
        mAdapter.setEmptyView(EmptyViewHolder.createEmptyView(getActivity(), mRecyclerView));
        mRecyclerView.setAdapter(mAdapter);
        mViewModel.getMissScanDetail.observe(this, result -> {
            setProgressVisible(false);
            // Stored before setNewData so the rows are bound using this result's status rather
            // than the previous one.
            actStatus = result.actStatus;
            tvCode.setText(result.applyCode);
            tvType.setText(Html.fromHtml(result.getStatusStr()));
            tvCustomerCode.setText(result.customerCode);
            tvCustomerName.setText(result.customerName);
            tvFullName.setText(result.createName);

            // Replaces the whole box list. An empty list shows the empty view set above.
            mAdapter.setNewData(result.vos);
        });
    }
}
